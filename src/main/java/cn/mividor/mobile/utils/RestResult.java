package cn.mividor.mobile.utils;

public class RestResult {
	private int statusCode;
	private String content;

	public RestResult(int statusCode, String content) {
		this.statusCode = statusCode;
		this.content = content;
	}

	/** 0：没有应答 */
	public int getStatusCode() {
		return statusCode;
	}

	/** null：没有应答 */
	public String getContent() {
		return content;
	}
}
