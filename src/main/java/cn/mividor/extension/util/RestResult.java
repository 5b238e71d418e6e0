/*
 * Gives the extension package its own result type holding the same two values as the mobile one.
 */
package cn.mividor.extension.util;

/**
 * 请求结果：状态码（0表示没有回复）和内容（没有回复时为null）
 */
public class RestResult extends cn.mividor.mobile.utils.RestResult {

	public RestResult(int statusCode, String content) {
		super(statusCode, content);
	}
}
