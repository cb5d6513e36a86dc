/*
 * Writes info-level log lines under one tag, which the tests read back.
 */
package com.qualatia.specialagent;

import android.util.Log;

public class LogUtils {

	public static final String TAG = "LogUtils";

	public static void out(String message) {
		Log.i(TAG, message);
	}
}
