/*
 * Stand-in server routes (see PlatformServer): not the real service. The account screens:
 * - user/Register: a new password account of type "custom" (the MD5 the app sends); an empty
 *   field or a taken name is refused (400, {"description"}); 200 answers access_token.
 * - user/DeviceRegister (the screenshot registration): a new account with a name and password the
 *   server makes, of type "findcode"; it becomes this device's account for AnonymousLogin (shared
 *   LoginRoutes.devices) when the request carries device fields. 200: access_token, username, password.
 * - user/Positive (the quick account's upgrade): the access_token's account gets the name, the password
 *   and type "custom" under the same user id; a taken name is refused; the old token is dropped.
 *   200 answers a new access_token.
 * - user/FindPassword: the named account gets a new password the server makes, answered as password.
 * - GameRegister/PostGameRegisterInfoRecord: recorded (in server.received), one line printed, answered {}.
 */
package standin;

import org.json.JSONObject;

import java.util.Random;

final class AccountRoutes {
	private static final Random random = new Random();

	private AccountRoutes() {
	}

	private static PlatformServer.Reply refuse(int status, String description) throws Exception {
		return PlatformServer.json(status, new JSONObject().put("description", description));
	}

	private static String newPassword() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	static void install(PlatformServer server) {
		server.route("/oauth2/v2/user/Register/", req -> {
			if (req.param("username").isEmpty() || req.param("password").isEmpty()) {
				return refuse(400, "用户名或密码不能为空");
			}
			synchronized (server) {
				if (server.account(req.param("username")) != null) {
					return refuse(400, "账号已存在");
				}
				PlatformServer.Account account = server.newAccount(req.param("username"), req.param("password"));
				account.type = "custom";
				return PlatformServer.json(new JSONObject().put("access_token", server.issueToken(account)));
			}
		});
		server.route("/oauth2/v2/user/DeviceRegister/", req -> {
			String password = newPassword();
			PlatformServer.Account account;
			synchronized (server) {
				int n = 10000 + server.accounts.size();
				while (server.account("gy" + n) != null) {
					n++;
				}
				account = server.newAccount("gy" + n, LoginRoutes.md5(password));
			}
			account.type = "findcode";
			String key = LoginRoutes.device(req);
			if (!key.isEmpty()) {
				synchronized (LoginRoutes.class) {
					LoginRoutes.devices.put(key, account);
				}
			}
			return PlatformServer.json(new JSONObject().put("access_token", server.issueToken(account))
					.put("username", account.name).put("password", password));
		});
		server.route("/oauth2/v2/user/Positive/", req -> {
			PlatformServer.Account quick = server.byToken(req.param("access_token"));
			if (quick == null) {
				return refuse(401, "登录已失效，请重新登录");
			}
			if (req.param("username").isEmpty() || req.param("password").isEmpty()) {
				return refuse(400, "用户名或密码不能为空");
			}
			synchronized (server) {
				if (server.account(req.param("username")) != null) {
					return refuse(400, "账号已存在");
				}
				server.accounts.remove(quick.name);
				quick.name = req.param("username");
				quick.passwordMd5 = req.param("password");
				quick.type = "custom";
				server.accounts.put(quick.name, quick);
			}
			server.dropToken(req.param("access_token"));
			return PlatformServer.json(new JSONObject().put("access_token", server.issueToken(quick)));
		});
		server.route("/oauth2/v2/user/FindPassword/", req -> {
			PlatformServer.Account account = server.account(req.param("username"));
			if (account == null || account.passwordMd5 == null) {
				return refuse(404, "账号不存在");
			}
			String password = newPassword();
			account.passwordMd5 = LoginRoutes.md5(password);
			return PlatformServer.json(new JSONObject().put("password", password));
		});
		server.route("/api/GameRegister/PostGameRegisterInfoRecord/", req -> {
			System.out.println("server game register user_id=" + req.param("user_id") + " reg_type="
					+ req.param("reg_type") + " i=" + req.param("i") + " token=" + req.param("token"));
			return PlatformServer.json(new JSONObject());
		});
	}
}
