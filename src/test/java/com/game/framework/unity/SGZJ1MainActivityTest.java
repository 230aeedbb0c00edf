/*
 * Robolectric tests for the main activity. On start it requests four permissions, loads the
 * plugins, and each plugin reports its init. It passes every lifecycle event to each callback
 * registered through PluginWrapper. It resizes its first content view when the orientation
 * changes. On focus gain it switches to sticky immersive mode.
 */
package com.game.framework.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.game.framework.AActivityCallback;
import com.game.framework.AppTest;
import com.game.framework.PluginWrapper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SGZJ1MainActivityTest extends AppTest {

	@Test
	public void startAsksPermissionsLoadsPluginsAndReportsInit() {
		// Robolectric records a permission request as a started activity with the names extra, so
		// the next started intent here comes from activity start.
		assertArrayEquals(new String[] { "android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE",
				"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE" },
				shadowOf(activity).getNextStartedActivity().getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES));
		assertTrue(unity().contains("Main.OnUserResult(UserI17game|0|init_success)"));
		// Each plugin uses its own init code and text: 0 for the user plugins and 5 for the pay
		// plugin.
		assertTrue(unity().contains("Main.OnPayResult(IAPOnlineIGSwyjl|5|INIT_SUCCESS)"));
		assertTrue(unity().contains("Main.OnUserResult(UserFacebook|0|init success)"));
		assertTrue(plugin("ShareFacebook") != null);
	}

	/** Records each event it hears. */
	static class Recorder extends AActivityCallback {
		/**
		 * Result and permission events are labelled with their request code, so the test can check
		 * that codes pass through unchanged.
		 */
		final List<String> events = new ArrayList<String>();

		public void onStop() { events.add("stop"); }
		public void onResume() { events.add("resume"); }
		public void onRestart() { events.add("restart"); }
		public void onPause() { events.add("pause"); }
		public void onNewIntent(Intent intent) { events.add("newIntent"); }
		public void onDestroy() { events.add("destroy"); }
		public void onActivityResult(int requestCode, int resultCode, Intent data) { events.add("result " + requestCode); }
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			events.add("permissions " + requestCode);
		}
	}

	@Test
	public void lifecycleReachesEveryPluginCallback() {
		Recorder first = new Recorder();
		Recorder second = new Recorder();
		// Registering two callbacks checks that a second registration adds to the first rather
		// than replacing it, since both must record the same events.
		PluginWrapper.setActivityCallback(first);
		PluginWrapper.setActivityCallback(second);
		Intent page = new Intent("page");
		activity.startActivityForResult(page, 3);
		// Delivers result code 0 for request 3, which the activity must forward to each callback
		// as request code 3.
		shadowOf(activity).receiveResult(page, 0, null);
		activity.onRequestPermissionsResult(7, new String[] { "p" }, new int[] { 0 });
		activity.onNewIntent(new Intent());
		activity.onPause();
		activity.onResume();
		activity.onStop();
		activity.onRestart();
		activity.onDestroy();
		assertEquals("[result 3, permissions 7, newIntent, pause, resume, stop, restart, destroy]", first.events.toString());
		assertEquals(first.events, second.events);
	}

	@Test
	public void orientationChangeSizesTheViewForThatOrientation() {
		// The default display is portrait, as asserted below, so width is the short side and
		// landscape must swap the two.
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		assertTrue(width < height);
		Configuration config = new Configuration(activity.getResources().getConfiguration());
		config.orientation = Configuration.ORIENTATION_PORTRAIT;
		activity.onConfigurationChanged(config);
		// The activity sizes the first child of the content view. For portrait it gets the
		// display's width by height as they are.
		ViewGroup.LayoutParams params = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getLayoutParams();
		assertEquals(width, params.width);
		assertEquals(height, params.height);
		config.orientation = Configuration.ORIENTATION_LANDSCAPE;
		activity.onConfigurationChanged(config);
		params = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).getLayoutParams();
		assertEquals(height, params.width);
		assertEquals(width, params.height);
	}

	@Test
	public void focusGainHidesTheSystemBars() {
		activity.onWindowFocusChanged(true);
		int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
		// The flags are compared as an exact set, so any extra or missing system UI flag fails the
		// test.
		assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY, flags);
	}
}
