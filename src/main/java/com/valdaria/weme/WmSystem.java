package com.valdaria.weme;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.valdaria.weme.util.PreferenceUtil;

import java.util.List;
import java.util.UUID;

/**
 * Device and process facts the platform sends or checks.
 */
public final class WmSystem {

    private static final String TAG = "WmSystem";

    private static final String PREFERENCE_NAME = "WmSystem";
    private static final String UUID_KEY = "uuid";

    private WmSystem() {
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceKey(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * A random UUID made on the first call and kept in the preferences, so it stays the same
     * across starts.
     */
    public static synchronized String getUUID(Context context) {
        String uuid = PreferenceUtil.getString(context, PREFERENCE_NAME, UUID_KEY);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            PreferenceUtil.setString(context, PREFERENCE_NAME, UUID_KEY, uuid);
            WmLog.d(TAG, "getUUID: created");
        }
        return uuid;
    }

    /**
     * True when the process named after the package has foreground importance.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
