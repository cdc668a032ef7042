package com.valdaria.weme.promotion;

import com.valdaria.weme.WmError;

import java.util.Map;

/**
 * The game's current promotions, fetched from the platform.
 */
public final class WmPromotion {

    public interface WmPromotionCallback {
        void onResult(WmError result, WmPromotion promotion);
    }

    public static void getPromotion(WmPromotionCallback callback) {
        throw new UnsupportedOperationException("filled by issue 6: WmPromotion.getPromotion");
    }

    public Map<String, Object> getMap() {
        throw new UnsupportedOperationException("filled by issue 6: WmPromotion.getMap");
    }
}
