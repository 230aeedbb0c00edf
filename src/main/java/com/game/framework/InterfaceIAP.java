/*
 * Pay plugin contract: start a payment from product info, read the order id, and report the
 * plugin's identity and versions.
 */
package com.game.framework;

import java.util.Hashtable;

public interface InterfaceIAP {
	void payForProduct(Hashtable<String, String> info);

	String getOrderId();

	void setDebugMode(boolean bDebug);

	String getPluginId();

	String getPluginVersion();

	String getSDKVersion();
}
