package com.valdaria.weme.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts work to the main looper. It always posts, even when called on the main thread.
 */
public final class UiThreadManager {

    private UiThreadManager() {
    }

    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
