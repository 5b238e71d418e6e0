/*
 * Exercises recharge through platformPay once the session is set up, and follows each outcome back
 * to the game's Lua callback. pay places an order, then reports the new platform order number from
 * PlatformRoutes.orders, or null if none was created. lua returns the newest line with the "lua 7
 * " prefix and clears all lines, so each check sees only the latest step. Payment apps are reached
 * by outgoing intents in Harness.outside, and their answers return through Harness.result. Cases
 * covered are the UnionPay answers, the Baidu wallet when it is missing, paid, or sent a bad
 * signature, and orders refused locally or by the server.
 */
package cn.mividor.mobile.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import cn.mividor.mobile.pay.baidu.BaiduMD5;
import cn.mividor.mobile.pay.baidu.PartnerConfig;
import cn.mividor.mobile.view.GyRechargeActivity;

import com.baidu.wallet.BaiduWallet;
import com.syrador.gyyx.PlatformGYYX;
import com.unionpay.plugin.UnionPayPlugin;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PlatformRoutes;
import standin.PlatformServer;
import standin.PayRoutes;
import start.Harness;

/** Recharge through PlatformGYYX.platformPay after init and quick login, as the game calls it. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
	/**
	 * Event 4 is the payment event; Result "1" is what a cancelled or unpaid recharge sends to
	 * Lua.
	 */
	private static final String CANCEL = "{\"Event\":\"4\",\"Result\":\"1\"}";
	private static final String PAID = "{\"Event\":\"4\",\"Result\":\"0\"}";

	@Before
	public void setUp() {
		Harness.launch();
		PlatformGYYX.platformInitEx(7);
		Harness.settle();
		PlatformGYYX.platformLogin();
		Harness.settle();
		// setUp does not wait for the login line; each pay call settles before reading results.
		Harness.click("gy_rl_login_quick");
	}

	/** Pays 6 yuan for game order gameOrder; returns the platform's order number, or null. */
	private static String pay(String price, String gameOrder) {
		// Counts orders first, so that a map that did not grow yields null rather than an older
		// order number.
		int before = PlatformRoutes.orders.size();
		PlatformGYYX.platformPay("1", "元宝", price, gameOrder, "1", "custom", "u", "r1", "role", "10", "http://game.example/notify");
		Harness.settle();
		List<String> orders = new ArrayList<String>(PlatformRoutes.orders.keySet());
		return orders.size() > before ? orders.get(orders.size() - 1) : null;
	}

	/** The last line Lua received, and clears the lines. */
	private static String lua() {
		String last = null;
		// Walks a copy so the loop doesn't read the list while it is being appended, and keeps the
		// last matching line with its prefix cut off.
		for (String line : new ArrayList<String>(Cocos2dxHelper.lines)) {
			if (line.startsWith("lua 7 ")) {
				last = line.substring("lua 7 ".length());
			}
		}
		Cocos2dxHelper.lines.clear();
		return last;
	}

	@Test
	public void unionPayAnswersReachLua() {
		Harness.install(UnionPayPlugin.APP_PACKAGE);
		String[] answers = { "cancel", "fail", "success" };
		// The expected Lua line for each answer at the same index; "fail" gives Event 4 with no
		// Result field.
		String[] lua = { CANCEL, "{\"Event\":\"4\"}", PAID };
		for (int i = 0; i < answers.length; i++) {
			String orderNo = pay("6", "G" + i);
			assertTrue(Harness.front() instanceof GyRechargeActivity);
			// The recharge screen shows the platform order number in a text "订单号：" followed by the
			// number.
			assertTrue(Harness.find("订单号：" + orderNo) != null);
			Harness.click("btn_recharge_unionpay");
			Intent app = Harness.outside.get(Harness.outside.size() - 1);
			assertEquals(UnionPayPlugin.APP_PACKAGE, app.getPackage());
			// The tn extra handed to the payment app must map back to this order through
			// PayRoutes.tns.
			assertEquals(orderNo, PayRoutes.tns.get(app.getStringExtra("tn")));
			Harness.result(Activity.RESULT_OK, new Intent().putExtra("pay_result", answers[i]));
			assertEquals(answers[i], lua[i], lua());
			// Each answer closes the recharge screen, so the next loop pass starts from the game
			// again.
			assertFalse(Harness.front() instanceof GyRechargeActivity);
		}
	}

	@Test
	public void baiduWalletUnpaidPaidAndBadSign() {
		pay("6", "B1");
		Harness.click("btn_recharge_baidu");
		// Before the wallet is installed, choosing it ends as a cancel.
		assertEquals(CANCEL, lua());

		Harness.install(BaiduWallet.APP_PACKAGE);
		String orderNo = pay("6", "B2");
		Harness.click("btn_recharge_baidu");
		String order = Harness.outside.get(Harness.outside.size() - 1).getStringExtra("order_info");
		// Amounts go to the wallet in fen: 6 yuan becomes 600, and later 19.99 becomes 1999.
		assertTrue(order.contains("&order_no=" + orderNo + "&") && order.contains("&total_amount=600&"));
		Harness.result(Activity.RESULT_OK, answer(orderNo, "600", false));
		assertEquals(PAID, lua());

		orderNo = pay("19.99", "B3");
		Harness.click("btn_recharge_baidu");
		assertTrue(Harness.outside.get(Harness.outside.size() - 1).getStringExtra("order_info").contains("&total_amount=1999&"));
		Harness.result(Activity.RESULT_OK, answer(orderNo, "1999", true));
		assertTrue(Harness.toasts().contains("返回结果验签不通过"));
		// A bad signature produces a toast and sends nothing to Lua.
		assertEquals(null, lua());
	}

	/** The wallet app's paid answer, signed with the merchant key (or badly). */
	private static Intent answer(String orderNo, String amount, boolean badSign) {
		// The sign is the MD5 of the notify string plus "&key=" and the merchant key; badSign
		// appends "x" to the key, so the digest no longer matches.
		String notify = "order_no=" + orderNo + "&pay_result=1&total_amount=" + amount;
		String sign = BaiduMD5.toMD5(notify + "&key=" + PartnerConfig.MD5_PRIVATE + (badSign ? "x" : ""));
		return new Intent().putExtra("statecode", 0)
				.putExtra("pay_desc", "statecode={0};order_no={" + orderNo + "};notify={" + notify + "&sign=" + sign + "}");
	}

	@Test
	public void refusedOrdersAndServerFailureReachLuaAsErrors() throws Exception {
		int requests = Harness.server().received.size();
		// A zero price is refused before any request: the server's request count stays unchanged.
		assertEquals(null, pay("0", "R1"));
		assertEquals("{\"Event\":\"4\",\"Result\":\"充值金额必须大于0\"}", lua());
		assertEquals(requests, Harness.server().received.size());

		// The server's tokens expire: its order answer is not "success".
		java.lang.reflect.Field tokens = PlatformServer.class.getDeclaredField("tokens");
		tokens.setAccessible(true);
		((Map<?, ?>) tokens.get(Harness.server())).clear();
		assertEquals(null, pay("6", "R3"));
		assertEquals("{\"Event\":\"4\",\"Result\":\"fail\"}", lua());
		assertFalse(Harness.front() instanceof GyRechargeActivity);

		// The order lookup gets no answer.
		Harness.server().route("/gateway/platform/Gyyx/CreateOrder/", req -> PlatformServer.bytes(500, "text/plain", new byte[0]));
		assertEquals(null, pay("6", "R4"));
		assertEquals("{\"Event\":\"4\",\"Result\":\"获取订单失败\"}", lua());
	}
}
