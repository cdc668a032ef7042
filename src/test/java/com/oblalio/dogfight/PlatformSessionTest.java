package com.oblalio.dogfight;

import static com.oblalio.dogfight.WemeManagerTest.asyncAnswer;
import static com.oblalio.dogfight.WemeManagerTest.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.valdaria.weme.service.PresenceService;
import com.valdaria.weme.service.TonicService;

import java.util.Collections;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The platform session through the broker, as Unity calls it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class PlatformSessionTest {

	/**
	 * Shared with the other test classes; sending it again restarts a running session, which
	 * several tests rely on.
	 */
	static final String START = "{\"uri\":\"weme://start\",\"params\":{\"serverZone\":\"kr_beta\",\"gameCode\":\"dogfight\","
			+ "\"gameVersion\":\"1.2\",\"domain\":\"game\",\"marketCode\":\"google\"}}";

	private Activity activity;

	/** Launches the activity and starts the platform session on the stand-in server. */
	static Activity startedSession() throws Exception {
		// The server runs before the activity exists, so START can reach it.
		StandInServer.start();
		Activity activity = Robolectric.buildActivity(WemeManagerActivity.class).setup().get();
		assertEquals(0L, code(asyncAnswer(activity, START)));
		return activity;
	}

	@Before
	public void start() throws Exception {
		activity = startedSession();
	}

	/**
	 * The user id goes into fbUserId whatever the provider, and the token is built from it, e.g.
	 * 1001 gives token-1001.
	 */
	static String login(String provider, String userId) {
		return "{\"uri\":\"weme://login\",\"params\":{\"authData\":{\"authProvider\":\"" + provider + "\","
				+ "\"fbUserId\":\"" + userId + "\",\"accessToken\":\"token-" + userId + "\"}}}";
	}

	private JSONObject sync(String uri) {
		return (JSONObject) JSONValue.parse(WemeManager.requestSyncBroker(activity, "{\"uri\":\"" + uri + "\"}"));
	}

	private static boolean await(String uri, int count) throws InterruptedException {
		// Up to 300 polls 10 ms apart, about three seconds, then reports whether the count was
		// reached.
		for (int i = 0; i < 300 && count(uri) < count; i++) {
			Thread.sleep(10);
		}
		return count(uri) >= count;
	}

	/** How often the stand-in server received the URI. */
	private static int count(String uri) {
		// The list is locked while counting, so another thread cannot change it in the middle of
		// the scan.
		synchronized (StandInServer.received) {
			return Collections.frequency(StandInServer.received, uri);
		}
	}

	@Test
	public void startAnswersTheGateAndTheConfiguration() {
		// After START, the game id and the gate info carry the same id.
		assertEquals("G-dogfight", sync("weme://gameId").get("gameId"));
		JSONObject gate = (JSONObject) sync("weme://gateInfo").get("gateInfo");
		assertEquals("G-dogfight", gate.get("gameId"));
		JSONObject configuration = (JSONObject) sync("weme://configuration").get("configuration");
		assertEquals("kr_beta", configuration.get("serverZone"));
		assertEquals("google", configuration.get("marketCode"));
		assertEquals(false, sync("weme://isAuthorized").get("authorized"));
		// Before login, playerKey and authData answer with an error code instead of a value.
		assertEquals(268435457L, code(sync("weme://playerKey").toJSONString()));
		assertEquals(268435457L, code(sync("weme://authData").toJSONString()));
	}

	@Test
	public void facebookLoginThenLogout() throws Exception {
		assertEquals(0L, code(asyncAnswer(activity, login("facebook", "1001"))));
		assertEquals(true, sync("weme://isAuthorized").get("authorized"));
		// The player key joins the provider and the user id.
		assertEquals("PK-facebook-1001", sync("weme://playerKey").get("playerKey"));
		assertEquals("token-1001", ((JSONObject) sync("weme://authData").get("authData")).get("accessToken"));

		assertEquals(0L, code(asyncAnswer(activity, "{\"uri\":\"weme://logout\"}")));
		assertEquals(false, sync("weme://isAuthorized").get("authorized"));
		// logged out, there is nothing to log out of
		assertEquals(268435457L, code(asyncAnswer(activity, "{\"uri\":\"weme://logout\"}")));
	}

	@Test
	public void storedLoginAfterARestartOfTheSession() throws Exception {
		asyncAnswer(activity, login("facebook", "1002"));
		// A restart with START ends the authorization, and a login with empty params then succeeds
		// from what the first login stored.
		assertEquals(0L, code(asyncAnswer(activity, START)));
		assertEquals(false, sync("weme://isAuthorized").get("authorized"));
		assertEquals(0L, code(asyncAnswer(activity, "{\"uri\":\"weme://login\",\"params\":{}}")));
		assertEquals("PK-facebook-1002", sync("weme://playerKey").get("playerKey"));
	}

	@Test
	public void withdrawEndsTheSession() throws Exception {
		asyncAnswer(activity, login("facebook", "1003"));
		assertEquals(0L, code(asyncAnswer(activity, "{\"uri\":\"weme://withdraw\"}")));
		// withdraw reaches the server's player deletion URI.
		assertTrue(StandInServer.received.contains("auth://1.0/delete/player"));
		assertEquals(false, sync("weme://isAuthorized").get("authorized"));
		// nothing stored is left to log in with
		assertEquals(268435470L, code(asyncAnswer(activity, "{\"uri\":\"weme://login\"}")));
	}

	@Test
	public void serverRefusalsMapToResultCodes() throws Exception {
		// An id with the refused- prefix is turned down by the server, and the provider line fails
		// with another code.
		assertEquals(268435457L, code(asyncAnswer(activity, login("facebook", "refused-1"))));
		assertEquals(268435458L, code(asyncAnswer(activity, login("line", "1004"))));

		// A restricted- id is refused with a detail: the restriction code, a reason naming the id
		// and a permit time still ahead; the login does not authorize.
		JSONObject restricted = (JSONObject) JSONValue.parse(asyncAnswer(activity, login("facebook", "restricted-1")));
		assertEquals(268435473L, code(restricted.toJSONString()));
		JSONObject detail = (JSONObject) restricted.get("detail");
		assertEquals(7L, detail.get("restrCode"));
		assertEquals("restricted: restricted-1", detail.get("restrReason"));
		assertTrue((Long) detail.get("permitTime") > System.currentTimeMillis());
		assertEquals(false, sync("weme://isAuthorized").get("authorized"));
	}

	@Test
	public void checkAuthNamesTheMissingKeyWithoutAsking() throws Exception {
		// Comparing the server's request count before and after shows the missing token is caught
		// without any request; desc names the missing key.
		int asked = StandInServer.received.size();
		String answer = asyncAnswer(activity, "{\"uri\":\"weme://login\",\"params\":{\"authData\":{\"authProvider\":\"facebook\",\"fbUserId\":\"1005\"}}}");
		assertEquals(268435458L, code(answer));
		assertTrue(answer.contains("\"desc\":\"accessToken\""));
		assertEquals(asked, StandInServer.received.size());
	}

	@Test
	public void suspendAndResumeReloadTheGateAndBringTheSessionBack() throws Exception {
		asyncAnswer(activity, login("facebook", "1006"));
		// Enables gate notifications, so resume's reloaded gate info is sent to object Gate,
		// method OnGateInfo.
		WemeManager.setEnableNotification("Gate", "OnGateInfo");
		assertEquals(0L, code(asyncAnswer(activity, "{\"uri\":\"weme://suspend\"}")));
		// suspend leaves the game-server connection closed.
		assertFalse(TonicService.isConnected());

		assertEquals(0L, code(asyncAnswer(activity, "{\"uri\":\"weme://resume\"}")));
		assertTrue(TonicService.isConnected());
		assertTrue(WemeManagerActivityTest.lastUnityMessage(), WemeManagerActivityTest.logs("Unity").toString()
				.contains("UnitySendMessage object=Gate method=OnGateInfo text={"));

		// Without the notification, a further resume sends nothing to Gate; only log lines added
		// after shown are checked.
		WemeManager.removeNotification();
		int shown = WemeManagerActivityTest.logs("Unity").size();
		asyncAnswer(activity, "{\"uri\":\"weme://resume\"}");
		assertFalse(WemeManagerActivityTest.logs("Unity").subList(shown, WemeManagerActivityTest.logs("Unity").size())
				.toString().contains("object=Gate"));
	}

	@Test
	public void requestReachesTheGameServerWithAndWithoutTimeout() throws Exception {
		String request = "\"uri\":\"game://1.0/score\",\"header\":{\"session\":\"s1\"},\"body\":{\"score\":1200}";
		// The same request is sent once without and once with a timeout, and each answer must echo
		// the uri, header and body.
		for (String params : new String[] { "{" + request + "}", "{" + request + ",\"timeout\":5000}" }) {
			JSONObject answer = (JSONObject) JSONValue.parse(asyncAnswer(activity, "{\"uri\":\"weme://request\",\"params\":" + params + "}"));
			JSONObject response = (JSONObject) answer.get("response");
			assertEquals("game://1.0/score", response.get("uri"));
			assertEquals("s1", ((JSONObject) response.get("header")).get("session"));
			assertEquals(1200L, ((JSONObject) response.get("body")).get("score"));
		}
	}

	@Test
	public void pushIsRegisteredAfterLoginAndTheAllowFlagKept() throws Exception {
		// Before any login, changing the push flag is refused.
		assertEquals(268435458L, code(asyncAnswer(activity, "{\"uri\":\"wemePush://requestAllowPushMessage\",\"params\":{\"allow\":false}}")));
		asyncAnswer(activity, login("facebook", "1007"));
		// Registration runs in the background after login, so the test waits for the server to see
		// it.
		assertTrue(await("push://1.0/register", 1));
		assertEquals(true, sync("wemePush://isAllowPushMessage").get("allow"));
		assertEquals(0L, code(asyncAnswer(activity, "{\"uri\":\"wemePush://requestAllowPushMessage\",\"params\":{\"allow\":false}}")));
		assertEquals(false, sync("wemePush://isAllowPushMessage").get("allow"));
	}

	@Test
	public void heartBeatRunsWhileLoggedInAndTheNetworkBringsTheLoginBack() throws Exception {
		// Stops any running heartbeat and has the server hand out an interval of 1 for the restart
		// and login, so beats come quickly; finally restores 120 for later tests.
		PresenceService.stop();
		StandInServer.heartBeatInterval = "1";
		try {
			asyncAnswer(activity, START);
			asyncAnswer(activity, login("facebook", "1008"));
		} finally {
			StandInServer.heartBeatInterval = "120";
		}
		int beats = count("prs://1.0/heartbeat");
		assertTrue(await("prs://1.0/heartbeat", beats + 1));

		int logins = count("auth://1.0/checkauth/facebook");
		// With requests left unanswered, a request that gets no answer marks TonicService
		// disconnected; the loop waits for that.
		StandInServer.unanswered = true;
		try {
			for (int i = 0; i < 300 && TonicService.isConnected(); i++) {
				Thread.sleep(10);
			}
		} finally {
			StandInServer.unanswered = false;
		}
		assertFalse(TonicService.isConnected());
		// The connectivity broadcast brings the login back, which the server sees as one more
		// checkauth request.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		WemeManagerActivityTest.logs("Unity");
		assertTrue(await("auth://1.0/checkauth/facebook", logins + 1));
		for (int i = 0; i < 300 && !TonicService.isConnected(); i++) {
			Thread.sleep(10);
		}
		assertTrue(TonicService.isConnected());
		// The pause gives a second relogin time to arrive before the count is checked.
		Thread.sleep(300);
		assertEquals("one relogin for the two starts' receivers", logins + 1, count("auth://1.0/checkauth/facebook"));

		asyncAnswer(activity, "{\"uri\":\"weme://logout\"}");
		// After logout, no heartbeat arrives within 1.5 seconds, even with the short interval set
		// above.
		beats = count("prs://1.0/heartbeat");
		Thread.sleep(1500);
		assertEquals(beats, count("prs://1.0/heartbeat"));
	}
}
