/* Stand-in for Weibo's VoiceObject: not the real SDK. It carries the same fields as VideoObject. */
package com.sina.weibo.sdk.api;

public class VoiceObject extends VideoObject {
}
