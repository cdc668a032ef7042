package com.valdaria.weme.promotion.ui;

import android.app.Activity;

import com.valdaria.weme.WmError;
import com.valdaria.weme.common.ThreadPoolManager;
import com.valdaria.weme.common.UiThreadManager;
import com.valdaria.weme.promotion.WmPromotion;
import com.valdaria.weme.promotion.WmPromotionExpose;
import com.valdaria.weme.promotion.WmPromotionExpose.WmPromotionDisplayOrientation;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the game's promotions as a banner or as pop-ups; the callback gets null when shown.
 */
public final class WmPromotionUI {

    private static final String DOMAIN = "WmPromotionUI";

    /**
     * As many pop-ups as one dialog holds: the pop-up layouts have the number views 1 to this.
     */
    private static final int MAX_POPUPS = 3;

    public enum WmPromotionPopupExposeStyle {
        WM_PROMOTION_POPUP_EXPOSE_STYLE_MULTIPLE_POPUP,
        WM_PROMOTION_POPUP_EXPOSE_STYLE_SINGLE_POPUP
    }

    public interface WmPromotionUICallback {
        void onShow(WmError result);
    }

    private WmPromotionUI() {
    }

    /**
     * Shows every banner of the promotion: a modal one in a BannerDialog, another as a BannerView
     * over the activity's content.
     */
    public static void showBannerPromotion(Activity activity, WmPromotionDisplayOrientation orientation,
            WmPromotionUICallback callback) {
        show(activity, orientation, null, callback);
    }

    /**
     * Shows the pop-ups in one PopupDialog: up to MAX_POPUPS of them for the multiple style, the
     * first one for the single style.
     */
    public static void showPopupPromotion(Activity activity, WmPromotionDisplayOrientation orientation,
            WmPromotionPopupExposeStyle style, WmPromotionUICallback callback) {
        show(activity, orientation, style, callback);
    }

    /**
     * Gets the promotion, loads the images of the exposes of the kind asked (banners for a null
     * style) on a pool thread and shows them on the main thread.
     */
    private static void show(final Activity activity, final WmPromotionDisplayOrientation orientation,
            final WmPromotionPopupExposeStyle style, final WmPromotionUICallback callback) {
        WmPromotion.getPromotion(new WmPromotion.WmPromotionCallback() {
            @Override
            public void onResult(WmError result, final WmPromotion promotion) {
                if (!result.isSuccess()) {
                    callback.onShow(result);
                    return;
                }
                ThreadPoolManager.run(new Runnable() {
                    @Override
                    public void run() {
                        int max = style == null ? Integer.MAX_VALUE
                                : style == WmPromotionPopupExposeStyle.WM_PROMOTION_POPUP_EXPOSE_STYLE_SINGLE_POPUP ? 1 : MAX_POPUPS;
                        final List<PromotionData> promotionDataList = new ArrayList<PromotionData>();
                        for (WmPromotionExpose expose : promotion.getExposes()) {
                            if (expose.isBanner() == (style == null) && promotionDataList.size() < max) {
                                PromotionData promotionData = PromotionData.load(expose, orientation);
                                if (promotionData != null) {
                                    promotionDataList.add(promotionData);
                                }
                            }
                        }
                        UiThreadManager.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (promotionDataList.isEmpty()) {
                                    callback.onShow(WmError.getResult(DOMAIN, 268435457, "no promotion to show"));
                                    return;
                                }
                                if (style != null) {
                                    new PopupDialog(activity, orientation, promotionDataList).show();
                                } else {
                                    for (PromotionData promotionData : promotionDataList) {
                                        if (promotionData.getPromotionExpose().isModal()) {
                                            new BannerDialog(activity, orientation, promotionData).show();
                                        } else {
                                            BannerView.showBannerView(activity, orientation, promotionData);
                                        }
                                    }
                                }
                                callback.onShow(null);
                            }
                        });
                    }
                });
            }
        });
    }
}
