/*
 * Keeps one shared controller key map, loading it from a local file on a background thread and
 * refreshing it from the server. loadKeyMap decides whether to ask the server for the key map's
 * timestamp, then starts KeyMapLoadThread, which hands the file stream and this manager to
 * ControllerKeyMapParser. onRequestResult compares the server timestamp with the file's and asks
 * for a download. onDownloadProgress moves the finished file into place and forces a reload. The
 * check_keymap_time preference and the downloading and lastDownloadTime fields are shared by these
 * callbacks to limit network calls.
 */
package com.brisato.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.brisato.lib.ControllerDevice;
import com.brisato.lib.controller.ControllerFileUtils;
import com.brisato.lib.controller.ControllerKeyMapParser;
import com.brisato.lib.controller.GlobalLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class ControllerKeyMapManager implements DownloadStateListener, RequestResultListener {
	/**
	 * Raw list of ControllerDevice entries, refilled in place by setDeviceList; a non-empty list
	 * lets non-forced loads skip reading the file.
	 */
	private List deviceList = new ArrayList();
	private Context mContext;
	private NetRequest netRequest;
	private PreferenceStore storage;
	private Handler mHandler;
	/**
	 * Set true on download state 101 and false on 103, -2 or -3; it counts as stale after 60 s on
	 * the check path and 10 minutes in the load thread, so a lost callback cannot block downloads
	 * for good.
	 */
	private boolean downloading = false;
	private long time;
	private int version;

	private LoadCallback loadListener;
	private long lastDownloadTime = 0;

	private static ControllerKeyMapManager instance;
	private KeyMapLoadThread loadThread = null;

	private ControllerKeyMapManager(Context context, Handler handler) {
		init(context, handler);
	}

	/**
	 * Re-runs init on every call, so the newest context and handler replace earlier ones; a null
	 * context keeps the previous ones.
	 */
	public static synchronized ControllerKeyMapManager getInstance(Context context, Handler handler) {
		if (instance == null) {
			instance = new ControllerKeyMapManager(context, handler);
		}
		instance.init(context, handler);
		return instance;
	}

	/**
	 * Each call builds a new NetRequest and registers this manager on it for download and result
	 * callbacks.
	 */
	private void init(Context context, Handler handler) {
		if (context == null) {
			return;
		}

		mContext = context;
		mHandler = handler;
		netRequest = NetRequest.create(mHandler, mContext);
		((NetRequestImpl) netRequest).registerDownloadStateListener(this);
		((NetRequestImpl) netRequest).registerRequestResultListener(this);

		storage = new PreferenceStore(mContext, "brisato_sdk");
	}

	public static boolean isKeyMapFileExist(Context context) {
		String filename = ControllerFileUtils.getKeyMapDir(context) + ControllerFileUtils.KEYMAP_FILE_NAME;
		File file = new File(filename);
		return file.exists();
	}

	/**
	 * With isForce the running-thread check, the server check and the cached-list shortcut are all
	 * skipped, and a new load thread always starts.
	 */
	public final void loadKeyMap(boolean isForce) {

		if (!isForce) {

			if (loadThread != null && loadThread.running && loadThread.isAlive()) {
				GlobalLog.d("LOADING CONTROLLER EXIST");
				return;
			}

			long lastCheckTime = storage.getLong("check_keymap_time");
			boolean needCheck = false;
			if (!isKeyMapFileExist(mContext)) {
				needCheck = true;
			} else {
				long now = System.currentTimeMillis();
				// A server check happens when the file is missing or 30 minutes (1,800,000 ms)
				// have passed since check_keymap_time.
				if (storage != null && (now - lastCheckTime) > 30 * 60 * 1000) {
					needCheck = true;
				}
			}

			// check update
			if (needCheck) {
				if (mContext != null && NetRequest.isNetworkAvailable(mContext)) {
					// A new NetRequest is created for each check, so the listeners are registered
					// on it again before the request.
					netRequest = NetRequest.create(mHandler, mContext);
					GlobalLog.d("check key map from net");

					// skip the check if the last one was less than three minutes ago
					if (storage != null) {
						// This three-minute guard only matters when the file is missing, because
						// an existing file reaches here only after 30 minutes; for example, a
						// check stamped 120,000 ms ago (under 180,000) is skipped.
						long checkTime = storage.getLong("check_keymap_time");
						if (System.currentTimeMillis() - checkTime < 3 * 60 * 1000) {
							needCheck = false;
						}
					}

					if (netRequest != null && needCheck) {
						((NetRequestImpl) netRequest).registerDownloadStateListener(this);
						((NetRequestImpl) netRequest).registerRequestResultListener(this);
						netRequest.requestKeyMapCheck();
					}
				}
			}

			// isForce is always false here; a loaded list notifies the listener on the calling
			// thread and no thread starts.
			if (deviceList != null && deviceList.size() > 0 && !isForce) {
				GlobalLog.d("DEVICE LIST IS NOT EMPTY, NO NEED LOADING AGAIN");
				if (loadListener != null) {
					loadListener.onLoadComplete();
				}
				return;
			}

		}

		// Clearing running on the old thread stops it from notifying the listener or clearing
		// loadThread when it finishes.
		if (loadThread != null) {
			loadThread.running = false;
		}
		loadThread = new KeyMapLoadThread();
		loadThread.start();
	}

	@Override
	public final void onDownloadProgress(int taskID, int state, DownloadInfo fileInfo) {
		if (fileInfo == null) {
			return;
		}
		if (mContext == null) {
			return;
		}

		// Only task 10 is handled; state 103 is treated as completion, 101 marks a download in
		// progress, and -2 or -3 log a failure.
		if (taskID == 10) {
			if (state == 103) {

				downloading = false;
				File tempFile = new File(fileInfo.filePath);
				if (tempFile.exists()) {
					String pathString = ControllerFileUtils.getKeyMapDir(mContext);
					File file = new File(pathString + ControllerFileUtils.KEYMAP_FILE_NAME);
					ControllerFileUtils.prepareFile(file.getParentFile());
					ControllerFileUtils.prepareFile(file);

					// If the rename fails, the temporary file stays and no reload happens.
					if (tempFile.renameTo(file)) {
						// Forced so the new file is parsed even though deviceList is already
						// filled.
						loadKeyMap(true);
					}
				}
			} else if (state == -2 || state == -3) {
				downloading = false;
				GlobalLog.e("DOWNLOAD CONTROLLER KEYMAP FILE FAILED");
			} else if (state == 101) {
				downloading = true;
			}
		}
	}

	@Override
	public final void onRequestResult(int requestId, String reqUrl, int resultCode, ServerResponse response) {

		// Both result 0 and -1 stamp check_keymap_time, which restarts the 3- and 30-minute
		// windows in loadKeyMap.
		if (requestId == 11) {
			if (resultCode == 0) {
				if (response == null || response.getContent() == null) {
					return;

				}
				if (mContext == null) {
					return;
				}

				if (storage != null) {
					storage.putLong("check_keymap_time", System.currentTimeMillis());
				}

				final String responseText = response.getContent();
				if (responseText == null) {

					return;

				}

				if (mHandler == null) {
					return;
				}

				// The timestamp comparison and the download request run on the handler's thread.
				mHandler.post(new Runnable() {

					@Override
					public void run() {

						// Stays -1 when the field is absent or the JSON is invalid, so with
						// fileTime at its default 0 no download starts.
						long serverTime = -1;
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject = new JSONObject(responseText);
							if (!jsonObject.isNull("controllerKeyMapTime")) {
								serverTime = jsonObject.getLong("controllerKeyMapTime");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// Stays 0 when the file is missing or unreadable, so any positive server
						// time starts a download.
						long fileTime = 0;
						try {
							String pathString = ControllerFileUtils.getKeyMapDir(mContext);
							if (pathString != null) {
								final File file = new File(pathString + ControllerFileUtils.KEYMAP_FILE_NAME);
								if (file.exists()) {
									fileTime = ControllerKeyMapParser.
											getControllerKeyMapTime(new FileInputStream(file));
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						if (serverTime > fileTime && netRequest != null) {
							GlobalLog.d("DOWNLOAD CONTRONLLER KEYMAP FILE: File time: " + fileTime
									+ " Server time: " + serverTime);
							// For example, a download begun 90,000 ms ago (over 60,000) is treated
							// as stalled, and a new one may start.
							if (System.currentTimeMillis() - lastDownloadTime > 60 * 1000) {
								downloading = false;
							}
							if (!downloading) {
								lastDownloadTime = System.currentTimeMillis();
								// A refused request leaves the flag false; it only becomes true
								// when state 101 arrives.
								if (!netRequest.requestKeyMapDownload()) {
									downloading = false;
								}
							}
						} else {
							GlobalLog.d("NO UPDATE CONTROLLER KEYMAP TIME: " + serverTime);
						}

					}
				});

			} else if (resultCode == -1) {
				if (storage != null) {
					storage.putLong("check_keymap_time", System.currentTimeMillis());
				}
			}
		}
	}

	public final void setLoadListener(LoadCallback loadListener) {
		this.loadListener = loadListener;
	}

	final class KeyMapLoadThread extends Thread {
		/**
		 * True while run is working; loadKeyMap clears it when a newer thread replaces this one.
		 */
		public boolean running = false;
		private ControllerKeyMapManager owner;

		KeyMapLoadThread() {
			owner = ControllerKeyMapManager.this;
		}

		@Override
		public void run() {

			if (owner.mContext == null) {
				return;
			}

			running = true;

			FileInputStream is = null;
			try {
				String pathString = ControllerFileUtils.getKeyMapDir(owner.mContext);
				if (pathString != null) {
					final File file = new File(pathString + ControllerFileUtils.KEYMAP_FILE_NAME);
					if (file.exists()) {
						// A directory, or a file of 20,000 bytes or less, is deleted and handled
						// as if no file existed.
						if (!file.isDirectory() && file.length() > 20000) {
							ControllerFileUtils.prepareFile(file.getParentFile());
							ControllerFileUtils.prepareFile(file);
							is = new FileInputStream(file);
						} else {
							file.delete();
						}
					}
				}

				// With no usable file a download is requested and the thread returns without
				// notifying the listener; the finished download later calls loadKeyMap(true).
				if (is == null) {

					if (owner.netRequest != null) {
						((NetRequestImpl) owner.netRequest).registerDownloadStateListener(owner);
						((NetRequestImpl) owner.netRequest).registerRequestResultListener(owner);

						if (System.currentTimeMillis() - owner.lastDownloadTime > 10 * 60 * 1000) {
							owner.downloading = false;
						}
						if (!owner.downloading) {
							owner.lastDownloadTime = System.currentTimeMillis();
							owner.netRequest.requestKeyMapDownload();
						}
					}
					return;
				}

				ControllerKeyMapParser.
						parseXMLtoControllerKeyMap(is, owner);

			} catch (IOException e) {
				e.printStackTrace();
			}

			if (owner.deviceList != null) {
				GlobalLog.d("LOAD CONTROLLER MAP COMPLETE: " + " devicelist: " + owner.deviceList.size()
						+ " time: " + owner.time + " ver: " + owner.version);
			} else {
				GlobalLog.d("LOAD CONTROLLER MAP FAILED");
			}

			// Only a thread that has not been replaced posts onLoadComplete and releases
			// loadThread.
			if (running) {
				running = false;
				if (owner.mHandler != null) {
					owner.mHandler.post(new Runnable() {
						@Override
						public void run() {
							if (owner.loadListener != null) {
								owner.loadListener.onLoadComplete();
							}
						}
					});
				}
				owner.loadThread = null;
			}
		}
	}

	public interface LoadCallback {
		void onLoadComplete();
	}

	public final void setTime(long time) {
		this.time = time;

	}

	/**
	 * A null or empty list is ignored, so the previous devices stay; otherwise the shared list is
	 * refilled under this object's lock.
	 */
	public final void setDeviceList(List deviceList) {
		synchronized (this) {
			if (deviceList == null || deviceList.size() <= 0) {
				return;
			}
			this.deviceList.clear();
			this.deviceList.addAll(deviceList);
		}
	}

	/**
	 * Detaches the listeners and drops the shared instance, so the next getInstance builds a new
	 * manager.
	 */
	public final void exit() {
		mContext = null;
		netRequest.unregisterDownloadStateListener(this);
		netRequest.unregisterRequestResultListener(this);
		netRequest = null;
		deviceList.clear();
		instance = null;
	}

	/**
	 * Scans a copy of deviceList and returns the first device with driver type 4 whose trimmed
	 * name equals the trimmed argument, so " Pad " matches "Pad"; null when none match.
	 */
	public final synchronized ControllerDevice getDeviceByName(String deviceName) {
		ControllerDevice resultDevice = null;

		List newList = new ArrayList();
		newList.addAll(deviceList);
		Iterator iter = newList.iterator();
		while (iter.hasNext()) {
			ControllerDevice device = (ControllerDevice) iter.next();
			if (device.getDeviceName() != null && device.getDriverType() == 4
					&& TextUtils.equals(device.getDeviceName().trim(), deviceName.trim())) {
				resultDevice = device;
				break;
			}
		}

		return resultDevice;
	}

	public final void setVersion(int version) {
		this.version = version;

	}

}
