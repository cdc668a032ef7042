// Stand-in for the Kakao sign-in SDK's response callback; the SDK is not served by any registry.
package com.kakao.api;

import android.content.Context;

import org.json.JSONObject;

public abstract class KakaoResponseHandler {

	public KakaoResponseHandler(Context context) {
	}

	public void onStart() {
	}

	public abstract void onComplete(int statusCode, int kakaoStatusCode, JSONObject result);

	public abstract void onError(int statusCode, int kakaoStatusCode, JSONObject result);
}
