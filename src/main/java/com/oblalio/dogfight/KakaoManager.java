package com.oblalio.dogfight;

import android.content.Context;

import com.kakao.api.Kakao;

/**
 * Keeps the Kakao client and its sign-in state. Placeholder until issue 4.
 */
public class KakaoManager {

	private KakaoManager() {
	}

	public static Kakao getKakao(Context context) {
		throw new UnsupportedOperationException("filled by issue 4: KakaoManager");
	}

	public static Kakao getKakao(Context context, String clientId, String clientSecret) {
		throw new UnsupportedOperationException("filled by issue 4: KakaoManager");
	}

	public static boolean isAuthorized(Context context) {
		throw new UnsupportedOperationException("filled by issue 4: KakaoManager");
	}

	public static String getClientId() {
		throw new UnsupportedOperationException("filled by issue 4: KakaoManager");
	}

	public static String getSDKVersion() {
		throw new UnsupportedOperationException("filled by issue 4: KakaoManager");
	}

	public static String getAccessToken(Context context) {
		throw new UnsupportedOperationException("filled by issue 4: KakaoManager");
	}
}
