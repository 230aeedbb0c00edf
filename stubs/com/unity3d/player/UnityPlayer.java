/*
 * Stand-in for the Unity engine's player view. It draws nothing; UnitySendMessage logs each message
 * (tag "Unity") and prints it, so that runs and tests can read what the app hands to Unity.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;

	public UnityPlayer(Context context) {
		super(context);
	}

	public static void UnitySendMessage(String gameObject, String method, String message) {
		String line = gameObject + "." + method + "(" + message + ")";
		Log.i("Unity", line);
		System.out.println("UnitySendMessage " + line);
	}

	public View getView() {
		return this;
	}

	/**
	 * Only requests layout; Unity's player also hands the new configuration to its engine.
	 */
	public void configurationChanged(Configuration newConfig) {
		requestLayout();
	}
}
