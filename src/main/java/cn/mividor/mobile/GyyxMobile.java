/*
 * Keeps one instance per process plus static fields for the current activity and listeners, so
 * callers must pass a live activity through getInstance or resume first. login saves the gift
 * flag, wraps the caller's listener to keep the returned token, and opens the account dialog on
 * the UI thread. That dialog reports through deviceHandler, which sends each message code to
 * GLogin or to the listener. logout clears the saved login, positive hands the token to the
 * upgrade screen, and destroy drops every reference so the next getInstance builds a fresh object.
 */
package cn.mividor.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.mividor.mobile.module.GAuth;
import cn.mividor.mobile.module.GLogin;
import cn.mividor.mobile.module.channel.login.LoginConfigHelper;
import cn.mividor.mobile.utils.NetHelper;
import cn.mividor.mobile.utils.RHelper;
import cn.mividor.mobile.view.GyFastLoginPostiveRefActivity;
import cn.mividor.mobile.view.GyRechargeActivity;

/**
 * 移动SDK入口：登录、注销、转正、客服、充值
 */
public class GyyxMobile {
	private static final String CUSTOMER_URL = "https://service.game-platform.example/customer/";
	/**
	 * Replaced by every getInstance and resume call, even when the instance already exists.
	 */
	public static Activity activity;
	/**
	 * Static and set by the constructor, so GRegister reads the value of the last instance built.
	 */
	public static String md5_extend_id;
	/**
	 * Also handed to the upgrade activity; destroy clears both listeners.
	 */
	public static GyyxListener postivelistener;
	public static GyyxListener logOutlistener;
	private static GyyxMobile instance;
	private String clientId;
	private String clientKey;
	private String platformIdMd5;
	private int orientation;
	private String token;
	private GLogin gLogin;
	private GyyxListener loginListener;

	/**
	 * 登录对话框的消息：36登录成功，58把token交给游戏，43登录失败，34显示验证码，13错误信息，32是否显示验证码
	 */
	private Handler deviceHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// The handler is bound to the main looper, so every case runs on the UI thread
			// whichever thread sent the message.
			switch (msg.what) {
			case 36:
				gLogin.handleLoginSuccess(activity, msg, this, loginListener);
				break;
			case 58:
				// Goes through the wrapping listener, which keeps the token before telling the
				// game.
				loginListener.onComplete(msg.getData());
				break;
			case 43:
				gLogin.handleLoginFail(activity, msg, this, loginListener);
				break;
			case 34:
				gLogin.handleShowVerify(activity, msg);
				break;
			case 13:
				// msg.obj must be a string resource name, looked up when the toast is shown.
				Toast.makeText(activity, RHelper.getStringResNameByName(activity,
						(String) msg.obj), Toast.LENGTH_LONG).show();
				break;
			case 32:
				gLogin.handleIsShowVerify(activity, msg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Private, so the only way in is getInstance.
	 */
	private GyyxMobile(String appId, String platformIdMd5,
			String appKey, int orientation, String extendId) {
		clientId = appId;
		clientKey = appKey;
		this.platformIdMd5 = platformIdMd5;
		this.orientation = orientation;
		// "0" means no extend id and is stored as "", while a value such as "12" stays "12".
		md5_extend_id = "0".equals(extendId) ? "" : extendId;
	}

	public static GyyxMobile getInstance(Activity act, String appId,
			String platformIdMd5, String appKey, String extendId) {
		// Defaults orientation to 0.
		return getInstance(act, appId, platformIdMd5, appKey, 0, extendId);
	}

	public static GyyxMobile getInstance(Activity act, String appId,
			String platformIdMd5, String appKey, int orientation, String extendId) {
		activity = act;
		// Later calls keep the first ids and keys; only the activity is updated.
		if (instance == null) {
			instance = new GyyxMobile(appId, platformIdMd5, appKey,
					orientation, extendId);
		}
		return instance;
	}

	public void login(final int orientation, final GyyxListener listener,
			boolean isShowGift) {
		// Saved so positive can read the same flag later; commit writes before returning.
		activity.getSharedPreferences("TokenPref", Context.MODE_PRIVATE).edit()
				.putBoolean("showGiftInfo", isShowGift).commit();
		// Wraps the game's listener so the token from a successful login is kept for positive.
		loginListener = new GyyxListener() {
			@Override
			public void onComplete(Bundle values) {
				token = values.getString("token");
				listener.onComplete(values);
			}

			@Override
			public void onError(GyyxError error) {
				listener.onError(error);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}

			@Override
			public void onException(Exception exception) {
				listener.onException(exception);
			}
		};
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Each login builds a new GLogin on the UI thread, and the handler routes to that
				// one from then on.
				gLogin = new GLogin(clientId, clientKey, platformIdMd5);
				gLogin.showAccountActivity(activity, orientation, loginListener,
						deviceHandler);
			}
		});
	}

	/**
	 * 注销：忘掉保存的token和渠道登录，下次登录重新选择账号
	 */
	public void logout(GyyxListener listener) {
		// Clears the in-memory token, the saved token and log code, and the stored channel login,
		// then reports success with an empty Bundle; nothing is sent to a server.
		token = null;
		activity.getSharedPreferences("TokenPref", Context.MODE_PRIVATE).edit()
				.remove("token").remove("loginLogCode").commit();
		LoginConfigHelper dbHelper = new LoginConfigHelper(activity);
		dbHelper.delLoginConfig();
		dbHelper.close();
		listener.onComplete(new Bundle());
	}

	/**
	 * 快速登录账号转正
	 */
	public void positive(int orientation, GyyxListener listener) {
		postivelistener = listener;
		GyFastLoginPostiveRefActivity.setMobileListener(listener);
		// platformIdMd5 goes into the extend id slot, and urlType 2 selects the account upgrade.
		GAuth gAuth = new GAuth(activity);
		gAuth.setClientId(clientId);
		gAuth.setClientKey(clientKey);
		gAuth.setExtendId(platformIdMd5);
		gAuth.setUrlType(2);
		gAuth.setOrientation(orientation);
		Intent intent = new Intent(activity, GyFastLoginPostiveRefActivity.class);
		// Reads the flag saved by login, or false if login never ran.
		intent.putExtra("showGiftInfo", activity.getSharedPreferences("TokenPref",
				Context.MODE_PRIVATE).getBoolean("showGiftInfo", false));
		// Null if no login has completed, or after logout.
		intent.putExtra("token", token);
		intent.putExtra("gAuth", gAuth);
		activity.startActivity(intent);
	}

	public Customer getCustomer() {
		return new Customer();
	}

	public void recharge(Bundle bundle, GyyxListener listener) {
		// A static hand-off, so a second recharge started before the first ends replaces the
		// listener.
		GyRechargeActivity.listener = listener;
		Intent intent = new Intent(activity, GyRechargeActivity.class);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	public void resume(Activity act) {
		// Call on resume so that later calls use the foreground activity.
		activity = act;
	}

	public void pause() {
	}

	public void destroy() {
		// Drops pending login messages so none reach the fields cleared below.
		deviceHandler.removeCallbacksAndMessages(null);
		gLogin = null;
		loginListener = null;
		postivelistener = null;
		logOutlistener = null;
		// Clearing instance lets the next getInstance take new ids and keys.
		instance = null;
		activity = null;
	}

	/**
	 * 客服页面
	 */
	public class Customer {
		/**
		 * @param isLogin 从登录对话框打开（尚未登录）时为false：这次登录按取消结束，和对话框上按返回一样
		 */
		public void intentToView(boolean isLogin) {
			// Opens the support page in a browser, with client_id appended as a query parameter to
			// the address returned by NetHelper.toServer.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(NetHelper.toServer(CUSTOMER_URL))
					.buildUpon().appendQueryParameter("client_id", clientId).build()));
			// loginListener is set only once login has started, so false must be passed only from
			// within the login flow.
			if (!isLogin) {
				loginListener.onCancel();
			}
		}
	}
}
