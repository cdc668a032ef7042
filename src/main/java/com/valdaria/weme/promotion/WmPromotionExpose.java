package com.valdaria.weme.promotion;

import com.valdaria.weme.WmCore;
import com.valdaria.weme.WmError;
import com.valdaria.weme.common.ThreadPoolManager;
import com.valdaria.weme.common.UiThreadManager;
import com.valdaria.weme.service.TonicService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One promotion to show: where its banner goes, and the click report (BI) sent for it.
 */
public final class WmPromotionExpose {

    public enum WmPromotionDisplayOrientation {
        WM_PROMOTION_DISPLAY_ORIENTATION_PORTRAIT,
        WM_PROMOTION_DISPLAY_ORIENTATION_LANDSCAPE
    }

    public enum WmPromotionBannerPosition {
        WM_PROMOTION_BANNER_POSITION_TOP,
        WM_PROMOTION_BANNER_POSITION_BOTTOM
    }

    public interface WmPromotionBICallback {
        void onSendBI(WmError result);
    }

    /**
     * The expose as the server sent it: "id", "type" ("banner" or "popup"), a banner's "position"
     * ("top" or "bottom") and "modal", "images" (the address for "portrait" and "landscape") and
     * "link".
     */
    private final Map<String, Object> map;

    WmPromotionExpose(Map<String, Object> map) {
        this.map = map;
    }

    public boolean isBanner() {
        return "banner".equals(map.get("type"));
    }

    /**
     * A modal banner holds the screen in a dialog until closed; another lies over the game's view.
     */
    public boolean isModal() {
        return Boolean.TRUE.equals(map.get("modal"));
    }

    public WmPromotionBannerPosition getBannerPosition() {
        return "top".equals(map.get("position")) ? WmPromotionBannerPosition.WM_PROMOTION_BANNER_POSITION_TOP
                : WmPromotionBannerPosition.WM_PROMOTION_BANNER_POSITION_BOTTOM;
    }

    @SuppressWarnings("unchecked")
    public String getImageUrl(WmPromotionDisplayOrientation orientation) {
        Map<String, Object> images = (Map<String, Object>) map.get("images");
        return (String) images.get(orientation == WmPromotionDisplayOrientation.WM_PROMOTION_DISPLAY_ORIENTATION_PORTRAIT ? "portrait" : "landscape");
    }

    public String getLinkUrl() {
        return (String) map.get("link");
    }

    /**
     * Reports a click on this promotion to the game server on a pool thread; the callback runs on
     * the main thread.
     */
    public void sendOnClickedBI(final WmPromotionBICallback callback) {
        ThreadPoolManager.run(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> requestParamMap = new LinkedHashMap<String, Object>();
                requestParamMap.put("gameId", WmCore.getInstance().getGameId());
                requestParamMap.put("promotionId", map.get("id"));
                final WmError result = TonicService.requestWeme("promotion", "1.0", "click", requestParamMap).getResult();
                UiThreadManager.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSendBI(result);
                    }
                });
            }
        });
    }
}
