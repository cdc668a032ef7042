package com.valdaria.weme;

/**
 * The player's choice to receive push messages, kept on the server.
 */
public final class WmPushService {

    public interface WmRequestAllowPushMessageCallback {
        void onResponseAllowPushMessage(WmError result);
    }

    private WmPushService() {
    }

    public static void requestAllowPushMessage(boolean allow, WmRequestAllowPushMessageCallback callback) {
        throw new UnsupportedOperationException("filled by issue 3: WmPushService.requestAllowPushMessage");
    }

    public static boolean isAllowPushMessage() {
        throw new UnsupportedOperationException("filled by issue 3: WmPushService.isAllowPushMessage");
    }
}
