package cn.mividor.mobile.pay;

import android.app.Activity;

import cn.mividor.mobile.GyyxListener;

/**
 * 支付渠道的基类：保存订单信息和回调。
 */
public abstract class GyyxPay {
	protected Activity mContext;
	protected String mOrderNo;
	protected String mNotifyUrl;
	protected String mGoodsName;
	protected String mTotalMoney;
	protected String mGameOrder;
	protected GyyxListener mPayListener;

	public GyyxPay(Activity context, String orderNo, String notifyUrl, String goodsName,
			String totalMoney, String gameOrder, GyyxListener payListener) {
		this.mContext = context;
		this.mOrderNo = orderNo;
		this.mNotifyUrl = notifyUrl;
		this.mGoodsName = goodsName;
		this.mTotalMoney = totalMoney;
		this.mGameOrder = gameOrder;
		this.mPayListener = payListener;
	}

	public GyyxPay() {
	}

	/**
	 * 发起支付。
	 */
	public abstract void pay();
}
