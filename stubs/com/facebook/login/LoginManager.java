/*
 * Stand-in for the Facebook SDK's LoginManager: login starts the intent "com.facebook.LOGIN" for a
 * result; a RESULT_OK result carries the "user_id" and "token" extras.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
	public static final int REQUEST_CODE = 64206;
	private static LoginManager instance;
	private AccessToken currentAccessToken;

	public static LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		// The SDK sets the current AccessToken on login. This stub only builds a token from the
		// "token" and "user_id" extras.
		callbackManager.registerCallback(REQUEST_CODE, callback, data -> {
			currentAccessToken = new AccessToken(data.getStringExtra("token"), data.getStringExtra("user_id"));
			return new LoginResult(currentAccessToken);
		});
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Intent intent = new Intent("com.facebook.LOGIN");
		intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	public void logOut() {
		currentAccessToken = null;
	}
}
