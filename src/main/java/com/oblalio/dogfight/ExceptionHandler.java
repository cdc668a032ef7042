package com.oblalio.dogfight;

import android.util.Log;

/**
 * Logs an uncaught exception, then hands it to the default handler that was set before this one
 * was created, so the usual crash handling still runs.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "Unity";

	private final Thread.UncaughtExceptionHandler previousHandler;

	public ExceptionHandler() {
		previousHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "Uncaught exception in thread " + thread.getName(), ex);
		if (previousHandler != null) {
			previousHandler.uncaughtException(thread, ex);
		}
	}
}
