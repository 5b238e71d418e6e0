/*
 * Stand-in for WeChat's WXAPIFactory: not the real SDK. The API it makes talks to the WeChat app
 * (package com.tencent.mm) only through Intents: sendReq starts WeChat's activity with the
 * request's fields as extras and returns; WeChat's answer comes back as an Intent to the app's
 * wxapi.WXEntryActivity, whose extras handleIntent turns into the response object:
 * "type" ("auth" or "message", as in the request), "errCode" (int), "code" (auth only).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class WXAPIFactory {

	static final String WECHAT_PACKAGE = "com.tencent.mm";

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new WXApi(context, appId);
	}

	private static class WXApi implements IWXAPI {
		private final Context context;
		private String appId;

		WXApi(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		@Override
		public boolean isWXAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean registerApp(String appId) {
			this.appId = appId;
			return isWXAppInstalled();
		}

		@Override
		public boolean sendReq(BaseReq req) {
			if (!isWXAppInstalled()) {
				return false;
			}
			Intent intent = new Intent(Intent.ACTION_MAIN).setPackage(WECHAT_PACKAGE);
			Bundle extras = new Bundle();
			extras.putString("appId", appId);
			extras.putString("callerPackage", context.getPackageName());
			extras.putString("transaction", req.transaction);
			req.toBundle(extras);
			intent.putExtras(extras);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra("errCode")) {
				return false;
			}
			BaseResp resp;
			if ("auth".equals(intent.getStringExtra("type"))) {
				SendAuth.Resp auth = new SendAuth.Resp();
				auth.code = intent.getStringExtra("code");
				resp = auth;
			} else {
				resp = new SendMessageToWX.Resp();
			}
			resp.errCode = Integer.parseInt(String.valueOf(intent.getExtras().get("errCode")));
			handler.onResp(resp);
			return true;
		}
	}
}
