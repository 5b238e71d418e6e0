/*
 * Runs a single Weibo share in its own screen. onCreate reads the serialized ShareBean from the
 * "shareBean" extra and hands it to a new Share4WeiBo controller, or finishes at once if the extra
 * is absent. Weibo results arrive through onNewIntent, which passes the intent to the controller
 * with this activity as handler, and through onResponse. onActivityResult waits briefly and
 * reports a cancel only if no response came.
 */
package cn.mividor.extension.thirdparty.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;

import java.util.Timer;
import java.util.TimerTask;

public class ShareActivity extends Activity implements IWeiboHandler.Response{
	private ShareBean bean;
	private Share4WeiBo control;
	/**
	 * Set true only by onResponse and read by the timer task in onActivityResult.
	 */
	private boolean isWeiBoCallBack=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		control=new Share4WeiBo(this);
		bean=(ShareBean) getIntent().getSerializableExtra("shareBean");
		if(bean!=null){
			control.share(this, bean);			
		}else{
			finish();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("----->", "in onActivityResult");
		// The 100 ms delay gives onResponse time to set the flag before the return is treated as a
		// cancel.
		new Timer().schedule(new TimerTask() {
			@Override
			public void run() {
				if(!isWeiBoCallBack){
					// Timer runs its task on a background thread, so the listener's onCancel is
					// moved onto the UI thread.
					ShareActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							control.getListener().onCancel();
						}
					});
					ShareActivity.this.finish();
				}
			}
		}, 100);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		control.handleWeiboResponse(intent, this);
	}
	@Override
	public void onResponse(BaseResponse baseResp) {
		isWeiBoCallBack=true;
		control.setWeiboResponse(this, bean, baseResp);
	}
	
}
