package com.valdaria.weme;

import com.valdaria.weme.common.ResponseData;
import com.valdaria.weme.common.ThreadPoolManager;
import com.valdaria.weme.common.UiThreadManager;
import com.valdaria.weme.service.TonicService;
import com.valdaria.weme.util.PreferenceUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The player's choice to receive push messages: sent to the game server and kept on the device.
 */
public final class WmPushService {

    private static final String PREFERENCE_NAME = "WmPushService";

    public interface WmRequestAllowPushMessageCallback {
        void onResponseAllowPushMessage(WmError result);
    }

    private WmPushService() {
    }

    /**
     * Sends the choice on a pool thread and keeps it once the server took it; the callback runs on
     * the main thread.
     */
    public static void requestAllowPushMessage(final boolean allow, final WmRequestAllowPushMessageCallback callback) {
        ThreadPoolManager.run(new Runnable() {
            @Override
            public void run() {
                WmCore core = WmCore.getInstance();
                Map<String, Object> requestParamMap = new LinkedHashMap<String, Object>();
                requestParamMap.put("gameId", core.getGameId());
                requestParamMap.put("playerKey", core.getPlayerKey());
                requestParamMap.put("allow", allow);

                final ResponseData responseData = TonicService.requestWeme("push", "1.0", "allow", requestParamMap);
                if (responseData.getResult().isSuccess()) {
                    PreferenceUtil.setBoolean(core.getContext(), PREFERENCE_NAME, core.getGameId(), allow);
                }
                UiThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponseAllowPushMessage(responseData.getResult());
                    }
                });
            }
        });
    }

    /**
     * The kept choice; push messages are allowed until the player says otherwise.
     */
    public static boolean isAllowPushMessage() {
        WmCore core = WmCore.getInstance();
        return PreferenceUtil.getBoolean(core.getContext(), PREFERENCE_NAME, core.getGameId(), true);
    }
}
