/*
 * Shows one promotion banner as a translucent dialog pinned to the top or bottom edge of the
 * window. The constructor picks a portrait or landscape layout, shows the divider line on the side
 * away from the chosen edge, and sets the window gravity. onCreate then fills the image, wires the
 * clicks and attaches the view. A tap on the image passes the click to the promotion data together
 * with this dialog, then reports it through the promotion's BI call. The close button and the back
 * key both dismiss.
 */
package com.valdaria.weme.promotion.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.promotion.WmPromotionExpose.WmPromotionBICallback;
import com.valdaria.weme.promotion.WmPromotionExpose.WmPromotionBannerPosition;
import com.valdaria.weme.promotion.WmPromotionExpose.WmPromotionDisplayOrientation;
import com.valdaria.weme.util.ResourceUtil;

/**
 * 배너를 보여주는 다이얼로그
 */
class BannerDialog extends Dialog {

    // 로그용 태그
    private static final String TAG = "BannerDialog";

    // 배너를 보여줄 액티비티
    private final Activity activity;

    // 배너에 표시할 홍보 데이터
    private final PromotionData promotionData;

    // 화면에 표시되는 뷰
    private final View contentView;

    /**
     * 생성자.
     *
     * @param activity 배너를 보여줄 액티비티를 설정한다.
     * @param displayOrientation 배너 방향을 설정한다.
     * @param promotionData 배너에 표시할 홍보 데이터를 설정한다.
     */
    BannerDialog(Activity activity,
                 final WmPromotionDisplayOrientation displayOrientation,
                 final PromotionData promotionData) {
        // The translucent theme without a title bar leaves the activity visible around the banner.
        // The activity is also recorded as the dialog's owner.
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setOwnerActivity(activity);

        // 멤버 설정
        this.activity = activity;
        this.promotionData = promotionData;

        // 화면 방향에 따른 레이아웃 선택
        if (displayOrientation == WmPromotionDisplayOrientation.WM_PROMOTION_DISPLAY_ORIENTATION_PORTRAIT) {
            // Only the portrait value takes this layout. Every other orientation value, null
            // included, falls to the landscape layout.
            contentView = ResourceUtil.getLayout(activity, "weme_promotion_ui_banner_port");
        } else {
            contentView = ResourceUtil.getLayout(activity, "weme_promotion_ui_banner_land");
        }

        // 배너 위치에 따른 구분선 이미지 설정
        if (promotionData.getPromotionExpose().getBannerPosition() == WmPromotionBannerPosition.WM_PROMOTION_BANNER_POSITION_TOP) {
            // For a top banner the bottom line is shown and the top line hidden, so the visible
            // divider faces the rest of the screen. The window is then pinned to the top edge.
            contentView.findViewWithTag("com.valdaria.weme.promotion.ui.banner.topline").setVisibility(View.GONE);
            contentView.findViewWithTag("com.valdaria.weme.promotion.ui.banner.bottomline").setVisibility(View.VISIBLE);

            getWindow().setGravity(Gravity.TOP);
        } else {
            // Every position other than top lands here, and it mirrors the top case toward the
            // bottom edge.
            contentView.findViewWithTag("com.valdaria.weme.promotion.ui.banner.topline").setVisibility(View.VISIBLE);
            contentView.findViewWithTag("com.valdaria.weme.promotion.ui.banner.bottomline").setVisibility(View.GONE);

            getWindow().setGravity(Gravity.BOTTOM);
        }

        // 화면 전환 애니메이션 설정
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
    }

    /**
     * View wiring waits for onCreate. setContentView runs last, after the image and listeners are
     * on contentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 이미지 설정
        ImageView bannerImageView = (ImageView)contentView.findViewWithTag("com.valdaria.weme.promotion.ui.banner.image");
        bannerImageView.setImageBitmap(promotionData.getImageBitmap());
        bannerImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog passes itself as the second argument, where BannerView passes null.
                // The BI report is sent after the handler returns.
                promotionData.handleOnClickEvent(activity, BannerDialog.this);
                // 클릭 BI 전송
                promotionData.getPromotionExpose().sendOnClickedBI(new WmPromotionBICallback() {
                    @Override
                    public void onSendBI(WmError result) {
                        // The BI result is only logged. Nothing here reacts to an error.
                        WmLog.d(TAG, "sendOnClickedBI: " + result);
                    }
                });
            }
        });

        // 닫기 버튼 설정
        View closeButton = contentView.findViewWithTag("com.valdaria.weme.promotion.ui.banner.close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 뷰 설정
        setContentView(contentView);
    }

    /**
     * Back closes the dialog the same way the close button does.
     */
    @Override
    public void onBackPressed() {
        // 다이얼로그 닫기
        dismiss();
    }
}
