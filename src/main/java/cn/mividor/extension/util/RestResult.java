package cn.mividor.extension.util;

/**
 * 请求结果：状态码（0表示没有回复）和内容（没有回复时为null）
 */
public class RestResult {
	private int statusCode;
	private String content;

	public RestResult(int statusCode, String content) {
		this.statusCode = statusCode;
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
