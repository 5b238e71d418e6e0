/*
 * Stand-in for WeChat's BaseReq: not the real SDK. A request the API sends to WeChat.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {
	public String transaction;

	/** Writes the request's fields into the extras of the Intent to WeChat. */
	public abstract void toBundle(Bundle b);
}
