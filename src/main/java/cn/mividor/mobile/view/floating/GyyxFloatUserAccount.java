package cn.mividor.mobile.view.floating;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mividor.mobile.utils.Util;

/**
 * 登录后的"欢迎回来"浮层：文字加账号图片，显示片刻后消失
 */
public class GyyxFloatUserAccount {

	public static void showUserAccount(Context context, Bitmap bitmap, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		LinearLayout layout = new LinearLayout(context);
		layout.setBackgroundColor(0xcc000000);
		int pad = Util.getInt(context, 8);
		layout.setPadding(pad, pad, pad, pad);
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setText(text);
		layout.addView(tv);
		if (bitmap != null) {
			ImageView iv = new ImageView(context);
			iv.setImageBitmap(bitmap);
			layout.addView(iv);
		}
		toast.setView(layout);
		toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, pad);
		toast.show();
	}
}
