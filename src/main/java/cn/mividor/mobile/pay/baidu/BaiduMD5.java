package cn.mividor.mobile.pay.baidu;

import java.security.MessageDigest;

/**
 * 百度钱包签名用的MD5。
 */
public class BaiduMD5 {

	/**
	 * @return 字符串（GBK）的MD5，32位小写十六进制
	 */
	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("GBK"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}
}
