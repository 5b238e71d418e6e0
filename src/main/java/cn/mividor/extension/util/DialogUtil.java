/*
 * Builds a two-button alert on the main thread; the plain variant only delegates with again set to
 * false.
 */
package cn.mividor.extension.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * 不可取消的提示框。可以在任何线程调用，弹窗在主线程显示。
 */
public class DialogUtil {

	public static void showNotCancleDialog(Context context, String msg, String title,
			String posText, String negText, OnClickListener pos, OnClickListener neg) {
		// With again false the buttons keep their default behavior and close the dialog after
		// their listener runs.
		showNotCancleAgainDialog(false, context, msg, title, posText, negText, pos, neg);
	}

	/**
	 * @param again true时点击确认按钮后弹窗不关闭(例如安装界面被返回后可以再次点击安装)
	 */
	public static void showNotCancleAgainDialog(final boolean again, final Context context,
			final String msg, final String title, final String posText, final String negText,
			final OnClickListener pos, final OnClickListener neg) {
		// A new main-looper Handler is created on each call, so the dialog appears after current
		// main-thread work and never synchronously, even when called on the main thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title)
						.setMessage(msg).setPositiveButton(posText, pos)
						.setNegativeButton(negText, neg).create();
				dialog.setCancelable(false);
				dialog.show();
				if (again) {
					// Must come after show(), because the button exists only then; the replacement
					// drops the automatic dismiss, so pos has to close the dialog itself.
					dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// Passes the same dialog and button constant that the default
									// handler would.
									pos.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			}
		});
	}
}
