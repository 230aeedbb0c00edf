/*
 * Sends plugin requests to the configured servers and plugin results to Unity. post runs each
 * request on a new thread and brings the answer back through PluginWrapper.runOnMainThread, so
 * listeners always run on the main thread, and PluginWrapper.init must come first.
 */
package com.game.framework;

import android.content.Context;

import com.game.Util.SdkHttpListener;
import com.unity3d.player.UnityPlayer;

import java.util.Hashtable;

import org.json.JSONObject;

public class UserWrapper {
	/** The Unity GameObject that hears the plugins' results. */
	static final String UNITY_OBJECT = "Main";

	/** Sends the login info to the login server named in the settings ("UserLoginURL"). */
	public static void getAccessToken(Context context, Hashtable<String, String> info, SdkHttpListener listener) {
		post(PluginHelper.getParamsInfo().get("UserLoginURL"), info, listener);
	}

	/** POSTs the info as a form off the main thread; the answer, or the error, comes on the main thread. */
	static void post(final String url, Hashtable<String, String> info, final SdkHttpListener listener) {
		final JSONObject param = new JSONObject(info);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// false sends the parameters as a form, as postRequestAsFormAndAsJson shows.
				final String response = FacebookWrapper.getInstance().postRequset(url, null, param, false);
				PluginWrapper.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						// An empty body counts as an error, not as an answer.
						if (response == null || response.isEmpty()) {
							listener.onError();
						} else {
							listener.onResponse(response);
						}
					}
				});
			}
		}).start();
	}

	public static void onActionResult(InterfaceUser plugin, int code, String msg) {
		sendResult("OnUserResult", plugin, code, msg);
	}

	/** Hands a plugin's result to Unity as "plugin|code|message". */
	static void sendResult(String method, Object plugin, int code, String msg) {
		// For example, ShareFacebook with code 0 and "share success" sends "ShareFacebook|0|share
		// success" to the given method on Main.
		UnityPlayer.UnitySendMessage(UNITY_OBJECT, method, plugin.getClass().getSimpleName() + "|" + code + "|" + msg);
	}
}
