/*
 * Holds the game's activity and a main-thread Handler for the plugins, and relays the activity's
 * events to every registered IActivityCallback in registration order. init has to run first: it
 * sets the context that plugins are built with and creates the Handler that runOnMainThread needs.
 * Only callbacks registered after the latest init hear events.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the game's activity and hands its events to every plugin's activity callback.
 */
public class PluginWrapper {
	private static Activity sContext = null;
	private static Handler sMainThreadHandler = null;
	private static final List<IActivityCallback> sCallbacks = new ArrayList<IActivityCallback>();

	public static void init(Activity activity) {
		sContext = activity;
		sMainThreadHandler = new Handler(Looper.getMainLooper());
		// The plugins are created anew for this activity and set their callbacks again.
		sCallbacks.clear();
	}

	public static Context getContext() {
		return sContext;
	}

	public static void runOnMainThread(Runnable r) {
		// Always queues, even when called on the main thread, so the Runnable runs after the
		// current work; before init the Handler is null and this throws a NullPointerException.
		sMainThreadHandler.post(r);
	}

	public static void setActivityCallback(IActivityCallback callback) {
		// There is no duplicate check, so a callback added twice hears each event twice.
		sCallbacks.add(callback);
	}

	/**
	 * Dispatch walks a copy, so a callback that registers another during an event does not break
	 * the loop; the new one hears only later events.
	 */
	private static List<IActivityCallback> callbacks() {
		return new ArrayList<IActivityCallback>(sCallbacks);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (IActivityCallback callback : callbacks()) {
			callback.onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (IActivityCallback callback : callbacks()) {
			// Plain IActivityCallback implementations never see permission results.
			if (callback instanceof AActivityCallback) {
				((AActivityCallback) callback).onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	public static void onNewIntent(Intent intent) {
		for (IActivityCallback callback : callbacks()) {
			callback.onNewIntent(intent);
		}
	}

	public static void onPause() {
		for (IActivityCallback callback : callbacks()) {
			callback.onPause();
		}
	}

	public static void onResume() {
		for (IActivityCallback callback : callbacks()) {
			callback.onResume();
		}
	}

	public static void onStop() {
		for (IActivityCallback callback : callbacks()) {
			callback.onStop();
		}
	}

	public static void onRestart() {
		for (IActivityCallback callback : callbacks()) {
			callback.onRestart();
		}
	}

	public static void onDestroy() {
		for (IActivityCallback callback : callbacks()) {
			callback.onDestroy();
		}
	}

	// IActivityCallback has no method for these events, so no plugin hears them.
	public static void onBackPressed() {
	}

	public static void onConfigurationChanged(Configuration newConfig) {
	}

	public static void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	public static void onSaveInstanceState(Bundle outState) {
	}

	public static void onStart() {
	}
}
