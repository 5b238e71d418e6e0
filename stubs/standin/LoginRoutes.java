/*
 * Stand-in server routes (see PlatformServer): not the real service. The account login:
 * - AnonymousLogin: one device account (type "findcode": a quick account not yet given a name and
 *   password of its own; the upgrade makes it "custom") per device, found by the device fields the app
 *   sends (mac_address, imei); a request with neither is refused (400), which sends the app to its
 *   screenshot registration.
 * - user/basic (/oauth2/v2/user/basic and /oauth2/user/basic): the bearer token's account as
 *   Type/type, code (its id) and account (its name).
 * - token/login: password accounts are those registered through this server plus those given by
 *   the system property gyyx.accounts when it starts ("name:password,name2:password2"); the
 *   password is checked as the MD5 the app sends. 200 answers access_token and login_log_code; a
 *   refusal answers {"isshow","description"} and counts a failed login for a known account.
 * - GetCaptchaInfo: IsNeed from 2 failed logins in a row, CaptchaType "0" (typed) below 4 and "1"
 *   (four touches) from 4 on; token/login then checks verify_code against the captcha named by
 *   upload_value (the captcha cookie's value). A right login clears the count.
 * - Captcha/Create (both URLs; the path's case is ignored): a 150x150 PNG, the answer's four
 *   digits (0-8) in a 150x44 title band, then a 3x3 grid of 50x35 cells from y=45, cell k showing
 *   digit k; Set-Cookie "captcha=<id>; path=/". Typed, the answer is the four digits; touched, it is
 *   the four cells in order, which are the same digits. It prints what the picture shows.
 * - PhoneInfo / PhoneInfoByToken: recorded (in server.received), answered {}.
 */
package standin;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

public final class LoginRoutes {

	/** Device accounts by device key (see device). */
	static final Map<String, PlatformServer.Account> devices = new HashMap<String, PlatformServer.Account>();
	/** Captcha answers by cookie value. */
	public static final Map<String, String> captchas = new HashMap<String, String>();
	private static final Random random = new Random();

	private LoginRoutes() {
	}

	/** The device key of a request: its mac_address and imei; "" when it has neither. */
	static String device(PlatformServer.Request req) {
		return req.param("mac_address").isEmpty() && req.param("imei").isEmpty() ? ""
				: req.param("mac_address") + "|" + req.param("imei");
	}

	static String md5(String text) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	static void install(PlatformServer server) {
		synchronized (LoginRoutes.class) {
			devices.clear();
			captchas.clear();
		}
		for (String pair : System.getProperty("gyyx.accounts", "").split(",")) {
			int colon = pair.indexOf(':');
			if (colon > 0) {
				server.newAccount(pair.substring(0, colon), md5(pair.substring(colon + 1)));
			}
		}
		server.route("/oauth2/v2/token/AnonymousLogin/", req -> {
			String key = device(req);
			if (key.isEmpty()) {
				return PlatformServer.json(400, new JSONObject().put("error", "invalid_device"));
			}
			PlatformServer.Account account;
			synchronized (LoginRoutes.class) {
				account = devices.get(key);
				if (account == null) {
					account = server.newAccount("gy" + (10000 + server.accounts.size()), null);
					account.type = "findcode";
					devices.put(key, account);
				}
			}
			return PlatformServer.json(new JSONObject().put("access_token", server.issueToken(account)));
		});
		PlatformServer.Route basic = req -> {
			PlatformServer.Account account = req.bearer(server);
			if (account == null) {
				return PlatformServer.json(401, new JSONObject().put("error", "invalid_token"));
			}
			return PlatformServer.json(new JSONObject().put("Type", account.type).put("type", account.type)
					.put("code", account.id).put("account", account.name));
		};
		server.route("/oauth2/v2/user/basic", basic);
		server.route("/oauth2/user/basic", basic);
		server.route("/oauth2/Captcha/GetCaptchaInfo/", req -> {
			PlatformServer.Account account = server.account(req.param("username"));
			int failed = account == null ? 0 : account.failedLogins;
			return PlatformServer.json(new JSONObject().put("IsNeed", failed >= 2)
					.put("CaptchaType", failed >= 4 ? "1" : "0"));
		});
		server.route("/oauth2/token/login/", req -> {
			PlatformServer.Account account = server.account(req.param("username"));
			String refusal = null;
			if (account != null && account.failedLogins >= 2) {
				String answer;
				synchronized (LoginRoutes.class) {
					answer = captchas.remove(req.param("upload_value"));
				}
				if (answer == null || !answer.equals(req.param("verify_code"))) {
					refusal = "验证码错误";
				}
			}
			if (refusal == null && (account == null || account.passwordMd5 == null
					|| !account.passwordMd5.equalsIgnoreCase(req.param("password")))) {
				refusal = "账号或密码错误";
			}
			if (refusal != null) {
				if (account != null) {
					account.failedLogins++;
				}
				return PlatformServer.json(400, new JSONObject().put("isshow", "true").put("description", refusal));
			}
			account.failedLogins = 0;
			return PlatformServer.json(new JSONObject().put("access_token", server.issueToken(account))
					.put("login_log_code", UUID.randomUUID().toString().replace("-", "")));
		});
		server.route("/oauth2/inforecord/PhoneInfoByToken", req -> PlatformServer.json(new JSONObject()));
		server.route("/oauth2/inforecord/PhoneInfo", req -> PlatformServer.json(new JSONObject()));
		server.route("/oauth2/captcha/create", req -> {
			StringBuilder answer = new StringBuilder();
			for (int i = 0; i < 4; i++) {
				answer.append(random.nextInt(9));
			}
			String id = UUID.randomUUID().toString().replace("-", "");
			synchronized (LoginRoutes.class) {
				captchas.put(id, answer.toString());
			}
			System.out.println("server captcha " + id + " shows " + answer);
			return PlatformServer.bytes(200, "image/png", draw(answer.toString()))
					.header("Set-Cookie", "captcha=" + id + "; path=/");
		});
	}

	/** The captcha picture: the answer in the title band, digit k in grid cell k. */
	private static byte[] draw(String answer) throws Exception {
		BufferedImage image = new BufferedImage(150, 150, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 150, 150);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
		g.setColor(Color.BLACK);
		g.drawString(answer, 45, 32);
		for (int k = 0; k < 9; k++) {
			int x = k % 3 * 50, y = 45 + k / 3 * 35;
			g.setColor(Color.getHSBColor(k / 9f, 0.35f, 1f));
			g.fillRect(x, y, 50, 35);
			g.setColor(Color.BLACK);
			g.drawString(String.valueOf(k), x + 18, y + 26);
		}
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
