/*
 * Starts a web screen with a URL and title passed as Intent extras, then reads them back once the
 * WebView is ready.
 */
package com.aaron.android.framework.base.web;

import android.content.Context;
import android.content.Intent;

/**
 * Shows one web page under a title, e.g. an agreement.
 */
public class HDefaultWebActivity extends HWebActivity {
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, HDefaultWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate() {
        // This runs after HWebActivity has set the content view, so both the title bar and
        // mWebView already exist.
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
