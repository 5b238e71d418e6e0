/*
 * Thin layer over the mobile utilities, so extension code signs, encodes, sends and logs requests
 * in one place; each method passes its arguments through and returns or rewraps the result.
 */
package cn.mividor.extension.util;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import cn.mividor.mobile.utils.DeviceInfo;
import cn.mividor.mobile.utils.MD5;
import cn.mividor.mobile.utils.NetHelper;
import cn.mividor.mobile.utils.UrlHelper;

import java.util.HashMap;

public class Utils {

	/**
	 * Sent as sign_type next to every gateway signature.
	 */
	public static final String SIGN_TYPE = "MD5";

	/**
	 * 错误信息：code（如2001微信、3002微博）和err_message
	 */
	public static Bundle setErrorMessage(int code, String message) {
		Bundle bundle = new Bundle();
		// The code is stored as a string, e.g. 1003 becomes "1003".
		bundle.putString("code", String.valueOf(code));
		bundle.putString("err_message", message);
		return bundle;
	}

	/**
	 * 签名：MD5(路径与参数 + key)，十六进制小写
	 */
	public static String sign(String text, String key, String charset) {
		return MD5.sign(text, key, charset);
	}

	/**
	 * 待签名串：参数按名字排序，k=v以&连接，不编码
	 */
	public static String signString(HashMap<String, String> params) {
		return UrlHelper.signString(params);
	}

	public static String encodeQueryString(HashMap<String, String> params) {
		return UrlHelper.encodeQueryString(params);
	}

	/**
	 * 请求平台接口。GET时query接在地址后，POST时作为表单内容。请求失败时状态码为0、内容为null。
	 */
	public static RestResult gyyxApiRequest(String method, String url, String query) {
		// Rewraps the mobile result in the extension's RestResult with the same status and
		// content.
		cn.mividor.mobile.utils.RestResult res = NetHelper.gyyxApiRequest(method, url, query);
		return new RestResult(res.getStatusCode(), res.getContent());
	}

	public static void logD(String msg) {
		// Info level under a fixed tag, so these lines are dropped too when debug output is off.
		Log.i("GYYX_SDK", msg);
	}

	public static void showToast(Context context, String msg) {
		// Toast needs a thread with a Looper, such as the main thread.
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static String getMacAddr(Context context) {
		return DeviceInfo.getMacAddr(context);
	}
}
