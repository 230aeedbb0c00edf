/*
 * Shows a full-screen WebView with JavaScript on and exposes LoginBridge to the page. When the
 * page calls login, the id and token go to getAccessToken on UserI17game.getInterfaceUser(), and
 * the activity closes.
 */
package com.game.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Hashtable;

/**
 * Shows the page in the "url" extra, else the one at UserI17game.loadUrl. The login page hands
 * the login and the guest uuid back through the JavaScript object "i17game".
 */
public class AnyWebActivity extends Activity {

	@SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A WebViewClient keeps link clicks and redirects inside this WebView instead of handing
		// them to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(new LoginBridge(), "i17game");
		setContentView(webView);
		webView.loadUrl(getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : UserI17game.loadUrl);
	}

	class LoginBridge {
		@JavascriptInterface
		public void login(final String gameId, final String token) {
			// JavaScript bridge calls arrive off the UI thread, so the token request and finish
			// are moved onto it.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Hashtable<String, String> codeInfo = new Hashtable<String, String>();
					codeInfo.put("i17game_id", gameId);
					codeInfo.put("i17gametoken", token);
					UserI17game.getInterfaceUser().getAccessToken(codeInfo);
					finish();
				}
			});
		}

		@JavascriptInterface
		public void setUuid(String uuid) {
			UserI17game.getInterfaceUser().setsUuid(uuid);
		}
	}
}
