/*
 * Hears the register outcome once, then the network type at registration and after each
 * connectivity change.
 */
package com.selvalio.library.netanalysis.callback;

import com.selvalio.library.netanalysis.module.UCNetworkInfo;
import com.selvalio.library.netanalysis.module.UCSdkStatus;

public interface OnSdkListener {
	void onRegister(UCSdkStatus status);

	void onNetworkStatusChanged(UCNetworkInfo networkInfo);
}
