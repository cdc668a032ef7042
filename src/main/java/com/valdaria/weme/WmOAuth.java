package com.valdaria.weme;

import android.app.Activity;

import java.util.List;

/**
 * Logins with weme, Facebook or Twitter in a WebView dialog; the callback gets the provider's
 * WmAuthData.
 */
public final class WmOAuth {

    public enum WmOAuthDisplayOrientation {
        WM_OAUTH_DISPLAY_ORIENTATION_PORTRAIT,
        WM_OAUTH_DISPLAY_ORIENTATION_LANDSCAPE
    }

    public interface WmOAuthLoginCallback {
        void onLogin(WmError result, WmAuthData authData);
    }

    private WmOAuth() {
    }

    public static void loginWeme(Activity activity, String clientId, String clientSecret,
            WmOAuthLoginCallback callback) {
        throw new UnsupportedOperationException("filled by issue 5: WmOAuth.loginWeme");
    }

    public static void loginWeme(Activity activity, WmOAuthDisplayOrientation orientation, String clientId,
            String clientSecret, WmOAuthLoginCallback callback) {
        throw new UnsupportedOperationException("filled by issue 5: WmOAuth.loginWeme with orientation");
    }

    public static void loginFacebook(Activity activity, String appId, String redirectUri, List<String> permissions,
            WmOAuthLoginCallback callback) {
        throw new UnsupportedOperationException("filled by issue 5: WmOAuth.loginFacebook");
    }

    public static void loginFacebook(Activity activity, WmOAuthDisplayOrientation orientation, String appId,
            String redirectUri, List<String> permissions, WmOAuthLoginCallback callback) {
        throw new UnsupportedOperationException("filled by issue 5: WmOAuth.loginFacebook with orientation");
    }

    public static void loginTwitter(Activity activity, String consumerKey, String consumerSecret, String callbackUrl,
            WmOAuthLoginCallback callback) {
        throw new UnsupportedOperationException("filled by issue 5: WmOAuth.loginTwitter");
    }

    public static void loginTwitter(Activity activity, WmOAuthDisplayOrientation orientation, String consumerKey,
            String consumerSecret, String callbackUrl, WmOAuthLoginCallback callback) {
        throw new UnsupportedOperationException("filled by issue 5: WmOAuth.loginTwitter with orientation");
    }
}
