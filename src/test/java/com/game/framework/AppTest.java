/*
 * Base for app tests under Robolectric. Before each test it starts MemberCenterServer and builds
 * the main activity. It then offers helpers to run the main looper, read Unity messages from the
 * log, take started activities, change settings and fetch loaded plugins.
 */
package com.game.framework;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.game.framework.unity.SGZJ1MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import membercenter.MemberCenterServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the app as the system would, with the stand-in servers, and reads what reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected SGZJ1MainActivity activity;

	@Before
	public void startApp() throws Exception {
		MemberCenterServer.start();
		launch();
	}

	/** Starts the main activity in a new process (for FacebookWrapper, which is one per process). */
	protected void launch() throws Exception {
		// Clears FacebookWrapper's static mInstance by reflection, so the activity built next does
		// not reuse the earlier test's wrapper.
		Field instance = FacebookWrapper.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		activity = Robolectric.buildActivity(SGZJ1MainActivity.class).setup().get();
		// Runs the tasks that setup posted to the main looper, such as runOnMainThread work.
		idle();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static List<String> unity() {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs the main thread until the message has reached Unity (background work may come first). */
	protected static void awaitUnity(String message) throws InterruptedException {
		// Up to 500 rounds of 20 ms, about ten seconds in all; each round idles the main looper so
		// results posted from background threads get delivered.
		for (int i = 0; i < 500 && !unity().contains(message); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(message + " not in " + unity(), unity().contains(message));
	}

	/** The next activity started with this component class or action; earlier ones are passed over. */
	protected Intent nextStarted(String classOrAction) {
		// Each call consumes the queue up to and including the match, and returns null once the
		// queue is empty.
		for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null;) {
			if (classOrAction.equals(intent.getAction())
					|| (intent.getComponent() != null && classOrAction.equals(intent.getComponent().getClassName()))) {
				return intent;
			}
		}
		return null;
	}

	/** Changes a developer setting (the manifest's meta-data). */
	protected void setting(String name, String value) {
		// getParamsInfo reads the meta-data on every call, so the change takes effect at once;
		// plugins read settings only when built, so they need launch() afterwards.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData.putString(name, value);
	}

	@SuppressWarnings("unchecked")
	protected static <T> T plugin(String name) {
		return (T) com.game.framework.unity.GameActivity.getPlugin(name);
	}
}
