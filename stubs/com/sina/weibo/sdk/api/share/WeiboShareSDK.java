/*
 * Stand-in for Weibo's WeiboShareSDK: not the real SDK. The API it makes talks to the Weibo app
 * (package com.sina.weibo) only through Intents: sendRequest starts Weibo's activity for a result
 * with the message as extras ("text", "imageData", the media object's "actionUrl", ...) and
 * returns; Weibo's answer comes back as an Intent to the sending activity whose extras
 * handleWeiboResponse turns into a BaseResponse: "errCode" (int; 0 OK, 1 cancelled, 2 failed).
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
	static final String WEIBO_PACKAGE = "com.sina.weibo";
	private static final int REQUEST_SHARE = 0x5b1;

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new WeiboApi(context, appKey);
	}

	private static class WeiboApi implements IWeiboShareAPI {
		private final Context context;
		private final String appKey;

		WeiboApi(Context context, String appKey) {
			this.context = context;
			this.appKey = appKey;
		}

		@Override
		public boolean registerApp() {
			try {
				context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
			if (intent == null || !intent.hasExtra("errCode")) {
				return false;
			}
			BaseResponse resp = new BaseResponse();
			resp.errCode = Integer.parseInt(String.valueOf(intent.getExtras().get("errCode")));
			handler.onResponse(resp);
			return true;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
				String token, WeiboAuthListener listener) {
			if (!registerApp()) {
				listener.onWeiboException(new WeiboException("Weibo is not installed"));
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(WEIBO_PACKAGE);
			intent.putExtras(authInfo.toBundle());
			intent.putExtras(request.multiMessage.toBundle());
			intent.putExtra("appKey", appKey);
			intent.putExtra("callerPackage", activity.getPackageName());
			intent.putExtra("transaction", request.transaction);
			activity.startActivityForResult(intent, REQUEST_SHARE);
			return true;
		}
	}
}
