/*
 * Sends broker requests through WemeManager's sync and async entry points and checks the JSON they
 * answer. Async answers reach Unity as logged UnitySendMessage lines for object Obj and method
 * Method. asyncAnswer polls those lines and returns the JSON of the new one, and code reads its
 * error.code. PromotionTest shares both helpers.
 */
package com.oblalio.dogfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.Log;

import com.valdaria.weme.WmCore;
import com.valdaria.weme.WmLog;

import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WemeManager's broker bridge, called as Unity calls it. */
@RunWith(RobolectricTestRunner.class)
public class WemeManagerTest {

	private Activity activity;

	@Before
	public void launch() {
		activity = Robolectric.buildActivity(WemeManagerActivity.class).setup().get();
	}

	/**
	 * Every async answer line starts with this prefix, and the answer JSON follows it.
	 */
	private static final String PREFIX = "UnitySendMessage object=Obj method=Method text=";

	/** Waits for the pool thread and the main looper until the async answer reached Unity. */
	static String asyncAnswer(Activity activity, String request) throws InterruptedException {
		// Counting existing answers first means only the answer to this request is returned, even
		// after earlier answers in the same test.
		int before = answers().size();
		WemeManager.requestAsyncBroker(activity, request, "Obj", "Method");
		// Each pass drains the main looper through logs and sleeps 10 ms, giving the answer about
		// 10 seconds before the AssertionError.
		for (int i = 0; i < 1000; i++) {
			List<String> answers = answers();
			if (answers.size() > before) {
				return answers.get(before).substring(PREFIX.length());
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no answer reached Unity for " + request);
	}

	private static List<String> answers() {
		List<String> answers = new ArrayList<String>();
		for (String line : WemeManagerActivityTest.logs("Unity")) {
			if (line.startsWith(PREFIX)) {
				answers.add(line);
			}
		}
		return answers;
	}

	static long code(String answer) {
		// json-simple parses JSON integers as Long, hence this cast and the 0L literals in the
		// tests.
		return (Long) ((JSONObject) ((JSONObject) JSONValue.parse(answer)).get("error")).get("code");
	}

	@Test
	public void syncRequestsAnswerSdkVersionAndDebugMode() {
		WmLog.setLoggingLevel(Log.INFO);
		JSONObject version = (JSONObject) JSONValue.parse(WemeManager.requestSyncBroker(activity, "{\"uri\":\"weme://sdkVersion\"}"));
		assertEquals(WmCore.getSdkVersion(activity), version.get("sdkVersion"));
		assertEquals(0L, code(JSONValue.toJSONString(version)));
		assertFalse(WemeManagerActivityTest.logs("WmInterfaceBroker").contains("requestSync: weme://sdkVersion"));
		WemeManager.requestSyncBroker(activity, "{\"uri\":\"weme://debugMode\",\"params\":{}}");
		WemeManager.requestSyncBroker(activity, "{\"uri\":\"weme://sdkVersion\"}");
		assertTrue(WemeManagerActivityTest.logs("WmInterfaceBroker").contains("requestSync: weme://sdkVersion"));
	}

	@Test
	public void platformRequestBeforeStartAnswersNotInitialised() throws Exception {
		// a start that finds no gate leaves no session
		assertEquals(268435457L, code(asyncAnswer(activity, "{\"uri\":\"weme://start\",\"params\":{\"serverZone\":\"nowhere\"}}")));
		String answer = asyncAnswer(activity, "{\"uri\":\"weme://logout\",\"params\":{}}");
		// The answer echoes the request's uri, and json-simple writes each / as \/.
		assertTrue(answer.contains("\"uri\":\"weme:\\/\\/logout\""));
		assertEquals(268435470L, code(answer));
		assertEquals(268435470L, code(WemeManager.requestSyncBroker(activity, "{\"uri\":\"weme://gameId\"}")));
	}

	@Test
	public void unknownUriAndUnreadableRequestAnswerInvalidParameter() throws Exception {
		assertEquals(268435458L, code(WemeManager.requestSyncBroker(activity, "{\"uri\":\"weme://nothing\"}")));
		assertEquals(268435458L, code(WemeManager.requestSyncBroker(activity, "not json")));
		// sdkVersion answers through the sync call but is refused when sent asynchronously.
		assertEquals(268435458L, code(asyncAnswer(activity, "{\"uri\":\"weme://sdkVersion\"}")));
	}
}
