package com.brisato.lib.controller;

import android.content.Context;

import java.io.File;

/** Where the key map file lives: getKeyMapDir(context) + KEYMAP_FILE_NAME. */
public final class ControllerFileUtils {
	public static final String KEYMAP_FILE_NAME = "controller_keymap.xml";

	/** The app's files folder for key maps, ending with "/". */
	public static String getKeyMapDir(Context context) {
		return context.getFilesDir().getAbsolutePath() + "/keymap/";
	}

	/** Makes the folders above file, so it can be written or moved there. The file is untouched. */
	public static void prepareFile(File file) {
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
	}
}
