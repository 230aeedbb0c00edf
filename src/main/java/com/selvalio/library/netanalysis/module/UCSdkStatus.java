/*
 * Outcome of register: success, or failure because the app key or secret is empty.
 */
package com.selvalio.library.netanalysis.module;

public enum UCSdkStatus {
	REGISTER_SUCCESS,
	APPKEY_OR_APPSECRET_EMPTY
}
