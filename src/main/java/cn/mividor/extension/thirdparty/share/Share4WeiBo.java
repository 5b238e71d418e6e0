/*
 * Shares to Weibo through a separate activity: share(ShareBean) starts ShareActivity with the
 * bean, and share(Context, ShareBean) builds and sends the request from such an activity. The
 * response is handled by handing the activity's intent to the SDK with the activity as the
 * IWeiboHandler.Response, and setWeiboResponse turns the error code into a listener callback and
 * finishes the activity. init must run first, since it creates the API both paths use.
 */
package cn.mividor.extension.thirdparty.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.mividor.extension.util.Log;
import cn.mividor.extension.util.Utils;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoObject;
import com.sina.weibo.sdk.api.VoiceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class Share4WeiBo extends GyyxShareBaseProduct {

	private IWeiboShareAPI mWeiboShareAPI;

	public Share4WeiBo(Context mContext) {
		super(mContext);
	}

	@Override
	public void share(ShareBean bean) {
		Intent i = new Intent(mContext, ShareActivity.class);
		// For putExtra to accept it, ShareBean must be Parcelable or Serializable.
		i.putExtra("shareBean", bean);
		mContext.startActivity(i);
	}

	@Override
	void init() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mContext,
				ShareContent.WEIBO_APP_KEY);
		// Registers the app key with the Weibo client before any request is sent.
		mWeiboShareAPI.registerApp();
	}

	/**
	 * 处理当前传递的Activity微博回调
	 * 
	 */
	void handleWeiboResponse(Intent intent, Context shareContext) {
		// The cast requires shareContext to implement IWeiboHandler.Response, or a
		// ClassCastException is thrown.
		mWeiboShareAPI.handleWeiboResponse(intent,
				(IWeiboHandler.Response) shareContext);

	}

	/**
	 * 回调结果,处理后关闭分享 Activity
	 */
	void setWeiboResponse(Context shareContext, ShareBean bean,
			BaseResponse baseResp) {

		// Codes other than 0, 1 and 2 give no listener callback, but the activity is still
		// finished.
		switch (baseResp.errCode) {
		case 0: // ERR_OK
			Log.i("----->", "微博分享成功");
			getListener().onComplete(getSuccessBundle(bean.getShareChannl()));
			break;
		case 1: // ERR_CANCEL
			Log.i("----->", "微博分享取消");
			getListener().onCancel();
			break;
		case 2: // ERR_FAIL
			Log.i("----->", "微博分享失败");
			getListener().onError(
					Utils.setErrorMessage(3002, "微博SDK回复分享失败"));
			break;
		}
		((Activity) shareContext).finish();
	}

	void share(Context shareContext, ShareBean bean) {
		// Runs first, so a response carried by the activity's launch intent reaches the activity
		// before a new request is sent.
		handleWeiboResponse(((Activity) shareContext).getIntent(), shareContext);
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();// 初始化微博的分享消息

		// 1. 初始化微博的分享消息，调用的这个是文字分享和多媒体（图片分享）一一块的时候使用
		// 用户分享的文本内容
		if (bean.getShareText() != null && !bean.getShareText().trim().equals("")) {
			TextObject textObject = new TextObject();
			textObject.text = bean.getShareText();
			weiboMessage.textObject = textObject;
			Log.i("GYYX_SDK", "Weibo text has value");
		}

		// 用户分享的图片内容
		if (bean.getShareDrawable() != null) {
			ImageObject imageObject = new ImageObject();
			imageObject.setImageObject(ShareUtil.Bytes2Bimap(bean
					.getShareDrawable()));
			weiboMessage.imageObject = imageObject;
		}

		// Only VIDEO, WEB and MUSIC add a media object; TEXT and PIC rely on the text and image
		// parts built above.
		switch (bean.getShareType()) {
		case VIDEO:
			VideoObject videoObject = new VideoObject();
			// Each media object gets a fresh GUID as identify and reuses the share text as title
			// and description.
			videoObject.identify = Utility.generateGUID();
			videoObject.title = bean.getShareText();
			videoObject.description = bean.getShareText();
			videoObject.setThumbImage(ShareUtil.Bytes2Bimap(bean
					.getShareMediaDrawable()));// 设置缩略图。
			videoObject.actionUrl = bean.getShareVideo();
			videoObject.dataUrl = "www.weibo.com";
			videoObject.dataHdUrl = "www.weibo.com";
			videoObject.duration = 10;
			videoObject.defaultText = "";
			weiboMessage.mediaObject = videoObject;
			break;
		case WEB:
			WebpageObject mediaObject = new WebpageObject();
			mediaObject.identify = Utility.generateGUID();
			mediaObject.title = bean.getShareText();
			mediaObject.description = bean.getShareText();
			mediaObject.setThumbImage(ShareUtil.Bytes2Bimap(bean
					.getShareMediaDrawable()));// 设置缩略图。
			mediaObject.actionUrl = bean.getShareUrl();
			mediaObject.defaultText = "";
			weiboMessage.mediaObject = mediaObject;
			break;
		case MUSIC:
			VoiceObject voiceObject = new VoiceObject();
			voiceObject.identify = Utility.generateGUID();
			voiceObject.title = bean.getShareText();
			voiceObject.description = bean.getShareText();
			voiceObject.setThumbImage(ShareUtil.Bytes2Bimap(bean
					.getShareMediaDrawable()));// 设置缩略图。
			voiceObject.actionUrl = bean.getShareVoice();
			voiceObject.dataUrl = "www.weibo.com";
			voiceObject.dataHdUrl = "www.weibo.com";
			voiceObject.duration = 10;
			voiceObject.defaultText = "";
			weiboMessage.mediaObject = voiceObject;
			break;
		}
		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The current time in milliseconds serves as the transaction id.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMessage;
		// 3. 发送请求消息到微博，唤起微博分享界面
		AuthInfo authInfo = new AuthInfo(shareContext,
				ShareContent.WEIBO_APP_KEY,
				ShareContent.WEIBO_REDIRECT_URL,
				ShareContent.WEIBO_SCOPE);
		// All three auth callbacks are empty, so share results reach the listener only through the
		// response path.
		mWeiboShareAPI.sendRequest((Activity) shareContext, request, authInfo,
				"", new WeiboAuthListener() {

					@Override
					public void onWeiboException(WeiboException arg0) {
						// nothing
					}

					@Override
					public void onComplete(Bundle bundle) {
						// nothing
					}

					@Override
					public void onCancel() {
						// nothing
					}
				});
	}
}
