package cn.mividor.mobile.utils;

import android.content.Context;

public class RHelper {

	private static int id(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static String getStringResNameByName(Context context, String name) {
		return context.getString(id(context, name, "string"));
	}

	public static int getStyleResIDByName(Context context, String name) {
		return id(context, name, "style");
	}

	public static int getLayoutResIDByName(Context context, String name) {
		return id(context, name, "layout");
	}

	public static int getIdResIDByName(Context context, String name) {
		return id(context, name, "id");
	}
}
