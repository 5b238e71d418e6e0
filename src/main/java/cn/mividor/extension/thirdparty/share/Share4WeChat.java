/*
 * Sends a share request through the WeChat SDK and turns its result code into listener callbacks.
 * init creates the API that share uses, so it must run first. share fills a WXMediaMessage from
 * the ShareBean according to its share type and sends it to the timeline or chat scene. The chosen
 * scene is kept in the static shareChannl, so onResp reports the channel of the most recent share
 * call.
 */
package cn.mividor.extension.thirdparty.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.mividor.extension.util.Utils;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class Share4WeChat extends GyyxShareBaseProduct {
	private IWXAPI api;
	/**
	 * Static, so it is shared by all instances and overwritten by each share call that gets past
	 * the install check.
	 */
	private static int shareChannl;

	public Share4WeChat(Context mContext) {
		super(mContext);
	}

	@Override
	void init() {
		api = WXAPIFactory.createWXAPI(mContext,
				ShareContent.WECHAT_APP_ID);
	}

	@Override
	public void share(ShareBean bean) {
		// When the app is missing, the listener gets error 2001 and no request is sent.
		if (!api.isWXAppInstalled()) {
			getListener().onError(Utils.setErrorMessage(2001, "没有安装微信"));
			return;
		}
		shareChannl = bean.getShareChannl() == ShareContent.ShareChannl.WECHAT_TIMELINE ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;

		WXMediaMessage msg = new WXMediaMessage();
		msg.title = bean.getShareText();
		msg.description = bean.getShareText();

		// 微信分享语音分享视频时都需要一个小图标
		if (bean.getShareMediaDrawable() != null) {
			// The media image is decoded from its bytes and scaled to 150x150 before being encoded
			// again as the thumbnail.
			Bitmap thumb = Bitmap.createScaledBitmap(ShareUtil
					.Bytes2Bimap(bean.getShareMediaDrawable()), 150, 150, true);
			msg.thumbData = ShareUtil.Bitmap2Bytes(thumb);
		}

		// Each type sets exactly one media object; title and description carry the share text for
		// every type.
		switch (bean.getShareType()) {
		case TEXT:
			WXTextObject textObj = new WXTextObject();
			textObj.text = bean.getShareText();
			msg.mediaObject = textObj;
			break;
		case PIC:
			Bitmap bmp = ShareUtil.Bytes2Bimap(bean.getShareDrawable());
			WXImageObject imgObj = new WXImageObject(bmp);
			msg.mediaObject = imgObj;
			break;
		case VIDEO:
			WXVideoObject video = new WXVideoObject();
			// 微信之考虑视频低码率下载地址
			video.videoLowBandUrl = bean.getShareVideo();
			msg.mediaObject = video;
			break;
		case WEB:
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = bean.getShareUrl();
			msg.mediaObject = webpage;
			break;
		case MUSIC:
			WXMusicObject music = new WXMusicObject();
			music.musicLowBandUrl = bean.getShareVoice();
			msg.mediaObject = music;
			break;
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The bean's log code is used as the transaction id of the request.
		req.transaction = bean.getLogCode();
		req.message = msg;
		req.scene = shareChannl;
		api.sendReq(req);
	}

	public void onResp(int errCode) {
		// Result codes other than 0, -2 and -4 produce no listener callback.
		switch (errCode) {
		case 0: // ERR_OK
			Log.i("----->", "wechat is success");
			// Any other scene is reported as WECHAT.
			ShareContent.ShareChannl channl = shareChannl == SendMessageToWX.Req.WXSceneTimeline ? ShareContent.ShareChannl.WECHAT_TIMELINE
					: ShareContent.ShareChannl.WECHAT;
			getListener().onComplete(getSuccessBundle(channl));
			break;
		case -2: // ERR_USER_CANCEL
			Log.i("----->", "wechat is cancel");
			getListener().onCancel();
			break;
		case -4: // ERR_AUTH_DENIED
			Log.i("----->", "wechat is ERR_AUTH_DENIED");
			getListener()
					.onError(Utils.setErrorMessage(2002, "微信回调分享错误"));
			break;
		}
	}
}
