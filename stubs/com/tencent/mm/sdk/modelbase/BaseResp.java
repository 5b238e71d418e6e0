/*
 * Stand-in for WeChat's BaseResp: not the real SDK. WeChat's answer: 0 OK, -2 cancelled by the
 * player, other codes failed.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
}
