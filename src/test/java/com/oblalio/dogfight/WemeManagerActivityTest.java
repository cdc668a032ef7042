/*
 * Calls WemeManagerActivity's static java* methods as Unity would and checks their effects through
 * Robolectric's log, alarm and notification shadows. Each test launches the activity from the
 * package's launch intent and then clears the log, so logs and lastUnityMessage see only that
 * test's lines. logs runs the main looper first because the java* calls post their work there, and
 * several tests call it only for that effect before reading alarms. WemeManagerTest, PromotionTest
 * and UtilManagerTest also use logs and lastUnityMessage to read Unity answers.
 */
package com.oblalio.dogfight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotification;

/** The activity's java* entry points, called as Unity's scripts call them. */
@RunWith(RobolectricTestRunner.class)
public class WemeManagerActivityTest {

	private WemeManagerActivity activity;

	@Before
	public void launch() {
		Context context = RuntimeEnvironment.getApplication();
		// The launcher intent, as when the game is opened from the home screen.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		activity = Robolectric.buildActivity(WemeManagerActivity.class, launch).setup().get();
		// Drops the lines logged while the activity was launching.
		ShadowLog.clear();
	}

	/** Runs what the java* calls posted and returns the log lines of the tag. */
	static List<String> logs(String tag) {
		// Posted java* work only runs here, so every read of the log first drains the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	/**
	 * Returns the last UnitySendMessage line logged under the Unity tag, or null if there is none.
	 */
	static String lastUnityMessage() {
		List<String> lines = logs("Unity");
		String last = null;
		for (String line : lines) {
			if (line.startsWith("UnitySendMessage")) {
				last = line;
			}
		}
		return last;
	}

	@Test
	public void startSetsTheCrashHandler() {
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionHandler);
	}

	@Test
	public void pluginInitializeSetsUpCaulyWithTheAppCode() {
		WemeManagerActivity.javaPluginInitialize("Obj", "Method", "APPCODE");
		assertTrue(logs("Cauly").contains("CaulySquare.initWithAdInfo appCode=APPCODE"));
	}

	@Test
	public void alarmIsScheduledAndClearedByItsRequestCode() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// In "60/7/1,Ticker,Title,Text" the 7 is the request code used later to clear the alarm,
		// and the text after the second slash becomes the Key extra.
		WemeManagerActivity.javaAlarm("Obj", "Method", "60/7/1,Ticker,Title,Text");
		// Called only to run the posted scheduling.
		logs("Alarm");
		assertEquals(1, alarms.getScheduledAlarms().size());
		Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("com.oblalio.dogfight.dayalarm", fired.getAction());
		assertEquals("1,Ticker,Title,Text", fired.getStringExtra("Key"));
		// the same request code again reschedules it with the new text
		WemeManagerActivity.javaAlarm("Obj", "Method", "90/7/1,Ticker,Title,Later");
		logs("Alarm");
		// Still one alarm, because the same request code replaced the first; its Key now carries
		// the new text.
		assertEquals(1, alarms.getScheduledAlarms().size());
		assertEquals("1,Ticker,Title,Later", shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getStringExtra("Key"));

		// Clearing by request code 7 removes the alarm.
		WemeManagerActivity.javaClearAlarm("Obj", "Method", "7");
		logs("Alarm");
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void firedAlarmShowsTheKeyNotificationThatOpensTheGame() throws Exception {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// The leading 42 of the Key becomes the id of the notification posted when the alarm
		// fires.
		WemeManagerActivity.javaAlarm("Obj", "Method", "60/7/42,Fuel is full,Dogfight,Fly again");
		logs("Alarm");
		// Fires the alarm by sending its pending intent, then runs the looper so the notification
		// gets posted.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		Notification shown = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(42);
		ShadowNotification notification = shadowOf(shown);
		assertEquals("Dogfight", notification.getContentTitle());
		assertEquals("Fly again", notification.getContentText());
		assertEquals("Fuel is full", shown.tickerText);
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(WemeManagerActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void fuelRequestCodeTakesTheFuelActionAndOnlyItsCodeClearsIt() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		// Request code 186425599 schedules the fuel action with a fixed Key whatever text is
		// given, and clearing code 7 in between leaves it scheduled.
		WemeManagerActivity.javaAlarm("Obj", "Method", "60/186425599");
		WemeManagerActivity.javaClearAlarm("Obj", "Method", "7");
		logs("Alarm");
		Intent fired = shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
		assertEquals("com.oblalio.dogfight.fuelalarm", fired.getAction());
		assertEquals("1234,AlaramTicker,AlarTitle,AlarmMsg", fired.getStringExtra("Key"));

		// Only the fuel alarm's own code removes it.
		WemeManagerActivity.javaClearAlarm("Obj", "Method", "186425599");
		logs("Alarm");
		assertEquals(0, alarms.getScheduledAlarms().size());
	}

	@Test
	public void resumeAndPauseStartAndEndTheAdbrixSession() {
		WemeManagerActivity.javaResume("Obj", "Method");
		WemeManagerActivity.javaPause("Obj", "Method");
		List<String> adbrix = logs("ADBrix");
		// javaResume logs a startSession line with extra text after it; javaPause logs a bare
		// endSession.
		assertTrue(adbrix.get(0).startsWith("startSession"));
		assertEquals("endSession", adbrix.get(1));
	}

	@Test
	public void kakaoUserIdGoesToAdbrixAndCauly() {
		WemeManagerActivity.javaPluginInitialize("Obj", "Method", "APPCODE");
		WemeManagerActivity.javaUseridForKakao("Obj", "Method", "12345");
		List<String> adbrix = logs("ADBrix");
		assertTrue(adbrix.contains("setUserId userId=12345"));
		assertTrue(adbrix.contains("firstTimeExperience name=kakao_login"));
		assertTrue(logs("Cauly").contains("CaulySquare.setCustomId id=12345"));
	}

	@Test
	public void macAddressAnswersUnity() {
		WemeManagerActivity.javaGetMacAddress("Obj", "Method");
		assertTrue(lastUnityMessage().startsWith("UnitySendMessage object=Obj method=Method text=Success:javaGetMacAddress/"));
	}

	@Test
	public void rootingCheckAnswersUnity() {
		WemeManagerActivity.javaCheckRootingDevice("Obj", "Method");
		assertEquals("UnitySendMessage object=Obj method=Method text=Success:javaCheckRootingDevice/0", lastUnityMessage());
	}

	@Test
	public void checkNameMatchesInstalledPackagesFromTheListFile() throws Exception {
		File list = File.createTempFile("packs", ".txt");
		// The list is slash-separated: one entry naming an installed package, here
		// com.oblalio.dogfight, answers 1, and a list naming none answers 0.
		write(list, "com.cheat.one/com.oblalio.dogfight");
		WemeManagerActivity.javaCheckName("Obj", "Method", list.getPath());
		assertTrue(lastUnityMessage().endsWith("text=Success:javaCheckName/1"));

		write(list, "com.cheat.one/com.cheat.two");
		WemeManagerActivity.javaCheckName("Obj", "Method", list.getPath());
		assertTrue(lastUnityMessage().endsWith("text=Success:javaCheckName/0"));

		// With the list file deleted, the answer is an Error carrying -1.
		list.delete();
		WemeManagerActivity.javaCheckName("Obj", "Method", list.getPath());
		assertTrue(lastUnityMessage().endsWith("text=Error:javaCheckName/-1"));
	}

	private static void write(File file, String text) throws Exception {
		FileWriter writer = new FileWriter(file);
		writer.write(text);
		writer.close();
	}

	@Test
	public void deviceUniqueIdAnswersUnity() {
		WemeManagerActivity.javaGetDeviceUniqueId("Obj", "Method");
		assertTrue(lastUnityMessage().startsWith("UnitySendMessage object=Obj method=Method text=Success:javaGetDeviceUniqueId/"));
	}

	@Test
	public void caulyCallsReachCaulyAndTheDisplayAdShowsWhenReceived() {
		WemeManagerActivity.javaPluginInitialize("Obj", "Method", "APPCODE");
		WemeManagerActivity.javaCaulyActionComplete("Obj", "Method", "stage1");
		WemeManagerActivity.javaCaulyShowOfferWall("Obj", "Method", "Free fuel");
		WemeManagerActivity.javaCaulyRequestDisplayAd("Obj", "Method");
		// Runs the posted Cauly calls first, so the reload line is the last one logged.
		logs("Cauly");
		// Calls the reload callback directly with a null view, as if a display ad had been
		// received.
		activity.onReloadJavaAdView(null);
		List<String> cauly = logs("Cauly");
		assertTrue(cauly.contains("CaulySquare.reportAction type=ACTION_COMPLETE extra=stage1"));
		assertTrue(cauly.contains("CaulySquare.showOfferwall title=Free fuel"));
		assertTrue(cauly.contains("CaulySquareDisplayAd.show: display ad shown"));
		assertEquals("CaulyAdView.reload", cauly.get(cauly.size() - 1));
	}
}
