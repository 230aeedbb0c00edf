/*
 * Reads and writes whole files under the external storage root, returning null or false instead of
 * throwing when I/O fails.
 */
package com.game.framework;

import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Files on the external storage (the SD card).
 */
public class SDCardHelper {
	private static final String LOG_TAG = "SDCardHelper";

	public static String getSDCardBaseDir() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The file's bytes, or null when there is no such file or it can't be read. */
	public static byte[] loadFileFromSDCard(String filePath) {
		File file = new File(filePath);
		// False both for a missing path and for a directory.
		if (!file.isFile()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		try {
			DataInputStream in = new DataInputStream(new FileInputStream(file));
			try {
				// readFully fails with an EOFException if the file shrank after its length was
				// taken, and that ends in null.
				in.readFully(data);
			} finally {
				in.close();
			}
			return data;
		} catch (IOException e) {
			PluginHelper.LogE(LOG_TAG, "loadFileFromSDCard error", e);
			return null;
		}
	}

	/** Writes the data to dir/fileName under the SD card's base folder; false when it can't. */
	public static boolean saveFileToSDCardCustomDir(byte[] data, String dir, String fileName) {
		// dir is relative to the base, e.g. dir "game/save" with fileName "a.dat" gives
		// <base>/game/save/a.dat; an existing file is overwritten.
		File folder = new File(getSDCardBaseDir(), dir);
		// The result is not checked: if the folders can't be made, opening the stream fails and
		// false is returned.
		folder.mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, fileName));
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			PluginHelper.LogE(LOG_TAG, "saveFileToSDCardCustomDir error", e);
			return false;
		}
	}
}
