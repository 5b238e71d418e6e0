/*
 * Declares SetDir, a native method that passes four strings to native code.
 */
package cn.dalvezo.effectxengine;

public class MainActivity {
	public native static void SetDir(String data, String so, String asset,
			String app);
}
