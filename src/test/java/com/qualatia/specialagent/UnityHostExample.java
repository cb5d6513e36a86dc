/*
 * Runs as a test but checks nothing: it only replays the calls given in the property and prints
 * what happens. The looper is idled after each call, so posted work and its log lines show before
 * the next call is printed. The activity is destroyed at the end, so quit-time logging shows too.
 */
package com.qualatia.specialagent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the Unity game's part: launches MainActivity, calls the methods listed in the property
 * "calls" by name, as Unity's scripts do, and prints each return value and what the log shows.
 * Calls are separated by ";", a call's arguments by spaces: -Dcalls="internalBilling a; vibrate 100".
 * A Context parameter, as in getNavigationBarHeight, is given the activity.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

	@Test
	public void run() throws Exception {
		// Sends Robolectric's log lines to stdout, between the call lines.
		ShadowLog.stream = System.out;
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.setup().windowFocusChanged(true);
		for (String call : System.getProperty("calls", "").split(";")) {
			String[] parts = call.trim().split("\\s+", 2);
			// Skips empty pieces, such as one after a trailing ';' or when no property is set.
			if (parts[0].isEmpty()) {
				continue;
			}
			System.out.println("> " + call.trim());
			System.out.println("= " + call(controller.get(), parts[0], parts.length > 1 ? parts[1] : ""));
			shadowOf(Looper.getMainLooper()).idle();
		}
		controller.pause().stop().destroy();
	}

	private static Object call(MainActivity activity, String name, String text) throws Exception {
		// getMethods gives no fixed order, so if two overloads both accept the words, either may
		// run.
		for (Method method : MainActivity.class.getMethods()) {
			if (!method.getName().equals(name)) {
				continue;
			}
			Class<?>[] types = method.getParameterTypes();
			int skip = types.length > 0 && types[0] == Context.class ? 1 : 0;
			// Splits into at most as many words as there are parameters, so the last word takes
			// the rest: "showToastShort hello world" passes "hello world".
			String[] words = text.isEmpty() ? new String[0] : text.split("\\s+", types.length - skip);
			if (words.length != types.length - skip) {
				continue;
			}
			// A word that does not parse throws IllegalArgumentException, NumberFormatException
			// included, and the loop moves on to the next overload: "vibrate 100" fails as boolean
			// and runs vibrate(long).
			try {
				Object[] args = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					args[i] = i < skip ? activity : convert(types[i], words[i - skip]);
				}
				return method.invoke(activity, args);
			} catch (IllegalArgumentException e) {
				// The words do not fit this overload; try the next one.
			}
		}
		throw new NoSuchMethodException(name + "(" + text + ")");
	}

	private static Object convert(Class<?> type, String word) {
		if (type == int.class) {
			return Integer.parseInt(word);
		} else if (type == long.class) {
			return Long.parseLong(word);
		} else if (type == boolean.class) {
			if (!word.equals("true") && !word.equals("false")) {
				throw new IllegalArgumentException(word);
			}
			return Boolean.parseBoolean(word);
		}
		return word;
	}
}
