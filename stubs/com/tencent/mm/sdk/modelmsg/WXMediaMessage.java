/*
 * Stand-in for WeChat's WXMediaMessage: not the real SDK. The message a share sends.
 */
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	/** The message's content: writes its kind and fields into the request's extras. */
	public interface IMediaObject {
		void toBundle(Bundle b);
	}
}
