/*
 * Passes messages to android.util.Log at info, debug or error level, with String.valueOf turning a
 * null message into the text null; logMessage uses the fixed tag BHope.
 */
package com.evdatix.shopping.util;

import android.util.Log;

/**
 * The app's log, written to Android's log.
 */
public class Logger {

	private static final String TAG = "BHope";

	public static void logInfo(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void logMessage(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}
}
