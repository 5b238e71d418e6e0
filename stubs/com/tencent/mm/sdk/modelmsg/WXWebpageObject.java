/* Stand-in for WeChat's WXWebpageObject: not the real SDK. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;

	@Override
	public void toBundle(Bundle b) {
		b.putString("mediaType", "webpage");
		b.putString("webpageUrl", webpageUrl);
	}
}
