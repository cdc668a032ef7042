/*
 * Each provider has a short overload that passes a null orientation to the full one. The full one
 * posts a task through Activity.runOnUiThread, which runs it at once when already on the UI
 * thread. The task applies the orientation and then builds and shows that provider's dialog, which
 * is given the keys and the callback. This class holds no state of its own.
 */
package com.valdaria.weme;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.valdaria.weme.oauth.FacebookLoginDialog;
import com.valdaria.weme.oauth.TwitterLoginDialog;
import com.valdaria.weme.oauth.WemeLoginDialog;

import java.util.List;

/**
 * Logins with weme, Facebook or Twitter in a WebView dialog; the callback gets the provider's
 * WmAuthData. Each login shows its dialog on the UI thread, after setting the activity's requested
 * orientation (a null orientation leaves it as it is), and the callback is answered when the
 * dialog is done.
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

    /**
     * Convenience form that leaves the orientation as it is.
     */
    public static void loginWeme(Activity activity, String clientId, String clientSecret,
            WmOAuthLoginCallback callback) {
        loginWeme(activity, null, clientId, clientSecret, callback);
    }

    public static void loginWeme(final Activity activity, final WmOAuthDisplayOrientation orientation,
            final String clientId, final String clientSecret, final WmOAuthLoginCallback callback) {
        // Android views must be built and shown on the UI thread, so callers may invoke this from
        // any thread. Unless the call is made on the UI thread, it returns before the dialog
        // appears.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                // This class never puts the earlier orientation back, so the activity keeps the
                // one set here after the dialog closes.
                setOrientation(activity, orientation);
                new WemeLoginDialog(activity, clientId, clientSecret, callback).show();
            }
        });
    }

    public static void loginFacebook(Activity activity, String appId, String redirectUri, List<String> permissions,
            WmOAuthLoginCallback callback) {
        loginFacebook(activity, null, appId, redirectUri, permissions, callback);
    }

    public static void loginFacebook(final Activity activity, final WmOAuthDisplayOrientation orientation,
            final String appId, final String redirectUri, final List<String> permissions,
            final WmOAuthLoginCallback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                setOrientation(activity, orientation);
                // redirectUri and permissions are handed to the dialog unchanged.
                new FacebookLoginDialog(activity, appId, redirectUri, permissions, callback).show();
            }
        });
    }

    public static void loginTwitter(Activity activity, String consumerKey, String consumerSecret, String callbackUrl,
            WmOAuthLoginCallback callback) {
        loginTwitter(activity, null, consumerKey, consumerSecret, callbackUrl, callback);
    }

    public static void loginTwitter(final Activity activity, final WmOAuthDisplayOrientation orientation,
            final String consumerKey, final String consumerSecret, final String callbackUrl,
            final WmOAuthLoginCallback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                setOrientation(activity, orientation);
                new TwitterLoginDialog(activity, consumerKey, consumerSecret, callbackUrl, callback).show();
            }
        });
    }

    /**
     * Enum constants compare exactly by identity, and the two branches cover both values, so only
     * null reaches neither.
     */
    private static void setOrientation(Activity activity, WmOAuthDisplayOrientation orientation) {
        if (orientation == WmOAuthDisplayOrientation.WM_OAUTH_DISPLAY_ORIENTATION_PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == WmOAuthDisplayOrientation.WM_OAUTH_DISPLAY_ORIENTATION_LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
}
