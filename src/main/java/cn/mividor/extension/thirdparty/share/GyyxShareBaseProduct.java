package cn.mividor.extension.thirdparty.share;

import android.content.Context;
import android.os.Bundle;

import cn.mividor.extension.common.GyyxListener;

/**
 * Base of the share channels (Share4WeChat, Share4WeiBo). The constructor runs init. The listener
 * is static: ShareActivity and WeChat's answer build fresh products, which report to the listener
 * the chooser set.
 */
public abstract class GyyxShareBaseProduct {
	protected Context mContext;
	private static GyyxListener listener;

	public GyyxShareBaseProduct(Context mContext) {
		this.mContext = mContext;
		init();
	}

	abstract void init();

	public abstract void share(ShareBean bean);

	static void setListener(GyyxListener shareListener) {
		listener = shareListener;
	}

	GyyxListener getListener() {
		return listener;
	}

	Bundle getSuccessBundle(ShareContent.ShareChannl channl) {
		Bundle bundle = new Bundle();
		bundle.putString("channel", String.valueOf(channl));
		return bundle;
	}
}
