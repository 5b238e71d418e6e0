package com.brisato.lib.controller;

import android.util.Log;

/** The library's log, under one tag. */
public final class GlobalLog {
	private static final String TAG = "brisato";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
