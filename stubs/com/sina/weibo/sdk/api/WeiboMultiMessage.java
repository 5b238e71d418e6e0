/* Stand-in for Weibo's WeiboMultiMessage: not the real SDK. Text, picture and one media object. */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public BaseMediaObject mediaObject;

	/** The message as extras of the Intent to Weibo. */
	public Bundle toBundle() {
		Bundle b = new Bundle();
		if (textObject != null) {
			b.putString("text", textObject.text);
		}
		if (imageObject != null) {
			b.putByteArray("imageData", imageObject.imageData);
		}
		if (mediaObject != null) {
			mediaObject.toBundle(b);
		}
		return b;
	}
}
