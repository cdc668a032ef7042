package com.valdaria.weme.promotion.ui;

import android.app.Activity;

import com.valdaria.weme.WmError;
import com.valdaria.weme.promotion.WmPromotionExpose.WmPromotionDisplayOrientation;

/**
 * Shows the game's promotions as a banner or as pop-ups; the callback gets null when shown.
 */
public final class WmPromotionUI {

    public enum WmPromotionPopupExposeStyle {
        WM_PROMOTION_POPUP_EXPOSE_STYLE_MULTIPLE_POPUP,
        WM_PROMOTION_POPUP_EXPOSE_STYLE_SINGLE_POPUP
    }

    public interface WmPromotionUICallback {
        void onShow(WmError result);
    }

    private WmPromotionUI() {
    }

    public static void showBannerPromotion(Activity activity, WmPromotionDisplayOrientation orientation,
            WmPromotionUICallback callback) {
        throw new UnsupportedOperationException("filled by issue 6: WmPromotionUI.showBannerPromotion");
    }

    public static void showPopupPromotion(Activity activity, WmPromotionDisplayOrientation orientation,
            WmPromotionPopupExposeStyle style, WmPromotionUICallback callback) {
        throw new UnsupportedOperationException("filled by issue 6: WmPromotionUI.showPopupPromotion");
    }
}
