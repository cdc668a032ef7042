/*
 * Runs Facebook's browser-based implicit login inside the shared login dialog and turns the result
 * into WmAuthData. onCreate loads the authorize URL into the dialog's WebView. The nested
 * container watches each navigation, and when a URL starts with redirectUri it reads the token
 * from the URL fragment or the error from the query. A token then starts a background Graph
 * request for the user id. The outcome reaches the callback on the UI thread after the dialog is
 * dismissed.
 */
package com.valdaria.weme.oauth;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.valdaria.weme.WmAuthData;
import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.WmOAuth;
import com.valdaria.weme.common.HttpManager;
import com.valdaria.weme.common.ThreadPoolManager;
import com.valdaria.weme.common.UiThreadManager;
import com.valdaria.weme.util.JSONUtil;
import com.valdaria.weme.web.WebViewContainer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FacebookLoginDialog extends LoginDialog {

	private static final String LOGIN_URL = "https://www.facebook.com/dialog/oauth";

	private static final String TAG = "FacebookLoginDialog";

	/**
	 * Values come from the constructor. redirectUri is also the prefix the container compares each
	 * navigated URL against, so it must match the start of the redirect the provider sends back.
	 */
	private final String appId;
	private final String redirectUri;
	private final List<String> permissions;

	public FacebookLoginDialog(final Activity activity, final String appId,
			final String redirectUri, final List<String> permissions,
			final WmOAuth.WmOAuthLoginCallback callback) {
		super(activity, callback);
		WmLog.d(TAG, "FacebookLoginDialog");

		setOwnerActivity(activity);
		this.appId = appId;
		this.redirectUri = redirectUri;
		this.permissions = permissions;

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

		// 로그인 요청
		requestLogin();
	}

	/**
	 * 로그인 요청을 수행한다.
	 */
	private void requestLogin() {
		// The email scope is always requested, and extra permissions are appended comma-separated:
		// ["user_friends"] gives scope=email,user_friends. A null list leaves just email.
		String scope = "scope=email";
		if (permissions != null) {
			for (String perm : permissions) {
				scope += "," + perm;
			}
		}

		// Asks for response_type=token, so the access token comes back in the redirect URL's
		// fragment rather than its query, which is where the container looks for it.
		String requestUrl = LOGIN_URL + "?client_id=" + appId + "&redirect_uri="
				+ redirectUri + "&response_type=token&" + scope;

		webView.loadUrl(requestUrl);
	}

	/**
	 * 유저 아이디를 가져온다.
	 * 
	 * @param accessToken
	 */
	private void loadUserId(final String accessToken) {
		// The Graph request is blocking network I/O, so it runs on the pool. Only the dismiss and
		// the callback are posted back to the UI thread.
		ThreadPoolManager.run(new Runnable() {
			@Override
			public void run() {
				String requestUrl = "https://graph.facebook.com/me?fields=id"
						+ "&access_token=" + accessToken;

				HttpManager.HttpResponseData httpResponseData = HttpManager.requestGET(
						getContext(), requestUrl, null,
						HttpManager.HttpResponseType.STRING);
				WmLog.v(TAG,
						"Facebook me status code: "
								+ httpResponseData.getStatusCode());
				WmLog.v(TAG, "Facebook me content: "
						+ httpResponseData.getContent());

				final WmError loginError;
				final WmAuthData authData;

				// There are three outcomes: an HTTP failure, a body without an id, or success with
				// the id used as the member number. Only success carries auth data.
				if (httpResponseData.isSuccess()) {
					Map<String, String> userDataMap = JSONUtil
							.jsonStringToMap((String) httpResponseData
									.getContent());
					String memberNumber = userDataMap.get("id");
					WmLog.v(TAG, "Facebook me id: " + memberNumber);
					if (memberNumber != null) {
						loginError = WmError.getSuccessResult(DOMAIN);
						authData = WmAuthData.createFacebookAuthData(
								accessToken, memberNumber);
					} else {
						loginError = WmError.getResult(DOMAIN, 268435469);
						authData = null;
					}
				} else {
					loginError = WmError.getResult(DOMAIN, 268435457);
					authData = null;
				}

				UiThreadManager.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dismiss();
						callback.onLogin(loginError, authData);
					}
				});
			}
		});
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

			// Only navigations to the redirect URI are handled here. The first such URL ends the
			// flow, either through loadUserId or directly through the callback.
			if (url.startsWith(redirectUri)) {
				final Uri parsed = Uri.parse(url);
				final String error = parsed.getQueryParameter("error");
				final String errorReason = parsed
						.getQueryParameter("error_reason");

				// The provider reports errors as query parameters, and with no error the result is
				// in the fragment. A user_denied reason is reported with the same code
				// handlerUserCanceled uses, and any other reason with the generic failure code.
				if (TextUtils.isEmpty(error)) {
					String fragment = parsed.getFragment();

					WmLog.d(TAG, "fragment: " + fragment);

					Map<String, String> responseDataMap = new LinkedHashMap<String, String>();
					// Items that don't split into exactly two parts are dropped, such as "key=" or
					// a value containing "=". Values are kept without URL decoding. A redirect
					// without a fragment has no token.
					for (String item : (fragment == null ? "" : fragment).split("&")) {
						String[] pair = item.split("=");
						if (pair.length == 2) {
							String key = pair[0];
							String value = pair[1];
							responseDataMap.put(key, value);
						}
					}

					String accessToken = responseDataMap.get("access_token");
					String expires = responseDataMap.get("expires");

					// A missing or empty token fails the login. handleError dismisses the dialog
					// and reports the failure on the UI thread.
					if (TextUtils.isEmpty(accessToken)) {
						handleError(268435457,
								"failed to get access token");
					} else {
						loadUserId(accessToken);
					}
				} else {
					// 로그인 실패 처리
					dismiss();
					if ("user_denied".equalsIgnoreCase(errorReason)) {
						callback.onLogin(WmError.getResult(DOMAIN,
								268435466), null);
					} else {
						callback.onLogin(WmError.getResult(DOMAIN,
								268435457), null);
					}
				}
			} else {
				// Any other URL is left to WebViewContainer's own handling.
				result = super.shouldOverrideUrlLoading(view, url);
			}

			return result;
		}

	}

}
