/*
 * Stand-in server routes (see PlatformServer): not the real service. The unified SDK's gateway
 * (/gateway/platform/Gyyx/...): the start log, the token check for tokens the login routes issued,
 * the device's life fingerprint, the four game logs and the recharge order (what comes after the
 * order is PayRoutes').
 */
package standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlatformRoutes {

	private static final String GATEWAY = "/gateway/platform/Gyyx/";
	private static final String[] LOGS = { "PostEnterGameLog", "PostUserLevelUpGameLog", "PostUpdatingGameLog",
			"PostUpdatedGameLog" };

	/** Every start log and game log received: its fields, with "log" naming which. */
	public static final List<Map<String, String>> logs = new ArrayList<Map<String, String>>();
	/** order_no -> the fields the order was made from, with user_id and user_name. */
	public static final Map<String, Map<String, String>> orders = new LinkedHashMap<String, Map<String, String>>();
	/** client and device -> its life fingerprint. */
	private static final Map<String, String> fingerprints = new LinkedHashMap<String, String>();

	private PlatformRoutes() {
	}

	static void install(PlatformServer server) {
		synchronized (PlatformRoutes.class) {
			logs.clear();
			orders.clear();
			fingerprints.clear();
		}
		server.route(GATEWAY + "PostStartLog", req -> log("PostStartLog", req));
		for (String name : LOGS) {
			server.route(GATEWAY + name, req -> log(name, req));
		}
		server.route(GATEWAY + "CheckToken", req -> {
			PlatformServer.Account account = server.byToken(req.param("access_token"));
			if (account == null) {
				return PlatformServer.json(401, new JSONObject().put("error", "invalid_token"));
			}
			return PlatformServer.json(new JSONObject().put("user_id", account.id).put("user_name", account.name));
		});
		server.route(GATEWAY + "GetLifeFingerprint", req -> {
			String device = req.param("client_id") + "|" + req.param("device_code") + "|" + req.param("device_model");
			String fingerprint;
			synchronized (PlatformRoutes.class) {
				fingerprint = fingerprints.get(device);
				if (fingerprint == null) {
					fingerprint = "LF" + (100000 + fingerprints.size());
					fingerprints.put(device, fingerprint);
				}
			}
			return PlatformServer.json(new JSONObject().put("finger_print", fingerprint));
		});
		server.route(GATEWAY + "CreateOrder", req -> {
			PlatformServer.Account account = server.byToken(req.param("access_token"));
			JSONObject reply = new JSONObject().put("result", "fail").put("user_id", "").put("user_name", "")
					.put("order_no", "").put("gws_url", "");
			if (account == null || req.param("game_order_no").isEmpty()) {
				return PlatformServer.json(reply);
			}
			Map<String, String> order = fields(req);
			order.put("user_id", account.id);
			order.put("user_name", account.name);
			String orderNo;
			synchronized (PlatformRoutes.class) {
				orderNo = String.valueOf(7000000000L + orders.size());
				orders.put(orderNo, order);
			}
			return PlatformServer.json(reply.put("result", "success").put("user_id", account.id)
					.put("user_name", account.name).put("order_no", orderNo).put("gws_url", req.param("notify_url")));
		});
	}

	/** The fields the app sent, without the signature. */
	private static Map<String, String> fields(PlatformServer.Request req) {
		Map<String, String> fields = new LinkedHashMap<String, String>(req.params);
		fields.remove("sign");
		fields.remove("sign_type");
		return fields;
	}

	private static PlatformServer.Reply log(String name, PlatformServer.Request req) throws Exception {
		Map<String, String> fields = fields(req);
		fields.put("log", name);
		synchronized (PlatformRoutes.class) {
			logs.add(fields);
		}
		StringBuilder line = new StringBuilder("server log " + name);
		for (Map.Entry<String, String> field : fields.entrySet()) {
			if (!field.getKey().equals("log")) {
				line.append(' ').append(field.getKey()).append('=').append(field.getValue());
			}
		}
		System.out.println(line);
		return PlatformServer.json(new JSONObject().put("result", "success"));
	}
}
