/*
 * Stand-in for the Facebook SDK (a sign-in service): login and share run as activities started for a
 * result, and the result that comes back decides the outcome (see CallbackManager).
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static void sdkInitialize(Context applicationContext) {
		// The stand-in has nothing to set up.
	}
}
