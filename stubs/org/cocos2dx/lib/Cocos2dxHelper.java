/*
 * Stand-in for the engine's Cocos2dxHelper natives: not the engine. Each entry point the game's
 * native code receives prints one line ("engine <name> <argument>"), showing what reached it.
 */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxHelper {

	/** Every line that reached the engine stand-ins, in order. */
	public static final List<String> lines = Collections.synchronizedList(new ArrayList<String>());

	static void reached(String line) {
		lines.add(line);
		System.out.println(line);
	}

	public static void nativePlatformInit(String json) {
		reached("engine nativePlatformInit " + json);
	}

	public static void nativePlatformLogin(String json) {
		reached("engine nativePlatformLogin " + json);
	}

	public static void nativePlatformLogout() {
		reached("engine nativePlatformLogout");
	}

	public static void nativeShareResult(String result) {
		reached("engine nativeShareResult " + result);
	}
}
