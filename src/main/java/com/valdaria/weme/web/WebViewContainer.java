package com.valdaria.weme.web;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Sets up a WebView for the platform's pages; subclasses catch their redirect URLs in
 * shouldOverrideUrlLoading.
 */
public class WebViewContainer {

    public WebViewContainer(Activity activity, WebView webView) {
        throw new UnsupportedOperationException("filled by issue 5: WebViewContainer");
    }

    protected boolean shouldOverrideUrlLoading(WebView view, String url) {
        throw new UnsupportedOperationException("filled by issue 5: WebViewContainer.shouldOverrideUrlLoading");
    }
}
