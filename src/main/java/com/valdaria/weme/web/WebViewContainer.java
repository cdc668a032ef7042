package com.valdaria.weme.web;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Sets up a WebView for the platform's pages; subclasses catch their redirect URLs in
 * shouldOverrideUrlLoading.
 */
public class WebViewContainer {

    /**
     * Turns JavaScript on, as the login pages need it, and becomes the WebView's client, so every
     * URL the page goes to passes through shouldOverrideUrlLoading.
     */
    public WebViewContainer(Activity activity, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return WebViewContainer.this.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    /**
     * False: the WebView loads the URL itself.
     */
    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }
}
