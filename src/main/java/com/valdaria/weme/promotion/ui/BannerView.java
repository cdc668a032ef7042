/*
 * Adds a promotion banner straight into the activity's content as an overlay, with no separate
 * window, and removes it again on a click or on close. showBannerView builds the same portrait or
 * landscape layout as the dialog version. It sets the divider lines and a FrameLayout gravity from
 * the banner position, attaches the view, and then wires it. A tap on the image passes the click
 * to the promotion data without a dialog, removes the banner, and reports the click through BI.
 * The close button only removes it.
 */
package com.valdaria.weme.promotion.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.promotion.WmPromotionExpose.WmPromotionBICallback;
import com.valdaria.weme.promotion.WmPromotionExpose.WmPromotionBannerPosition;
import com.valdaria.weme.promotion.WmPromotionExpose.WmPromotionDisplayOrientation;
import com.valdaria.weme.util.ResourceUtil;

/**
 * 배너 뷰.
 */
class BannerView {
    /*
     * 로그용 태그
     */
    private static final String TAG = "BannerDialog";

    /**
     * 배너를 화면에 추가한다.
     *
     * @param activity 배너를 추가할 액티비티를 설정한다.
     * @param displayOrientation 배너 방향을 설정한다.
     * @param promotionData 배너에 표시할 홍보 데이터를 설정한다.
     */
    static void showBannerView(final Activity activity,
                               final WmPromotionDisplayOrientation displayOrientation,
                               final PromotionData promotionData) {
        // 화면 방향에 따른 레이아웃 선택
        View contentView;
        // Only the portrait value picks the portrait layout. Any other value, null included, gets
        // landscape.
        if (displayOrientation == WmPromotionDisplayOrientation.WM_PROMOTION_DISPLAY_ORIENTATION_PORTRAIT) {
            contentView = ResourceUtil.getLayout(activity, "weme_promotion_ui_banner_port");
        } else {
            contentView = ResourceUtil.getLayout(activity, "weme_promotion_ui_banner_land");
        }

        // WRAP_CONTENT both ways keeps the banner at its layout's own size. The gravity set below
        // places it at the top or bottom of the content frame.
        final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // 배너 위치에 따른 구분선 이미지 설정
        final WmPromotionBannerPosition bannerPosition = promotionData.getPromotionExpose().getBannerPosition();
        // The position is read once and kept final so the click listeners below can pass it to
        // closeView.
        if (bannerPosition == WmPromotionBannerPosition.WM_PROMOTION_BANNER_POSITION_TOP) {
            contentView.findViewWithTag("com.valdaria.weme.promotion.ui.banner.topline").setVisibility(View.GONE);
            contentView.findViewWithTag("com.valdaria.weme.promotion.ui.banner.bottomline").setVisibility(View.VISIBLE);

            lp.gravity = Gravity.TOP;
        } else {
            contentView.findViewWithTag("com.valdaria.weme.promotion.ui.banner.topline").setVisibility(View.VISIBLE);
            contentView.findViewWithTag("com.valdaria.weme.promotion.ui.banner.bottomline").setVisibility(View.GONE);

            lp.gravity = Gravity.BOTTOM;
        }

        // The view is attached before the image and listeners are set. Each call adds another
        // banner, so calling this twice stacks two.
        activity.addContentView(contentView, lp);

        // 이미지 설정
        ImageView bannerImageView = (ImageView)contentView.findViewWithTag("com.valdaria.weme.promotion.ui.banner.image");
        bannerImageView.setImageBitmap(promotionData.getImageBitmap());

        bannerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // null stands where the dialog version passes itself, because no dialog exists
                // here. The banner is removed before the BI report is sent, and the report's
                // result is only logged.
                promotionData.handleOnClickEvent(activity, null);
                closeView(contentView, bannerPosition);

                // 클릭 BI 전송
                promotionData.getPromotionExpose().sendOnClickedBI(new WmPromotionBICallback() {
                    @Override
                    public void onSendBI(WmError result) {
                        WmLog.d(TAG, "sendOnClickedBI: " + result);
                    }
                });
            }
        });

        // 닫기 버튼 설정
        View closeButton = contentView.findViewWithTag("com.valdaria.weme.promotion.ui.banner.close");
        // Closing only removes the banner. No click is handled and no BI is sent.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeView(contentView, bannerPosition);
            }
        });
    }

    /**
     * Detaches the banner from the parent that addContentView gave it, through the ViewManager
     * interface. After this the view and its listeners are off screen.
     */
    static void closeView(final View contentView,
                          final WmPromotionBannerPosition bannerPosition) {
        ((ViewManager)contentView.getParent()).removeView(contentView);
    }
}
