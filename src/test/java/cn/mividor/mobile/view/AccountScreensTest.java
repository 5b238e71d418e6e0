/*
 * Walks the account screens reached from the login dialog: registration, screenshot registration,
 * upgrading a quick account, password recovery and customer service. Each test launches the app,
 * creates player1 and waits for one init line. Screens are followed with front, which waits for an
 * activity type. Results are checked through loggedIn, which maps the n-th login line's token to a
 * server account. Most steps are driven by view id or button text, and results are read from
 * toasts, text views and the server's request counts.
 */
package cn.mividor.mobile.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.TextView;

import com.syrador.gyyx.PlatformGYYX;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.PlatformServer;
import start.Harness;

/** Register, screenshot registration, quick-account upgrade, find password, customer service. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
	private static final String SECRET_MD5 = "5eb65d433a752f20d1da4eb86c784c8a"; // MD5("secret")
	/**
	 * The server for this test; loggedIn and the customer-service check read from it.
	 */
	private PlatformServer server;

	@Before
	public void init() {
		Harness.launch();
		server = Harness.server();
		server.newAccount("player1", SECRET_MD5);
		PlatformGYYX.platformInitEx(7);
		assertTrue(Harness.waitFor(() -> Harness.count("engine nativePlatformInit") == 1));
	}

	/** The account of the n-th login that reached the engine. */
	private PlatformServer.Account loggedIn(int n) throws Exception {
		assertTrue(Harness.waitFor(() -> Harness.count("engine nativePlatformLogin ") == n));
		String last = Cocos2dxHelper.lines.get(Cocos2dxHelper.lines.size() - 1);
		// Same parse as the login line elsewhere in these tests, but it returns the server account
		// that owns the token.
		return server.byToken(new JSONObject(last.substring(last.indexOf('{'))).getString("Token"));
	}

	private static void accountDialog() {
		PlatformGYYX.platformLogin();
		assertTrue(Harness.waitFor(() -> Harness.find("gy_rl_login_quick") != null));
		Harness.click("gy_rl_login_gyyx");
	}

	private static String text(String id) {
		return ((TextView) Harness.find(id)).getText().toString();
	}

	/**
	 * Waits until the foreground activity is an instance of type.
	 */
	private static void front(Class<?> type) {
		assertTrue(Harness.waitFor(() -> type.isInstance(Harness.front())));
	}

	@Test
	public void registerRefusedThenRegistered() throws Exception {
		accountDialog();
		Harness.click("btn_account_register");
		front(GyRegisterActivity.class);
		Harness.type("et_reg_account", "newbie");
		Harness.click("注册");
		// The password is still empty, so the check fails in the app and no Register request is
		// sent.
		assertTrue(Harness.toasts().contains("用户名或密码不能为空"));
		assertEquals(0, Harness.requests("/oauth2/v2/user/Register/"));
		Harness.type("et_reg_account", "player1");
		Harness.type("et_reg_pwd", "pw123");
		Harness.click("注册");
		// The server rejects the taken name "player1".
		assertTrue(Harness.waitFor(() -> Harness.toasts().contains("账号已存在")));

		Harness.type("et_reg_account", "newbie");
		Harness.click("注册");
		front(GyAccountRegSuccessActivity.class);
		assertEquals("newbie", text("tv_screen_shot_account_reg_success"));
		Harness.click("保存截图并进入游戏");
		PlatformServer.Account newbie = loggedIn(1);
		assertEquals("newbie", newbie.name);
		// The server stores the MD5 digest of "pw123", not the password itself.
		assertEquals(cn.mividor.mobile.utils.MD5.getDigest("pw123"), newbie.passwordMd5);
		String[] pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).list();
		// Saving the screenshot writes exactly one picture to the public DCIM directory.
		assertEquals(1, pictures.length);
		assertTrue(Harness.waitFor(() -> Harness.requests("/api/GameRegister/PostGameRegisterInfoRecord/") == 1));
	}

	@Test
	public void screenshotRegistrationWhenQuickLoginIsRefused() throws Exception {
		// Gives the device a WiFi connection with no MAC address; under that condition the
		// quick-login click leads to GyScreenShotActivity instead of a login.
		WifiInfo none = ShadowWifiInfo.newInstance();
		shadowOf(none).setMacAddress(null);
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(none);
		PlatformGYYX.platformLogin();
		assertTrue(Harness.waitFor(() -> Harness.find("gy_rl_login_quick") != null));
		Harness.click("gy_rl_login_quick");
		front(GyScreenShotActivity.class);
		// The generated account shown on the screenshot screen starts with "账号：gy".
		assertTrue(Harness.waitFor(() -> text("tv_screen_shot_account_reg_success").startsWith("账号：gy")));
		Harness.click("保存截图并进入游戏");
		loggedIn(1);
	}

	private PlatformServer.Account quickLogin(int n) throws Exception {
		PlatformGYYX.platformLogin();
		assertTrue(Harness.waitFor(() -> Harness.find("gy_rl_login_quick") != null));
		Harness.click("gy_rl_login_quick");
		// n == 0 means the click is not expected to produce a login line (an upgrade screen comes
		// first), and null is returned.
		return n == 0 ? null : loggedIn(n);
	}

	@Test
	public void quickAccountSkipsThenUpgrades() throws Exception {
		PlatformServer.Account quick = quickLogin(1);
		// The second quick login opens the upgrade screen; "跳过" continues as the same account,
		// giving login 2.
		quickLogin(0);
		front(GyFastLoginPostiveRefActivity.class);
		Harness.click("跳过");
		assertEquals(quick, loggedIn(2));

		// Sets firstFastLoginTime to 0 in TokenPref before the third quick login, after which the
		// upgrade screen is expected again.
		Harness.front().getSharedPreferences("TokenPref", Context.MODE_PRIVATE).edit()
				.putLong("firstFastLoginTime", 0).commit();
		quickLogin(0);
		front(GyFastLoginPostiveRefActivity.class);
		Harness.type("et_postive_account", "player1");
		Harness.type("et_postive_pwd", "pw123");
		Harness.click("转正");
		assertTrue(Harness.waitFor(() -> Harness.toasts().contains("账号已存在")));
		Harness.type("et_postive_account", "formal1");
		Harness.click("转正");
		assertEquals(quick, loggedIn(3)); // the same player, now with a name
		front(GyAccountRegSuccessActivity.class);
		assertEquals("formal1", text("tv_screen_shot_account_reg_success"));
		Harness.click("进入游戏");
		// After the upgrade, quick login still returns the same account, now on the fourth login
		// line.
		assertEquals(quick, quickLogin(4));
	}

	@Test
	public void findPasswordThenLogin() throws Exception {
		accountDialog();
		Harness.click("tv_login_find_code");
		Harness.type("et_find_account", "player1");
		Harness.click("btn_find_submit");
		assertTrue(Harness.waitFor(() -> text("tv_find_result").startsWith("密码已重置为：")));
		// The reset password is read from the result text after its fixed prefix, then used to log
		// in.
		String password = text("tv_find_result").substring("密码已重置为：".length());
		Harness.click("btn_find_back");
		Harness.click("gy_rl_login_gyyx");
		Harness.type("gy_account", "player1");
		Harness.type("gy_pwd", password);
		Harness.click("btn_account_login");
		assertEquals("player1", loggedIn(1).name);
	}

	@Test
	public void customerServiceOpensThePlatformPageAndEndsTheLogin() {
		accountDialog();
		Harness.click("tv_login_contact");
		// The contact link leaves the app as an ACTION_VIEW intent to the server's /customer/
		// page, ends the login with one logout line, and the dialog can be opened again.
		Intent page = Harness.outside.get(Harness.outside.size() - 1);
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertTrue(page.getDataString().startsWith(server.base() + "/customer/"));
		assertEquals(1, Harness.count("engine nativePlatformLogout"));
		accountDialog();
	}
}
