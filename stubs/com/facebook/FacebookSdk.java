// Stand-in for the Facebook SDK, which is not rebuilt.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

	public static void setApplicationId(String id) {
	}

	/**
	 * Empty here, whereas the Facebook SDK initializes itself with this call.
	 */
	public static void sdkInitialize(Context context) {
	}
}
