/* Stand-in for WeChat's WXMusicObject: not the real SDK. */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMusicObject implements WXMediaMessage.IMediaObject {
	public String musicLowBandUrl;

	@Override
	public void toBundle(Bundle b) {
		b.putString("mediaType", "music");
		b.putString("musicLowBandUrl", musicLowBandUrl);
	}
}
