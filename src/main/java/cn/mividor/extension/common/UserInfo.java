/*
 * Keeps the signed-in user's token, id and name; all start null, change only through the setters,
 * and name has no getter.
 */
package cn.mividor.extension.common;

/**
 * 当前登录用户
 */
public class UserInfo {
	private String token;
	private String id;
	private String name;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
