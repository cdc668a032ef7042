package com.valdaria.weme.oauth;

import android.app.Activity;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.valdaria.weme.WmLog;
import com.valdaria.weme.WmSystem;
import com.valdaria.weme.auth.WemeAuthService;
import com.valdaria.weme.util.NetworkUtil;
import com.valdaria.weme.util.TelephonyUtil;

/**
 * Gathers what the weme sign-up page needs while the weme login dialog is open: the phone number,
 * the carrier and the device's uuid, handed to the sign-up server's pages as cookies of its domain.
 * stop takes them away again.
 */
public final class WemeSignupInfoManager {

    private static final String TAG = "WemeSignupInfoManager";

    private static final String[] KEYS = { "phone_number", "telecom", "uuid" };

    private WemeSignupInfoManager() {
    }

    public static void start(Activity activity) {
        String[] values = { TelephonyUtil.getPhoneNumber(activity), NetworkUtil.getNetworkOperatorName(activity),
                WmSystem.getUUID(activity) };
        for (int i = 0; i < KEYS.length; i++) {
            setCookie(activity, KEYS[i] + "=" + (values[i] == null ? "" : Uri.encode(values[i])));
        }
    }

    /**
     * Each cookie is replaced by an empty one that has already expired.
     */
    public static void stop(Activity activity) {
        for (String key : KEYS) {
            setCookie(activity, key + "=; expires=Thu, 01 Jan 1970 00:00:00 GMT");
        }
    }

    /**
     * createInstance comes before the CookieManager call because older Android versions require it.
     */
    @SuppressWarnings("deprecation")
    private static void setCookie(Activity activity, String cookie) {
        String domain = WemeAuthService.getWemeSignupServerDomain();
        WmLog.d(TAG, "setCookie: " + domain + " " + cookie.split("=")[0]);
        CookieSyncManager.createInstance(activity);
        CookieManager.getInstance().setCookie(domain, cookie);
        CookieSyncManager.getInstance().sync();
    }
}
