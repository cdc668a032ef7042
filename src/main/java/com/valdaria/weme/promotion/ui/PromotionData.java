package com.valdaria.weme.promotion.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.valdaria.weme.promotion.WmPromotionExpose;

/**
 * One promotion ready to show: its expose data, its image, and what a click on it does.
 */
class PromotionData {

    WmPromotionExpose getPromotionExpose() {
        throw new UnsupportedOperationException("filled by issue 6: PromotionData.getPromotionExpose");
    }

    Bitmap getImageBitmap() {
        throw new UnsupportedOperationException("filled by issue 6: PromotionData.getImageBitmap");
    }

    /**
     * The dialog showing the promotion, or null for a banner view.
     */
    void handleOnClickEvent(Activity activity, Dialog dialog) {
        throw new UnsupportedOperationException("filled by issue 6: PromotionData.handleOnClickEvent");
    }
}
