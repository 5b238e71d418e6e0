/* Stand-in for Weibo's AuthInfo: not the real SDK. The app key, redirect URL and scope asked for. */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
	final String appKey;
	final String redirectUrl;
	final String scope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	/** The fields the Weibo app is sent with a request. */
	public android.os.Bundle toBundle() {
		android.os.Bundle b = new android.os.Bundle();
		b.putString("appKey", appKey);
		b.putString("redirectUrl", redirectUrl);
		b.putString("scope", scope);
		return b;
	}
}
