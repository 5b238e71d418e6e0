/*
 * Drives the login dialog end to end through PlatformGYYX's static calls against the harness's
 * server, and judges each step by the lines the engine receives. Every test first runs init, which
 * creates player1 and waits for exactly one successful init line. loggedIn waits for the n-th
 * login line and parses its JSON. captcha waits for the captcha dialog's cookie and looks up the
 * expected answer by it. touchCells turns cell digits into taps on a 3x3 grid over the captcha
 * picture. The tests set failedLogins to 2 or 4 before logging in and expect the easy or the hard
 * captcha dialog in turn.
 */
package cn.mividor.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import cn.mividor.mobile.view.GyBaseCaptchaDialog;
import cn.mividor.mobile.view.GyEasyCaptchaDialog;
import cn.mividor.mobile.view.GyHardCaptchaDialog;

import com.syrador.gyyx.PlatformGYYX;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.LoginRoutes;
import standin.PlatformServer;
import start.Harness;

/** Quick and password login, captcha, cancel and logout through PlatformGYYX. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private static final String SECRET_MD5 = "5eb65d433a752f20d1da4eb86c784c8a"; // MD5("secret")
	/**
	 * The account created in init; tests compare it with the server's byToken result to prove a
	 * login belongs to player1.
	 */
	private PlatformServer.Account player;

	@Before
	public void init() {
		Harness.launch();
		player = Harness.server().newAccount("player1", SECRET_MD5);
		PlatformGYYX.platformInitEx(7);
		// Requiring a count of exactly 1 also fails the setup if the init event reaches the engine
		// twice.
		assertTrue(Harness.waitFor(() -> Harness.count("engine nativePlatformInit {\"Event\":\"1\",\"Result\":\"0\"}") == 1));
	}

	/** The token of the last login that reached the engine. */
	private static String loggedIn(int n) throws Exception {
		// The count must equal n, so one login line too many also makes this wait fail.
		assertTrue(Harness.waitFor(() -> Harness.count("engine nativePlatformLogin ") == n));
		// The newest engine line is taken to be the login line; cutting at the first '{' drops the
		// "engine nativePlatformLogin " prefix before the JSON is parsed.
		String last = Cocos2dxHelper.lines.get(Cocos2dxHelper.lines.size() - 1);
		JSONObject json = new JSONObject(last.substring(last.indexOf('{')));
		assertEquals("2", json.getString("Event"));
		assertEquals("0", json.getString("Result"));
		return json.getString("Token");
	}

	private static void showDialog() {
		PlatformGYYX.platformLogin();
		// Waiting for the quick-login cell confirms the dialog is on screen before anything is
		// clicked.
		assertTrue(Harness.waitFor(() -> Harness.find("gy_rl_login_quick") != null));
	}

	/**
	 * Switches to the account panel and fills both fields without submitting, so each test chooses
	 * when to press login.
	 */
	private void passwordDialog(String account, String password) {
		Harness.click("gy_rl_login_gyyx");
		Harness.type("gy_account", account);
		Harness.type("gy_pwd", password);
	}

	@Test
	public void quickLoginLogoutCancelAndShowAgain() throws Exception {
		showDialog();
		Harness.click("gy_rl_login_quick");
		loggedIn(1);
		assertTrue(Harness.waitFor(() -> Harness.toasts().contains("欢迎回来,")));

		assertEquals(0, PlatformGYYX.platformLogout());
		assertTrue(Harness.waitFor(() -> Harness.count("engine nativePlatformLogout") == 1));

		showDialog();
		// Backing out of the shown dialog cancels the login, and the engine sees that as a second
		// logout line.
		Harness.back();
		assertTrue(Harness.waitFor(() -> Harness.count("engine nativePlatformLogout") == 2));
		showDialog();
	}

	@Test
	public void passwordLoginWithEmptyFieldAndWrongPassword() throws Exception {
		showDialog();
		passwordDialog("player1", "");
		Harness.click("btn_account_login");
		// No wait is needed here: the empty-field toast appears before any request, and the
		// request count of 0 proves nothing reached the token endpoint.
		assertTrue(Harness.toasts().contains("用户名或密码不能为空"));
		assertEquals(0, Harness.requests("/oauth2/token/login/"));

		Harness.type("gy_pwd", "wrong");
		Harness.click("btn_account_login");
		assertTrue(Harness.waitFor(() -> Harness.toasts().contains("账号或密码错误")));
		assertNotNull(Harness.find("btn_account_login"));
		// After one wrong password the account panel stays and no captcha dialog opens.
		assertFalse(Harness.dialog() instanceof GyBaseCaptchaDialog);

		Harness.type("gy_pwd", "secret");
		Harness.click("btn_account_login");
		// loggedIn(1) holds because the two failed attempts sent no login line to the engine.
		assertEquals(player, Harness.server().byToken(loggedIn(1)));
	}

	/** The captcha dialog in front, once its picture has loaded, and its answer. */
	private static String captcha(Class<? extends GyBaseCaptchaDialog> type) throws Exception {
		// Waits for a dialog of the requested type, then polls the private captchaCookies field
		// until it is set, which happens once the picture has loaded; the cookie is the key into
		// LoginRoutes.captchas.
		assertTrue(Harness.waitFor(() -> type.isInstance(Harness.dialog())));
		Dialog dialog = Harness.dialog();
		java.lang.reflect.Field cookie = GyBaseCaptchaDialog.class.getDeclaredField("captchaCookies");
		cookie.setAccessible(true);
		assertTrue(Harness.waitFor(() -> {
			try {
				return cookie.get(dialog) != null;
			} catch (IllegalAccessException e) {
				// A refused reflective read counts as "not ready yet", so waitFor keeps polling
				// instead of throwing.
				return false;
			}
		}));
		return LoginRoutes.captchas.get((String) cookie.get(dialog));
	}

	@Test
	public void easyCaptchaWrongThenRight() throws Exception {
		// Two earlier failures on the account make the server require the easy captcha on this
		// login.
		player.failedLogins = 2;
		showDialog();
		passwordDialog("player1", "secret");
		Harness.click("btn_account_login");
		String answer = captcha(GyEasyCaptchaDialog.class);
		// Always a wrong answer: "1111" when the real one is "0000", otherwise "0000".
		Harness.type("et_captcha", answer.equals("0000") ? "1111" : "0000");
		Harness.click("bt_captcha_sure");
		assertTrue(Harness.waitFor(() -> Harness.toasts().contains("验证码错误")));

		// After a wrong captcha the login starts again from the password form, so captcha is
		// called again for the new dialog and its new cookie.
		Harness.type("gy_pwd", "secret");
		Harness.click("btn_account_login");
		Harness.type("et_captcha", captcha(GyEasyCaptchaDialog.class));
		Harness.click("bt_captcha_sure");
		assertEquals(player, Harness.server().byToken(loggedIn(1)));
	}

	/** Touches the cells in order, as a finger on the window would (Android gives the shown dialog focus). */
	private static void touchCells(String cells) {
		View image = Harness.find("img_widget_cachecontent");
		// Each cell is a third of the picture, rounded down by integer division.
		int w = image.getWidth() / 3, h = image.getHeight() / 3;
		for (char c : cells.toCharArray()) {
			// Digit c selects column c % 3 and row c / 3, and the tap lands at that cell's centre;
			// for example, with w = 52 and h = 52, '5' taps at (2·52+26, 1·52+26) = (130, 78).
			Harness.touch("img_widget_cachecontent", (c - '0') % 3 * w + w / 2, (c - '0') / 3 * h + h / 2);
		}
		Harness.click("bt_captcha_sure");
	}

	@Test
	@Config(qualifiers = "hdpi") // the picture's 105dp are 157.5 pixels: a third is not a whole pixel
	public void hardCaptchaWrongThenRight() throws Exception {
		// Four earlier failures make the server require the hard, picture-cell captcha.
		player.failedLogins = 4;
		showDialog();
		passwordDialog("player1", "secret");
		Harness.click("btn_account_login");
		String answer = captcha(GyHardCaptchaDialog.class);
		// The picture's last row of pixels is in its bottom row of cells; the pick is taken back.
		Harness.touch("img_widget_cachecontent", 1, Harness.find("img_widget_cachecontent").getHeight() - 1);
		Harness.click("delete_captcha");
		// Four taps on a cell the answer does not begin with: cell 0 when the answer starts with
		// '8', otherwise cell 8.
		touchCells(answer.startsWith("8") ? "0000" : "8888");
		assertTrue(Harness.waitFor(() -> Harness.toasts().contains("验证码错误")));

		Harness.type("gy_pwd", "secret");
		Harness.click("btn_account_login");
		touchCells(captcha(GyHardCaptchaDialog.class));
		assertEquals(player, Harness.server().byToken(loggedIn(1)));
	}
}
