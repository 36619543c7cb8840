/*
 * Opens the help center in a WebView at the income help URL from the base config. After each page
 * finishes loading, it calls the page's helpCenter script function with the position passed in the
 * intent. The activity is also exposed to scripts as "helpCenter", and launch builds the intent.
 */
package com.android.chushi.personal.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.aaron.android.framework.base.web.HWebActivity;
import com.android.chushi.personal.http.verify.CookVerifyUtils;

public class HelpCenterWebActivity extends HWebActivity {

    /**
     * Intent key for the help section. The HELP_POSITION constants give values 0 to 4.
     */
    public static final String EXTRA_HELP_CENTER_OPEN_POSITION = "openPosition";

    public static final int HELP_POSITION_INCOME_STATISTICS = 0;
    public static final int HELP_POSITION_ORDER_STATISTICS = 1;
    public static final int HELP_POSITION_KITCHEN_MANAGER = 2;
    public static final int HELP_POSITION_ORDER_MANAGER = 3;
    public static final int HELP_POSITION_BUY_MATERIAL= 4;


    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    @Override
    protected void onCreate() {
        // A missing extra yields -1, which reaches the script unchanged.
        final int position = getIntent().getIntExtra(EXTRA_HELP_CENTER_OPEN_POSITION, -1);
        mWebView.addJavascriptInterface(this, "helpCenter");
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page load, including navigation inside the WebView, not
                // only the first load.
                view.loadUrl("javascript:helpCenter(" + position + ")");
            }
        });
        mWebView.loadUrl(CookVerifyUtils.getBaseConfigResult(this).getBaseConfigData().getIncomeHelpUrl());
    }


    /**
     * Starts the activity with the chosen section position.
     */
    public static void launch(Context context, int position) {
        Intent intent = new Intent(context, HelpCenterWebActivity.class);
        intent.putExtra(EXTRA_HELP_CENTER_OPEN_POSITION, position);
        context.startActivity(intent);
    }
}
