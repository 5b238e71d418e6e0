package cn.mividor.mobile.utils;

import android.graphics.Bitmap;

public class RestResultCookie {
	private String urlCookie;
	private Bitmap bit;

	public RestResultCookie(String urlCookie, Bitmap bit) {
		this.urlCookie = urlCookie;
		this.bit = bit;
	}

	/** Set-Cookie: "k=v;..." */
	public String getUrlCookie() {
		return urlCookie;
	}

	public Bitmap getBit() {
		return bit;
	}
}
