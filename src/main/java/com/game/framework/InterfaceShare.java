/*
 * Share plugin contract: share takes the content to share as key-value pairs.
 */
package com.game.framework;

import java.util.Hashtable;

public interface InterfaceShare {
	void share(Hashtable<String, String> info);
}
