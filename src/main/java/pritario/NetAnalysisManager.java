/*
 * Static bridge, called from Unity, that sets up a network-analysis manager on the UI thread,
 * registers it with player id and account data, gives it a list of custom IPs parsed from a
 * comma-separated string, and starts one analysis whose result is only logged. The manager lives
 * in one static field shared by OnCreate, OnAnalyse and OnDestory. OnAnalyse and OnDestory do
 * nothing until OnCreate's posted work has set that field, and OnDestory clears it so a later
 * OnCreate builds a new one. Because OnCreate only posts its work, it returns before the manager
 * exists.
 */
package pritario;

import android.util.Log;

import com.selvalio.library.netanalysis.UCNetAnalysisManager;
import com.selvalio.library.netanalysis.callback.OnAnalyseListener;
import com.selvalio.library.netanalysis.callback.OnSdkListener;
import com.selvalio.library.netanalysis.exception.UCParamVerifyException;
import com.selvalio.library.netanalysis.module.UCAnalysisResult;
import com.selvalio.library.netanalysis.module.UCNetworkInfo;
import com.selvalio.library.netanalysis.module.UCSdkStatus;
import com.selvalio.library.netanalysis.module.UserDefinedData;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

public class NetAnalysisManager {

	/**
	 * Null until OnCreate's runnable has run and again after OnDestory; each method checks it
	 * before use.
	 */
	static UCNetAnalysisManager mUCNetAnalysisManager;

	/**
	 * Starts one analysis on the stored manager and logs the result; a call made while the field
	 * is null is skipped without notice.
	 */
	public static void OnAnalyse() {
		Log.e("MyActivity", "onAnalysed call success");

		if (mUCNetAnalysisManager != null) {
			Log.e("MyActivity", "onAnalysed");
			mUCNetAnalysisManager.analyse(new OnAnalyseListener() {
				@Override
				public void onAnalysed(UCAnalysisResult result) {
					Log.e("MyActivity", "onAnalysed:" + result.toString());
				}
			});
		}
	}

	public static void OnCreate(final String appKey, final String appSecret, final String ips, final String playerId,
			final String account) {
		// All setup runs on the activity's UI thread, so the caller gets no result and no
		// exception from it.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try
				{

					// The application context is passed rather than the activity itself.
					mUCNetAnalysisManager = UCNetAnalysisManager.createManager(UnityPlayer.currentActivity.getApplicationContext(),
							appKey, appSecret);
					OnSdkListener onSdkListener = new OnSdkListener() {
						@Override
						public void onNetworkStatusChanged(UCNetworkInfo networkInfo) {
							Log.e("MyActivity", "onNetworkStatusChanged:" + networkInfo.toString());

						}

						@Override
						public void onRegister(UCSdkStatus status) {
							Log.e("MyActivity", "UCSdkStatus:" + status.toString());

						}
					};

					UserDefinedData userDefinedData;
					UserDefinedData.Builder builder = new UserDefinedData.Builder();
					builder.putParam(new UserDefinedData.UserDefinedParam("playerid", playerId));
					builder.putParam(new UserDefinedData.UserDefinedParam("account", account));

					// If the builder rejects the parameters, registration still goes ahead with
					// null user data instead of stopping setup.
					try {
						userDefinedData = builder.create();
					} catch (UCParamVerifyException e) {
						userDefinedData = null;
						e.printStackTrace();
					}
					mUCNetAnalysisManager.register(onSdkListener, userDefinedData);

					Log.e("MyActivity", "ips:" + ips);
					List<String> lstips = new ArrayList<String>();
					String[] sourceStrArray = ips.split(",");
					for (int i = 0; i < sourceStrArray.length; i++) {
						Log.e("MyActivity", "sourceStrArray:" + sourceStrArray[i]);
						lstips.add(sourceStrArray[i]);
					}

					for (int i = 0; i < lstips.size(); i++) {
						Log.e("MyActivity", "lstips:" + lstips.get(i));
					}
					mUCNetAnalysisManager.setCustomIps(lstips);

					// The first analysis starts straight away, after the custom IPs are set and
					// still on the UI thread.
					OnAnalyse();
				}
				catch ( Exception e) {
					e.printStackTrace();
				}
				}
		});

	}

	/**
	 * Unregisters the instance before the static destroy call, then clears the field so OnAnalyse
	 * and OnDestory become no-ops again.
	 */
	public static void OnDestory() {
		Log.e("MyActivity", "OnDestory call success");
		if (mUCNetAnalysisManager != null) {
			Log.e("MyActivity", "OnDestory");
			mUCNetAnalysisManager.unregister();
			UCNetAnalysisManager.destroy();
			mUCNetAnalysisManager = null;
		}
	}

	public static String getPackageName() {
		return UnityPlayer.currentActivity.getPackageName();
	}

	/**
	 * Returns the same value as getPackageName, to which it delegates.
	 */
	public static String getPackageName1() {
		return getPackageName();
	};
}
