/*
 * WeChat channel login. With a stored gy_token it reuses the saved upload_value and posts at once.
 * Otherwise it sends a WeChat auth request and blocks, polling until tempweChatListener either
 * stores a code or clears weChatListener. The code is uploaded as {"code": ...} with type CODE.
 * After a successful reply, the server's login_log_code is saved for later logins and the static
 * type goes back to TOKEN. Static fields carry the state between the blocked login call and the
 * callback.
 */
package cn.mividor.mobile.module.channel.login;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.mividor.mobile.GyyxError;
import cn.mividor.mobile.GyyxListener;
import cn.mividor.mobile.GyyxMobile;
import cn.mividor.mobile.utils.RestResult;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginWeChatProduct extends LoginBaseProduct {
	/**
	 * Holds the caller's listener for the current login. Becoming null marks a cancel or failure
	 * and ends the wait.
	 */
	private static volatile GyyxListener weChatListener;
	public static final String WECHATCODE = "wechatCode";
	public static GyyxListener tempweChatListener = new GyyxListener() {

		@Override
		public void onException(Exception e) {

		}

		@Override
		public void onError(GyyxError error) {
			weChatListener.onError(null);
			weChatListener = null;
		}

		@Override
		public void onComplete(Bundle values) {
			// e.g. the code "abc" becomes {"code":"abc"}.
			uploadValue = getJsonStr(UPLOADCODEFIRST,
					values.getString(WECHATCODE));
			Log.i("PLATFORM_SDK", "uploadValue received");
			uploadType = "CODE";
			// Set after uploadValue and uploadType are written, so the waiting loop sees them
			// ready once the volatile flag is true.
			isUploatToken = true;
			// Saved in the WECHAT row so that a later login can reuse it.
			dbHelper.updateLoginConfig(LoginEnum.WECHAT.name(), uploadType,
					uploadValue);
		}

		@Override
		public void onCancel() {
			weChatListener.onCancel();
			weChatListener = null;
		}

	};

	private IWXAPI mWeixinAPI;
	private static final String UPLOADCODEFIRST = "code";
	private static final String UPLOADCODESECOND = "login_log_code";

	/**
	 * Defaults until a callback or a stored value replaces them.
	 */
	private static String uploadValue = "0";
	private static String uploadType = "TOKEN";

	public LoginWeChatProduct(String clientId, String clientKey,
			String extendId, Context context) {
		super(clientId, clientKey, extendId, context);
	}

	@Override
	public void login(Map<String, String> loginConfig,
			GyyxListener channelListener) {
		weChatListener = channelListener;
		// Only uploadValue is restored from the row. uploadType keeps whatever the static field
		// holds.
		if (loginConfig.get(SqliteHelper.GY_TOKEN) != null) {
			uploadValue = loginConfig.get(SqliteHelper.UPLOAD_VALUE);

			sendWeChatLoginMes();
		}

		else {
			// Created once per instance, using the config appid.
			if (mWeixinAPI == null) {
				mWeixinAPI = WXAPIFactory.createWXAPI(GyyxMobile.activity,
						loginConfig.get(SqliteHelper.CONFIG_APPID), false);
			}
			if (mWeixinAPI.isWXAppInstalled()) {
				mWeixinAPI.registerApp(loginConfig.get(SqliteHelper.CONFIG_APPID));
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "platform";
				mWeixinAPI.sendReq(req);
				// 阻塞等待微信授权回调写入code（取消或失败时回调清空weChatListener，结束等待）
				while (!isUploatToken && weChatListener != null) {
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// After a cancel or error the callback has already notified the caller, so nothing
				// is posted.
				if (weChatListener != null) sendWeChatLoginMes();
			} else {
				GyyxMobile.activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(GyyxMobile.activity, "没有安装微信",
								Toast.LENGTH_SHORT).show();
					}
				});
				// The toast must run on the UI thread. The caller gets a null error.
				channelListener.onError(null);
			}

		}

	}

	private void sendWeChatLoginMes() {
		RestResult result = sendLoginMes(LoginEnum.WECHAT);
		Log.i("PLATFORM_SDK", "in WeChatMes uploadType is " + uploadType);
		Log.i("PLATFORM_SDK", "in WeChatMes uploadValue is set");

		if (result != null) {

			if (result.getStatusCode() == 200) {
				try {
					JSONObject jsonObject = new JSONObject(result.getContent());
					// The server's access_token is stored as the WECHAT row's gy_token, which
					// sends the next login down the stored-token path.
					dbHelper.updateLoginConfig4GYToken(LoginEnum.WECHAT.name(),
							jsonObject.getString("access_token"));
					// Only right after a code upload: e.g. a login_log_code of "xyz" is saved as
					// {"login_log_code":"xyz"} with upload type "login_log_code", while the static
					// type becomes "TOKEN".
					if (uploadType.equals("CODE")) {
						String value = getJsonStr(UPLOADCODESECOND,
								jsonObject.getString(UPLOADCODESECOND));
						uploadType = "TOKEN";
						dbHelper.updateLoginConfig(LoginEnum.WECHAT.name(),
								UPLOADCODESECOND, value);
					}
					weChatListener.onComplete(getSuccess(
							LoginEnum.WECHAT.name(),
							jsonObject.getString("access_token")));
				} catch (JSONException e) {
					weChatListener.onError(null);
					e.printStackTrace();
				}
			} else {
				// A non-200 reply deletes every channel's stored config, so the next login fetches
				// credentials again.
				dbHelper.delLoginConfig();
				weChatListener.onError(null);
			}
		} else {
			weChatListener.onError(null);
		}

	}

	@Override
	public Map<String, String> getChannelUploadMessage() {
		Map<String, String> reMap = new HashMap<String, String>();
		reMap.put(SqliteHelper.UPLOAD_TYPE, uploadType);
		reMap.put(SqliteHelper.UPLOAD_VALUE, uploadValue);

		return reMap;

	}

	/**
	 * String.valueOf turns a null value into the string "null".
	 */
	private static String getJsonStr(String key, String value) {
		JSONObject jsonobj = null;
		try {
			jsonobj = new JSONObject();
			jsonobj.put(key, String.valueOf(value));
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return jsonobj.toString();

	}

}
