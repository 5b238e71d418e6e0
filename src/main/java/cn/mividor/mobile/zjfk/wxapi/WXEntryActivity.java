package cn.mividor.mobile.zjfk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.mividor.extension.thirdparty.share.Share4WeChat;
import cn.mividor.extension.thirdparty.share.ShareContent;
import cn.mividor.mobile.module.channel.login.LoginWeChatProduct;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat answers the app here. A login (SendAuth) answer goes to
 * LoginWeChatProduct.tempweChatListener, a share answer to Share4WeChat.onResp; then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, ShareContent.WECHAT_APP_ID, false);
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof SendAuth.Resp) {
			switch (resp.errCode) {
			case 0:
				Bundle values = new Bundle();
				values.putString(LoginWeChatProduct.WECHATCODE, ((SendAuth.Resp) resp).code);
				LoginWeChatProduct.tempweChatListener.onComplete(values);
				break;
			case -2:
				LoginWeChatProduct.tempweChatListener.onCancel();
				break;
			default:
				LoginWeChatProduct.tempweChatListener.onError(null);
				break;
			}
		} else {
			new Share4WeChat(this).onResp(resp.errCode);
		}
	}
}
