/*
 * Collects one text line per probed IP, in probe order, together with the user data, and prints
 * them all through toString.
 */
package com.selvalio.library.netanalysis.module;

import java.util.ArrayList;
import java.util.List;

/**
 * The outcome of probing each IP: reachable or not, the mean round-trip time (-1 when nothing came
 * back) and the share of tries lost.
 */
public class UCAnalysisResult {
	private final List<String> ipReports = new ArrayList<String>();
	private final UserDefinedData userDefinedData;

	public UCAnalysisResult(UserDefinedData userDefinedData) {
		this.userDefinedData = userDefinedData;
	}

	public void addIpReport(String ip, boolean reachable, long delayMs, int lossPercent) {
		ipReports.add("{ip=" + ip + ", reachable=" + reachable + ", delay=" + delayMs + "ms, loss=" + lossPercent + "%}");
	}

	@Override
	public String toString() {
		return "UCAnalysisResult{ips=" + ipReports + ", userDefinedData=" + userDefinedData + "}";
	}
}
