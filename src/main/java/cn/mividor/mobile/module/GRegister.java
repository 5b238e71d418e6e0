/*
 * Builds the signed POST requests for account, device and upgrade registration, and also serves
 * GPassWord through post. Each public request call blocks, so it belongs off the main thread, and
 * returns the raw RestResult for the caller to parse. post adds a timestamp, signs the path and
 * the unencoded parameter list with a fixed key, and sends the form over HTTPS.
 */
package cn.mividor.mobile.module;

import android.content.Context;
import android.text.TextUtils;

import cn.mividor.mobile.GyyxListener;
import cn.mividor.mobile.GyyxMobile;
import cn.mividor.mobile.utils.DeviceInfo;
import cn.mividor.mobile.utils.MD5;
import cn.mividor.mobile.utils.NetHelper;
import cn.mividor.mobile.utils.RestResult;
import cn.mividor.mobile.utils.UrlHelper;

import java.util.HashMap;

/**
 * 注册：账号注册、本机注册（截图保存账号）、快速账号转正，以及游戏注册记录
 */
public class GRegister {
	public static GyyxListener listener;
	private String clientId;
	private String clientKey;
	private String extendId;

	public GRegister(String clientId, String clientKey, String extendId) {
		this.clientId = clientId;
		this.clientKey = clientKey;
		this.extendId = extendId;
	}

	/**
	 * 游戏注册记录，与登录时的记录相同
	 */
	public void RegisterGameStart(final String operators, final String platform_id,
			final String reg_type, final String user_id, final String user_flag, final String token) {
		// Logs through GLogin on a new thread, so the caller is not blocked and no result comes
		// back.
		final GLogin gLogin = new GLogin(clientId, clientKey, extendId);
		new Thread() {
			@Override
			public void run() {
				gLogin.writeGameRegisterPhoneLog(operators, platform_id, reg_type, user_id, user_flag, token);
			}
		}.start();
	}

	/**
	 * 账号注册，成功时返回access_token
	 */
	public RestResult register(Context context, GAuth gauth, String userName, String password) {
		HashMap<String, String> param = deviceParam(context, gauth.getMacAddress());
		// Scopes are joined with commas, e.g. {"a","b"} becomes "a,b".
		param.put("scope", TextUtils.join(",", gauth.getScopes()));
		param.put("username", userName);
		// The value from MD5.getDigest is sent instead of the typed password.
		param.put("password", MD5.getDigest(password));
		return post("/oauth2/v2/user/Register/", param);
	}

	/**
	 * 本机注册：服务器为本机生成账号和密码
	 */
	public RestResult registerDevice(Context context, GAuth gauth) {
		return post("/oauth2/v2/user/DeviceRegister/", deviceParam(context, gauth.getMacAddress()));
	}

	/**
	 * 快速账号转正：为token的账号设置账号名和密码
	 */
	public RestResult positive(String token, String userName, String password) {
		// Does not use deviceParam, so no client key, extend id or device ids are sent.
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("client_id", clientId);
		param.put("access_token", token);
		param.put("username", userName);
		param.put("password", MD5.getDigest(password));
		return post("/oauth2/v2/user/Positive/", param);
	}

	private HashMap<String, String> deviceParam(Context context, String mac) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("client_id", clientId);
		// The client key travels as a form field here, while post signs with a separate fixed key.
		param.put("client_secret", clientKey);
		param.put("i", extendId);
		// Taken from GyyxMobile's static field, so it holds the value of the last GyyxMobile
		// built, or null before any exists.
		param.put("md5_extend_id", GyyxMobile.md5_extend_id);
		param.put("mac_address", mac);
		param.put("imei", DeviceInfo.getImei(context));
		// Always sent, and always empty.
		param.put("ios_id", "");
		return param;
	}

	static RestResult post(String path, HashMap<String, String> param) {
		// Changes the caller's map in place.
		param.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// The signature is taken before sign and sign_type are added, so those two stay out of the
		// signed text.
		param.put("sign", MD5.sign(path + "?" + UrlHelper.signString(param), "YOUR_SIGN_KEY", "UTF-8"));
		param.put("sign_type", GyyxConfig.SIGN_TYPE);
		// Unlike the gateway calls, this goes over HTTPS to the auth host, with the path appended.
		return NetHelper.gyyxHttpsApiRequest("POST", "https://auth.example" + path,
				UrlHelper.encodeQueryString(param));
	}
}
