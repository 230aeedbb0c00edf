/*
 * Drives the Facebook login and share plugins end to end. It answers the Facebook pages the app
 * starts with chosen results, then checks the messages that reach Unity and the plugins' state. It
 * also checks FacebookWrapper's POST encoding against a local echo server and reads one setting
 * through getMetaDataValue.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Hashtable;

import membercenter.MemberCenterServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FacebookWrapperTest extends AppTest {

	private static Intent login(String userId, String token) {
		// Result data for a login page: the user id and token as extras.
		return new Intent().putExtra("user_id", userId).putExtra("token", token);
	}

	/** The Facebook page started for a result hands this result back. */
	private void answer(String action, int resultCode, Intent data) {
		// Finds the started page by its action and delivers the given result to the activity.
		shadowOf(activity).receiveResult(nextStarted(action), resultCode, data);
	}

	private UserFacebook loginTo(int resultCode, Intent data) {
		UserFacebook user = plugin("UserFacebook");
		user.login();
		// Lets the main thread start the login page before it is answered.
		idle();
		answer("com.facebook.LOGIN", resultCode, data);
		return user;
	}

	@Test
	public void loginWithoutServerCheck() throws Exception {
		// Set before launch(), because the plugins read their settings when they are built.
		setting("FBIsAccessToken", "false");
		launch();
		UserFacebook user = loginTo(Activity.RESULT_OK, login("fb1", "t1"));
		// Code 2 is a login; without the server check the token stays empty.
		assertTrue(unity().contains("Main.OnUserResult(UserFacebook|2|no server)"));
		assertEquals("fb1", user.getUserID());
		assertEquals("", user.getToken());
		assertTrue(user.isLogined());
	}

	@Test
	public void loginCheckedByTheLoginServer() throws Exception {
		// The id comes from the login server's answer ("grace"), not from Facebook's "fb7"; the
		// answer arrives from a background thread, hence awaitUnity.
		UserFacebook user = loginTo(Activity.RESULT_OK, login("fb7", MemberCenterServer.login("grace")));
		awaitUnity("Main.OnUserResult(UserFacebook|2|{\"channel\":\"facebook\"})");
		assertEquals("grace", user.getUserID());
		// A token the server rejects gives code 5 and leaves the user logged out.
		loginTo(Activity.RESULT_OK, login("fb8", "forged"));
		awaitUnity("Main.OnUserResult(UserFacebook|5|error_no=1001error=token not valid)");
		assertFalse(user.isLogined());
	}

	@Test
	public void loginCancelAndError() {
		// A canceled page gives code 6, and an "error" extra gives code 5 with the exception text.
		loginTo(Activity.RESULT_CANCELED, null);
		assertTrue(unity().contains("Main.OnUserResult(UserFacebook|6|onCancel)"));
		loginTo(Activity.RESULT_OK, new Intent().putExtra("error", "denied"));
		assertTrue(unity().contains("Main.OnUserResult(UserFacebook|5|onError com.facebook.FacebookException: denied)"));
	}

	@Test
	public void bindFacebookKeepsTheFacebookId() {
		UserI17game user = plugin("UserI17game");
		// Binding reports code 10002 with the Facebook token and keeps the Facebook id on
		// UserI17game.
		user.bindFackBook();
		idle();
		answer("com.facebook.LOGIN", Activity.RESULT_OK, login("fb9", "t9"));
		assertEquals("fb9", user.getFbID());
		assertTrue(unity().contains("Main.OnUserResult(UserI17game|10002|t9)"));
	}

	@Test
	public void logout() {
		UserFacebook user = loginTo(Activity.RESULT_OK, login("fb1", "t1"));
		user.logout();
		idle();
		assertTrue(unity().contains("Main.OnUserResult(UserFacebook|7|logout)"));
		assertFalse(user.isLogined());
	}

	private void share() {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("link", "https://example.com/invite");
		ShareFacebook shareFacebook = plugin("ShareFacebook");
		shareFacebook.share(info);
		idle();
	}

	@Test
	public void shareResults() {
		// Granted up front, so share goes straight to the dialog without asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Four rounds: success, cancel, a plain error and a missing-publish-permission error,
		// expected as codes 0, 2, 1 and 10001 in that order.
		String[] errors = { null, null, "boom",
				"FacebookGraphResponseException: (#200) Requires extended permission: publish_actions httpResponseCode: 403" };
		int[] resultCodes = { Activity.RESULT_OK, Activity.RESULT_CANCELED, Activity.RESULT_OK, Activity.RESULT_OK };
		for (int i = 0; i < errors.length; i++) {
			share();
			Intent shown = nextStarted("com.facebook.SHARE");
			assertEquals("https://example.com/invite", shown.getStringExtra("link"));
			shadowOf(activity).receiveResult(shown, resultCodes[i], new Intent().putExtra("error", errors[i]));
		}
		assertTrue(unity().contains("Main.OnShareResult(ShareFacebook|0|share success)"));
		assertTrue(unity().contains("Main.OnShareResult(ShareFacebook|2|share cancel)"));
		assertTrue(unity().contains("Main.OnShareResult(ShareFacebook|1|share fail)"));
		assertTrue(unity().contains("Main.OnShareResult(ShareFacebook|10001|share fail:" + errors[3] + ")"));
	}

	@Test
	public void writePermissionResultGoesOnWithTheShareOrRefusesIt() {
		share();
		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		assertEquals(permissions[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// A denial leaves writePermission false and starts no share; a later grant continues the
		// kept share with the same link.
		activity.onRequestPermissionsResult(FacebookWrapper.WRITE_PERMISSION, permissions, new int[] { PackageManager.PERMISSION_DENIED });
		assertFalse(FacebookWrapper.getInstance().writePermission);
		assertNull(nextStarted("com.facebook.SHARE"));
		activity.onRequestPermissionsResult(FacebookWrapper.WRITE_PERMISSION, permissions, new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals("https://example.com/invite", nextStarted("com.facebook.SHARE").getStringExtra("link"));
	}

	@Test
	public void postRequestAsFormAndAsJson() throws Exception {
		// Port 0 lets the system pick a free port; the server echoes the method, content type,
		// X-Game header and body.
		HttpServer echo = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		echo.createContext("/", exchange -> {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			byte[] answer = (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + " "
					+ exchange.getRequestHeaders().getFirst("X-Game") + " " + body.toString(StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		echo.start();
		try {
			String url = "http://127.0.0.1:" + echo.getAddress().getPort() + "/";
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("X-Game", "g1");
			JSONObject param = new JSONObject().put("name", "a b&c ü");
			FacebookWrapper wrapper = FacebookWrapper.getInstance();
			// As a form, "a b&c ü" becomes a+b%26c+%C3%BC: space becomes +, & becomes %26, ü
			// becomes its UTF-8 bytes, and a trailing & follows. As JSON the text goes through
			// unchanged.
			assertEquals("POST application/x-www-form-urlencoded g1 name=a+b%26c+%C3%BC&", wrapper.postRequset(url, header, param, false));
			assertEquals("POST application/json g1 {\"name\":\"a b&c ü\"}", wrapper.postRequset(url, header, param, true));
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			echo.stop(0);
		}
	}

	@Test
	public void metaDataValue() {
		// Reads the IGSYAPURL entry of the manifest meta-data.
		assertEquals("https://localhost:5002/pay", FacebookWrapper.getInstance().getMetaDataValue("IGSYAPURL"));
	}
}
