package com.brisato.lib.utils;

/** Told the answer of a request: resultCode 0 with the response, -1 when the request failed. */
public interface RequestResultListener {
	void onRequestResult(int requestId, String reqUrl, int resultCode, ServerResponse response);
}
