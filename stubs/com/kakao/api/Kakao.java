// Stand-in for the Kakao sign-in SDK's client; the SDK is not served by any registry.
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;

public class Kakao {

	public Kakao(Context context, String clientId, String clientSecret) {
	}

	public void login(Activity activity, KakaoResponseHandler handler) {
		throw new UnsupportedOperationException("filled by issue 4: Kakao stand-in");
	}

	public void logout(KakaoResponseHandler handler) {
		throw new UnsupportedOperationException("filled by issue 4: Kakao stand-in");
	}

	public void unregister(KakaoResponseHandler handler) {
		throw new UnsupportedOperationException("filled by issue 4: Kakao stand-in");
	}

	public void localUser(KakaoResponseHandler handler) {
		throw new UnsupportedOperationException("filled by issue 4: Kakao stand-in");
	}

	public void friends(KakaoResponseHandler handler) {
		throw new UnsupportedOperationException("filled by issue 4: Kakao stand-in");
	}

	public void sendMessage(Context context, KakaoResponseHandler handler, String friendId, boolean flag, String message, ArrayList<Map<String, String>> metaInfo) {
		throw new UnsupportedOperationException("filled by issue 4: Kakao stand-in");
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, KakaoResponseHandler handler) {
		throw new UnsupportedOperationException("filled by issue 4: Kakao stand-in");
	}
}
