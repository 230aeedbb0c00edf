/*
 * A single process-wide manager reports the network type to an OnSdkListener, first at
 * registration and again on each connectivity broadcast. It also measures reachability, mean delay
 * and loss for a list of IP literals. Any user data passed to register is attached to later
 * analyses; without it, the result carries null. analyse works on a background thread and posts
 * the result to the main thread through mHandler.
 */
package com.selvalio.library.netanalysis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.selvalio.library.netanalysis.callback.OnAnalyseListener;
import com.selvalio.library.netanalysis.callback.OnSdkListener;
import com.selvalio.library.netanalysis.module.UCAnalysisResult;
import com.selvalio.library.netanalysis.module.UCNetworkInfo;
import com.selvalio.library.netanalysis.module.UCSdkStatus;
import com.selvalio.library.netanalysis.module.UserDefinedData;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Reports the network state and probes the custom IPs (reachability, delay and loss). Listeners are
 * called on the main thread.
 */
public class UCNetAnalysisManager {
	/**
	 * Each IP gets three tries of up to one second each, so one unreachable IP costs about three
	 * seconds.
	 */
	private static final int TRIES = 3;
	private static final int TIMEOUT_MS = 1000;
	private static UCNetAnalysisManager sInstance;

	private final Context mContext;
	private final String mAppKey;
	private final String mAppSecret;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private List<String> mCustomIps = new ArrayList<String>();
	private UserDefinedData mUserDefinedData;
	private BroadcastReceiver mNetworkReceiver;

	private UCNetAnalysisManager(Context context, String appKey, String appSecret) {
		mContext = context;
		mAppKey = appKey;
		mAppSecret = appSecret;
	}

	public static UCNetAnalysisManager createManager(Context context, String appKey, String appSecret) {
		// Later calls return the first instance and ignore their arguments until destroy is
		// called.
		if (sInstance == null) {
			sInstance = new UCNetAnalysisManager(context, appKey, appSecret);
		}
		return sInstance;
	}

	public static void destroy() {
		// Only drops the instance and does not unregister the receiver, so unregister should be
		// called first.
		sInstance = null;
	}

	/** Reports the status, then the network now and at each connectivity change until unregister. */
	public void register(final OnSdkListener listener, UserDefinedData userDefinedData) {
		// On an empty key or secret the listener hears the failure and no receiver is registered.
		if (mAppKey == null || mAppKey.isEmpty() || mAppSecret == null || mAppSecret.isEmpty()) {
			listener.onRegister(UCSdkStatus.APPKEY_OR_APPSECRET_EMPTY);
			return;
		}
		mUserDefinedData = userDefinedData;
		listener.onRegister(UCSdkStatus.REGISTER_SUCCESS);
		listener.onNetworkStatusChanged(networkInfo());
		mNetworkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				listener.onNetworkStatusChanged(networkInfo());
			}
		};
		// Without a Handler argument, broadcasts are delivered on the main thread, so the listener
		// is called there.
		mContext.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unregister() {
		// Calling it twice, or without a successful register, does nothing.
		if (mNetworkReceiver != null) {
			mContext.unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}

	public void setCustomIps(List<String> ips) {
		// The list is replaced by a copy rather than changed in place, so an analysis already
		// running keeps its own list.
		mCustomIps = new ArrayList<String>(ips);
	}

	public void analyse(final OnAnalyseListener listener) {
		// Both values are read now, so later setCustomIps or register calls don't affect this run.
		final List<String> ips = mCustomIps;
		final UserDefinedData userDefinedData = mUserDefinedData;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final UCAnalysisResult result = new UCAnalysisResult(userDefinedData);
				// IPs are probed one after another, and the result is posted only when all are
				// done.
				for (String ip : ips) {
					probe(ip, result);
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onAnalysed(result);
					}
				});
			}
		}).start();
	}

	private static void probe(String ip, UCAnalysisResult result) {
		InetAddress address = parse(ip);
		int received = 0;
		long totalMs = 0;
		// An entry that isn't an address skips the loop and is reported unreachable with 100%
		// loss.
		for (int i = 0; address != null && i < TRIES; i++) {
			long start = System.nanoTime();
			try {
				if (address.isReachable(TIMEOUT_MS)) {
					received++;
					// Only answered tries add to the total time, converted from nanoseconds to
					// milliseconds.
					totalMs += (System.nanoTime() - start) / 1000000;
				}
			} catch (IOException e) {
				// counted as lost
			}
		}
		// E.g. two answers out of three taking 30 ms and 50 ms give reachable, delay 40, and loss
		// (3-2)*100/3 = 33 by integer division; no answer gives delay -1 and loss 100.
		result.addIpReport(ip, received > 0, received > 0 ? totalMs / received : -1, (TRIES - received) * 100 / TRIES);
	}

	/** The address an entry names, or null when it is no IPv4 or IPv6 address; names are not looked up. */
	private static InetAddress parse(String ip) {
		// The first pattern takes digits and dots only; the second needs a colon and allows hex
		// digits, dots and a % zone. So a host name, which has no colon, matches neither.
		if (!ip.matches("[0-9.]+|[0-9a-fA-F.]*:[0-9a-fA-F:.%]*")) {
			return null;
		}
		try {
			return InetAddress.getByName(ip);
		} catch (IOException e) {
			return null;
		}
	}

	private UCNetworkInfo networkInfo() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, is reported as NONE.
		if (info == null || !info.isConnected()) {
			return new UCNetworkInfo("NONE", null);
		}
		switch (info.getType()) {
		case ConnectivityManager.TYPE_WIFI:
			return new UCNetworkInfo("WIFI", null);
		case ConnectivityManager.TYPE_MOBILE:
			// Mobile networks also carry the subtype's name, and other kinds carry the type's
			// name.
			return new UCNetworkInfo("MOBILE", info.getSubtypeName());
		default:
			return new UCNetworkInfo("OTHER", info.getTypeName());
		}
	}
}
