package com.brisato.lib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

/**
 * Requests to the key-map server. Answers reach the listeners on the Handler given to create:
 * the check as request 11, the download as task 10.
 */
public abstract class NetRequest {

	public static NetRequest create(Handler handler, Context context) {
		return new NetRequestImpl(handler, context);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Asks for the newest key map time (JSON controllerKeyMapTime). */
	public abstract void requestKeyMapCheck();

	/** Downloads the key map file to a temporary file; false when no download starts. */
	public abstract boolean requestKeyMapDownload();

	public abstract void unregisterDownloadStateListener(DownloadStateListener listener);

	public abstract void unregisterRequestResultListener(RequestResultListener listener);
}
