/*
 * Immutable pair of network type and subtype, readable only through toString; the subtype is null
 * for WIFI and NONE.
 */
package com.selvalio.library.netanalysis.module;

/**
 * The current network: WIFI, MOBILE, OTHER or NONE, and the subtype's name for a mobile network.
 */
public class UCNetworkInfo {
	private final String type;
	private final String subtype;

	public UCNetworkInfo(String type, String subtype) {
		this.type = type;
		this.subtype = subtype;
	}

	@Override
	public String toString() {
		return "UCNetworkInfo{type=" + type + ", subtype=" + subtype + "}";
	}
}
