/*
 * Tests WeChat and Weibo logins and the automatic re-login from a stored channel row, all started
 * through PlatformGYYX. Intents the app sends to other apps collect in Harness.outside, where
 * asked checks the target package. The answers come back either as an intent delivered to
 * WXEntryActivity or as an activity result. Outcomes are read from engine lines, from the server's
 * received requests (counted by thirdPartyLogins) and from the WECHAT and WEIBO rows of
 * LoginBaseProduct's table. A refused or cancelled channel login shows up as a logout line rather
 * than a login line.
 */
package cn.mividor.mobile.module.channel.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.mividor.mobile.zjfk.wxapi.WXEntryActivity;

import com.syrador.gyyx.PlatformGYYX;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.ChannelRoutes;
import standin.PlatformServer;
import start.Harness;

/** WeChat and Weibo login and the remembered channel login, through PlatformGYYX. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoginTest {
	/**
	 * The engine line that every refused, cancelled or failed channel login produces.
	 */
	private static final String LOGOUT = "engine nativePlatformLogout";

	@Before
	public void launch() {
		Harness.launch();
		PlatformGYYX.platformInitEx(7);
		// Any init line will do here, since these tests only need init to have run.
		assertTrue(Harness.waitFor(() -> Harness.count("engine nativePlatformInit") > 0));
		// Robolectric keeps statics from test to test while each test gets a fresh app: the
		// products' shared table is opened on this app, as a fresh process would.
		LoginBaseProduct.dbHelper = new LoginConfigHelper(Harness.front());
	}

	private static Intent asked(String pkg) {
		// The wait's result is not asserted; if nothing was sent, reading the last element throws
		// instead.
		Harness.waitFor(() -> !Harness.outside.isEmpty());
		Intent last = Harness.outside.get(Harness.outside.size() - 1);
		assertEquals(pkg, last.getPackage());
		return last;
	}

	private static int thirdPartyLogins() {
		int n = 0;
		// Holds the server's monitor while walking received, and counts each request whose path
		// contains token/ThirdPartyLogin.
		synchronized (Harness.server()) {
			for (PlatformServer.Request r : Harness.server().received) {
				n += r.path.contains("token/ThirdPartyLogin") ? 1 : 0;
			}
		}
		return n;
	}

	/** WeChat's answer to a login request, sent to the app as WeChat sends it. */
	private static void wechatAnswers(int errCode, String code) {
		// Addresses the intent to WXEntryActivity with type "auth"; errCode 0 with a code is used
		// as success, and -2 with no code as a refusal.
		Harness.deliver(new Intent().setClassName(Harness.front(), WXEntryActivity.class.getName())
				.putExtra("type", "auth").putExtra("errCode", errCode).putExtra("code", code));
	}

	private void wechatLogin() {
		// Marks the WeChat package as installed; without it the click ends at once, as
		// wechatMissingOrRefused shows.
		Harness.install("com.tencent.mm");
		PlatformGYYX.platformLogin();
		Harness.settle();
		Harness.click("gy_rl_login_wechat");
		Intent ask = asked("com.tencent.mm");
		assertEquals("auth", ask.getStringExtra("type"));
		// The appId sent to WeChat must be the first value configured for WECHAT in ChannelRoutes.
		assertEquals(ChannelRoutes.configs.get("WECHAT")[0], ask.getStringExtra("appId"));
		wechatAnswers(0, "code-1");
		assertTrue(Harness.waitFor(() -> Harness.count("engine nativePlatformLogin") > 0));
	}

	@Test
	public void wechatLoginKeepsTheChannelRow() {
		wechatLogin();
		Map<String, String> row = LoginBaseProduct.dbHelper.getLoginConfig("WECHAT");
		String token = row.get(SqliteHelper.GY_TOKEN);
		// The server names the account after the code it was given: code "code-1" becomes
		// "wechat_code-1".
		assertEquals("wechat_code-1", Harness.server().byToken(token).name);
		assertTrue(Cocos2dxHelper.lines.contains("engine nativePlatformLogin {\"Event\":\"2\",\"Result\":\"0\",\"Token\":\"" + token + "\"}"));
		// The row also keeps what to send on the next automatic login: type login_log_code and a
		// JSON value holding the one log code the server issued.
		assertEquals("login_log_code", row.get(SqliteHelper.UPLOAD_TYPE));
		String logCode = ChannelRoutes.logCodes.keySet().iterator().next();
		assertEquals("{\"login_log_code\":\"" + logCode + "\"}", row.get(SqliteHelper.UPLOAD_VALUE));
	}

	@Test
	public void wechatMissingOrRefused() {
		PlatformGYYX.platformLogin();
		Harness.settle();
		Harness.click("gy_rl_login_wechat");
		// With no WeChat installed, the click yields a logout line and a toast, and no intent
		// leaves the app.
		assertTrue(Harness.waitFor(() -> Harness.count(LOGOUT) > 0));
		assertTrue(Harness.toasts().contains("没有安装微信"));
		assertTrue(Harness.outside.isEmpty());

		// Clearing the lines lets the next LOGOUT wait see only the second attempt.
		Cocos2dxHelper.lines.clear();
		Harness.install("com.tencent.mm");
		PlatformGYYX.platformLogin();
		Harness.settle();
		Harness.click("gy_rl_login_wechat");
		asked("com.tencent.mm");
		// A refusal ends the login without any ThirdPartyLogin request reaching the server.
		wechatAnswers(-2, null);
		assertTrue(Harness.waitFor(() -> Harness.count(LOGOUT) > 0));
		assertEquals(0, thirdPartyLogins());
	}

	@Test
	public void weiboCancelThenLogin() {
		Harness.install("com.sina.weibo");
		PlatformGYYX.platformLogin();
		Harness.settle();
		Harness.click("gy_rl_login_weibo");
		// The Weibo login runs in its own activity, which is what receives the results below.
		assertTrue(Harness.front() instanceof Login4WeiBoActivity);
		assertEquals(ChannelRoutes.configs.get("WEIBO")[0], asked("com.sina.weibo").getStringExtra("appKey"));
		Harness.result(Activity.RESULT_CANCELED, null);
		assertTrue(Harness.waitFor(() -> Harness.count(LOGOUT) > 0));

		PlatformGYYX.platformLogin();
		Harness.settle();
		Harness.click("gy_rl_login_weibo");
		// A successful result carries the token, expiry and uid; the server creates the account
		// "weibo_u7" and a WEIBO row with a token is stored.
		Harness.result(Activity.RESULT_OK, new Intent().putExtra("access_token", "wb-token")
				.putExtra("expires_in", "3600").putExtra("uid", "u7"));
		assertTrue(Harness.waitFor(() -> Harness.count("engine nativePlatformLogin") > 0));
		assertEquals(1, thirdPartyLogins());
		assertNotNull(Harness.server().account("weibo_u7"));
		assertNotNull(LoginBaseProduct.dbHelper.getLoginConfig("WEIBO").get(SqliteHelper.GY_TOKEN));
	}

	@Test
	public void rememberedChannelLogsInAgainUntilRefused() {
		wechatLogin();
		// With a WECHAT row stored, the next login shows no dialog and sends no new intent, but
		// makes one more ThirdPartyLogin request, for a total of 2.
		int asks = Harness.outside.size();
		Cocos2dxHelper.lines.clear();
		PlatformGYYX.platformLogin();
		assertTrue(Harness.waitFor(() -> Harness.count("engine nativePlatformLogin") > 0));
		assertNull(Harness.find("gy_rl_login_wechat"));
		assertEquals(asks, Harness.outside.size());
		assertEquals(2, thirdPartyLogins());

		// The server no longer knows the stored login_log_code.
		ChannelRoutes.logCodes.clear();
		Cocos2dxHelper.lines.clear();
		PlatformGYYX.platformLogin();
		// When the server rejects the stored code, the engine gets a logout line and no login
		// line, the WECHAT row is deleted, and so the following login shows the dialog again.
		assertTrue(Harness.waitFor(() -> Harness.count(LOGOUT) > 0));
		assertEquals(0, Harness.count("engine nativePlatformLogin"));
		assertNull(LoginBaseProduct.dbHelper.getLoginConfig("WECHAT"));
		PlatformGYYX.platformLogin();
		Harness.settle();
		assertNotNull(Harness.find("gy_rl_login_wechat"));
	}
}
