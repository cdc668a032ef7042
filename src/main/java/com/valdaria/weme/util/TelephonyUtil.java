package com.valdaria.weme.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public final class TelephonyUtil {
	private TelephonyUtil() {}

	public static String getPhoneNumber(Context context) {
		TelephonyManager tMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The result can be null or empty when the device does not expose the line number.
		return tMgr.getLine1Number();
	}
}
