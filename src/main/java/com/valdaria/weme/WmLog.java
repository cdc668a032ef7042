package com.valdaria.weme;

import android.util.Log;

/**
 * The platform's logger: android.util.Log behind one process-wide level. A message prints when
 * its priority is at least the level (Log.INFO by default).
 */
public final class WmLog {

    private static volatile int level = Log.INFO;

    private WmLog() {
    }

    public static void setLoggingLevel(int loggingLevel) {
        level = loggingLevel;
    }

    public static void v(String tag, String msg) {
        if (Log.VERBOSE >= level) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (Log.DEBUG >= level) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (Log.INFO >= level) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (Log.ERROR >= level) {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (Log.ERROR >= level) {
            Log.e(tag, msg, tr);
        }
    }
}
