/* Stand-in for Weibo's VoiceObject: not the real SDK. */
package com.sina.weibo.sdk.api;

import android.os.Bundle;

public class VoiceObject extends BaseMediaObject {
	public String dataUrl;
	public String dataHdUrl;
	public int duration;

	@Override
	void toBundle(Bundle b) {
		super.toBundle(b);
		b.putString("dataUrl", dataUrl);
		b.putString("dataHdUrl", dataHdUrl);
		b.putInt("duration", duration);
	}
}
