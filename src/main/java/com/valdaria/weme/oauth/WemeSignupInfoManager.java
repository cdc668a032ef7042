package com.valdaria.weme.oauth;

import android.app.Activity;

/**
 * Gathers what the weme sign-up page needs while the weme login dialog is open.
 */
public final class WemeSignupInfoManager {

    private WemeSignupInfoManager() {
    }

    public static void start(Activity activity) {
        throw new UnsupportedOperationException("filled by issue 5: WemeSignupInfoManager.start");
    }

    public static void stop(Activity activity) {
        throw new UnsupportedOperationException("filled by issue 5: WemeSignupInfoManager.stop");
    }
}
