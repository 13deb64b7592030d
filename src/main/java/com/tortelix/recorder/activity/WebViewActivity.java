/*
 * Creates a WebView in code, makes it the whole content view and loads the url taken from the
 * intent extra intent_url.
 */
package com.tortelix.recorder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the page given as the intent extra "intent_url".
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("intent_url"));
    }
}
