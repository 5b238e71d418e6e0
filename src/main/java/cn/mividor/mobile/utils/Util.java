package cn.mividor.mobile.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;

import cn.mividor.mobile.module.GLogin;

import org.json.JSONObject;

public class Util {

	/**
	 * dp转px
	 */
	public static int getInt(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 用户账号图片：按token取账号名，画成一张小图；取不到时为null
	 */
	public static Bitmap getUserAccountBitmap(String token, Context context, String extendId) {
		JSONObject json = GLogin.getUserInfoBasic(token);
		String account = json == null ? "" : json.optString("account");
		if (isEmpty(account)) {
			return null;
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(getInt(context, 16));
		int height = getInt(context, 32);
		Bitmap bitmap = Bitmap.createBitmap((int) paint.measureText(account)
				+ getInt(context, 16), height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(0x33, 0x66, 0xcc));
		canvas.drawText(account, getInt(context, 8), height * 2 / 3, paint);
		return bitmap;
	}

	public static String getimei(Context context) {
		return DeviceInfo.getImei(context);
	}

	public static String getResolution(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "*" + dm.heightPixels;
	}

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
