/*
 * Takes the content_title extra as the screen title and loads the content_url extra into the
 * layout's WebView, with JavaScript on.
 */
package com.mirabex.tunekast3.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mirabex.tunekast3.R;

import roboguice.inject.InjectView;

/**
 * Shows the page at the content_url extra full screen; back returns to the caller.
 */
public class FullScreenWebActivity extends BaseActivity {

    @InjectView(R.id.web_view)
    private WebView webView;

    @Override
    protected String getMyName() {
        return "FullScreenWebActivity";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_web_activity);
        setTitle(getIntent().getStringExtra("content_title"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient makes links followed in the page load inside this WebView instead
        // of being handed to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("content_url"));
    }
}
