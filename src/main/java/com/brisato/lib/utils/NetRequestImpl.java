/*
 * Runs the two key-map requests on new background threads and hands their outcomes to the
 * registered listeners. Listeners run on the given Handler, or on the worker thread when the
 * Handler is null. The check reads the time URL's body into a ServerResponse and reports it as
 * request 11. The download writes the file URL into a temporary file beside the key map and
 * reports task 10: state 101 at start, then 103, -2 or -3. A synchronized downloading flag allows
 * one download at a time.
 */
package com.brisato.lib.utils;

import android.content.Context;
import android.os.Handler;

import cn.mividor.mobile.utils.NetHelper;

import com.brisato.lib.controller.ControllerFileUtils;
import com.brisato.lib.controller.GlobalLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetRequestImpl extends NetRequest {
	static final String KEYMAP_TIME_URL = "http://controller.brisato.example/keymap/time";
	static final String KEYMAP_FILE_URL = "http://controller.brisato.example/keymap/file";

	private final Handler handler;
	private final Context context;
	/**
	 * Copy-on-write lists let a listener unregister itself, or register another, while a dispatch
	 * loop is iterating, without a ConcurrentModificationException.
	 */
	private final List<DownloadStateListener> downloadListeners = new CopyOnWriteArrayList<DownloadStateListener>();
	private final List<RequestResultListener> resultListeners = new CopyOnWriteArrayList<RequestResultListener>();
	/**
	 * Read and written only while holding this object's monitor.
	 */
	private boolean downloading;

	NetRequestImpl(Handler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	public void registerDownloadStateListener(DownloadStateListener listener) {
		// Registering the same listener twice keeps one entry, so it is told once.
		if (!downloadListeners.contains(listener)) {
			downloadListeners.add(listener);
		}
	}

	public void registerRequestResultListener(RequestResultListener listener) {
		if (!resultListeners.contains(listener)) {
			resultListeners.add(listener);
		}
	}

	@Override
	public void unregisterDownloadStateListener(DownloadStateListener listener) {
		downloadListeners.remove(listener);
	}

	@Override
	public void unregisterRequestResultListener(RequestResultListener listener) {
		resultListeners.remove(listener);
	}

	@Override
	public void requestKeyMapCheck() {
		final String url = NetHelper.toServer(KEYMAP_TIME_URL);
		new Thread() {
			public void run() {
				ServerResponse response = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Any status other than 200 leaves response null, which listeners receive as
					// result code -1. An IOException has the same result.
					if (conn.getResponseCode() == 200) {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						copy(conn.getInputStream(), out);
						response = new ServerResponse(out.toString("UTF-8"));
					}
				} catch (IOException e) {
					GlobalLog.e("CHECK KEYMAP FAILED: " + e);
				}
				final ServerResponse answer = response;
				post(new Runnable() {
					public void run() {
						for (RequestResultListener listener : resultListeners) {
							listener.onRequestResult(11, url, answer == null ? -1 : 0, answer);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public synchronized boolean requestKeyMapDownload() {
		// One download at a time: they share the temporary file.
		if (downloading || !isNetworkAvailable(context)) {
			return false;
		}
		downloading = true;
		final String url = NetHelper.toServer(KEYMAP_FILE_URL);
		// Next to the map file, so the manager can rename it into place.
		final File temp = new File(ControllerFileUtils.getKeyMapDir(context)
				+ ControllerFileUtils.KEYMAP_FILE_NAME + ".download");
		final DownloadInfo info = new DownloadInfo(temp.getAbsolutePath());
		new Thread() {
			public void run() {
				report(101, info);
				int state;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() == 200) {
						ControllerFileUtils.prepareFile(temp);
						OutputStream out = new FileOutputStream(temp);
						try {
							copy(conn.getInputStream(), out);
						} finally {
							out.close();
						}
						state = 103;
					} else {
						state = -2;
					}
				} catch (IOException e) {
					state = -3;
				}
				// Cleared before the final report is posted, so a listener reacting to 103, -2 or
				// -3 can start a new download at once.
				synchronized (NetRequestImpl.this) {
					downloading = false;
				}
				report(state, info);
			}
		}.start();
		return true;
	}

	private void report(final int state, final DownloadInfo info) {
		post(new Runnable() {
			public void run() {
				for (DownloadStateListener listener : downloadListeners) {
					listener.onDownloadProgress(10, state, info);
				}
			}
		});
	}

	private void post(Runnable r) {
		// With no Handler, listeners run on the worker thread that produced the result.
		if (handler != null) {
			handler.post(r);
		} else {
			r.run();
		}
	}

	/**
	 * Closes only the input stream; the caller owns the output and closes it.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the stream; each positive count is written as is.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
		}
	}
}
