/*
 * Static logging front end that tags every message with one fixed tag and drops any call whose
 * Android log level is below the shared, mutable logLevel threshold, which starts at NO_LOG so
 * nothing is written until a caller lowers it.
 */
package com.sec.print.ampv.utils;

import android.text.TextUtils;

public class AMPVLog {

	public static final String TAG = "AMPV";
	/**
	 * One above ASSERT, the highest Android level, so no level can reach it.
	 */
	public static final int NO_LOG = android.util.Log.ASSERT + 1; // 8.
	public static int logLevel = NO_LOG;

	public static void v(String msg) {
		if (isLoggable(android.util.Log.VERBOSE)) {
			android.util.Log.v(TAG, checkMsg(msg));
		}
	}

	public static void d(String msg) {
		if (isLoggable(android.util.Log.DEBUG)) {
			android.util.Log.d(TAG, checkMsg(msg));
		}
	}

	public static void i(String msg) {
		if (isLoggable(android.util.Log.INFO)) {
			android.util.Log.i(TAG, checkMsg(msg));
		}
	}

	public static void w(String msg) {
		if (isLoggable(android.util.Log.WARN)) {
			android.util.Log.w(TAG, checkMsg(msg));
		}
	}

	public static void e(String msg) {
		if (isLoggable(android.util.Log.ERROR)) {
			android.util.Log.e(TAG, checkMsg(msg));
		}
	}

	/**
	 * The parameter shadows the field, hence the explicit AMPVLog.logLevel; with the threshold at
	 * DEBUG (3), VERBOSE (2) is dropped and DEBUG through ERROR pass.
	 */
	public static boolean isLoggable(int logLevel) {
		return logLevel >= AMPVLog.logLevel;
	}

	private static String checkMsg(String msg) {
		return TextUtils.isEmpty(msg) ? "Unknown" : msg;
	}
}
