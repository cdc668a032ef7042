/*
 * Runs the OAuth 1.0a login with Twitter through the scribe library inside the shared login
 * dialog. onCreate builds the OAuthService, then a pool thread fetches a request token and loads
 * the authorization URL into the WebView on the UI thread. When the WebView navigates to
 * callbackUrl, the oauth_verifier is exchanged on another pool thread for an access token. The raw
 * response of that exchange also yields the user id, and the result reaches the callback on the UI
 * thread.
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
import com.valdaria.weme.common.ThreadPoolManager;
import com.valdaria.weme.common.UiThreadManager;
import org.scribe.builder.ServiceBuilder;
import org.scribe.builder.api.TwitterApi;
import org.scribe.exceptions.OAuthException;
import org.scribe.model.Token;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;
import com.valdaria.weme.util.StringUtil;
import com.valdaria.weme.web.WebViewContainer;

import java.util.Map;

public class TwitterLoginDialog extends LoginDialog {
	private static final String TAG = "TwitterLoginDialog";

	private final String consumerKey;
	private final String consumerSecret;
	private final String callbackUrl;

	/**
	 * service is set in onCreate and requestToken on a pool thread, and requestAccessToken reads
	 * both later. The request token step must therefore finish before the callback URL can be
	 * handled.
	 */
	private OAuthService service;
	private Token requestToken;

	public TwitterLoginDialog(final Activity activity, final String consumerKey,
			final String consumerSecret, final String callbackUrl,
			final WmOAuth.WmOAuthLoginCallback callback) {
		super(activity, callback);
		WmLog.d(TAG, "TwitterLoginDialog");

		setOwnerActivity(activity);
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.callbackUrl = callbackUrl;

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

		// Order matters here, because requestRequestToken uses the service that initOAuthService
		// creates.
		initOAuthService();
		requestRequestToken();
	}

	private void initOAuthService() {
		ServiceBuilder serviceBuilder = new ServiceBuilder()
				.provider(TwitterApi.class);
		serviceBuilder.apiKey(consumerKey);
		serviceBuilder.apiSecret(consumerSecret);
		serviceBuilder.callback(callbackUrl);

		service = serviceBuilder.build();
	}

	/**
	 * Request token을 가져온다.
	 */
	private void requestRequestToken() {
		ThreadPoolManager.run(new Runnable() {
			public void run() {
				// A failed request or a refusing provider throws; it ends the login as an error.
				try {
					requestToken = service.getRequestToken();
				} catch (OAuthException e) {
					handleError(268435457, "failed to get request token");
					return;
				}

				// An empty token is treated like the exception above: the login ends with the
				// generic failure code.
				if (TextUtils.isEmpty(requestToken.getToken())) {
					handleError(268435457, "failed to get request token");
				} else {
					final String authUrl = service
							.getAuthorizationUrl(requestToken);

					WmLog.d(TAG, "authUrl: " + authUrl);

					// WebView calls have to run on the UI thread, so the load is posted there.
					UiThreadManager.runOnUiThread(new Runnable() {
						public void run() {
							webView.loadUrl(authUrl);
						}
					});
				}
			}
		});
	}

	/**
	 * Access token을 가져온다.
	 * 
	 * @param oauthVerifier
	 */
	private void requestAccessToken(final String oauthVerifier) {
		WmLog.d(TAG, "requestAccessToken: " + oauthVerifier);

		ThreadPoolManager.run(new Runnable() {
			public void run() {
				Verifier v = new Verifier(oauthVerifier);
				Token accessToken;
				try {
					accessToken = service.getAccessToken(requestToken, v);
				} catch (OAuthException e) {
					handleError(268435457, "failed to get access token");
					return;
				}

				// The user id is not a Token field, so it is read from the raw response body,
				// which is parsed as key=value pairs.
				String rawResponse = accessToken.getRawResponse();

				Map<String, String> responseDataMap = StringUtil
						.parseQueryString(rawResponse);
				final String memberNumber = responseDataMap.get("user_id");

				// Token, secret and user id are all required. If any one of them is missing the
				// login fails, rather than returning partial auth data.
				if (TextUtils.isEmpty(accessToken.getToken())
						|| TextUtils.isEmpty(accessToken.getSecret())
						|| TextUtils.isEmpty(memberNumber)) {
					handleError(268435457,
							"failed to get access token");
				} else {
					final WmAuthData authData = WmAuthData
							.createTwitterAuthData(consumerKey, consumerSecret,
									accessToken.getToken(),
									accessToken.getSecret(), memberNumber);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismiss();
							callback.onLogin(
									WmError.getSuccessResult(DOMAIN), authData);
						}
					});
				}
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

			// Only the callback URL is handled here; other navigations go to WebViewContainer.
			if (url.startsWith(callbackUrl)) {
				final Uri parsed = Uri.parse(url);
				final String oauthVerifier = parsed
						.getQueryParameter("oauth_verifier");

				// oauth verifier 가 없다면, 취소한 걸로 처리
				if (TextUtils.isEmpty(oauthVerifier)) {
					handlerUserCanceled();
				} else {
					requestAccessToken(oauthVerifier);
				}
			} else {
				result = super.shouldOverrideUrlLoading(view, url);
			}

			return result;
		}

	}

}
