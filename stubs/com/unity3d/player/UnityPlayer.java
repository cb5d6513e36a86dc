// Stand-in for the Unity engine's player, which is not rebuilt: an empty view for the activity,
// and UnitySendMessage writes what the game would hear to the Android log under the tag "Unity".
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String object, String method, String text) {
		Log.i("Unity", object + "." + method + "(" + text + ")");
	}

	/**
	 * Empty here, unlike Unity's player, which pauses the engine.
	 */
	public void pause() {
	}

	public void resume() {
	}

	public void quit() {
	}
}
