/*
 * Callback pair for one HTTP request: onResponse gets a non-empty body, otherwise onError is
 * called.
 */
package com.game.Util;

/**
 * Answer of an HTTP request made for a plugin: the body, or an error when no answer came.
 */
public interface SdkHttpListener {
	void onResponse(String response);

	void onError();
}
