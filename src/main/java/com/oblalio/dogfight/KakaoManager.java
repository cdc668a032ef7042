package com.oblalio.dogfight;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.kakao.api.Kakao;

/**
 * Keeps the game's one Kakao client, made by kakao://init, and reads its sign-in state.
 */
public class KakaoManager {

	private static final String TAG = "KakaoManager";

	private static Kakao kakao = null;
	private static String clientId = null;

	private KakaoManager() {
	}

	/** The client made by the last init, or null before it. */
	public static Kakao getKakao(Context context) {
		return kakao;
	}

	/** Makes the client for these keys; it replaces the one kept before. */
	public static Kakao getKakao(Context context, String clientId, String clientSecret) {
		Log.d(TAG, "getKakao clientId=" + clientId);
		KakaoManager.clientId = clientId;
		kakao = new Kakao(context, clientId, clientSecret);
		return kakao;
	}

	public static boolean isAuthorized(Context context) {
		return !TextUtils.isEmpty(getAccessToken(context));
	}

	public static String getClientId() {
		return clientId;
	}

	public static String getSDKVersion() {
		return Kakao.SDK_VERSION;
	}

	/** The token the client keeps from its last login, or null. */
	public static String getAccessToken(Context context) {
		return kakao != null ? kakao.getAccessToken() : null;
	}
}
