/*
 * Wraps SharedPreferences in static calls keyed by file name and key. Each call fetches the named
 * MODE_PRIVATE file afresh from the context, and each setter or remover commits synchronously, so
 * the change is written when the call returns.
 */
package com.valdaria.weme.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes private SharedPreferences files by name; every write is committed at once.
 */
public final class PreferenceUtil {

    private PreferenceUtil() {
    }

    private static SharedPreferences getPreferences(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String file, String key, String value) {
        // The boolean that commit returns is not passed on, so a failed write is not reported to
        // the caller.
        getPreferences(context, file).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String file, String key) {
        // A key that is absent yields null.
        return getString(context, file, key, null);
    }

    public static String getString(Context context, String file, String key, String defaultValue) {
        return getPreferences(context, file).getString(key, defaultValue);
    }

    public static void setBoolean(Context context, String file, String key, boolean value) {
        getPreferences(context, file).edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context context, String file, String key, boolean defaultValue) {
        return getPreferences(context, file).getBoolean(key, defaultValue);
    }

    /**
     * Clears every key of the file.
     */
    public static void remove(Context context, String file) {
        // Drops the whole file's contents, unlike removeKey, which drops one key.
        getPreferences(context, file).edit().clear().commit();
    }

    public static void removeKey(Context context, String file, String key) {
        getPreferences(context, file).edit().remove(key).commit();
    }
}
