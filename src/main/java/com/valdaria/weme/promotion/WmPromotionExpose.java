package com.valdaria.weme.promotion;

import com.valdaria.weme.WmError;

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

    public WmPromotionBannerPosition getBannerPosition() {
        throw new UnsupportedOperationException("filled by issue 6: WmPromotionExpose.getBannerPosition");
    }

    public void sendOnClickedBI(WmPromotionBICallback callback) {
        throw new UnsupportedOperationException("filled by issue 6: WmPromotionExpose.sendOnClickedBI");
    }
}
