/*
 * Starts a UnionPay payment for an order and reports how it ends. The constructor stores the
 * listener in a static field, puts both order numbers into the intent and starts GyYLPayActivity.
 * That activity passes the UnionPay order to UnionPayPlugin.startPay and maps the returned
 * pay_result to GyRechargeActivity.listener, calling hasFinish on the stored listener after each
 * outcome it reports. Because the listener is static, a later constructor call replaces the
 * listener an earlier payment would report to.
 */
package cn.mividor.mobile.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.mividor.mobile.utils.Util;
import cn.mividor.mobile.view.GyRechargeActivity;
import com.unionpay.plugin.UnionPayPlugin;

/**
 * 银联支付的工具类。
 */

public class YLPayGyyx {
	
	private static YLPayListener ylListener;
	/**
	 * 银联支付的构造方法。
	 * @param activity
	 * @param union_order_no 银联的订单号
	 * @param gyyx_order 用户的订单号码
	 * @param listener 回调。
	 */
	public YLPayGyyx(Activity activity,String union_order_no,String gyyx_order,YLPayListener listener){
		Intent intent = new Intent(activity,GyYLPayActivity.class);
		intent.putExtra("union_order_no", union_order_no);
		intent.putExtra("gyyx_order", gyyx_order);
		// Assigned before startActivity, so it is already set when the activity's callbacks read
		// it.
		ylListener = listener;
		activity.startActivity(intent);
	}
	
	public static class GyYLPayActivity extends Activity{
		private String gyyxOrder;
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			String order = getIntent().getStringExtra("union_order_no");
			this.gyyxOrder = getIntent().getStringExtra("gyyx_order");
			if(Util.isEmpty(order)){
				GyRechargeActivity.listener.onCancel();
				ylListener.hasFinish();
				finish();
			}else if(!UnionPayPlugin.startPay(this, order)){
				// A failed start goes through the null-data branch of onActivityResult, which is
				// the same cancel path as an empty order.
				onActivityResult(UnionPayPlugin.REQUEST_CODE, RESULT_CANCELED, null);
			}
			
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			if (data == null) {
				GyRechargeActivity.listener.onCancel();
				ylListener.hasFinish();
				finish();
				return;
			}
			// Only success, fail and cancel (in any letter case) trigger callbacks; any other
			// value just finishes the activity.
			String str = data.getExtras().getString("pay_result");
			if (str.equalsIgnoreCase("success")) {
				Log.i("GYYX_SDK", "支付成功！");
				Bundle bundle = new Bundle();
				bundle.putString("GameOrderNo", gyyxOrder);
				bundle.putString("GameOrderNo", gyyxOrder);
				// The amount is reported as 0 because this activity is given no amount.
				bundle.putDouble("RmbYuan", 0);
				GyRechargeActivity.listener.onComplete(bundle);
				ylListener.hasFinish();
			} else if (str.equalsIgnoreCase("fail")) {
				Log.i("GYYX_SDK", "支付失败！");
				GyRechargeActivity.listener.onError(null);
				ylListener.hasFinish();
			} else if (str.equalsIgnoreCase("cancel")) {
				Log.i("GYYX_SDK", "用户取消了支付!");
				GyRechargeActivity.listener.onCancel();
				ylListener.hasFinish();
			}
			finish();
		}
	}
	public interface YLPayListener{
		public void hasFinish();
	}
}
