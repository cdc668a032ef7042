/*
 * Sends UtilManager's JSON commands through requestAsync and collects the callback answers in
 * order. The Android id and Wi-Fi MAC are set through Robolectric before the manager is built, so
 * the answers can be compared with exact values.
 */
package com.oblalio.dogfight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWifiInfo;

/** UtilManager's Util_* JSON commands, sent as Unity sends them. */
@RunWith(RobolectricTestRunner.class)
public class UtilManagerTest {

	@Test
	public void deviceCommandsAnswerThroughTheCallback() {
		Activity activity = Robolectric.buildActivity(WemeManagerActivity.class).setup().get();
		// The Util_UniqueId answer is expected to be this value, and the Util_MacAddress answer
		// the MAC set below.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f00d2a7c3b9e4");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setMacAddress("02:1a:2b:3c:4d:5e");
		shadowOf((WifiManager) activity.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		UtilManager manager = new UtilManager(activity);
		final List<String> answers = new ArrayList<String>();
		UtilManager.UtilCallback callback = new UtilManager.UtilCallback() {
			public void OnResponse(String jsonResult) {
				answers.add(jsonResult);
			}
		};

		// The command key is spelled Fuction, as the manager reads it; params is an empty string.
		manager.requestAsync(activity, "{\"Fuction\":\"Util_MacAddress\",\"params\":\"\"}", callback);
		manager.requestAsync(activity, "{\"Fuction\":\"Util_CheckRooting\",\"params\":\"\"}", callback);
		manager.requestAsync(activity, "{\"Fuction\":\"Util_UniqueId\",\"params\":\"\"}", callback);
		manager.requestAsync(activity, "{\"Fuction\":\"Util_Unknown\",\"params\":\"\"}", callback);

		// Four requests give three answers because the unknown command gets no callback; the list
		// is read without idling the looper, so the answers arrive during requestAsync itself.
		assertEquals(3, answers.size());
		assertEquals("02:1a:2b:3c:4d:5e", answers.get(0));
		assertEquals("0", answers.get(1));
		assertEquals("5e1f00d2a7c3b9e4", answers.get(2));
		// The rooting check also reports to Unity's KakaoManager object; lastUnityMessage drains
		// the main looper before reading the log.
		assertEquals("UnitySendMessage object=KakaoManager method=kakaoCheckHackedDeviceResult text=0",
				WemeManagerActivityTest.lastUnityMessage());
	}
}
