/*
 * Stand-in for the engine's Lua bridge: not the engine. A call to a Lua handler prints one line
 * ("lua <handler> <text>"), showing what reached the game's scripts.
 */
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Cocos2dxHelper.reached("lua " + luaFunctionId + " " + value);
		return 0;
	}

	public static int releaseLuaFunction(int luaFunctionId) {
		Cocos2dxHelper.reached("lua release " + luaFunctionId);
		return 0;
	}
}
