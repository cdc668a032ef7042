/*
 * Hosts an OAuth login for a caller that starts it with an Intent and reads back an Activity
 * result. The extras named in Keys pick the provider and its credentials, and handleIntent starts
 * the matching WmOAuth login. One shared callback stores successful auth data with AuthService,
 * sets the result code from the WmError and finishes the activity. The content is a transparent
 * view, so only the login dialog is seen.
 */
package com.valdaria.weme.oauth;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.valdaria.weme.WmAuthData;
import com.valdaria.weme.WmError;
import com.valdaria.weme.WmLog;
import com.valdaria.weme.WmOAuth;
import com.valdaria.weme.auth.AuthService;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * WEME OAuth 연동시 사용되는 LoginActivity.
 */
public class LoginActivity extends Activity {

	private static final String TAG = LoginActivity.class.getSimpleName();

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WmLog.d(TAG, "onCreate");
		
		View mainView = new View(this);
        mainView.setBackgroundColor(Color.TRANSPARENT);

		handleIntent();

		setContentView(mainView);
	}

	/**
	 * 전달 받은 Intent를 처리한다.
	 */
	private void handleIntent() {
		Intent intent = getIntent();

		// When the orientation extra is absent, portrait is used.
		int requestedOrientation = intent.getIntExtra(Keys.COMMON_ORIENTATION,
				ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setRequestedOrientation(requestedOrientation);

		String authProvider = intent.getStringExtra(Keys.COMMON_AUTH_PROVIDER);

		WmOAuth.WmOAuthLoginCallback callback = new WmOAuth.WmOAuthLoginCallback() {
			
			@Override
			public void onLogin(WmError errorResult, WmAuthData authData) {
				WmLog.d(TAG, "onLogin: " + errorResult);
				
				Intent intent = new Intent();
				// The result code is the error's code whether or not the login succeeded. Only
				// success adds the auth data map, copied into a LinkedHashMap so that it travels
				// as a Serializable extra.
				if (errorResult.isSuccess()) {
					AuthService.setAuthData(authData);
					intent.putExtra(Keys.COMMON_AUTH_DATA, new LinkedHashMap<String, String>(authData.getAuthDataMap()));
				} 
				
				setResult(errorResult.getCode(), intent);
				finish();
			}
		};

		// Provider names match case-insensitively. An unknown or missing provider finishes at once
		// with a fixed result code and shows no login UI.
		if ("weme".equalsIgnoreCase(authProvider)) {
			String clientId = intent.getStringExtra(Keys.WEME_CLIENT_ID);
			String clientSecret = intent
					.getStringExtra(Keys.WEME_CLIENT_SECRET);

			WmOAuth.loginWeme(this, clientId, clientSecret, callback);
		} else if ("facebook".equalsIgnoreCase(authProvider)) {
			String appId = intent.getStringExtra(Keys.FACEBOOK_APP_ID);
			String redirectUri = intent.getStringExtra(Keys.FACEBOOK_REDIRECT_URI);
			List<String> permissions = intent.getStringArrayListExtra(Keys.FACEBOOK_PERMISSIONS);

			WmOAuth.loginFacebook(this, appId, redirectUri, permissions, callback);
		} else if ("twitter".equalsIgnoreCase(authProvider)) {
			String consumerKey = intent.getStringExtra(Keys.TWITTER_CONSUMER_KEY);
			String consumerSecret = intent.getStringExtra(Keys.TWITTER_CONSUMER_SECRET);
			String callbackUrl = intent.getStringExtra(Keys.TWITTER_CALLBACK_URL);
			
			WmOAuth.loginTwitter(this, consumerKey, consumerSecret, callbackUrl, callback);
		} else {
			Intent resultIntent = new Intent();
			setResult(268435458, resultIntent);
			finish();
		}
	}

	/**
	 * Extra names shared by the caller that builds the Intent and by handleIntent. The prefix of
	 * each name tells which provider reads it; COMMON ones are read for every provider or carry
	 * the result.
	 */
	public static class Keys {
		public static final String COMMON_ORIENTATION = "Orientation";
		public static final String COMMON_AUTH_PROVIDER = "AuthProvider";
		public static final String COMMON_AUTH_DATA = "AuthData";
		
		public static final String WEME_CLIENT_ID = "ClientId";
		public static final String WEME_CLIENT_SECRET = "ClientSecret";

		public static final String FACEBOOK_APP_ID = "AppId";
		public static final String FACEBOOK_REDIRECT_URI = "RedirectUri";
		public static final String FACEBOOK_PERMISSIONS = "Permissions";
		
		public static final String TWITTER_CONSUMER_KEY = "ConsumerKey";
		public static final String TWITTER_CONSUMER_SECRET = "ConsumerSecret";
		public static final String TWITTER_CALLBACK_URL = "CallbackUrl";
	}
}
