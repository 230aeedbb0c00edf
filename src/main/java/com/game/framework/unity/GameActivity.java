/*
 * Builds the plugin objects by reflection and keeps them by name; run nativeLoadPlugins again
 * after each PluginWrapper.init, since it drops the earlier plugins first.
 */
package com.game.framework.unity;

import android.content.Context;

import com.game.framework.PluginHelper;
import com.game.framework.PluginWrapper;

import java.util.Hashtable;

/**
 * Loads the plugins that the settings name ("Plugins", class names separated by commas): each is
 * created by its (Context) constructor with the activity given to PluginWrapper.init and kept, by
 * its simple class name, for the game to call.
 */
public class GameActivity {
	private static final Hashtable<String, Object> sPlugins = new Hashtable<String, Object>();

	public static void nativeLoadPlugins() {
		sPlugins.clear();
		String names = PluginHelper.getParamsInfo().get("Plugins");
		if (names == null) {
			return;
		}
		// E.g. "com.game.framework.UserFacebook, com.game.framework.ShareFacebook" loads two
		// plugins, kept as "UserFacebook" and "ShareFacebook"; a class that fails to load is
		// logged and skipped while the rest still load.
		for (String name : names.split(",")) {
			try {
				Object plugin = Class.forName(name.trim()).getConstructor(Context.class)
						.newInstance(PluginWrapper.getContext());
				// When two classes share a simple name, the later one replaces the earlier one.
				sPlugins.put(plugin.getClass().getSimpleName(), plugin);
			} catch (Exception e) {
				PluginHelper.LogE("GameActivity", "can't load plugin " + name, e);
			}
		}
	}

	public static Object getPlugin(String name) {
		return sPlugins.get(name);
	}
}
