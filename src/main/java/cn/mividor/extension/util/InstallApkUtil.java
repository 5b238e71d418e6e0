/*
 * Launches the system package installer for an APK by sending a view intent with a file URI and
 * the APK MIME type.
 */
package cn.mividor.extension.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallApkUtil {

	/**
	 * Returns silently if the file is missing; FLAG_ACTIVITY_NEW_TASK lets a non-activity context
	 * start the installer.
	 */
	public static void installApk(Context mContext, String filePath, String fileName) {
		File apkfile = new File(filePath, fileName);
		if (!apkfile.exists()) {
			Log.e("GYYX_SDK", "安装的apk不存在，return");
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		Uri uri = Uri.parse("file://" + apkfile.toString());
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(uri, "application/vnd.android.package-archive");
		mContext.startActivity(i);
	}

}
