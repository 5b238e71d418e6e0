/*
 * Turns a tap in the chooser into a share. The dialog closes first, the bean gets the channel, the
 * static product listener is set, and the product is built by reflection with the activity as its
 * Context. A back press or the cancel row reports onCancel. A product class that cannot be found
 * or built reports the NOCHANNEL error rather than throwing.
 */
package cn.mividor.extension.thirdparty.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import cn.mividor.extension.common.GyyxListener;
import cn.mividor.extension.common.R;
import cn.mividor.extension.util.Utils;

/**
 * The share chooser: WeChat friends, WeChat timeline, Weibo or cancel. A channel is set on the
 * bean, and the product named by the channel's class name in this package shares it.
 */
public class GyyxShareDialog extends Dialog implements View.OnClickListener {
	private Activity activity;
	private ShareBean bean;
	private GyyxListener listener;

	public GyyxShareDialog(Activity activity, ShareBean bean, GyyxListener listener) {
		super(activity, R.style.adapter_dialog_white);
		this.activity = activity;
		this.bean = bean;
		this.listener = listener;
		setContentView(R.layout.adapter_sharedialog_layout);
		setTitle(R.string.dialog_sharetitle);
		findViewById(R.id.rl_adapter_wechat).setOnClickListener(this);
		findViewById(R.id.rl_adapter_wechattimeline).setOnClickListener(this);
		findViewById(R.id.rl_adapter_weibo).setOnClickListener(this);
		findViewById(R.id.rl_adapter_cancel).setOnClickListener(this);
		// Back closes the chooser as the cancel button does.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				GyyxShareDialog.this.listener.onCancel();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// dismiss does not fire the cancel listener, so choosing a channel never also reports a
		// cancel.
		dismiss();
		int id = v.getId();
		if (id == R.id.rl_adapter_wechat) {
			share(ShareContent.ShareChannl.WECHAT);
		} else if (id == R.id.rl_adapter_wechattimeline) {
			share(ShareContent.ShareChannl.WECHAT_TIMELINE);
		} else if (id == R.id.rl_adapter_weibo) {
			share(ShareContent.ShareChannl.WEIBO);
		} else {
			// Any other view, including the cancel row, ends as a cancel.
			listener.onCancel();
		}
	}

	private void share(ShareContent.ShareChannl channl) {
		bean.setShareChannl(channl);
		// Set before the product is built, so that product reports to this dialog's listener.
		GyyxShareBaseProduct.setListener(listener);
		GyyxShareBaseProduct product;
		try {
			// The class is looked up by the channel's class name within this package and must have
			// a public constructor that takes a Context.
			product = (GyyxShareBaseProduct) Class.forName("cn.mividor.extension.thirdparty.share." + channl.getClassName())
					.getConstructor(Context.class).newInstance(activity);
		} catch (Exception e) {
			// Reached alike for a missing class, a missing constructor, or an exception thrown
			// while the constructor runs init.
			ShareContent.ShareError error = ShareContent.ShareError.NOCHANNEL;
			listener.onError(Utils.setErrorMessage(error.getErrorCode(), error.getErrorMes()));
			return;
		}
		product.share(bean);
	}
}
