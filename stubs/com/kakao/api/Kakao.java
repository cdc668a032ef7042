// Stand-in for the Kakao sign-in SDK's client; the SDK is not served by any registry.
// Plain: login opens KakaoLoginActivity for a result and keeps the token it answers (per client id,
// in SharedPreferences, so it outlives the process); the user and the friends are derived from that
// token; logout and unregister drop it.
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Kakao {

	public static final String SDK_VERSION = "1.0-standin";

	private static final int LOGIN_REQUEST = 0x4b41;

	private final SharedPreferences tokens;
	private final String clientId;

	public Kakao(Context context, String clientId, String clientSecret) {
		this.tokens = context.getSharedPreferences("kakao", Context.MODE_PRIVATE);
		this.clientId = clientId;
	}

	public String getAccessToken() {
		return tokens.getString(clientId, null);
	}

	public void login(Activity activity, KakaoResponseHandler handler) {
		activity.startActivityForResult(new Intent(activity, KakaoLoginActivity.class), LOGIN_REQUEST);
	}

	/** The login screen's answer: RESULT_OK with an "access_token" extra signs in; anything else is a cancel. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity, KakaoResponseHandler handler) {
		if (requestCode != LOGIN_REQUEST) {
			return;
		}
		String token = data == null ? null : data.getStringExtra("access_token");
		if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(token)) {
			tokens.edit().putString(clientId, token).apply();
			handler.onComplete(200, 0, new JSONObject());
		} else {
			fail(handler, 401, -1, "login cancelled");
		}
	}

	public void logout(KakaoResponseHandler handler) {
		dropToken(handler);
	}

	public void unregister(KakaoResponseHandler handler) {
		dropToken(handler);
	}

	public void localUser(KakaoResponseHandler handler) {
		if (signedIn(handler)) {
			handler.onComplete(200, 0, user(userId()));
		}
	}

	/** One friend who uses this app and one who does not, derived from the user. */
	public void friends(KakaoResponseHandler handler) {
		if (signedIn(handler)) {
			Map<String, Object> friends = new HashMap<String, Object>();
			friends.put("app_friends_info", new JSONArray().put(user(userId() + 1)));
			friends.put("friends_info", new JSONArray().put(user(userId() + 2)));
			handler.onComplete(200, 0, new JSONObject(friends));
		}
	}

	public void sendMessage(Context context, KakaoResponseHandler handler, String friendId, boolean flag, String message, ArrayList<Map<String, String>> metaInfo) {
		if (!signedIn(handler)) {
			return;
		}
		if (friendId.equals(String.valueOf(userId() + 1)) || friendId.equals(String.valueOf(userId() + 2))) {
			Log.i("Kakao", "sendMessage to=" + friendId + " message=" + message + " metaInfo=" + metaInfo);
			handler.onComplete(200, 0, new JSONObject());
		} else {
			fail(handler, 404, -3, "not a friend: " + friendId);
		}
	}

	private void dropToken(KakaoResponseHandler handler) {
		if (signedIn(handler)) {
			tokens.edit().remove(clientId).apply();
			handler.onComplete(200, 0, new JSONObject());
		}
	}

	private boolean signedIn(KakaoResponseHandler handler) {
		if (TextUtils.isEmpty(getAccessToken())) {
			fail(handler, 401, -2, "not logged in");
			return false;
		}
		return true;
	}

	private long userId() {
		return getAccessToken().hashCode() & 0xffffffffL;
	}

	private static JSONObject user(long id) {
		Map<String, Object> user = new HashMap<String, Object>();
		user.put("user_id", id);
		user.put("nickname", "user" + id);
		return new JSONObject(user);
	}

	private static void fail(KakaoResponseHandler handler, int statusCode, int kakaoStatusCode, String message) {
		handler.onError(statusCode, kakaoStatusCode, new JSONObject(Collections.singletonMap("message", message)));
	}
}
