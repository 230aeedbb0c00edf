/*
 * Static helpers called from Unity for device and app tasks: clipboard, locale and SIM country, OS
 * version, installing an APK, opening URIs or the store page, restarting the app, phone number,
 * network type, CPU maximum frequency and battery level. Each reads UnityPlayer.currentActivity,
 * so it needs a live Unity activity. LogUnity sends text to the Unity GameObject "Main", and
 * several helpers use it as their log channel. Apart from that and GetCPUFren delegating to
 * GetCPUMaxFreqKHZ, the methods work on their own.
 */
package pritario;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Locale;

public class PritaRio {

	/**
	 * 复制文字到剪切版
	 * @param copied_text 要复制的文字
	 */
	public static void CopyTextToClipboard(final String copied_text) {
		
		// The clipboard write is posted to the UI thread, so it happens after this method returns.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				clipboard.setText(copied_text);
			}
			
		});
		

	}
	
	/**
	 * 区域代码
	 * @return 区域代码
	 */
	public static String GetCountry() {
		LogUnity("GetCountry()");
		String country = Locale.getDefault().getCountry();
		LogUnity("country : " + country);
		return country;
	}

	public static String GetSimCountryIso() {
		LogUnity("GetSimCountryIso()");
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getApplicationContext()
		.getSystemService(Context.TELEPHONY_SERVICE);

		String simCountry = tm.getSimCountryIso();  //获取SIM卡提供的
		return simCountry;
	}

	
	public static int  GetAndroidVersion()
	{
		return android.os.Build.VERSION.SDK_INT;
	}

	/**
	 * 安装APK
	 * @param filePath 文件路径
	 */
	public static void InstallApk(String filePath) {
		Context con = UnityPlayer.currentActivity.getApplicationContext();

		// filePath is joined to the external files directory with no separator, so it must start
		// with "/": "/update.apk" gives ".../files/update.apk".
		LogUnity(con.getExternalFilesDir(null) + filePath);
		File file = new File(con.getExternalFilesDir(null) + filePath);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// From API 24 a file URI cannot be handed to another app, so a FileProvider content URI is
		// used, with the authority package name plus ".fileprovider" and a read grant for the
		// installer.
		if(Build.VERSION.SDK_INT >= 24){
			Uri contentUri  = FileProvider.getUriForFile(con, con.getPackageName()+".fileprovider", file);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		}else{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		// A failure to start the installer is not caught here and goes back to the caller.
		UnityPlayer.currentActivity.startActivity(intent);
	}

	public static void LogUnity(String message){
		// The Unity scene needs a GameObject named "Main" with an AndroidMessage method to receive
		// these messages.
		UnityPlayer.UnitySendMessage("Main", "AndroidMessage", message);
	}
	
	/**
	 * 自启动本地APP
	 * @param appUrl 本地APP链接
	 */
	public static void OpoenLoacleApp(String appUrl){
		
		// Opens any URI with a VIEW intent; if no app handles it, the failure is only logged.
		Intent intent = new Intent();  
		intent.setAction("android.intent.action.VIEW");  
		Uri content_url = Uri.parse(appUrl);  
		intent.setData(content_url);  
		try {
			UnityPlayer.currentActivity.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			Log.e("error", "no app opens " + appUrl);
		}
		
	}

	/**
	 * 转到GooglePlay
	 * @param pkgName 包名
	 */
	public static void GoToGooglePlay(String pkgName)
	{
		try
		{
			// The activity starts the store: the application context would need FLAG_ACTIVITY_NEW_TASK.
			Context con = UnityPlayer.currentActivity;
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id="+pkgName));
			// Limits the intent to the Play Store app; if that does not resolve, the web page for
			// the same package is tried, and the failure is logged if neither can be opened.
			intent.setPackage("com.android.vending");
			if (intent.resolveActivity(con.getPackageManager()) != null) {
				con.startActivity(intent);
			} else {
				//gp not exist
				Intent intentweb = new Intent(Intent.ACTION_VIEW);
				intentweb.setData(Uri.parse("https://play.google.com/store/apps/details?id="+pkgName));
				if (intentweb.resolveActivity(con.getPackageManager()) != null) {
					con.startActivity(intentweb);
				} else {
					Log.i("error", "gotogp error : no gp and no web pkg="+pkgName);
				}
			}
		}
		catch (ActivityNotFoundException anfe)
		{
			Log.e("error", "GoogleMarket Intent not found");
		}
	}


	/**
	 * The delay is in milliseconds: 500 schedules the app's launch intent about half a second
	 * later through an RTC alarm. The process is then killed, and the alarm starts the app again.
	 */
	public static void ReStartApp(int restartAppDelayTime)
	{
		Context appContext = UnityPlayer.currentActivity.getApplicationContext();

		PendingIntent restartIntent = PendingIntent.getActivity(appContext, 0,
				appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName()),
				PendingIntent.FLAG_IMMUTABLE);

		AlarmManager mgr = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
		      mgr.set(AlarmManager.RTC, System.currentTimeMillis() + restartAppDelayTime,
		              restartIntent);

		LogUnity(appContext.getPackageName());
		// Exit must come after the alarm is set; otherwise nothing would relaunch the app.
		System.exit(2);
	}

	public static String  GetPhoneNumber()
	{
		TelephonyManager tm = (TelephonyManager) UnityPlayer.currentActivity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// Returns whatever TelephonyManager reports, which can be null.
		String phoneNumber  = tm.getLine1Number();  //获取本机号码
		return phoneNumber;
	}


	/**
	 * Only mobile and Wi-Fi get their own codes; any other active network type, such as ethernet,
	 * also returns 0.
	 */
	public static int GetNetType() {
		// 1:移动网络 2:wifi 0:无网络或其他
		int resultNetType = 0;
		Context con = UnityPlayer.currentActivity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return resultNetType;
		}

		if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			return 1;
		} else if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return 2;
		}

		return resultNetType;
	}

	public static int GetNetSubType() {
		Context con = UnityPlayer.currentActivity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) con.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			return 0;
		}

		return networkInfo.getSubtype();
	}


	/*
	 * cpu个数
	 */
	public static int GetCPUFren(int CPUNumbers)
	{
		return GetCPUMaxFreqKHZ(CPUNumbers);
	}

	/**
	 * Reads cpuinfo_max_freq for cpu0 up to cpu(CPUNumbers-1) and returns the largest value in
	 * kHz; CPUNumbers of 0 or less returns 0. Missing files and unparsable values are skipped, and
	 * an IOException ends the loop with the largest value found so far. Example: cpu0 "1804800",
	 * cpu4 "2841600" gives 2841600.
	 */
	public static int GetCPUMaxFreqKHZ(int CPUNumbers)
	{
		int maxFreq = 0;
		try {
			for (int i = 0; i < CPUNumbers; i++) {
				String filename = "/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq";
				File cpuInfoMaxFreqFile = new File(filename);
				if (cpuInfoMaxFreqFile.exists()) {
					byte[] buffer = new byte[128];
					FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
					try {
						stream.read(buffer);
						int endIndex = 0;
						// Keeps only the leading digits, so a trailing newline is cut off.
						while(buffer[endIndex] >= '0' && buffer[endIndex] <= '9' && endIndex < buffer.length) {
							endIndex++;
						}
						String str = new String(buffer, 0, endIndex);
						// A file with no leading digits gives an empty string, which throws
						// NumberFormatException and is skipped.
						Integer freqBound = Integer.parseInt(str);
						if (freqBound > maxFreq) {
							maxFreq = freqBound;
						}
					} catch (NumberFormatException e) {
						// 无法解析的频率值跳过
					} finally {
						// Closes the stream even after a parse failure.
						stream.close();
					}
				}
			}
		} catch (IOException e) {
			// 读取失败时返回已得到的最大值
		}
		return maxFreq;
	}


	/*
	电池百分百
	 */
	public static int GetBatteryLevel() {
		int batteryLevel = 0;
		IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// Passing a null receiver just returns the last sticky battery broadcast without
		// registering anything.
		Intent batteryStatus = UnityPlayer.currentActivity.registerReceiver(null, ifilter);
		if (batteryStatus != null) {
			int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

			// Scales the level to a percentage with integer division: level 45 of scale 50 gives
			// 90, and 1 of 3 gives 33.
			batteryLevel = level * 100 / scale;
		}
		return batteryLevel;
	}
}
