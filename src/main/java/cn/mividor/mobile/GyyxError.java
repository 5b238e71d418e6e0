package cn.mividor.mobile;

public class GyyxError {
	private String error;

	public GyyxError(String error) {
		this.error = error;
	}

	public String getError() {
		return error;
	}
}
