/*
 * Static facade that game code calls to reach the platform SDK. Most methods start a short-lived
 * thread that builds a coded Message and sends it to the shared MyHandler_GYYX, which runs the
 * matching GYYXUtil call on the handler's thread. A few methods, such as the logout, query and
 * lifecycle ones, call GYYXUtil directly on the caller's thread and return its result. The
 * constructor must run before any static method, because it sets the static handler and gyyx. Each
 * new instance replaces both.
 */
package com.syrador.gyyx;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

public class PlatformGYYX {
	
	
	/**
	 * Created in the constructor, so its Looper is the constructing thread's, which is the main
	 * thread when MainActivity.onCreate builds this.
	 */
	private static MyHandler_GYYX handler;
	private static GYYXUtil gyyx;

	/**
	 * Creates the handler first, because GYYXUtil receives it, and only then links the handler
	 * back to the GYYXUtil.
	 */
	public PlatformGYYX(Activity act) {
		handler = new MyHandler_GYYX();
		gyyx = new GYYXUtil(act, handler);
		handler.setGYYXUtil(gyyx);
	}

	
	/**
	 * Both messages are sent from the same thread to the same handler, so code 16 (register
	 * script) is handled before code 11 (init).
	 */
	public static void platformInitEx(final int functionId) {

		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.arg1 = 16;
				Bundle bundle = new Bundle();
				bundle.putInt("functionId", functionId);
				msg.setData(bundle);
				handler.sendMessage(msg);

				Message msg1 = new Message();
				msg1.arg1 = 11;
				handler.sendMessage(msg1);
			};
		};

		thread.start();

	}
	
	public static void platformInit() {

		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.arg1 = 11;
				handler.sendMessage(msg);
			};
		};

		thread.start();
	}
	
	/**
	 * Posts code 12, and the handler then calls gyyx.loginA.
	 */
	public static void platformLogin() {

		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.arg1 = 12;
				handler.sendMessage(msg);
			};
		};

		thread.start();
	}
	
	////同步
public static int 	platformLogout()
{
	
	// Synchronous: runs on the caller's thread and returns logoutA's int unchanged.
	return	 gyyx.logoutA();

}


	// 购买
	public static void platformPay(final String itemid ,
			 final String itemname 	,final String price,	 final String sessionid 		 
			,final String serverGroupID,
			final String coustom,
			final String userID,
			final String gameRoleID,
			final String gameRoleName,
			final String gameRoleGrade,
			final String callbackurl) {
		// Posts code 14; the handler passes the bundle values to BuyA in its own argument order.
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.arg1 = 14;
				Bundle bundle = new Bundle();
				bundle.putString("itemid", itemname);
				bundle.putString("serverGroupID", serverGroupID);
				bundle.putString("price", price);
				// The quantity is fixed at one; no parameter controls it.
				bundle.putString("count", "1");
				bundle.putString("sessionid", sessionid);
				bundle.putString("coustom", coustom);
				bundle.putString("userID", userID);
				bundle.putString("gameRoleID", gameRoleID);
				bundle.putString("gameRoleName", gameRoleName);
				bundle.putString("gameRoleGrade", gameRoleGrade);
				bundle.putString("callbackurl", callbackurl);
				
				msg.setData(bundle);
				handler.sendMessage(msg);

			};
		};

		thread.start();

	}
	
	
	//初始化
	public static int isPlatformInit() {
	return 
	 
	 gyyx.IsPlatformInit();
	 
	 

	
}
	
/**
 * Same registration message as the first half of platformInitEx, without the following init.
 */
public static void registerScript(final int functionId){
		
		Thread thread = new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.arg1 = 16;
				Bundle bundle = new Bundle();
				bundle.putInt("functionId", functionId);
				
				msg.setData(bundle);
				handler.sendMessage(msg);

			};
		};

			thread.start();
		
}
/**
 * Posts code 17, and the handler then calls UnRegisterScript.
 */
public static void unRegisterScript(){
	
	Thread thread = new Thread() {
		public void run() {
			super.run();
			Message msg = new Message();
			msg.arg1 = 17;
			handler.sendMessage(msg);

		};
	};

		thread.start();
	
}

/**
 * Posts code 18, and the handler then calls ExitA. onKeyDown and MainActivity.dispatchKeyEvent
 * call this on the back key.
 */
public static void Exit(){
	
	Thread thread = new Thread() {
		public void run() {
			super.run();
			Message msg = new Message();
			msg.arg1 =18;
			handler.sendMessage(msg);

		};
	};

		thread.start();
	
}


/**
 * Sends code 22, which the handler turns into postUserLevelUpGameLog. The parameter order here
 * (server first) differs from the callee's order (role first); the named bundle keys absorb the
 * difference.
 */
public static void platformCharacterLog(final String serverId , final String serverName,final String roleId , final String roleName,final String level ,final String userId){
	Log.e("PlatformGYYX", "platformCharacterLog ................postUserLevelupGameLog");
	Thread thread = new Thread() {
		public void run() {
			super.run();
			Message msg = new Message();
			msg.arg1 =22;
			
			Bundle bundle = new Bundle();
			bundle.putString("roleId", roleId);
			bundle.putString("roleName", roleName);
			bundle.putString("level", level);
			bundle.putString("serverId", serverId);
			bundle.putString("serverName", serverName);
			bundle.putString("userId", userId);
			msg.setData(bundle);
			
			
			
			handler.sendMessage(msg);

		};
	};

		thread.start();
	
}
/**
 * Same six keys as platformCharacterLog but with code 19, which the handler turns into
 * postEnterGameLog.
 */
public static void platformEnterLog(final String serverId , final String serverName,final String roleId , final String roleName,final String level ,final String userId){
	Log.e("PlatformGYYX", "platformEnterLog ................postEnterGameLog");
	Thread thread = new Thread() {
		public void run() {
			super.run();
			Message msg = new Message();
			msg.arg1 =19;
			
			Bundle bundle = new Bundle();
			bundle.putString("roleId", roleId);
			bundle.putString("roleName", roleName);
			bundle.putString("level", level);
			bundle.putString("serverId", serverId);
			bundle.putString("serverName", serverName);
			bundle.putString("userId", userId);
			msg.setData(bundle);
			
			
			
			handler.sendMessage(msg);

		};
	};

		thread.start();
	
}

/**
 * Code 24 carries only the update id; postUpdatedGameLog (code 25) adds the progress and success
 * strings.
 */
public static void postUpdatingGameLog(final String updateDataId){
	Thread thread = new Thread() {
		public void run() {
			super.run();
			Message msg = new Message();
			msg.arg1 =24;
			
			Bundle bundle = new Bundle();
			bundle.putString("updateDataId", updateDataId);
			msg.setData(bundle);
			
			handler.sendMessage(msg);

		};
	};

		thread.start();
	
}

public static void postUpdatedGameLog(final String updateDataId,final String updateProgress,final String updateIsSuccess){
	Thread thread = new Thread() {
		public void run() {
			super.run();
			Message msg = new Message();
			msg.arg1 =25;
			
			Bundle bundle = new Bundle();
			bundle.putString("updateDataId", updateDataId);
			bundle.putString("updateProgress", updateProgress);
			bundle.putString("updateIsSuccess", updateIsSuccess);
			msg.setData(bundle);
			
			handler.sendMessage(msg);

		};
	};

		thread.start();
	
}
/**
 * Code 26. All four values are forwarded as strings, including tofriend.
 */
public static void openShare(final String tofriend,final String image,final String text,final String param){
	Thread thread = new Thread() {
		public void run() {
			super.run();
			Message msg = new Message();
			msg.arg1 =26;
			
			Bundle bundle = new Bundle();
			bundle.putString("tofriend", tofriend);
			bundle.putString("image", image);
			bundle.putString("text", text);
			bundle.putString("param", param);
			msg.setData(bundle);
			
			handler.sendMessage(msg);

		};
	};

		thread.start();
	
}


//是否支持公告系统，同步
public static int isPlatformOpation() {
	// Synchronous query that returns GYYXUtil's int as is.
	return 
	 gyyx.isPlatformOpation();
	}

//是否支持分享，同步
public static int isPlatformShare() {
	return 
	 gyyx.isPlatformShare();
	}

/**
 * Acts only on the first back-key event; auto-repeat events (repeat count above 0) are ignored, so
 * holding the key sends one Exit.
 */
public static void onKeyDown(int keyCode,KeyEvent event) {
	
	if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	
		Exit();
		
	}

}
/**
 * Synchronous; returns whatever string getPlatformLifeIDA gives.
 */
public static String getPlatformLifeID() {
	
		return
		 gyyx.getPlatformLifeIDA();
}


/**
 * The lifecycle forwards from here on run directly on the caller's thread, which is the activity's
 * thread when MainActivity calls them.
 */
public static void Resume(Activity act) {
	 gyyx.Resume(act);
}
public static void Pause() {
	 gyyx.Pause();
}
public static void Destroy() {
	 gyyx.Destroy();
}

public static void Start(Activity act) {
	 gyyx.Start(act);
}
public static void Stop() {
	 gyyx.Stop();
}
public static void NewIntent(Intent intent) {
	 gyyx.NewIntent(intent);
}


/**
 * Code 20 makes the handler call showUserCenter.
 */
public static void platformOpation() {

	Thread thread = new Thread() {
		public void run() {
			super.run();
			Message msg = new Message();
			msg.arg1 = 20;
			handler.sendMessage(msg);
		};
	};

	thread.start();
}

}
