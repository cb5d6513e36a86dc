// Stand-in for the Facebook app events service, which is not rebuilt.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

	/**
	 * Empty here, whereas Facebook logs an app activation event.
	 */
	public static void activateApp(Context context) {
	}
}
