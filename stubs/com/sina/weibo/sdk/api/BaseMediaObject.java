/* Stand-in for Weibo's media message objects' common part: not the real SDK. */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public abstract class BaseMediaObject {
	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	byte[] thumbData;

	public void setThumbImage(Bitmap bitmap) {
		thumbData = bitmap == null ? null : png(bitmap);
	}

	static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Writes the object's fields into the extras of the Intent to Weibo. */
	void toBundle(Bundle b) {
		b.putString("mediaType", getClass().getSimpleName());
		b.putString("identify", identify);
		b.putString("title", title);
		b.putString("description", description);
		b.putString("actionUrl", actionUrl);
		b.putString("defaultText", defaultText);
		b.putByteArray("thumbData", thumbData);
	}
}
