// Stand-in for the ADBrix analytics SDK's entry point; the SDK is not served by any registry.
package com.igaworks.adbrixtracersdk.interfaces;

import android.content.Context;
import android.util.Log;

public class ADBrixManager {

	private ADBrixManager() {
	}

	public static void startSession(Context context) {
		Log.i("ADBrix", "startSession context=" + context);
	}

	public static void endSession() {
		Log.i("ADBrix", "endSession");
	}

	public static void setUserId(String userId) {
		Log.i("ADBrix", "setUserId userId=" + userId);
	}

	public static void firstTimeExperience(String name) {
		Log.i("ADBrix", "firstTimeExperience name=" + name);
	}
}
