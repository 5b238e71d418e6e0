/*
 * Stand-in for the UnionPay payment plug-in: not the real SDK. startPay starts the UnionPay
 * payment app (an Intent to its package, with the order number "tn") for a result; the app's
 * answer comes back to the caller's onActivityResult as the plug-in's would ("pay_result":
 * success, fail or cancel). By itself it only answers unpaid: when the app is not installed it
 * starts nothing and returns false. A paid answer comes only from the payment app's result that
 * a run or a test sends.
 */
package com.unionpay.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

public class UnionPayPlugin {
	public static final String APP_PACKAGE = "com.unionpay.uppay";
	public static final int REQUEST_CODE = 10;

	/** @return false when the payment app is not installed (unpaid) */
	public static boolean startPay(Activity activity, String tn) {
		try {
			activity.getPackageManager().getPackageInfo(APP_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		Intent app = new Intent(Intent.ACTION_MAIN).setPackage(APP_PACKAGE);
		app.putExtra("tn", tn);
		activity.startActivityForResult(app, REQUEST_CODE);
		return true;
	}
}
