package cn.mividor.mobile.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public class DeviceInfo {

	public static String getMacAddr(Context context) {
		String mac = AppHelper.getWifiInfo(context).getMacAddress();
		return mac == null ? "" : mac;
	}

	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	public static int getApiLevel(Context context) {
		return Build.VERSION.SDK_INT;
	}
}
