/*
 * Receives the analysis result on the main thread after every IP has been probed.
 */
package com.selvalio.library.netanalysis.callback;

import com.selvalio.library.netanalysis.module.UCAnalysisResult;

public interface OnAnalyseListener {
	void onAnalysed(UCAnalysisResult result);
}
