/*
 * Stand-in for Weibo's SsoHandler: not the real SDK. authorize starts the Weibo app (package
 * com.sina.weibo) for a result with the AuthInfo's fields as extras; the activity's
 * onActivityResult hands Weibo's result to authorizeCallBack: RESULT_OK with an access_token extra
 * (and expires_in, uid) → onComplete(extras), any other result → onCancel. Without the Weibo app,
 * authorize reports onWeiboException.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	static final String WEIBO_PACKAGE = "com.sina.weibo";
	private static final int REQUEST_SSO = 0x5b0;
	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		this.listener = listener;
		try {
			activity.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onWeiboException(new WeiboException("Weibo is not installed"));
			return;
		}
		Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(WEIBO_PACKAGE);
		intent.putExtras(authInfo.toBundle());
		intent.putExtra("callerPackage", activity.getPackageName());
		activity.startActivityForResult(intent, REQUEST_SSO);
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_SSO || listener == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("access_token") != null) {
			listener.onComplete(data.getExtras());
		} else {
			listener.onCancel();
		}
	}
}
