/* Stand-in for WeChat's WXTextObject: not the real SDK. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	@Override
	public void toBundle(Bundle b) {
		b.putString("mediaType", "text");
		b.putString("text", text);
	}
}
