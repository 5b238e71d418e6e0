/*
 * Opens CameraActivity from the activity given to the latest constructor and passes decoded text
 * to native code, sending an empty string in place of null.
 */
package cn.syrador.zbar;

import android.app.Activity;
import android.content.Intent;

public class ZBarUtil {
	static Activity ctx;
	static ZBarUtil zbar;

	String data = "";
	public ZBarUtil(Activity act){
		ctx = act;
		zbar = this;
	}
	
	public static ZBarUtil getInstance(){
		return zbar;
	}
	
	public void ZBarCreate() {

		Intent intent = new Intent(ctx, CameraActivity.class);
		ctx.startActivity(intent);
	}
	
	public void setDataCallBack(String text){
		data = text;
		if(data == null){
			data = "";
		}
		nativeScanQRcode(data);
	}
	
	private static native void nativeScanQRcode(String content);
}
