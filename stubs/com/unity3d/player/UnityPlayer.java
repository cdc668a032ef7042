// Stand-in for the Unity engine's player class, which hosts this plugin; not rebuilt.
package com.unity3d.player;

import android.app.Activity;
import android.content.ContextWrapper;
import android.util.Log;

public class UnityPlayer {

	public static Activity currentActivity;

	public UnityPlayer(ContextWrapper context) {
	}

	/** Unity would deliver the text to the method of the named game object; here it is logged. */
	public static void UnitySendMessage(String object, String method, String text) {
		Log.i("Unity", "UnitySendMessage object=" + object + " method=" + method + " text=" + text);
	}
}
