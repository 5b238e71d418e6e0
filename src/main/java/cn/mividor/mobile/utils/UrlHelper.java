package cn.mividor.mobile.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class UrlHelper {

	/**
	 * 表单/查询串：k=v以&连接，UTF-8编码
	 */
	public static String encodeQueryString(Map<String, String> params) {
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
	 * 待签名串：参数按名字排序，k=v以&连接，不编码
	 */
	public static String signString(Map<String, String> params) {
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
}
