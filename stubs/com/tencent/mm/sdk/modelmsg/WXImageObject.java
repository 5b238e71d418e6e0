/* Stand-in for WeChat's WXImageObject: not the real SDK. Carries the picture as PNG bytes. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public WXImageObject(Bitmap bmp) {
		if (bmp != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			imageData = out.toByteArray();
		}
	}

	@Override
	public void toBundle(Bundle b) {
		b.putString("mediaType", "image");
		b.putByteArray("imageData", imageData);
	}
}
