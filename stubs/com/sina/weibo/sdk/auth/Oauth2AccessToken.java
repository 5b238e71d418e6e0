/*
 * Stand-in for Weibo's Oauth2AccessToken: not the real SDK. Read from the Bundle Weibo answers
 * with: access_token, expires_in (seconds from now) and uid.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
	private String token;
	private long expiresTime;
	private String uid;

	public static Oauth2AccessToken parseAccessToken(Bundle values) {
		Oauth2AccessToken t = new Oauth2AccessToken();
		t.token = values.getString("access_token");
		t.uid = values.getString("uid");
		String expiresIn = String.valueOf(values.get("expires_in"));
		if (expiresIn.matches("\\d+")) {
			t.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
		}
		return t;
	}

	public String getToken() {
		return token;
	}

	/** The absolute expiry time in ms. */
	public long getExpiresTime() {
		return expiresTime;
	}

	public String getUid() {
		return uid;
	}
}
