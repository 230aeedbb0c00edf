/*
 * Robolectric tests for PritaRio's static helpers. They cover the clipboard, device and SIM info,
 * APK install through a content URI, deep links, the store page fallback, timed restart, network
 * type, CPU frequency, battery level and logging to Unity. Each test sets device state through
 * Robolectric shadows, calls one helper, then reads the started intent, a system service or the
 * error log.
 */
package pritario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;

import com.game.framework.AppTest;

import java.security.Permission;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class PritaRioTest extends AppTest {

	private Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void copyTextToClipboard() {
		PritaRio.CopyTextToClipboard("invite 42");
		ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("invite 42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void deviceInfo() {
		TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimCountryIso("tw");
		// GetCountry follows the default Locale (JAPAN gives JP). GetSimCountryIso returns the SIM
		// value as set, so lower case is kept.
		shadowOf(tm).setLine1Number("0912345678");
		Locale.setDefault(Locale.JAPAN);
		assertEquals("JP", PritaRio.GetCountry());
		assertEquals("tw", PritaRio.GetSimCountryIso());
		assertEquals(35, PritaRio.GetAndroidVersion());
		assertEquals("0912345678", PritaRio.GetPhoneNumber());
	}

	@Test
	public void installApkHandsAContentUriToTheInstaller() {
		PritaRio.InstallApk("/update.apk");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The file path is mapped under external_files in the package's fileprovider authority.
		// The read grant lets the installer open the content URI.
		assertEquals("content://com.game.framework.unity.fileprovider/external_files/update.apk", intent.getData().toString());
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION, intent.getFlags());
	}

	@Test
	public void openLocalApp() {
		PritaRio.OpoenLoacleApp("game://open?room=1");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("game://open?room=1", intent.getDataString());

		// checkActivities(true) makes starting an unresolvable intent fail. So the second call
		// takes the error path and logs the link under the tag error.
		shadowOf(app()).checkActivities(true);
		PritaRio.OpoenLoacleApp("game://open?room=2");
		assertTrue(ShadowLog.getLogsForTag("error").get(0).msg.contains("game://open?room=2"));
	}

	/**
	 * Registers a fake activity that resolves the given intent, so package manager queries for it
	 * find a handler.
	 */
	private void installHandler(String packageName, Intent intent) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new android.content.pm.ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
	}

	@Test
	public void goToGooglePlayPrefersTheStoreAppThenTheWebPage() {
		Intent store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=a.b"));
		store.setPackage("com.android.vending");
		Intent web = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("https://play.google.com/store/apps/details?id=a.b"));

		// With no handlers, nothing starts and an error is logged. A browser handler makes the web
		// page open. Once the store app also resolves, its intent is preferred.
		shadowOf(activity).clearNextStartedActivities();
		PritaRio.GoToGooglePlay("a.b");
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(ShadowLog.getLogsForTag("error").get(0).msg.contains("no gp and no web pkg=a.b"));

		installHandler("browser", web);
		PritaRio.GoToGooglePlay("a.b");
		assertEquals(web.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());

		installHandler("com.android.vending", store);
		PritaRio.GoToGooglePlay("a.b");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.android.vending", started.getPackage());
		assertEquals(store.getDataString(), started.getDataString());
	}

	@Test
	public void restartSetsTheAlarmAndExits() {
		// ReStartApp calls System.exit. A SecurityManager that throws from checkExit records the
		// status and keeps the test JVM running. The previous manager is restored in finally.
		SecurityManager previous = System.getSecurityManager();
		final int[] exitStatus = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				exitStatus[0] = status;
				throw new SecurityException("exit");
			}
		});
		long now = System.currentTimeMillis();
		try {
			PritaRio.ReStartApp(500);
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(previous);
		}
		assertEquals(2, exitStatus[0]);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.getType());
		// The alarm must be RTC and trigger 500 ms after the call, checked against the clock read
		// before and after it.
		assertTrue(alarm.getTriggerAtMs() >= now + 500 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 500);
	}

	@Test
	public void netTypeAndSubtype() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		// Mobile gives 1 and Wi-Fi gives 2. With no active network, both type and subtype are 0.
		assertEquals(1, PritaRio.GetNetType());
		assertEquals(TelephonyManager.NETWORK_TYPE_LTE, PritaRio.GetNetSubType());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, PritaRio.GetNetType());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, PritaRio.GetNetType());
		assertEquals(0, PritaRio.GetNetSubType());
	}

	@Test
	public void cpuFrequencyOfNoCoresIsZero() {
		assertEquals(0, PritaRio.GetCPUFren(0));
	}

	@Test
	public void batteryLevelIsAPercentOfTheScale() {
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
		battery.putExtra(BatteryManager.EXTRA_LEVEL, 90);
		battery.putExtra(BatteryManager.EXTRA_SCALE, 200);
		// The sticky broadcast stays available to later reads of ACTION_BATTERY_CHANGED. Level 90
		// on scale 200 gives 90 * 100 / 200 = 45.
		app().sendStickyBroadcast(battery);
		assertEquals(45, PritaRio.GetBatteryLevel());
	}

	@Test
	public void logUnity() {
		PritaRio.LogUnity("hello");
		assertTrue(unity().contains("Main.AndroidMessage(hello)"));
	}
}
