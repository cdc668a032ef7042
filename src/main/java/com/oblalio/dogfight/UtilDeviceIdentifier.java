package com.oblalio.dogfight;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * A stable identifier of the device: its ANDROID_ID.
 */
public class UtilDeviceIdentifier {

	/** The ANDROID_ID that many devices of one Android release share, so it names no device. */
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	public static class UtilDeviceIDException extends Exception {
		public UtilDeviceIDException(String message) {
			super(message);
		}
	}

	private UtilDeviceIdentifier() {
	}

	/**
	 * @param ignoreInvalidID true to return the shared ANDROID_ID too instead of failing on it
	 * @throws UtilDeviceIDException when the device has no usable ANDROID_ID
	 */
	public static String getDeviceIdentifier(Context context, boolean ignoreInvalidID) throws UtilDeviceIDException {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (TextUtils.isEmpty(id) || (!ignoreInvalidID && SHARED_ANDROID_ID.equals(id))) {
			throw new UtilDeviceIDException("no usable ANDROID_ID: " + id);
		}
		return id;
	}
}
