/*
 * Login plugin contract: log in, read the user id and login state, and ask whether a named
 * function is supported.
 */
package com.game.framework;

public interface InterfaceUser {
	void login();

	String getUserID();

	boolean isLogined();

	boolean isSupportFunction(String functionName);

	void setDebugMode(boolean bDebug);

	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();
}
