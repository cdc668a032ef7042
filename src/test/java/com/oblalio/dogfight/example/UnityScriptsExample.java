package com.oblalio.dogfight.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;

import com.kakao.api.KakaoLoginActivity;
import com.oblalio.dogfight.KakaoInterfaceBrokerRegstry;
import com.oblalio.dogfight.UtilManager;
import com.oblalio.dogfight.WemeManager;
import com.oblalio.dogfight.WemeManagerActivity;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/**
 * The start: plays Unity's scripts. Launches the game's activity as Android does, makes the calls
 * Unity makes, and prints what reached Unity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityScriptsExample {

	@Test
	public void playUnityScripts() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// setup() takes the activity through create, start and resume, so it is already running
		// before any plugin call below.
		final Activity activity = Robolectric.buildActivity(WemeManagerActivity.class, launch).setup().get();
		// A fixed ANDROID_ID is written here, before any of the plugin calls below run.
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d2a7c3b9e4");

		WemeManagerActivity.javaPluginInitialize("GameManager", "OnPlugin", "CAULY_APP_CODE");
		WemeManagerActivity.javaResume("GameManager", "OnPlugin");
		WemeManagerActivity.javaUseridForKakao("GameManager", "OnPlugin", "88001234");
		WemeManagerActivity.javaGetMacAddress("GameManager", "OnPlugin");
		WemeManagerActivity.javaCheckRootingDevice("GameManager", "OnPlugin");
		WemeManagerActivity.javaGetDeviceUniqueId("GameManager", "OnPlugin");
		WemeManagerActivity.javaAlarm("GameManager", "OnPlugin", "3600/7/7,Fuel is full,Dogfight,Come back and fly");
		WemeManagerActivity.javaCaulyRequestDisplayAd("GameManager", "OnPlugin");
		// Runs whatever the calls above posted to the main looper; under Robolectric, that work
		// stays queued until the looper is idled.
		idle();

		new UtilManager(activity).requestAsync(activity, "{\"Fuction\":\"Util_UniqueId\",\"params\":\"\"}",
				new UtilManager.UtilCallback() {
					public void OnResponse(String result) {
						System.out.println("UtilManager answered: " + result);
					}
				});

		WemeManager.initialize();
		System.out.println("requestSyncBroker answered: "
				+ WemeManager.requestSyncBroker(activity, "{\"uri\":\"weme://sdkVersion\"}"));
		WemeManager.requestAsyncBroker(activity, "{\"uri\":\"weme://login\",\"params\":{}}", "WemeManager", "OnLogin");
		settle();

		// From here on, every https request in this JVM goes to the local server, so the start and
		// the logins below get answers.
		StandInServer.start();
		WemeManager.requestAsyncBroker(activity, "{\"uri\":\"weme://start\",\"params\":{\"serverZone\":\"kr_beta\","
				+ "\"gameCode\":\"dogfight\",\"gameVersion\":\"1.2\",\"domain\":\"game\",\"marketCode\":\"google\"}}", "WemeManager", "OnStart");
		settle();
		WemeManager.requestAsyncBroker(activity, "{\"uri\":\"weme://login\",\"params\":{\"authData\":{\"authProvider\":\"facebook\","
				+ "\"fbUserId\":\"1001\",\"accessToken\":\"fb-token\"}}}", "WemeManager", "OnLogin");
		settle();
		System.out.println("requestSyncBroker answered: "
				+ WemeManager.requestSyncBroker(activity, "{\"uri\":\"weme://playerKey\"}"));

		// Kakao: the login screen opens for a result; its user taps "Log in"
		KakaoInterfaceBrokerRegstry.initialize();
		WemeManager.requestSyncBroker(activity, "{\"uri\":\"kakao://init\",\"params\":{\"clientId\":\"app-1\",\"clientSecret\":\"s3cret\"}}");
		WemeManager.requestAsyncBroker(activity, "{\"uri\":\"kakao://login\"}", "KakaoManager", "OnLogin");
		settle();
		// The Kakao stub's login started KakaoLoginActivity for a result on this activity; its
		// intent is used to build that screen.
		ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
		Activity login = Robolectric.buildActivity(KakaoLoginActivity.class, screen.intent).setup().get();
		((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0).performClick();
		// Hands the screen's result code and intent back to the activity that asked for them, as
		// Android does on finish; the Kakao stub keeps a token only from this result.
		shadowOf(activity).receiveResult(screen.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		settle();
		// Takes the last text sent to Unity to be the Kakao login's answer. Its authData object is
		// spliced as is into the weme login request, because json-simple prints a JSONObject as
		// JSON text; if the key is missing, the word null is inserted instead.
		Object authData = ((JSONObject) JSONValue.parse(lastUnityText())).get("authData");
		WemeManager.requestAsyncBroker(activity, "{\"uri\":\"weme://login\",\"params\":{\"authData\":" + authData + "}}", "WemeManager", "OnLogin");
		settle();

		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("UnitySendMessage")) {
				System.out.println(item.msg);
			}
		}
	}

	/**
	 * Gives the text of the last UnitySendMessage line logged under the tag "Unity", or null if
	 * there is none. The 6 is the length of " text=", so for "UnitySendMessage object=A method=B
	 * text={...}" the result is "{...}".
	 */
	private static String lastUnityText() {
		String last = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("UnitySendMessage")) {
				last = item.msg.substring(item.msg.indexOf(" text=") + 6);
			}
		}
		return last;
	}

	/** Gives the pool threads and the stand-in server time to answer. */
	private static void settle() throws InterruptedException {
		// Makes 100 rounds of a 10 ms sleep followed by an idle, so at least a second in all.
		// Main-thread work that another thread posts partway through still runs in a later round.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(10);
			idle();
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
