/*
 * Shares a link through FacebookWrapper's share dialog once storage write permission is held, and
 * forwards every outcome to Unity's OnShareResult. share keeps the info in mShareInfo, so
 * GoOnShare can run at once or after a later grant, as the permission test shows.
 */
package com.game.framework;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.facebook.share.model.ShareLinkContent;

import java.util.Hashtable;

/**
 * The Facebook share plugin, over FacebookWrapper. The info's "link" is shared; results go to Unity.
 */
public class ShareFacebook implements InterfaceShare, ILoginCallback {
	private final Activity mActivity;
	private Hashtable<String, String> mShareInfo;

	public ShareFacebook(Context context) {
		// The context must be an Activity, because the permission check and request need one; any
		// other context fails with a ClassCastException.
		mActivity = (Activity) context;
		// This object serves as both callbacks, so every result goes through actionResult.
		FacebookWrapper.getInstance().initSDK(context, PluginHelper.getParamsInfo(), this, this);
	}

	@Override
	public void share(final Hashtable<String, String> info) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				mShareInfo = info;
				FacebookWrapper wrapper = FacebookWrapper.getInstance();
				// The flag lives on the shared wrapper, where a permission result also updates it.
				wrapper.writePermission = ContextCompat.checkSelfPermission(mActivity,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
				if (wrapper.writePermission) {
					GoOnShare();
				} else {
					// The result comes back through PluginWrapper to FacebookWrapper's callback.
					ActivityCompat.requestPermissions(mActivity,
							new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, FacebookWrapper.WRITE_PERMISSION);
				}
			}
		});
	}

	public void GoOnShare() {
		ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(mShareInfo.get("link")))
				.build();
		// Needs mShareInfo, which share sets, so share must have run before this.
		FacebookWrapper.getInstance().getShareDialog().show(content);
	}

	@Override
	public void onSuccessed(int code, String msg) {
		actionResult(code, msg);
	}

	@Override
	public void onFailed(int code, String msg) {
		actionResult(code, msg);
	}

	public void actionResult(int code, String msg) {// 0:success, 1:fail, 2:cancel, 10001:needs publish permission
		UserWrapper.sendResult("OnShareResult", this, code, msg);
	}
}
