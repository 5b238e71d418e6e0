/* Stand-in for Weibo's WebpageObject: not the real SDK. */
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
