/*
 * Reads the app's manifest meta-data as string settings, logs through android.util.Log with debug
 * output gated by the DebugMode setting, and checks whether a network is connected.
 */
package com.game.framework;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import java.util.Hashtable;

/**
 * The developer settings (the application's meta-data in the manifest), logging and the network state.
 */
public class PluginHelper {
	private static final String LOG_TAG = "PluginHelper";

	/**
	 * Builds a new table on every call, read fresh from the package manager, so a changed setting
	 * shows up at once; the table is empty before PluginWrapper.init.
	 */
	public static Hashtable<String, String> getParamsInfo() {
		Hashtable<String, String> info = new Hashtable<String, String>();
		Context context = PluginWrapper.getContext();
		if (context == null) {
			return info;
		}
		try {
			Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData;
			if (metaData != null) {
				for (String key : metaData.keySet()) {
					// Non-string values are turned into text, e.g. an integer 5 becomes "5" and a
					// boolean true becomes "true".
					info.put(key, String.valueOf(metaData.get(key)));
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogE(LOG_TAG, "getParamsInfo error", e);
		}
		return info;
	}

	public static boolean getDebugModeStatus() {
		// Only the exact text "true" turns debug logging on.
		return "true".equals(getParamsInfo().get("DebugMode"));
	}

	public static void LogD(String tag, String msg) {
		if (getDebugModeStatus()) {
			Log.d(tag, msg);
		}
	}

	public static void LogE(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void LogE(String tag, String msg, Exception e) {
		Log.e(tag, msg, e);
	}

	public static boolean networkReachable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network or it is not yet connected.
		return info != null && info.isConnected();
	}
}
