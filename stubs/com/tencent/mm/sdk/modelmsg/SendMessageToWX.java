/*
 * Stand-in for WeChat's SendMessageToWX: not the real SDK. Shares a message to a chat (session)
 * or to the timeline.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;

		@Override
		public void toBundle(Bundle b) {
			b.putString("type", "message");
			b.putInt("scene", scene);
			b.putString("title", message.title);
			b.putString("description", message.description);
			b.putByteArray("thumbData", message.thumbData);
			if (message.mediaObject != null) {
				message.mediaObject.toBundle(b);
			}
		}
	}

	public static class Resp extends BaseResp {
	}
}
