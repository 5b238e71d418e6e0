package cn.mividor.mobile.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import cn.mividor.mobile.GyyxListener;
import cn.mividor.mobile.annotate.GySetTitle;
import cn.mividor.mobile.pay.YLPayGyyx;
import cn.mividor.mobile.pay.baidu.BaiduPayGyyx;
import cn.mividor.mobile.utils.NetHelper;
import cn.mividor.mobile.utils.RHelper;
import cn.mividor.mobile.utils.RestResult;

import com.baidu.wallet.BaiduWallet;

import org.json.JSONObject;

/**
 * 充值界面：显示订单（商品、金额、订单号），选择银联或百度钱包支付。
 * 结果通过 listener 回调；返回或取消时回调 onCancel。
 */
@GySetTitle(textResName="gy_recharge_title")
public class GyRechargeActivity extends GyAbstractBaseActivity implements OnClickListener{
	public static GyyxListener listener;
	private String orderNo;
	private String notifyUrl;
	private String item;
	private String money;

	@Override
	void setContentView() {
		setContentView(RHelper.getLayoutResIDByName(this, "gy_activity_recharge"));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(intent.getIntExtra("orientation", orientation));
		orderNo = intent.getStringExtra("order_no");
		notifyUrl = intent.getStringExtra("notify_url");
		item = intent.getStringExtra("item");
		money = String.valueOf(intent.getDoubleExtra("price", 0) * intent.getIntExtra("count", 1));
		((TextView) findViewById(RHelper.getIdResIDByName(this, "tv_recharge_item"))).setText("商品：" + item);
		((TextView) findViewById(RHelper.getIdResIDByName(this, "tv_recharge_amount"))).setText("金额：" + money + "元");
		((TextView) findViewById(RHelper.getIdResIDByName(this, "tv_recharge_order_no"))).setText("订单号：" + orderNo);
		findViewById(RHelper.getIdResIDByName(this, "btn_recharge_unionpay")).setOnClickListener(this);
		findViewById(RHelper.getIdResIDByName(this, "btn_recharge_baidu")).setOnClickListener(this);
		findViewById(RHelper.getIdResIDByName(this, "btn_recharge_cancel")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == RHelper.getIdResIDByName(this, "btn_recharge_unionpay")) {
			payByUnion();
		} else if (v.getId() == RHelper.getIdResIDByName(this, "btn_recharge_baidu")) {
			new BaiduPayGyyx(this, orderNo, notifyUrl, item, money, orderNo, listener).pay();
		} else {
			onBackPressed();
		}
	}

	/**
	 * 先向服务器取银联订单号（tn），再启动银联支付。
	 */
	private void payByUnion() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String tn = "";
				RestResult result = NetHelper.gyyxApiRequest("POST",
						"https://api.mobile.game-platform.example/gateway/pay/UnionPay/GetTn/",
						"order_no=" + orderNo + "&amount=" + money);
				try {
					tn = new JSONObject(result.getContent()).optString("tn");
				} catch (Exception e) {
				}
				final String unionOrderNo = tn;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						new YLPayGyyx(GyRechargeActivity.this, unionOrderNo, orderNo, new YLPayGyyx.YLPayListener() {

							@Override
							public void hasFinish() {
								finish();
							}
						});
					}
				});
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		BaiduWallet.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		listener.onCancel();
		finish();
	}
}
