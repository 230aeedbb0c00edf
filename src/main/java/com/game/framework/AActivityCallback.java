/*
 * Lets a plugin callback receive permission results as well; PluginWrapper forwards those only to
 * callbacks that extend this class.
 */
package com.game.framework;

/**
 * An activity callback that also hears permission results.
 */
public abstract class AActivityCallback implements IActivityCallback {
	public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
