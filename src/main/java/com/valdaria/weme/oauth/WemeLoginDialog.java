/*
 * Runs the WemeAuthService login inside the shared login dialog. onCreate starts
 * WemeSignupInfoManager and loads the server's oauth/access_token page with the client id, the
 * device UUID, and the service's redirect URI, state and OS details. The nested container catches
 * the navigation to the redirect URI and reads the fragment. It reports success with WmAuthData
 * only when the returned state matches WemeAuthService.getState(). WemeSignupInfoManager is
 * stopped in handleDismiss, so any dismissal of the dialog ends the start made in onCreate.
 */
package com.valdaria.weme.oauth;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.valdaria.weme.WmAuthData;
import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.WmOAuth;
import com.valdaria.weme.WmSystem;
import com.valdaria.weme.auth.WemeAuthService;
import com.valdaria.weme.util.StringUtil;
import com.valdaria.weme.web.WebViewContainer;

import java.util.LinkedHashMap;
import java.util.Map;

public class WemeLoginDialog extends LoginDialog {

	private static final String TAG = "WemeLoginDialog";

	private final String clientId;
	private final String clientSecret;

	public WemeLoginDialog(final Activity activity, final String clientId,
			final String clientSecret, final WmOAuth.WmOAuthLoginCallback callback) {
		super(activity, callback);
		WmLog.d(TAG, "WemeLoginDialog");

		setOwnerActivity(activity);
		this.clientId = clientId;
		this.clientSecret = clientSecret;

		// WebViewContainer 등록
		new OAuthWebViewContainer(activity, webView);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Dialog#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WmLog.d(TAG, "onCreate");

		// WEME 회원가입 시 필요한 정보 수집을 위한 start 수행
		WemeSignupInfoManager.start(activity);

		// 로그인 요청
		requestAccessToken();
	}

	/**
	 * 다이얼로그가 dismiss 되는 시점에 호출된다.
	 * 
	 * @param dialog
	 */
	@Override
	protected void handleDismiss(DialogInterface dialog) {
		 WemeSignupInfoManager.stop(activity);
	}

	/**
	 * Access Token을 요청한다.
	 */
	private void requestAccessToken() {
		// LinkedHashMap keeps the request parameters in insertion order.
		Map<String, String> requestParams = new LinkedHashMap<String, String>();
		requestParams.put("client_id", clientId);
		requestParams.put("uuid", WmSystem.getUUID(activity));
		requestParams.put("redirect_uri", WemeAuthService.getRedirectUri());
		requestParams.put("state", WemeAuthService.getState());
		requestParams.put("oscode", WemeAuthService.getOSCode());
		requestParams.put("osversion", WmSystem.getOSVersion());

		String requestUrl = StringUtil.makeRequestUrl(WemeAuthService.getWemeAuthServerUrl() + "oauth/access_token", requestParams);

		WmLog.d(TAG, "requestAccessToken: " + requestUrl);

		webView.loadUrl(requestUrl);
	}

	private class OAuthWebViewContainer extends WebViewContainer {

		public OAuthWebViewContainer(final Activity activity,
				final WebView webView) {
			super(activity, webView);
		}

		@Override
		protected boolean shouldOverrideUrlLoading(final WebView view,
				final String url) {
			WmLog.d(TAG, "shouldOverrideUrlLoading: " + url);

			boolean result = true;

			// The redirect URI and state both come from WemeAuthService, so they must be the same
			// values that requestAccessToken sent for the match below to succeed.
			if (url.startsWith(WemeAuthService.getRedirectUri())) {
				final Uri responseUri = Uri.parse(url);
				WmLog.d(TAG, "redirect uri: " + responseUri);

				String responseFragment = responseUri.getFragment();
				WmLog.d(TAG, "responseFragment: " + responseFragment);

				Map<String, String> responseDataMap = StringUtil
						.parseQueryString(responseFragment);

				// A missing state is null, which equalsIgnoreCase rejects, so a response without
				// one lands in the failure branch.
				String state = responseDataMap.get("state");
				WmLog.d(TAG, "state: " + state);

				// state가 다르다면, 실패 처리
				if (WemeAuthService.getState().equalsIgnoreCase(state)) {
					String accessToken = responseDataMap.get("access_token");
					String expires_in = responseDataMap.get("expires_in");
					String memberNumber = responseDataMap.get("member_number");

					// The same UUID that was sent in the request is stored with the auth data.
					WmAuthData authData = WmAuthData.createWemeAuthData(
							clientId, clientSecret, WmSystem.getUUID(activity),
							accessToken, expires_in, memberNumber);

					dismiss();
					callback.onLogin(WmError.getSuccessResult(DOMAIN), authData);
				} else {
					// The server's error_no becomes the code when it parses as an int. If it is
					// missing or not numeric, such as "abc", parseInt throws and the default code
					// stays.
					int errorCode = 268435469;
					try {
						String errorNo = responseDataMap.get("error_no");
						errorCode = Integer.parseInt(errorNo);
					} catch (Exception e) {
						// ignore
					}
					String errorMsg = responseDataMap.get("error_msg");

					dismiss();
					callback.onLogin(
							WmError.getResult(DOMAIN, errorCode, errorMsg),
							null);
				}
			} else {
				// Any other URL is left to WebViewContainer.
				result = super.shouldOverrideUrlLoading(view, url);
			}

			return result;
		}

	}

}
