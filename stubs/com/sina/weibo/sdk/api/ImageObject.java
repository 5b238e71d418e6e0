/* Stand-in for Weibo's ImageObject: not the real SDK. Carries the picture as PNG bytes. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
	byte[] imageData;

	public void setImageObject(Bitmap bitmap) {
		imageData = bitmap == null ? null : BaseMediaObject.png(bitmap);
	}
}
