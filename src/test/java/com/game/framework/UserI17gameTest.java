/*
 * Robolectric tests for the UserI17game login plugin. With no usable saved token, login opens
 * AnyWebActivity on the member-center page. That page's i17game JavaScript bridge returns an id
 * and token: a token issued by MemberCenterServer.login is accepted, and a forged one is refused.
 * Results arrive as OnUserResult codes (2 success, 5 refused, 7 logout), some from background
 * work, so tests wait with awaitUnity or poll for the page.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import membercenter.MemberCenterServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class UserI17gameTest extends AppTest {
	private static final String ANY_WEB = AnyWebActivity.class.getName();
	private UserI17game user;

	@Before
	public void plugin() {
		user = plugin("UserI17game");
	}

	private void saveLogin(String id, String token) {
		// Writes the same i17Id and i17Token keys that the tests later read back, so login takes
		// the saved-token path.
		user.sPreferences.edit().putString("i17Id", id).putString("i17Token", token).commit();
	}

	/**
	 * Building the activity runs its setup, which loads the URL. The WebView is the first child of
	 * the content view.
	 */
	private WebView webPage(Intent intent) {
		AnyWebActivity page = Robolectric.buildActivity(AnyWebActivity.class, intent).setup().get();
		return (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void webLoginThroughThePageBridge() throws Exception {
		user.setsUuid("guest-1");
		user.login();
		idle();
		WebView page = webPage(nextStarted(ANY_WEB));
		String deviceId = user.sPreferences.getString("SaveDeviceID", null);
		assertEquals("https://membercenter.example:5002/game/?deviceid=" + deviceId + "&uuid=guest-1",
				shadowOf(page).getLastLoadedUrl());
		assertEquals(deviceId, user.getDeviceID());

		// This token was issued for alice by the test server, so the check accepts it. Calling the
		// bridge method directly acts as the page's script after a web login.
		String token = MemberCenterServer.login("alice");
		((AnyWebActivity.LoginBridge) shadowOf(page).getJavascriptInterface("i17game")).login("alice", token);
		awaitUnity("Main.OnUserResult(UserI17game|2|{\"channel\":\"i17game\"})");
		assertTrue(user.isLogined());
		assertEquals("alice", user.sPreferences.getString("i17Id", ""));
		assertEquals(token, user.sPreferences.getString("i17Token", ""));
	}

	@Test
	public void refusedWebLoginFails() throws Exception {
		user.login();
		idle();
		WebView page = webPage(nextStarted(ANY_WEB));
		((AnyWebActivity.LoginBridge) shadowOf(page).getJavascriptInterface("i17game")).login("bob", "forged");
		awaitUnity("Main.OnUserResult(UserI17game|5|error_no=1001error=token not valid)");
		assertFalse(user.isLogined());
	}

	@Test
	public void autoLoginWithAKnownToken() throws Exception {
		saveLogin("carol", MemberCenterServer.login("carol"));
		user.login();
		awaitUnity("Main.OnUserResult(UserI17game|2|{\"channel\":\"i17game\"})");
		assertEquals("carol", user.getUserID());
		assertNull(nextStarted(ANY_WEB));
	}

	/**
	 * Polls up to 500 times at 20 ms, about 10 seconds, because the fallback to web login follows
	 * a background token check. Returns null if no page starts in time.
	 */
	private Intent awaitWebLogin() throws InterruptedException {
		Intent intent = null;
		for (int i = 0; i < 500 && (intent = nextStarted(ANY_WEB)) == null; i++) {
			Thread.sleep(20);
			idle();
		}
		return intent;
	}

	@Test
	public void unknownTokenGoesToWebLogin() throws Exception {
		saveLogin("dave", "expired");
		user.login();
		assertTrue(awaitWebLogin() != null);
		// The rejected token is cleared to an empty string. The default "?" would show if the key
		// were removed instead.
		assertEquals("", user.sPreferences.getString("i17Token", "?"));
	}

	@Test
	public void refusedAutoLoginGoesToWebLoginOnce() throws Exception {
		// Pointing the login URL at a port with nothing listening makes the token check fail. The
		// test then sleeps and checks that only one web page starts and no code 5 failure is sent.
		setting("UserLoginURL", "https://localhost:1/login");
		saveLogin("erin", MemberCenterServer.login("erin"));
		user.login();
		assertTrue(awaitWebLogin() != null);
		Thread.sleep(300);
		idle();
		assertNull(nextStarted(ANY_WEB));
		assertTrue(unity().stream().noneMatch(m -> m.startsWith("Main.OnUserResult(UserI17game|5")));
	}

	@Test
	public void logoutClearsTheSavedLogin() {
		saveLogin("frank", "t");
		user.logout();
		assertTrue(unity().contains("Main.OnUserResult(UserI17game|7|logout)"));
		assertEquals("", user.sPreferences.getString("i17Id", "?"));
	}

	@Test
	public void enterPlatformOpensTheMemberCenter() {
		user.enterPlatform();
		idle();
		WebView page = webPage(nextStarted(ANY_WEB));
		// enterPlatform loads a different host than login. The second half checks that opening the
		// member center does not change where a later login goes.
		assertEquals("https://test-membercenter.example:5002/membercenter", shadowOf(page).getLastLoadedUrl());
		user.login();
		idle();
		page = webPage(nextStarted(ANY_WEB));
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("https://membercenter.example:5002/game/?deviceid="));
	}

	@Test
	public void guestUuidIsKeptOnExternalStorage() {
		user.setsUuid("guest-2");
		assertEquals("guest-2", user.getsUuid());
		user.clearGuestUid();
		assertEquals("", user.getsUuid());
	}

	@Test
	public void supportedFunctions() {
		assertTrue(user.isSupportFunction("bindFackBook"));
		assertFalse(user.isSupportFunction("fly"));
	}
}
