package cn.mividor.mobile.utils;

import java.security.MessageDigest;

public class MD5 {

	/**
	 * 签名：MD5(路径与参数 + key)，十六进制小写
	 */
	public static String sign(String data, String key, String charset) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest((data + key).getBytes(charset)));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 字符串的MD5，十六进制小写
	 */
	public static String getDigest(String data) {
		return sign(data, "", "UTF-8");
	}

	private static String hex(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
