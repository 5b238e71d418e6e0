/*
 * Carries one error string for the mobile listener's onError and offers only a getter.
 */
package cn.mividor.mobile;

public class GyyxError {
	private String error;

	public String getError() {
		return error;
	}
}
