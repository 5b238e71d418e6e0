/*
 * Reads the game's settings from a JSON asset once, at init, then passes each SDK call and those
 * settings to the adapter taken from GyyxSDKExtract. getInstance hands out one shared instance.
 * init must run first, because adapter and config stay null until it does. share opens its own
 * dialog without the adapter, and hasMethods checks whether classes are present. start, stop,
 * newIntent and showUserCenter do nothing.
 */
package cn.mividor.platform;

import android.app.Activity;
import android.content.Intent;

import cn.mividor.extension.common.GyyxConfigParameters;
import cn.mividor.extension.common.GyyxListener;
import cn.mividor.extension.common.GyyxSdkBaseAdapter;
import cn.mividor.extension.common.ISetExtendListener;
import cn.mividor.extension.thirdparty.share.GyyxShareDialog;
import cn.mividor.extension.thirdparty.share.ShareBean;
import cn.mividor.extension.util.ConfigUtils;
import cn.mividor.platform.module.GyyxSDKExtract;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统一SDK入口：读取游戏的配置（assets/gyyx_config.json），把调用交给渠道适配器GyyxSDKExtract。
 */
public class GyyxSDKUnify {
	private static final String CONFIG_FILE = "gyyx_config.json";
	/**
	 * Created lazily under the class lock, so calls that race on first use still share one
	 * instance.
	 */
	private static GyyxSDKUnify gyyxSDKUnify = null;

	private GyyxConfigParameters config;
	/**
	 * Set at the top of init, even when loading the config then fails.
	 */
	private GyyxSdkBaseAdapter adapter;

	public static synchronized GyyxSDKUnify getInstance() {
		if (gyyxSDKUnify == null) {
			gyyxSDKUnify = new GyyxSDKUnify();
		}
		return gyyxSDKUnify;
	}

	private GyyxSDKUnify() {
	}

	/**
	 * The adapter is taken before the file is read. If reading or parsing throws, the listener
	 * gets onException and initGYApp is never called.
	 */
	public void init(Activity activity, GyyxListener listener) {
		adapter = GyyxSDKExtract.getInstance();
		try {
			InputStream in = activity.getAssets().open(CONFIG_FILE);
			// The asset bytes are decoded as UTF-8 before JSON parsing, so a malformed file ends
			// in the catch.
			config = new GyyxConfigParameters(new JSONObject(new String(
					ConfigUtils.readInputStreamToByte(in), "UTF-8")));
			in.close();
		} catch (Exception e) {
			listener.onException(e);
			return;
		}
		adapter.initGYApp(config, activity, listener);
	}

	public void setExtendListener(String flag, GyyxListener listener) {
		// With an adapter that lacks ISetExtendListener, this call does nothing.
		if (adapter instanceof ISetExtendListener) {
			((ISetExtendListener) adapter).setExtendListener(flag, listener);
		}
	}

	public void getGyyxLifeFingerprint(GyyxListener listener) {
		adapter.getGyyxLifeFingerprint(config, listener);
	}

	public void login(Activity activity, GyyxListener listener) {
		adapter.loginGYApp(config, listener, activity);
	}

	/**
	 * 适配器实现了哪些功能：注销有；用户中心、退出弹窗没有；分享在微信和微博分享类都在时有。
	 */
	public boolean[] hasMethods(String[] methods) {
		// Slots start false, so any name other than logout or share reports false. For example,
		// {"logout", "share", "pay"} gives {true, whether both share classes load, false}.
		boolean[] has = new boolean[methods.length];
		for (int i = 0; i < methods.length; i++) {
			if ("logout".equals(methods[i])) {
				has[i] = true;
			} else if ("share".equals(methods[i])) {
				has[i] = canLoad("cn.mividor.extension.thirdparty.share.Share4WeChat")
						&& canLoad("cn.mividor.extension.thirdparty.share.Share4WeiBo");
			}
		}
		return has;
	}

	private boolean canLoad(String className) {
		try {
			// initialize is false, so the class's static code does not run; only its presence is
			// checked.
			Class.forName(className, false, getClass().getClassLoader());
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	public void logout(Activity activity, GyyxListener listener) {
		adapter.logoutGYApp(config, listener, activity);
	}

	/**
	 * 本渠道没有用户中心
	 */
	public void showUserCenter(Activity activity, GyyxListener listener) {
	}

	public void recharge(Activity activity, String userID, String item, double price, int count,
			String gameOrderNo, String notifyUrl, Map<String, String> obligate, GyyxListener listener) {
		adapter.rechargeGYApp(config, item, price, count, gameOrderNo, notifyUrl, obligate, activity, listener);
	}

	public void postEnterGameLog(Map<String, String> extendMap, Activity activity) {
		// Each of the four log methods gives the adapter a fixed event name and the caller's map.
		adapter.postGameLog(config, "PostEnterGameLog", extendMap);
	}

	public void postUserLevelUpGameLog(Map<String, String> extendMap, Activity activity) {
		adapter.postGameLog(config, "PostUserLevelUpGameLog", extendMap);
	}

	public void postUpdatingGameLog(Map<String, String> extendMap, Activity activity) {
		adapter.postGameLog(config, "PostUpdatingGameLog", extendMap);
	}

	public void postUpdatedGameLog(Map<String, String> extendMap, Activity activity) {
		adapter.postGameLog(config, "PostUpdatedGameLog", extendMap);
	}

	public void exit(Activity activity, GyyxListener listener) {
		adapter.exitGYApp(activity, listener);
	}

	public void resume(Activity activity) {
		adapter.resumeGYApp(activity);
	}

	public void pause() {
		adapter.pauseGYApp();
	}

	public void destory() {
		adapter.destoryGYApp();
	}

	/**
	 * start、stop、newIntent：适配器没有对应的方法
	 */
	public void start(Activity activity) {
	}

	public void stop() {
	}

	public void newIntent(Intent intent) {
	}

	public void share(Activity activity, ShareBean bean, GyyxListener listener) {
		// Uses neither the adapter nor the config.
		new GyyxShareDialog(activity, bean, listener).show();
	}
}
