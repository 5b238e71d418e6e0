/*
 * Stand-in server routes (see PlatformServer): not the real service. Third-party (channel) login:
 * the WeChat and Weibo app ids per channel, and ThirdPartyLogin, which keeps one platform account
 * per WeChat auth code or Weibo uid. A WeChat code login (upload_type CODE) is also given a
 * login_log_code the app may send later instead of the code; a Weibo token is accepted until the
 * expiry the app sends with it (ms).
 */
package standin;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class ChannelRoutes {

	/** Channel -> {AppID, AppKey}. */
	public static final Map<String, String[]> configs = new LinkedHashMap<String, String[]>();
	/** login_log_code -> the account it was issued for. */
	public static final Map<String, PlatformServer.Account> logCodes = new LinkedHashMap<String, PlatformServer.Account>();

	private ChannelRoutes() {
	}

	static void install(PlatformServer server) {
		synchronized (ChannelRoutes.class) {
			configs.clear();
			logCodes.clear();
			configs.put("WECHAT", new String[] { "wx5c1d2e3f4a5b6c7d", "8e0c7a1b2d3f4e5a6b7c8d9e0f1a2b3c" });
			configs.put("WEIBO", new String[] { "3000000001", "6f1e2d3c4b5a69788796a5b4c3d2e1f0" });
		}
		server.route("/gateway/platform/Sdk/GetThirdPartyLoginConfig/", req -> {
			String[] config;
			synchronized (ChannelRoutes.class) {
				config = configs.get(req.param("login_channel"));
			}
			if (config == null || req.param("client_id").isEmpty()) {
				return PlatformServer.json(new JSONObject().put("IsSuesses", false));
			}
			return PlatformServer.json(new JSONObject().put("IsSuesses", true).put("AppID", config[0]).put("AppKey", config[1]));
		});
		server.route("/oauth2/v2/token/ThirdPartyLogin/", req -> thirdPartyLogin(server, req));
	}

	private static PlatformServer.Reply thirdPartyLogin(PlatformServer server, PlatformServer.Request req) throws Exception {
		String channel = req.param("login_channel");
		String type = req.param("upload_type");
		JSONObject value;
		try {
			value = new JSONObject(req.param("upload_value"));
		} catch (Exception e) {
			return refuse(400, "invalid_request");
		}
		if (req.param("client_id").isEmpty()) {
			return refuse(400, "invalid_client");
		}
		PlatformServer.Account account = null;
		synchronized (server) {
			if ("WECHAT".equals(channel) && "CODE".equals(type) && !value.optString("code").isEmpty()) {
				account = accountFor(server, "wechat_" + value.optString("code"));
			} else if ("WECHAT".equals(channel)) {
				synchronized (ChannelRoutes.class) {
					account = logCodes.get(value.optString("login_log_code"));
				}
			} else if ("WEIBO".equals(channel) && !value.optString("uid").isEmpty()
					&& !value.optString("access_token").isEmpty()
					&& value.optLong("expires_in", 0) > System.currentTimeMillis()) {
				account = accountFor(server, "weibo_" + value.optString("uid"));
			}
		}
		if (account == null) {
			return refuse(401, "invalid_grant");
		}
		JSONObject answer = new JSONObject().put("access_token", server.issueToken(account));
		if ("CODE".equals(type)) {
			String code = UUID.randomUUID().toString().replace("-", "");
			synchronized (ChannelRoutes.class) {
				logCodes.put(code, account);
			}
			answer.put("login_log_code", code);
		}
		return PlatformServer.json(answer);
	}

	private static PlatformServer.Account accountFor(PlatformServer server, String name) {
		PlatformServer.Account account = server.account(name);
		return account != null ? account : server.newAccount(name, null);
	}

	private static PlatformServer.Reply refuse(int status, String error) throws Exception {
		return PlatformServer.json(status, new JSONObject().put("error", error));
	}
}
