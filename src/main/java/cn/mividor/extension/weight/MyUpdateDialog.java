/*
 * Keeps the progress numbers in volatile fields so a worker thread can write them while only
 * setUpdateTvPb touches views. Text given before onCreate is kept and shown once the views exist.
 */
package cn.mividor.extension.weight;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mividor.extension.common.R;

/**
 * 更新游戏的进度弹窗：进度条和进度文字。
 * 下载线程只记录数字(setUpdateGamePB/setUpdateSumProgress)，文字和进度条在主线程里由setUpdateTvPb刷新。
 */
public class MyUpdateDialog extends Dialog {
	private ProgressBar pbUpdateGame;
	private TextView tvUpdateProgress;
	private volatile int updateGamePB = 0;
	private volatile int updateSumProgress = 0;
	private String tvText = "";

	public MyUpdateDialog(Context context, int theme) {
		super(context, R.style.gyupdatedialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_update_game);
		pbUpdateGame = (ProgressBar) findViewById(R.id.pb_updategamepb);
		tvUpdateProgress = (TextView) findViewById(R.id.tv_updategame_progress);
		// Replays the text that was stored before the views existed.
		setUpdateTvPb(tvText);
	}

	/** 主线程调用：刷新进度文字和进度条 */
	public void setUpdateTvPb(String text) {
		tvText = text;
		// Views are null until onCreate, so before then only the text is kept.
		if (tvUpdateProgress != null) {
			tvUpdateProgress.setText(text);
			// Widened to long before multiplying so large byte counts cannot overflow, e.g.
			// 30,000,000 of 60,000,000 gives 50; a total of 0 shows 0 instead of dividing by zero.
			pbUpdateGame.setProgress(updateSumProgress > 0 ? (int) ((long) updateGamePB * 100 / updateSumProgress) : 0);
		}
	}

	public void setUpdateGamePB(int progress) {
		updateGamePB = progress;
	}

	public int getUpdateGamePB() {
		return updateGamePB;
	}

	public void setUpdateSumProgress(int sumProgress) {
		updateSumProgress = sumProgress;
	}

	public int getUpdateSumProgress() {
		return updateSumProgress;
	}
}
