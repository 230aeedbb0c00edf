/*
 * Stand-in for the Facebook SDK's ShareDialog: show starts the intent "com.facebook.SHARE" with the
 * "link" extra for a result.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public static final int REQUEST_CODE = 64207;
	private final Activity activity;

	public ShareDialog(Activity activity) {
		this.activity = activity;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
		callbackManager.registerCallback(REQUEST_CODE, callback, data -> new Sharer.Result());
	}

	/**
	 * The SDK's dialog chooses a native or web mode. This stub always starts a single activity for
	 * a result.
	 */
	public void show(ShareLinkContent content) {
		Intent intent = new Intent("com.facebook.SHARE");
		intent.putExtra("link", String.valueOf(content.getContentUrl()));
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
