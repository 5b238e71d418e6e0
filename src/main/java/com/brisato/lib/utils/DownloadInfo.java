package com.brisato.lib.utils;

/** A download's file: the temporary file it is written to. */
public class DownloadInfo {
	public String filePath;

	public DownloadInfo(String filePath) {
		this.filePath = filePath;
	}
}
