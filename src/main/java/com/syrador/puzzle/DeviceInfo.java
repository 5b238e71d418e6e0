/*
 * Static helpers that the game layer calls for device identifiers, system facts, URL opening, QR
 * scanning, notifications and location. Actions that start activities or scanner UI post a coded
 * message from a new thread to myHandler, so they run on the thread that built DeviceInfo.
 * Notifications go through MainActivity's MyNotification, and location calls go through the
 * GPSUtil singleton.
 */
package com.syrador.puzzle;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.dalvezo.effectxengine.GPSUtil;
import cn.syrador.zbar.ZBarUtil;

import java.util.UUID;

/**
 * Static device and app queries. The constructor must run before any method that reads ctx or
 * myHandler. MainActivity.onCreate does this.
 */
public class DeviceInfo {
	/**
	 * Created by the constructor without an explicit Looper, so it binds to the constructing
	 * thread's Looper; codes 1101 and 1102 are the only ones it handles.
	 */
	private static Handler myHandler;
	private static Activity ctx;

	public DeviceInfo(Activity act) {

		ctx = act;

		myHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.arg1 == 1101) {
					OpenUrl(msg.getData().getString("url"));
				} else if (msg.arg1 == 1102) {
					ZBarUtil.getInstance().ZBarCreate();
				}
			}
		};
	}
	
	/**
	 * Tries, in order, the Wi-Fi MAC, the telephony device id and a derived UUID. It returns an
	 * empty string only if all three fail, and any exception in a step just leaves mac empty for
	 * the next step.
	 */
	public static String getMac() {
		String mac = "";
		try {
			ConnectivityManager systemService = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			WifiManager wifi = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifi.getConnectionInfo();
			if (info.getMacAddress() != null)
				mac = info.getMacAddress();
		} catch (Exception e) {
		}

		if (mac.equals("")) {
			// 手机IMEI
			mac = "";
			try {
				mac = ((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE))
						.getDeviceId();
			} catch (Exception e) {
				
			}
		}

		// getDeviceId can return null, so this tests for null as well as empty.
		if (mac == null || mac.equals("")) {
			// 根据设备标识生成UUID
			mac = getUUID();
		}

		return mac;
	}

	public static String getIDFA() {
		return "";
	}

	public static String getIDFV() {
		return "";
	}

	/**
	 * A static field that each call to getIMEI overwrites, so it holds the most recent result, or
	 * an empty string after a failure.
	 */
	private static String imei = "";
	
	public static String getIMEI()
	{
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE); 
			imei = tm.getDeviceId();  
			if (imei == null) {
				imei = "";
			}
		} catch (Exception e) {
			imei = "";
		}
		return imei;
	}

	public static String getDeviceModel() {
		String str = android.os.Build.MODEL;
		if (str == null) {
			str = "";
		}
		return str;
	}

	public static String getDeviceSystem() {
		// The parse only checks that the value is numeric; on success the original string (for
		// example "19") is returned, not a reformatted number.
		String str = android.os.Build.VERSION.SDK;
		if (str != null) {
			try {
				Integer.parseInt(str);
			} catch (Exception e) {
				Log.e("DeviceInfo", "getDeviceSystem error");
				str = "";
			}
		} else {
			str = "";
		}
		return str;
	}

	/**
	 * For a 1080 by 1920 display this returns "1080x1920", in the display's current orientation.
	 */
	public static String getDeviceResolution() {
		int width = ctx.getWindowManager().getDefaultDisplay()
				.getWidth();
		int height = ctx.getWindowManager().getDefaultDisplay()
				.getHeight();
		String str = width + "x" + height;
		return str;
	}

	public static String getAppVersion() {
		String s = "";
		try {
			String pkName = ctx.getPackageName();
			s = ctx.getPackageManager().getPackageInfo(pkName, 0).versionName;
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * Returns memoryInfo.availMem, the available memory in bytes that ActivityManager reports,
	 * widened to double.
	 */
	public static double getUsedMemory() {
		ActivityManager activityManager = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		return memoryInfo.availMem;
	}

	public static void openUrl(final String url) {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.arg1 = 1101;
				Bundle bundle = new Bundle();
				bundle.putString("url", url);
				msg.setData(bundle);
				myHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	public static void exitApp() {
		// Ends the process at once, without running the activity's remaining lifecycle callbacks.
		System.exit(0);
	}

	/**
	 * Requires MainActivity.onCreate to have run; before that getMyNotification returns null and
	 * this call throws.
	 */
	public static void pushNotification(final String _text, final String _date) {
		MainActivity.getMyNotification().PushNotification(_text, _date);
	}

	public static void cancelNotification() {
		MainActivity.getMyNotification().CancelNotification();
	}

	public static void openScanQRCode() {
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.arg1 = 1102;
				myHandler.sendMessage(msg);
			}
		};
		thread.start();
	}

	public static void openLBS(int _time) {
		// GPSUtil.openLBS takes seconds and converts them, for example 5 becomes 5000 ms.
		GPSUtil.getInstance().openLBS(_time);
	}
	
	public static void closeLBS() {
		GPSUtil.getInstance().closeLBS();
	}
	
	/**
	 * The GPSUtil value is narrowed to float, keeping about seven significant digits.
	 */
	public static float getLBSLatitude() {
		return (float)GPSUtil.getInstance().getLBSLatitude();
	}
	
	public static float getLBSLongitude() {
		return (float)GPSUtil.getInstance().getLBSLongitude();
	}
	
	/**
	 * The launch URI is cleared after reading, so only the first call after a launch returns it
	 * and later calls return an empty string. A launch intent without data throws inside the try,
	 * which also yields an empty string.
	 */
	public static String getAppIntentUrl() {
		
		String s_url = "";
		try {
			// app启动上下文获取
			s_url = ctx.getIntent().getData().toString();
			// 清除上下文数据
			ctx.getIntent().setData(null);
		} catch (Exception e) {
		}
		
		Log.e("getAppIntentUrl", "s_url = "+ s_url);
		
		return s_url;
	}
	/**
	 * Instance method reached only through myHandler's code 1101, so it runs on the handler's
	 * thread.
	 */
	private void OpenUrl(String url) {

		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		ctx.startActivity(intent);

	}

	// 根据设备标识生成一个android设备UUID
	private static String getUUID() {
		// Returns an empty string if any lookup throws, for example when the telephony service
		// call is not permitted.
		String uuidString = "";
		try {
			TelephonyManager tm = (TelephonyManager) ctx.getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Concatenating with "" turns a null id into the text "null", so hashCode is always
			// defined.
			final String tmDevice = "" + tm.getDeviceId();
			final String tmSerial = "" + tm.getSimSerialNumber();
			final String androidId = ""
					+ Settings.Secure.getString(
							ctx.getContentResolver(),
							Settings.Secure.ANDROID_ID);

			// The most significant half comes from the Android ID hash, and the least significant
			// half combines the device-id hash (shifted up 32 bits) with the SIM serial hash. The
			// same inputs therefore always give the same UUID string.
			UUID deviceUuid = new UUID(androidId.hashCode(),
					((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
			uuidString = deviceUuid.toString();
		} catch (Exception e) {
		}
		return uuidString;
	}

}
