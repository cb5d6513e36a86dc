/*
 * mUnityPlayer is built in onCreate and used by every later callback, so it is null before then.
 * Subclasses reach it through the protected field.
 */
package com.qualatia.specialagent;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * The activity that hosts the Unity player: it shows the player's view as its content and hands
 * the player its lifecycle.
 */
public class UnityPlayerActivity extends Activity {

	protected UnityPlayer mUnityPlayer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mUnityPlayer.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
	}

	@Override
	protected void onDestroy() {
		// Quits the player before the activity itself is torn down.
		mUnityPlayer.quit();
		super.onDestroy();
	}
}
