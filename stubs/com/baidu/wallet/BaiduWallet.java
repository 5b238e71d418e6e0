/*
 * Stand-in for the Baidu wallet SDK: not the real SDK. pay starts the Baidu wallet app (an Intent
 * to its package, with the order string) for a result; the caller hands its onActivityResult to
 * onActivityResult, which passes the wallet's answer ("statecode", "pay_desc") to the callback.
 * By itself it only answers unpaid (statecode 2): when the app is not installed or returns no
 * answer. A paid answer comes only from the wallet app's result that a run or a test sends.
 */
package com.baidu.wallet;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class BaiduWallet {
	public static final String APP_PACKAGE = "com.baidu.wallet";
	public static final int REQUEST_CODE = 11;
	public static final int STATE_CANCEL = 2;

	public interface PayCallBack {
		void onPayResult(int stateCode, String payDesc);
	}

	private static PayCallBack callBack;
	private static String orderNo;

	public static void pay(Activity activity, String orderInfo, PayCallBack cb) {
		callBack = cb;
		int at = orderInfo.indexOf("&order_no=") + "&order_no=".length();
		orderNo = orderInfo.substring(at, orderInfo.indexOf('&', at));
		try {
			activity.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			answer(null);
			return;
		}
		Intent app = new Intent(Intent.ACTION_MAIN).setPackage(APP_PACKAGE);
		app.putExtra("order_info", orderInfo);
		activity.startActivityForResult(app, REQUEST_CODE);
	}

	/** @return true when the result was the wallet's */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE || callBack == null) {
			return false;
		}
		answer(data);
		return true;
	}

	private static void answer(Intent data) {
		PayCallBack cb = callBack;
		callBack = null;
		if (data == null || data.getStringExtra("pay_desc") == null) {
			cb.onPayResult(STATE_CANCEL, "statecode={" + STATE_CANCEL + "};order_no={" + orderNo + "};notify={}");
		} else {
			cb.onPayResult(data.getIntExtra("statecode", STATE_CANCEL), data.getStringExtra("pay_desc"));
		}
	}
}
