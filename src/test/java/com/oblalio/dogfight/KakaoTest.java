package com.oblalio.dogfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.function.Supplier;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** The kakao:// URIs through the broker, called as Unity calls them. */
@RunWith(RobolectricTestRunner.class)
public class KakaoTest {

	/**
	 * Both keys that init needs; login's authData echoes the clientId.
	 */
	private static final String KEYS = "{\"clientId\":\"app-1\",\"clientSecret\":\"s3cret\"}";

	private Activity activity;
	/**
	 * Counts login screens answered during one test, so a test can show that a later login reused
	 * the token.
	 */
	private int screens;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(WemeManagerActivity.class).setup().get();
		KakaoInterfaceBrokerRegstry.initialize();
		assertEquals(0L, code(sync("init", KEYS)));
	}

	private JSONObject sync(String uri, String params) {
		// Params are spliced in as raw text, so they must already be a JSON value.
		return (JSONObject) JSONValue.parse(WemeManager.requestSyncBroker(activity, "{\"uri\":\"kakao://" + uri + "\",\"params\":" + params + "}"));
	}

	/** Sends the request as Unity does; a login screen it opens answers OK with the token, or is cancelled when there is none. */
	private JSONObject async(String uri, String params, final String token) throws Exception {
		// Clearing the log first means the poll sees only the answer to this request.
		ShadowLog.clear();
		WemeManager.requestAsyncBroker(activity, "{\"uri\":\"kakao://" + uri + "\",\"params\":" + params + "}", "Obj", "Method");
		// Each poll first answers a screen started for result, since the request may be waiting on
		// it, then returns the newest message, or null to poll again.
		String line = waitFor(() -> {
			ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
			if (screen != null) {
				screens++;
				shadowOf(activity).receiveResult(screen.intent, token == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
						new Intent().putExtra("access_token", token));
			}
			return WemeManagerActivityTest.lastUnityMessage();
		});
		// The JSON follows the "text=" marker, whose length is 5.
		return (JSONObject) JSONValue.parse(line.substring(line.indexOf("text=") + 5));
	}

	private static <T> T waitFor(Supplier<T> answer) throws InterruptedException {
		// Up to 500 polls 10 ms apart, about five seconds, before failing.
		for (int i = 0; i < 500; i++) {
			T found = answer.get();
			if (found != null) {
				return found;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no answer");
	}

	private static JSONObject error(JSONObject answer) {
		return (JSONObject) answer.get("error");
	}

	private static long code(JSONObject answer) {
		// json-simple parses whole numbers as Long.
		return (Long) error(answer).get("code");
	}

	@Test
	public void initNeedsBothKeysOnceThenKeepsTheClient() {
		// Clearing the client undoes the set-up's init, so both keys are needed again; once a
		// client exists, init with no keys still succeeds.
		KakaoInterfaceBrokerRegstry.kakao = null;
		assertEquals(268435470L, code(sync("init", "{\"clientId\":\"app-1\"}")));
		assertEquals(0L, code(sync("init", KEYS)));
		assertEquals(0L, code(sync("init", "{}")));
	}

	@Test
	public void loginTakesTheLoginScreensTokenThenNeedsNoScreen() throws Exception {
		assertEquals(false, sync("isAuthorized", "{}").get("authorized"));
		JSONObject authData = (JSONObject) async("login", "{}", "token-1").get("authData");
		assertEquals("token-1", authData.get("accessToken"));
		assertEquals("app-1", authData.get("kakaoClientId"));
		assertEquals(sync("sdkVersion", "{}").get("kKASdkVer"), authData.get("kakaoSdkVer"));
		assertEquals("kakao", authData.get("authProvider"));
		assertEquals(true, sync("isAuthorized", "{}").get("authorized"));

		// With a null token, any screen would be cancelled, so the same authData and a single
		// screen show the stored token was used.
		assertEquals(authData, async("login", "{}", null).get("authData"));
		assertEquals(1, screens);
	}

	@Test
	public void userFriendsAndMessagesAnswerForTheSignedInUser() throws Exception {
		JSONObject authData = (JSONObject) async("login", "{}", "token-1").get("authData");
		JSONObject user = (JSONObject) async("localuser", "{}", null).get("localuser");
		assertEquals(authData.get("kakaoUserId"), user.get("user_id"));
		for (Object value : user.values()) {
			assertTrue(value instanceof String);
		}

		JSONObject friends = (JSONObject) async("friends", "{}", null).get("friends");
		JSONObject appFriend = (JSONObject) ((JSONArray) friends.get("app_friends_info")).get(0);
		assertTrue(appFriend.get("user_id") instanceof String);
		assertEquals(1, ((JSONArray) friends.get("friends_info")).size());

		// The shared tail of both messages; dropping its leading comma gives a request with no
		// friendId, which is expected to fail with another code.
		String message = ",\"message\":\"Fly with me\",\"executeUrl\":\"dogfight://\"}";
		assertEquals(0L, code(async("sendMessage", "{\"friendId\":\"" + appFriend.get("user_id") + "\"" + message, null)));
		assertEquals(268435458L, code(async("sendMessage", "{" + message.substring(1), null)));
	}

	@Test
	public void logoutAndUnregisterDropTheToken() throws Exception {
		async("login", "{}", "token-1");
		assertEquals(0L, code(async("logout", "{}", null)));
		assertEquals(false, sync("isAuthorized", "{}").get("authorized"));
		async("login", "{}", "token-2");
		assertEquals(0L, code(async("unregister", "{}", null)));
		assertEquals(false, sync("isAuthorized", "{}").get("authorized"));
		assertEquals(2, screens);
	}

	@Test
	public void paymentIsAlwaysRefused() throws Exception {
		assertEquals(268435459L, code(async("payment", "{}", null)));
	}

	@Test
	public void kakaoErrorsCarryTheirStatusCodeAndMessage() throws Exception {
		JSONObject cancelled = error(async("login", "{}", null));
		assertEquals("KAErrorDomain", cancelled.get("domain"));
		// A cancelled screen comes back in its own error domain with code -1 and the cancel text.
		assertEquals(-1L, cancelled.get("code"));
		assertEquals("login cancelled", cancelled.get("desc"));
		assertEquals("not logged in", error(async("localuser", "{}", null)).get("desc"));

		async("login", "{}", "token-1");
		// Id 7 is not one of the user's friends, so sending fails with -3 and the id in desc.
		JSONObject stranger = error(async("sendMessage", "{\"friendId\":\"7\",\"message\":\"Hi\"}", null));
		assertEquals(-3L, stranger.get("code"));
		assertEquals("not a friend: 7", stranger.get("desc"));
	}

	@Test
	public void kakaoAuthDataLogsInToThePlatform() throws Exception {
		// The platform login needs the server and a started session; the expected player key joins
		// the provider and the user id.
		StandInServer.start();
		assertEquals(0L, WemeManagerTest.code(WemeManagerTest.asyncAnswer(activity, PlatformSessionTest.START)));
		JSONObject authData = (JSONObject) async("login", "{}", "token-7").get("authData");
		String login = "{\"uri\":\"weme://login\",\"params\":{\"authData\":" + authData.toJSONString() + "}}";
		assertEquals(0L, WemeManagerTest.code(WemeManagerTest.asyncAnswer(activity, login)));
		assertEquals("PK-kakao-" + authData.get("kakaoUserId"),
				((JSONObject) JSONValue.parse(WemeManager.requestSyncBroker(activity, "{\"uri\":\"weme://playerKey\"}"))).get("playerKey"));
	}
}
