package com.brisato.lib.utils;

/** Told how a download goes: state 101 started, 103 done, -2 / -3 failed. */
public interface DownloadStateListener {
	void onDownloadProgress(int taskID, int state, DownloadInfo fileInfo);
}
