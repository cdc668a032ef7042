/*
 * Base dialog for the provider logins. It builds a translucent, title-less dialog around a WebView
 * taken from the layout named wemesdk_oauth_login_dialog, and adds a close button and back-key
 * handling. Subclasses drive the WebView and finish either through handleError or through their
 * own dismiss and callback calls. Dismissal triggers the registered listener, which calls the
 * handleDismiss hook.
 */
package com.valdaria.weme.oauth;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.WmOAuth;
import com.valdaria.weme.util.DisplayUtil;
import com.valdaria.weme.util.ResourceUtil;

class LoginDialog extends Dialog {

	/**
	 * Error domain passed to every WmError this dialog family reports.
	 */
	protected static final String DOMAIN = "OAUTH_DIALOG";

	private static final String TAG = "LoginDialog";
	
	protected final Activity activity;
	protected final WmOAuth.WmOAuthLoginCallback callback;

	private final View mainView;
	protected final WebView webView;

	protected LoginDialog(final Activity activity,
			final WmOAuth.WmOAuthLoginCallback callback) {
		super(activity, android.R.style.Theme_Translucent_NoTitleBar);

		this.activity = activity;
		this.callback = callback;

		// 다이얼로그 뷰 생성
		mainView = ResourceUtil.getLayout(activity, "wemesdk_oauth_login_dialog");

		// Webview 설정
		webView = (WebView) mainView
				.findViewWithTag("wemesdk_oauth_login_dialog_webview");

		// Close button 설정
		mainView.findViewWithTag("wemesdk_oauth_login_dialog_topbar_close_button")
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						handlerUserCanceled();
					}
				});

		// Animation 설정
		getWindow().getAttributes().windowAnimations = android.R.style.Animation_Dialog;
		
		// Dialog dismiss listener 설정
		setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				handleDismiss(dialog);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The inner view gets a margin of 3% of the display on each side, truncated to an int. For
		// a 1080x1920 display that is 32 left and right and 57 top and bottom.
		int displayHeight = DisplayUtil.getDisplayHeight(activity);
		int displayWidth = DisplayUtil.getDisplayWidth(activity);

		WmLog.d(TAG, "View Size : " + displayWidth + "x" + displayHeight);

		LinearLayout dialogView = (LinearLayout) mainView
				.findViewWithTag("wemesdk_oauth_login_dialog_view");
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) dialogView
				.getLayoutParams();

		int leftMargin = (int) (displayWidth * 0.03);
		int topMargin = (int) (displayHeight * 0.03);
		int rightMargin = (int) (displayWidth * 0.03);
		int bottomMargin = (int) (displayHeight * 0.03);

		WmLog.d(TAG, "View margin : " + leftMargin + "x" + topMargin);

		params.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);

		dialogView.setLayoutParams(params);

		// 화면 지정
		setContentView(mainView);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// Back walks the WebView's history first, and only cancels the login once there is no page
		// to return to.
		if (webView.canGoBack()) {
			webView.goBack(); // 이전 페이지로 이동한다.
		} else {
			handlerUserCanceled();
		}
	}
	
	/**
	 * 다이얼로그가 dismiss 되는 시점에 호출된다.
	 * 
	 * @param dialog
	 */
	protected void handleDismiss(DialogInterface dialog) {
		
	}

	/**
	 * 유저의 취소 메시지를 처리한다.
	 */
	protected void handlerUserCanceled() {
		// Cancellation is reported as an error with no message, through the same path as other
		// failures.
		handleError(268435466, null);
	}

	/**
	 * 에러를 처리한다.
	 * 
	 * @param errorCode
	 * @param errorMsg
	 */
	protected void handleError(final int errorCode, final String errorMsg) {
		// Posted to the activity's UI thread so that subclasses can call this from pool threads.
		// The dialog is dismissed before the caller is told the result.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismiss();
				callback.onLogin(WmError.getResult(DOMAIN, errorCode, errorMsg), null);
			}
		});
	}

}
