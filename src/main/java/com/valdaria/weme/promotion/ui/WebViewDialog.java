/*
 * Shows a URL in a web view inside a translucent dialog that has a close button in its top bar.
 * The constructor inflates the layout, finds the web view and builds a WebViewContainer around it.
 * onCreate loads the URL and attaches the view. Back steps through the web view's history, and
 * dismisses only when there is nothing left to go back to.
 */
package com.valdaria.weme.promotion.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.valdaria.weme.util.ResourceUtil;
import com.valdaria.weme.web.WebViewContainer;

/**
 * 웹뷰를 보여주는 다이얼로그
 */
class WebViewDialog extends Dialog {
    private final static String TAG = "WebDialog";

    private final Activity activity;

    private final String webUrl;
    private final View mainView;
    private final WebView webView;

    protected WebViewDialog(Activity activity, String url) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);

        this.activity = activity;
        webUrl = url;
        mainView = ResourceUtil.getLayout(activity, "weme_platform_view_dialog");
        // The layout must hold a WebView under this tag, or the calls below fail.
        webView = (WebView)mainView.findViewWithTag("weme_platform_view_dialog_webview");

        new WebViewContainer(activity, webView);

        // 닫기 버튼 설정
        final View closeButton = mainView.findViewWithTag("weme_platform_view_dialog_topbar_close_button");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 애니메이션 설정
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading starts in onCreate, which runs when the dialog is first shown, not at
        // construction.
        webView.loadUrl(webUrl);
        setContentView(mainView);
    }

    @Override
    public void onBackPressed() {
        // Back goes to the previous page first. It closes the dialog only when the web view has no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            dismiss();
        }
    }
}
