/*
 * Gives every channel adapter one set of signed calls to the platform gateway, while subclasses
 * supply their own init, login, logout, recharge and lifecycle steps. Each request goes through
 * gateway, which adds the client and channel fields and a timestamp, signs the sorted parameters
 * with the client key and posts them as a form. It returns the parsed JSON, or null on a non-200
 * status or a body that will not parse. Token checks and order creation block the caller, so they
 * belong off the main thread; start logs, fingerprints and game logs start their own threads.
 * uploadToken fills userInfo, which getPayID and postGameLog read later, so login must succeed
 * before those calls.
 */
package cn.mividor.extension.common;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import cn.mividor.extension.util.RestResult;
import cn.mividor.extension.util.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 各渠道适配器的基类：渠道自己的初始化、登录、注销、充值、生命周期由子类实现，平台网关请求（启动日志、token验证、
 * 生命指纹、游戏日志、充值订单）在这里。
 */
public abstract class GyyxSdkBaseAdapter {
	private static final String GATEWAY = "http://api.mobile.example/gateway/platform/Gyyx/";

	/**
	 * Static, so every adapter shares it; getGyyxLifeFingerprint takes its device data from here,
	 * so it must be set before that call.
	 */
	public static Context mContext;
	/**
	 * Must be assigned before uploadToken, getPayID or postGameLog run, since each of them
	 * dereferences it.
	 */
	protected UserInfo userInfo;
	/** 主线程Handler */
	protected Handler baseHandler = new Handler(Looper.getMainLooper());

	public abstract void initGYApp(GyyxConfigParameters paraments, Activity activity, GyyxListener listener);

	public abstract void loginGYApp(GyyxConfigParameters paraments, GyyxListener listener, Context context);

	public abstract void logoutGYApp(GyyxConfigParameters paraments, GyyxListener listener, Context context);

	@SuppressWarnings("rawtypes")
	public abstract void rechargeGYApp(GyyxConfigParameters paraments, String item, double price, int count,
			String gameOrderNo, String notifyUrl, Map retain, Activity activity, GyyxListener listener);

	public abstract void resumeGYApp(Activity activity);

	public abstract void pauseGYApp();

	public abstract void destoryGYApp();

	public abstract void exitGYApp(Context context, GyyxListener listener);

	/**
	 * 平台网关请求：加上client_id、md5_platform_id、md5_extend_id、timestamp并签名，POST发出。非200时返回null。
	 */
	private JSONObject gateway(GyyxConfigParameters paraments, String name, HashMap<String, String> params) {
		// Changes the caller's map in place; a reused map would carry the old sign and sign_type
		// into the next signed string.
		params.put("client_id", paraments.getClientId());
		params.put("md5_platform_id", paraments.getPlatformIdMd5());
		// An extend id of "0" means no extra channel and is sent as an empty string; any other
		// value is sent unchanged.
		params.put("md5_extend_id", "0".equals(paraments.getExtendId()) ? "" : paraments.getExtendId());
		// Whole seconds since the epoch, e.g. 1700000000123 ms becomes "1700000000".
		params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		String path = "/gateway/platform/Gyyx/" + name + "/";
		// The signed text is the path without the host, a "?", and the unencoded parameter list;
		// sign and sign_type are added only afterwards, so they stay out of it.
		params.put("sign", Utils.sign(path + "?" + Utils.signString(params), paraments.getClientKey(), "UTF-8"));
		params.put("sign_type", Utils.SIGN_TYPE);
		// The same parameters go in the form body, now URL-encoded and carrying the signature.
		RestResult res = Utils.gyyxApiRequest("POST", GATEWAY + name + "/", Utils.encodeQueryString(params));
		Utils.logD(name + " " + res.getStatusCode() + " " + res.getContent());
		// A request with no reply has status 0 and so also ends here.
		if (res.getStatusCode() != 200) {
			return null;
		}
		// A 200 reply that is not a JSON object also gives null, so callers cannot tell it apart
		// from a network failure.
		try {
			return new JSONObject(res.getContent());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Device fields shared by the start log and the fingerprint request; device_code is the MAC
	 * address.
	 */
	private HashMap<String, String> deviceParams(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("device_code", Utils.getMacAddr(context));
		params.put("device_model", Build.MODEL);
		params.put("os_type", "Android");
		params.put("os_version", Build.VERSION.RELEASE);
		return params;
	}

	/**
	 * 启动日志，子线程发送
	 */
	protected void uploadStartLog(final GyyxConfigParameters paraments, final Activity activity) {
		// Fire and forget: the reply is dropped and no failure is reported.
		new Thread() {
			public void run() {
				gateway(paraments, "PostStartLog", deviceParams(activity));
			}
		}.start();
	}

	/**
	 * 验证登录得到的token（阻塞，在子线程调用），成功时记下用户id和名字；失败时回调onError并返回false
	 */
	protected boolean uploadToken(GyyxConfigParameters paraments, GyyxListener listener, String token, String extra) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("access_token", token);
		params.put("extra", extra);
		JSONObject json = gateway(paraments, "CheckToken", params);
		// A null reply and a reply without user_id both count as failure with code 1002.
		if (json == null || json.optString("user_id").length() == 0) {
			listener.onError(Utils.setErrorMessage(1002, "token验证失败"));
			return false;
		}
		// Written only after the check passes, so a failed check leaves the previous user's values
		// in place.
		userInfo.setToken(token);
		userInfo.setID(json.optString("user_id"));
		userInfo.setName(json.optString("user_name"));
		return true;
	}

	/**
	 * Calls the listener on the caller's own thread with only the token in the Bundle.
	 */
	protected void backSuccess(GyyxListener listener, String token) {
		Bundle bundle = new Bundle();
		bundle.putString("token", token);
		listener.onComplete(bundle);
	}

	/**
	 * 充值参数检查，不合法时回调onError并返回false
	 */
	protected boolean rechargeParamJudge(double price, int count, String gameOrderNo, GyyxListener listener) {
		// Checks run in order and only the first problem is reported, e.g. price 0 with count 0
		// yields only the price message.
		String message = null;
		if (price <= 0) {
			message = "充值金额必须大于0";
		} else if (count <= 0) {
			message = "充值数量必须大于0";
		} else if (gameOrderNo == null || gameOrderNo.length() == 0) {
			message = "游戏订单号不能为空";
		}
		if (message != null) {
			listener.onError(Utils.setErrorMessage(1003, message));
			return false;
		}
		return true;
	}

	/**
	 * 向平台下充值订单（阻塞）。回复含result、user_id、user_name、order_no、gws_url；请求失败时为null
	 */
	protected JSONObject getPayID(GyyxConfigParameters paraments, String gameOrderNo, String userId, String item,
			String count, String price, String total, String notifyUrl, Map<String, String> obligate) {
		// The extra map is copied first, so the fixed fields below overwrite any keys of the same
		// name and the caller's map stays unchanged.
		HashMap<String, String> params = new HashMap<String, String>(obligate);
		params.put("game_order_no", gameOrderNo);
		params.put("user_id", userId);
		params.put("item", item);
		// Count, price and total arrive already formatted as strings; no arithmetic is done here.
		params.put("count", count);
		params.put("price", price);
		params.put("total", total);
		params.put("notify_url", notifyUrl);
		// Uses the token that uploadToken stored, not a token passed in.
		params.put("access_token", userInfo.getToken());
		return gateway(paraments, "CreateOrder", params);
	}

	/**
	 * 本设备的生命指纹，子线程请求；成功时Bundle含finger_print
	 */
	public void getGyyxLifeFingerprint(final GyyxConfigParameters paraments, final GyyxListener listener) {
		new Thread() {
			public void run() {
				// Uses the static context rather than an argument, and the listener is called on
				// this worker thread, not the main thread.
				JSONObject json = gateway(paraments, "GetLifeFingerprint", deviceParams(mContext));
				if (json == null || json.optString("finger_print").length() == 0) {
					listener.onError(Utils.setErrorMessage(1002, "获取生命指纹失败"));
					return;
				}
				Bundle bundle = new Bundle();
				bundle.putString("finger_print", json.optString("finger_print"));
				listener.onComplete(bundle);
			}
		}.start();
	}

	/**
	 * 游戏日志（name为接口名），带上当前登录用户，子线程发送
	 */
	public void postGameLog(final GyyxConfigParameters paraments, final String name, Map<String, String> extendMap) {
		// The map is copied and the user fields are read on the calling thread, before the worker
		// starts; name is used both as the URL segment and inside the signed path.
		final HashMap<String, String> params = new HashMap<String, String>(extendMap);
		params.put("user_id", userInfo.getID());
		params.put("access_token", userInfo.getToken());
		new Thread() {
			public void run() {
				gateway(paraments, name, params);
			}
		}.start();
	}
}
