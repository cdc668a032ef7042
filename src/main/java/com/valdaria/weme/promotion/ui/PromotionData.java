package com.valdaria.weme.promotion.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valdaria.weme.WmLog;
import com.valdaria.weme.promotion.WmPromotionExpose;
import com.valdaria.weme.promotion.WmPromotionExpose.WmPromotionDisplayOrientation;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * One promotion ready to show: its expose data, its image, and what a click on it does.
 */
class PromotionData {

    private static final String TAG = "PromotionData";

    private final WmPromotionExpose promotionExpose;
    private final Bitmap imageBitmap;

    private PromotionData(WmPromotionExpose promotionExpose, Bitmap imageBitmap) {
        this.promotionExpose = promotionExpose;
        this.imageBitmap = imageBitmap;
    }

    /**
     * Loads the expose's image for the orientation from its address (blocking: call it off the
     * main thread); null when the image can't be had.
     */
    static PromotionData load(WmPromotionExpose expose, WmPromotionDisplayOrientation orientation) {
        String imageUrl = expose.getImageUrl(orientation);
        try {
            InputStream in = new URL(imageUrl).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap != null ? new PromotionData(expose, bitmap) : null;
        } catch (IOException e) {
            WmLog.e(TAG, "image not loaded: " + imageUrl, e);
            return null;
        }
    }

    WmPromotionExpose getPromotionExpose() {
        return promotionExpose;
    }

    Bitmap getImageBitmap() {
        return imageBitmap;
    }

    /**
     * The dialog showing the promotion, or null for a banner view.
     */
    void handleOnClickEvent(Activity activity, Dialog dialog) {
        // 링크를 웹뷰 다이얼로그로 연다
        new WebViewDialog(activity, promotionExpose.getLinkUrl()).show();
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
