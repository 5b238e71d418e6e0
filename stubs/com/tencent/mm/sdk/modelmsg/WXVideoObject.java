/* Stand-in for WeChat's WXVideoObject: not the real SDK. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXVideoObject implements WXMediaMessage.IMediaObject {
	public String videoLowBandUrl;

	@Override
	public void toBundle(Bundle b) {
		b.putString("mediaType", "video");
		b.putString("videoLowBandUrl", videoLowBandUrl);
	}
}
