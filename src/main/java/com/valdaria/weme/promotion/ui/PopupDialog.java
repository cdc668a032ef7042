/*
 * Shows one or more promotion images in a translucent dialog that the user swipes through, one
 * page per promotion. The constructor loads a portrait or landscape layout and fills a ViewFlipper
 * with one ImageView per promotion, in list order. When there are two or more promotions it also
 * reveals numbered index buttons. currentIndex is the shared state: onTouch moves it along with
 * the flipper on a swipe, and on a tap uses it to pick which promotion handles the click.
 * updateIndexes highlights the button that matches it.
 */
package com.valdaria.weme.promotion.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.promotion.WmPromotionExpose.WmPromotionBICallback;
import com.valdaria.weme.promotion.WmPromotionExpose.WmPromotionDisplayOrientation;
import com.valdaria.weme.util.ResourceUtil;

import java.util.List;

/**
 * The dialog is its own touch listener for the flipper, so the down and up events of one gesture
 * share the downX field.
 */
class PopupDialog extends Dialog implements View.OnTouchListener {

    private final static String TAG = "PopupDialog";

    /**
     * 표시되어야 할 팝업들의 인덱스 개수
     */
    private final int countIndexes;

    /**
     * 현재 인덱스
     */
    private int currentIndex = 0;

    /**
     * Used to build the image views, look up resources and touch slop, and hand to each
     * promotion's click handler.
     */
    private final Activity activity;

    /**
     * 표시할 팝업 컨트롤러
     */
    private final List<PromotionData> promotionDataList;

    /**
     * Dialog에서 사용하는 View
     */
    private final View contentView;

    /**
     * 팝업이 보여지는 뷰 플리퍼
     */
    private final ViewFlipper flipper;

    // 좌우 스크롤할 때, 터치 좌표
    private float downX, upX;

    /**
     * 인덱스 표시 버튼
     */
    private final TextView[] indexButtons;

    /**
     * List order fixes page order: entry i becomes flipper child i and lights index button i+1.
     */
    PopupDialog(Activity activity, WmPromotionDisplayOrientation displayOrientation, List<PromotionData> promotionDataList) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        setOwnerActivity(activity);

        // 액티비티 저장
        this.activity = activity;

        // 팝업 컨트롤러 저장
        this.promotionDataList = promotionDataList;
        // The count is taken once. The pages, the buttons and both swipe bounds all rest on this
        // value.
        this.countIndexes      = promotionDataList.size();

        // 화면 방향에 따른 레이아웃 가져오기
        if (displayOrientation == WmPromotionDisplayOrientation.WM_PROMOTION_DISPLAY_ORIENTATION_PORTRAIT) {
            contentView = ResourceUtil.getLayout(activity, "weme_promotion_ui_popup_port");
        } else {
            contentView = ResourceUtil.getLayout(activity, "weme_promotion_ui_popup_land");
        }

        // 홍보 이미지 설정
        flipper = (ViewFlipper)contentView.findViewWithTag("com.valdaria.weme.promotion.ui.popup.image");
        for (PromotionData promotionData : promotionDataList) {
            ImageView imageView = new ImageView(activity);
            imageView.setImageBitmap(promotionData.getImageBitmap());

            // Children are added in list order so the flipper's displayed child stays in step with
            // currentIndex.
            flipper.addView(imageView);
            // With an empty list this line never runs, so no touch ever reaches onTouch.
            flipper.setOnTouchListener(this);
        }

        // 스크롤 번호 버튼 설정
        indexButtons = new TextView[countIndexes];
        // With one promotion the array stays all null and the buttons stay hidden, and
        // updateIndexes repeats this check. With three, the layout must hold views tagged
        // number.1, number.2 and number.3.
        if (countIndexes > 1) {
            for (int i = 0; i < countIndexes; i++) {
                indexButtons[i] = (TextView)contentView.findViewWithTag("com.valdaria.weme.promotion.ui.popup.number." + (i + 1));
                indexButtons[i].setVisibility(View.VISIBLE);
            }
        }

        // 닫기 버튼 설정
        View closeButton = contentView.findViewWithTag("com.valdaria.weme.promotion.ui.popup.close");
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // 애니메이션 설정
        getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Highlights the button for index 0 before the view is attached.
        updateIndexes();
        setContentView(contentView);
    }

    @Override
    public void onBackPressed() {
        // 다이얼로그 닫기
        dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only touches on the flipper are handled and consumed. For any other view the method
        // returns false.
        if (v == flipper) {
            // This down event must be consumed by the true below, or the matching ACTION_UP would
            // not arrive here.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A move of more than the touch slop between down and up x counts as a swipe; a
                // smaller one is a tap. For example, down 100 and up 50 pages forward.
                upX = event.getX();
                // The slop is scaled to screen density, so the pixel threshold differs by device.
                float touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

                // 스와이프 좌
                if (upX < downX - touchSlop) {
                    WmLog.d(TAG, "Left -> Right ");

                    flipper.setInAnimation(activity, ResourceUtil.getResourceId(activity, "weme_promotion_ui_slide_left_in", "anim"));
                    flipper.setOutAnimation(activity, ResourceUtil.getResourceId(activity, "weme_promotion_ui_slide_left_out", "anim"));

                    // At the last page a further left swipe does nothing. With three pages, index
                    // 2 fails 2 < 2.
                    if (currentIndex < (countIndexes - 1)) {
                        flipper.showNext();

                        currentIndex++;
                        updateIndexes();
                    }
                    // 스와이프 우
                } else if (upX > downX + touchSlop) {
                    WmLog.d(TAG, "Left <- Right ");

                    flipper.setInAnimation(activity, ResourceUtil.getResourceId(activity, "weme_promotion_ui_slide_right_in", "anim"));
                    flipper.setOutAnimation(activity, ResourceUtil.getResourceId(activity, "weme_promotion_ui_slide_right_out", "anim"));

                    // At page 0 a right swipe does nothing, and paging never wraps around.
                    if (currentIndex > 0) {
                        flipper.showPrevious();

                        currentIndex--;
                        updateIndexes();
                    }
                    // 클릭
                } else {
                    // 홍보 컨트롤러 가져오기
                    PromotionData promotionData = promotionDataList.get(currentIndex);

                    WmLog.d(TAG, "onClick: " + promotionData.getPromotionExpose());
                    // A tap goes to the promotion on the current page, with this dialog passed
                    // along. The BI report follows, and its result is only logged.
                    promotionData.handleOnClickEvent(activity, this);

                    // 클릭 BI 전송
                    promotionData.getPromotionExpose().sendOnClickedBI(new WmPromotionBICallback() {
                        @Override
                        public void onSendBI(WmError result) {
                            WmLog.d(TAG, "sendOnClickedBI: " + result);
                        }
                    });
                }
            }
            // Every flipper event is consumed, moves included, so the flipper's own touch handling
            // never runs.
            return true;
        }
        return false;
    }

    /**
     * 인덱스 버튼 UI 업데이트
     */
    private void updateIndexes() {
        // Skipped for a single promotion, because its buttons were never looked up.
        if (countIndexes > 1) {
            // The colors and backgrounds are looked up by name on each call.
            int numberOffTextColor = ResourceUtil.getColor(activity, "purple");
            int numberOnTextColor  = ResourceUtil.getColor(activity, "white");
            int numberOffBgResId   = ResourceUtil.getDrawableId(activity, "weme_promotion_ui_popup_num_off");
            int numberOnBgResId    = ResourceUtil.getDrawableId(activity, "weme_promotion_ui_popup_num_on");

            for (int i = 0; i < countIndexes; i++) {
                // Only the button at currentIndex gets the "on" style. For index 1 of 3, the
                // button tagged number.2 is on and numbers 1 and 3 are off.
                if (i == currentIndex) {
                    indexButtons[i].setTextColor(numberOnTextColor);
                    indexButtons[i].setBackgroundResource(numberOnBgResId);
                } else {
                    indexButtons[i].setTextColor(numberOffTextColor);
                    indexButtons[i].setBackgroundResource(numberOffBgResId);
                }
            }
        }
    }
}
