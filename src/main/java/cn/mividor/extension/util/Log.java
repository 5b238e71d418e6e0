/*
 * Checks the debug flag on every call and passes tag and message through unchanged.
 */
package cn.mividor.extension.util;

/**
 * SDK日志：只在调试设备上输出（VersionUtil.deBug()）
 */
public class Log {

	public static void i(String tag, String msg) {
		if (VersionUtil.deBug()) {
			android.util.Log.i(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (VersionUtil.deBug()) {
			android.util.Log.e(tag, msg);
		}
	}
}
