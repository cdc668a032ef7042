package com.valdaria.weme.service;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valdaria.weme.WmCore;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.common.ResponseData;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Registers this device for push messages with the platform after a login: GCM gives the
 * registration id for the gate's sender id, and the game server keeps it for the player.
 */
public final class PushService {

    private static final String TAG = "PushService";

    private PushService() {
    }

    public static void register() {
        WmCore core = WmCore.getInstance();
        try {
            String senderId = (String) core.getGateInfo().getGameDomain().getObject("pushSenderId");
            String registrationId = GoogleCloudMessaging.getInstance(core.getContext()).register(senderId);

            Map<String, Object> requestParamMap = new LinkedHashMap<String, Object>();
            requestParamMap.put("gameId", core.getGameId());
            requestParamMap.put("playerKey", core.getPlayerKey());
            requestParamMap.put("registrationId", registrationId);

            ResponseData responseData = TonicService.requestWeme("push", "1.0", "register", requestParamMap);
            WmLog.d(TAG, "register: " + responseData.getResult());
        } catch (Exception e) {
            WmLog.e(TAG, "register failed", e);
        }
    }
}
