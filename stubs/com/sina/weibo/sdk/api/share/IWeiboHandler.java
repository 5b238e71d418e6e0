/* Stand-in for Weibo's IWeiboHandler: not the real SDK. */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
