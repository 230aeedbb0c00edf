/*
 * Stand-in for the Facebook SDK's CallbackManager. A result handed to onActivityResult under a
 * registered request code decides the outcome: an "error" extra is an error, RESULT_OK a success,
 * anything else a cancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * This stub is a concrete class. In the Facebook SDK, CallbackManager is an interface whose
 * instances come from Factory.create.
 */
public class CallbackManager {
	public static final String EXTRA_ERROR = "error";

	public static class Factory {
		public static CallbackManager create() {
			return new CallbackManager();
		}
	}

	private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<Integer, BiConsumer<Integer, Intent>>();

	public <T> void registerCallback(int requestCode, final FacebookCallback<T> callback, final Function<Intent, T> result) {
		handlers.put(requestCode, (resultCode, data) -> {
			String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
			if (error != null) {
				callback.onError(new FacebookException(error));
			} else if (resultCode == Activity.RESULT_OK) {
				callback.onSuccess(result.apply(data));
			} else {
				callback.onCancel();
			}
		});
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
		if (handler == null) {
			return false;
		}
		handler.accept(resultCode, data);
		return true;
	}
}
