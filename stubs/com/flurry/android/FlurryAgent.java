// Stand-in for the Flurry analytics service, which is not rebuilt: sessions and events, with
// their parameters, are written to the Android log under the tag "Flurry".
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class FlurryAgent {

	private static final String TAG = "Flurry";

	public static void setVersionName(String versionName) {
		Log.i(TAG, "version " + versionName);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "session start");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "session end");
	}

	public static void logEvent(String eventName) {
		Log.i(TAG, "event " + eventName);
	}

	public static void logEvent(String eventName, Map<String, String> parameters) {
		Log.i(TAG, "event " + eventName + " " + parameters);
	}

	public static class Builder {

		public Builder withLogEnabled(boolean logEnabled) {
			return this;
		}

		/**
		 * Flurry starts its agent with this key, but this stub only logs.
		 */
		public void build(Context context, String apiKey) {
			Log.i(TAG, "built");
		}
	}
}
