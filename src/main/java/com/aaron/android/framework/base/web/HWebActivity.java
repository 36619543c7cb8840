package com.aaron.android.framework.base.web;

import android.os.Bundle;
import android.webkit.WebView;

import com.aaron.android.framework.actionbar.AppBarActivity;
import com.android.chushi.personal.R;

/**
 * A title-bar activity holding one WebView with JavaScript enabled. Subclasses load their page in
 * {@link #onCreate()}, which runs once the WebView exists.
 */
public abstract class HWebActivity extends AppBarActivity {
    protected WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaron_activity_web);
        mWebView = (WebView) findViewById(R.id.aaron_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        onCreate();
    }

    protected abstract void onCreate();
}
