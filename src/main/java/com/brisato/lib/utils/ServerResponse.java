package com.brisato.lib.utils;

/** The body of a server's answer, as text. */
public class ServerResponse {
	private final String content;

	public ServerResponse(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
