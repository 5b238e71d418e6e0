/*
 * Routes each incoming message to one GYYXUtil call chosen by its arg1 code, so that callers on
 * other threads have those calls run on the thread that owns this handler's Looper. Arguments
 * travel in the message's Bundle under fixed keys, which must match the keys the senders in
 * PlatformGYYX write. setGYYXUtil must be called before the first message arrives. Codes 13 and 15
 * do nothing, and codes outside 11 to 26 are ignored.
 */
package com.syrador.gyyx;

import android.os.Handler;
import android.os.Message;

public class MyHandler_GYYX extends Handler {
	/**
	 * Stays null until setGYYXUtil runs, and any message with a handled code would throw a
	 * NullPointerException before that.
	 */
	private GYYXUtil gyyx;

	@Override
	public void handleMessage(Message msg) {

		super.handleMessage(msg);
		if (msg.arg1 == 11) {
			gyyx.Init();

		} else if (msg.arg1 == 12) {
			gyyx.loginA();

		} else if (msg.arg1 == 13) {
			// no action for this code
		} else if (msg.arg1 == 14) {
			// Each key is read with getString, so a key the sender did not put arrives as null and
			// is passed on as null.
			gyyx.BuyA(msg.getData().getString("itemid"),
					msg.getData().getString("serverGroupID"),
					msg.getData().getString("price"),
					msg.getData().getString("count"),
					msg.getData().getString("sessionid"),
					msg.getData().getString("coustom"),

					msg.getData().getString("userID"),
					msg.getData().getString("gameRoleID"),
					msg.getData().getString("gameRoleName"),
					msg.getData().getString("gameRoleGrade"),
					msg.getData().getString("callbackurl"));
		} else if (msg.arg1 == 15) {
			// no action for this code

		} else if (msg.arg1 == 16) {
			// Reads an int rather than a string, matching the putInt in
			// PlatformGYYX.registerScript and platformInitEx.
			gyyx.RegisterScript(msg.getData().getInt("functionId"));
		} else if (msg.arg1 == 17) {
			gyyx.UnRegisterScript();
		} else if (msg.arg1 == 18) {
			gyyx.ExitA();
		} else if (msg.arg1 == 19) {
			// Code 19 and code 22 read the same six keys but call different GYYXUtil methods.
			gyyx.postEnterGameLog(msg.getData().getString("roleId"), msg.getData().getString("roleName"),
					msg.getData().getString("level"),msg.getData().getString("serverId"), msg.getData().getString("serverName"),
					msg.getData().getString("userId"));
		} else if (msg.arg1 == 20) {
			gyyx.showUserCenter();

		} else if (msg.arg1 == 21) {
			gyyx.calllua(msg.getData().getString("luaData"));

		} else if (msg.arg1 == 22) {
			gyyx.postUserLevelUpGameLog(msg.getData().getString("roleId"), msg.getData().getString("roleName"),
					msg.getData().getString("level"),msg.getData().getString("serverId"), msg.getData().getString("serverName"),
					msg.getData().getString("userId"));

		} else if (msg.arg1 == 23) {
			// No sender in PlatformGYYX posts code 23; it is handled here for any other sender.
			gyyx.ExitUtil();
		} else if (msg.arg1 == 24) {
			gyyx.postUpdatingGameLog(msg.getData().getString("updateDataId"));
		}else if (msg.arg1 == 25) {
			gyyx.postUpdatedGameLog(
					msg.getData().getString("updateDataId"),
					msg.getData().getString("updateProgress"),
					msg.getData().getString("updateIsSuccess"));
		}else if (msg.arg1 == 26) {
			gyyx.openShare(
					msg.getData().getString("tofriend"),
					msg.getData().getString("image"),
					msg.getData().getString("text"),
					msg.getData().getString("param"));
		}
	}

	/**
	 * Wires the handler to its GYYXUtil; PlatformGYYX's constructor calls this right after
	 * creating both objects.
	 */
	public void setGYYXUtil(GYYXUtil gyyxUtil) {
		gyyx = gyyxUtil;
	}
}
