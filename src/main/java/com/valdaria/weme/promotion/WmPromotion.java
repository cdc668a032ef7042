/*
 * Fetches the game's promotion list on a pool thread through TonicService's promotion list call,
 * keyed by the core's game id, and posts the outcome to the main thread. An answer counts only
 * when the result is a success and its content is a map whose exposes entry is a list. Each
 * element of that list is then wrapped as a WmPromotionExpose in server order, and the raw map
 * stays available through getMap.
 */
package com.valdaria.weme.promotion;

import com.valdaria.weme.WmCore;
import com.valdaria.weme.WmError;
import com.valdaria.weme.common.ResponseData;
import com.valdaria.weme.common.ThreadPoolManager;
import com.valdaria.weme.common.UiThreadManager;
import com.valdaria.weme.service.TonicService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The game's current promotions, fetched from the platform.
 */
public final class WmPromotion {

    private static final String DOMAIN = "WmPromotion";

    public interface WmPromotionCallback {
        void onResult(WmError result, WmPromotion promotion);
    }

    private final Map<String, Object> map;
    private final List<WmPromotionExpose> exposes = new ArrayList<WmPromotionExpose>();

    /**
     * The server's answer: "gameId" and "exposes", the list of promotions to show.
     */
    @SuppressWarnings("unchecked")
    private WmPromotion(Map<String, Object> map) {
        this.map = map;
        for (Object expose : (List<Object>) map.get("exposes")) {
            exposes.add(new WmPromotionExpose((Map<String, Object>) expose));
        }
    }

    /**
     * Asks the game server for the game's promotions on a pool thread; the callback runs on the
     * main thread, with the promotion on success and null otherwise.
     */
    public static void getPromotion(final WmPromotionCallback callback) {
        ThreadPoolManager.run(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                WmCore core = WmCore.getInstance();
                // This stays the result when there is no WmCore instance, because no request is
                // sent then.
                WmError result = WmError.getResult(DOMAIN, 268435470);
                WmPromotion promotion = null;
                if (core != null) {
                    Map<String, Object> requestParamMap = new LinkedHashMap<String, Object>();
                    requestParamMap.put("gameId", core.getGameId());
                    ResponseData responseData = TonicService.requestWeme("promotion", "1.0", "list", requestParamMap);
                    result = responseData.getResult();
                    Object content = responseData.getResponse();
                    if (result.isSuccess() && content instanceof Map && ((Map<String, Object>) content).get("exposes") instanceof List) {
                        promotion = new WmPromotion((Map<String, Object>) content);
                    } else if (result.isSuccess()) {
                        result = WmError.getResult(DOMAIN, 268435469, content);
                    }
                }
                // The anonymous Runnable can only capture final locals, so the result and the
                // promotion are copied into final variables first.
                final WmError promotionResult = result;
                final WmPromotion answer = promotion;
                UiThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(promotionResult, answer);
                    }
                });
            }
        });
    }

    public Map<String, Object> getMap() {
        return map;
    }

    public List<WmPromotionExpose> getExposes() {
        return exposes;
    }
}
