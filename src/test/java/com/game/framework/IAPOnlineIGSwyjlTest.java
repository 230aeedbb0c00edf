/*
 * Robolectric tests for the IAPOnlineIGSwyjl pay plugin. With a saved login, payForProduct opens
 * IGSwebActivity on a URL that carries the order as Base64 JSON. Backing out of that page is then
 * reported as OnPayResult code 0 SUCCESS. With no network, code 3 comes back at once. Each test
 * gets the plugin from AppTest and calls idle so posted work runs before results are read.
 */
package com.game.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Hashtable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class IAPOnlineIGSwyjlTest extends AppTest {

	/**
	 * Server_Id and Role_Id come back in the order JSON as severid and player_id. They follow the
	 * two saved login fields.
	 */
	private static Hashtable<String, String> product() {
		Hashtable<String, String> info = new Hashtable<String, String>();
		info.put("Server_Id", "3");
		info.put("Role_Id", "r9");
		return info;
	}

	@Test
	public void payThroughThePayPageToSuccess() throws Exception {
		// The order's i17Game_id and i17game_token come from these GamespData entries. commit
		// writes them synchronously, so they exist before payForProduct runs.
		activity.getSharedPreferences("GamespData", Context.MODE_PRIVATE).edit()
				.putString("i17Id", "alice").putString("i17Token", "tok").commit();
		IAPOnlineIGSwyjl pay = plugin("IAPOnlineIGSwyjl");
		pay.payForProduct(product());
		idle();
		Intent intent = nextStarted(IGSwebActivity.class.getName());
		String url = intent.getStringExtra("url");
		assertTrue(url, url.startsWith("https://localhost:5002/pay/") && url.endsWith("?platform=mobile"));
		// Removing the fixed prefix and suffix leaves only the Base64 order. The exact toString
		// match below also fixes the key order.
		String base64 = url.substring("https://localhost:5002/pay/".length(), url.length() - "?platform=mobile".length());
		JSONObject order = new JSONObject(new String(Base64.decode(base64, Base64.DEFAULT)));
		assertEquals("{\"i17Game_id\":\"alice\",\"i17game_token\":\"tok\",\"severid\":\"3\",\"player_id\":\"r9\"}", order.toString());

		IGSwebActivity page = Robolectric.buildActivity(IGSwebActivity.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		page.onBackPressed();
		assertTrue(page.isFinishing());
		// The back press finished the page with RESULT_CANCELED. Passing that code back to the
		// main activity still yields code 0 SUCCESS.
		shadowOf(activity).receiveResult(intent, shadowOf(page).getResultCode(), null);
		assertTrue(unity().contains("Main.OnPayResult(IAPOnlineIGSwyjl|0|SUCCESS)"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
	}

	@Test
	public void noNetworkFails() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		IAPOnlineIGSwyjl pay = plugin("IAPOnlineIGSwyjl");
		pay.payForProduct(product());
		idle();
		assertTrue(unity().contains("Main.OnPayResult(IAPOnlineIGSwyjl|3|Network not available!)"));
	}

	@Test
	public void supportedFunctions() {
		IAPOnlineIGSwyjl pay = plugin("IAPOnlineIGSwyjl");
		assertTrue(pay.isFunctionSupported("payForProduct"));
		assertFalse(pay.isFunctionSupported("refund"));
	}
}
