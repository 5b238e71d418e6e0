package cn.mividor.extension.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.Toast;

import cn.mividor.mobile.utils.NetHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Utils {

	public static final String SIGN_TYPE = "MD5";

	/**
	 * 错误信息：code（如2001微信、3002微博）和err_message
	 */
	public static Bundle setErrorMessage(int code, String message) {
		Bundle bundle = new Bundle();
		bundle.putString("code", String.valueOf(code));
		bundle.putString("err_message", message);
		return bundle;
	}

	/**
	 * 签名：MD5(路径与参数 + key)，十六进制小写
	 */
	public static String sign(String text, String key, String charset) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((text + key).getBytes(charset));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 待签名串：参数按名字排序，k=v以&连接，不编码
	 */
	public static String signString(HashMap<String, String> params) {
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			sb.append(key).append("=").append(params.get(key));
		}
		return sb.toString();
	}

	public static String encodeQueryString(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : params.keySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				String value = params.get(key) == null ? "" : params.get(key);
				sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 请求平台接口。GET时query接在地址后，POST时作为表单内容。请求失败时状态码为0、内容为null。
	 */
	public static RestResult gyyxApiRequest(String method, String url, String query) {
		HttpURLConnection conn = null;
		try {
			String address = NetHelper.toServer(url);
			if ("GET".equals(method) && query != null && query.length() > 0) {
				address = address + "?" + query;
			}
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (!"GET".equals(method)) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(query.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			String body = in == null ? "" : new String(ConfigUtils.readInputStreamToByte(in), "UTF-8");
			return new RestResult(code, body);
		} catch (Exception e) {
			logD("gyyxApiRequest error " + e);
			return new RestResult(0, null);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static void logD(String msg) {
		Log.i("GYYX_SDK", msg);
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static String getMacAddr(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (info == null || info.getMacAddress() == null) {
			return "";
		}
		return info.getMacAddress();
	}
}
