/*
 * Helpers for in-app purchase plugins: build an order, ask the order server for its id, and report
 * the pay result to Unity's OnPayResult.
 */
package com.game.framework;

import android.content.Context;

import com.game.Util.SdkHttpListener;

import java.util.Hashtable;

public class IAPWrapper {
	/** The order's info: the product info with the user id, or null when either is missing. */
	public static Hashtable<String, String> getOrderInfo(Hashtable<String, String> productInfo, String userID) {
		if (productInfo == null || userID == null || userID.isEmpty()) {
			return null;
		}
		// Copies the product info, so the caller's table is left untouched; an existing "uid" is
		// replaced, e.g. {price=1, uid=a} with userID "b" gives {price=1, uid=b}.
		Hashtable<String, String> orderInfo = new Hashtable<String, String>(productInfo);
		orderInfo.put("uid", userID);
		return orderInfo;
	}

	/** Asks the order server named in the settings ("PayOrderURL") for an order id. */
	public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
		UserWrapper.post(PluginHelper.getParamsInfo().get("PayOrderURL"), orderInfo, listener);
	}

	public static void onPayResult(InterfaceIAP plugin, int code, String msg) {
		UserWrapper.sendResult("OnPayResult", plugin, code, msg);
	}
}
