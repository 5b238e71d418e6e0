package com.brisato.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the app's shared preferences file of the given name. */
public class PreferenceStore {
	private final SharedPreferences preferences;

	public PreferenceStore(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** A missing key reads 0. */
	public long getLong(String key) {
		return preferences.getLong(key, 0);
	}

	public void putLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}
}
