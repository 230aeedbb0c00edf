/*
 * Facebook login plugin that delegates every call to the shared FacebookWrapper and reports each
 * outcome to Unity's OnUserResult.
 */
package com.game.framework;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * The Facebook login plugin, over FacebookWrapper. Each outcome it hears goes to Unity.
 */
public class UserFacebook implements InterfaceUser, ILoginCallback {
	private static final String LOG_TAG = "UserFacebook";
	/**
	 * The same wrapper ShareFacebook uses, so both plugins share one login state.
	 */
	private final FacebookWrapper mWrapper = FacebookWrapper.getInstance();

	public UserFacebook(Context context) {
		mWrapper.initSDK(context, PluginHelper.getParamsInfo(), this, this);
	}

	@Override
	public void login() {
		mWrapper.userLogin(this);
	}

	public void logout() {
		mWrapper.logout();
	}

	@Override
	public String getUserID() {
		return mWrapper.getUserID();
	}

	public String getToken() {
		return mWrapper.getToken();
	}

	@Override
	public boolean isLogined() {
		return mWrapper.isLogined();
	}

	@Override
	public boolean isSupportFunction(String functionName) {
		// getMethods also lists public inherited methods, so "logout" and "toString" both return
		// true, while an unknown name returns false.
		for (Method method : UserFacebook.class.getMethods()) {
			if (method.getName().equals(functionName)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void setDebugMode(boolean bDebug) {
		PluginHelper.LogD(LOG_TAG, "setDebugMode(" + bDebug + ") invoked! it is not used.");
	}

	@Override
	public String getPluginId() {
		return mWrapper.getPluginId();
	}

	@Override
	public String getPluginVersion() {
		return mWrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		return mWrapper.getSDKVersion();
	}

	@Override
	public void onSuccessed(int code, String msg) {
		// Success and failure both end in actionResult; only the code tells them apart.
		actionResult(code, msg);
	}

	@Override
	public void onFailed(int code, String msg) {
		actionResult(code, msg);
	}

	public void actionResult(int code, String msg) {// 0:init, 2:login, 5:login fail, 6:cancel, 7:logout
		UserWrapper.onActionResult(this, code, msg);
	}
}
