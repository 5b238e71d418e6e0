package cn.mividor.mobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;

public class BitmapHelper {

	/**
	 * 界面截图
	 */
	public static Bitmap screenShot(Activity activity) {
		View view = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1),
				Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * 把前景图居中画在背景图上
	 */
	public static Bitmap composeBitmap(Bitmap background, Bitmap foreground) {
		Bitmap bitmap = background.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawBitmap(foreground, (bitmap.getWidth() - foreground.getWidth()) / 2f,
				(bitmap.getHeight() - foreground.getHeight()) / 2f, null);
		return bitmap;
	}

	/**
	 * 保存到相册目录
	 */
	public static void saveBitmapToSD(Context context, Bitmap bitmap) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		dir.mkdirs();
		StorageUtil.cacheBitmap(new File(dir, "gyyx_" + System.currentTimeMillis() + ".png"), bitmap);
	}
}
