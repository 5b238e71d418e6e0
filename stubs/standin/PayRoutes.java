/*
 * Stand-in server routes (see PlatformServer): not the real service. The UnionPay order number
 * (tn) for a recharge order that PlatformRoutes made; each tn issued is recorded with its order.
 */
package standin;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class PayRoutes {

	/** tn -> the order number it was issued for. */
	public static final Map<String, String> tns = new LinkedHashMap<String, String>();

	private PayRoutes() {
	}

	static void install(PlatformServer server) {
		synchronized (PayRoutes.class) {
			tns.clear();
		}
		server.route("/gateway/pay/UnionPay/GetTn/", req -> {
			String orderNo = req.param("order_no");
			if (!PlatformRoutes.orders.containsKey(orderNo)) {
				return PlatformServer.json(new JSONObject().put("result", "fail").put("tn", ""));
			}
			String tn;
			synchronized (PayRoutes.class) {
				tn = String.valueOf(201000000000000000L + tns.size());
				tns.put(tn, orderNo);
			}
			return PlatformServer.json(new JSONObject().put("result", "success").put("tn", tn));
		});
	}
}
