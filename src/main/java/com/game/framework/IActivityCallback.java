/*
 * Lifecycle and result events of the game's activity; PluginWrapper calls each registered callback
 * in the order it was added.
 */
package com.game.framework;

import android.content.Intent;

/**
 * Activity events that PluginWrapper hands to each plugin.
 */
public interface IActivityCallback {
	void onStop();

	void onResume();

	void onRestart();

	void onPause();

	void onNewIntent(Intent intent);

	void onDestroy();

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
