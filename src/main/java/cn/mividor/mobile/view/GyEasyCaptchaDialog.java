/*
 * Simple captcha dialog with an image, a text field, a refresh link and a confirm button.
 * Confirming with text passes the typed text and the stored cookie value to the listener, then
 * dismisses the dialog.
 */
package cn.mividor.mobile.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.mividor.mobile.utils.RHelper;

public class GyEasyCaptchaDialog extends GyBaseCaptchaDialog {
	
	public GyEasyCaptchaDialog(Context context, CaptchaListener captchaListener) {
		super(context, captchaListener);
	}

	private ImageView captchaTitle;
	private EditText captchaText;
	@Override
	void initView() {
		setContentView(RHelper.getLayoutResIDByName(context, "gy_dialog_easycaptcha"));
	    captchaTitle = (ImageView) findViewById(RHelper.getIdResIDByName(context, "img_widget_cachetitle"));
        captchaText = (EditText) findViewById(RHelper.getIdResIDByName(context, "et_captcha"));
        findViewById(RHelper.getIdResIDByName(context, "tv_updatecache")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateBitmapNet();
				
			}
		});
        
        findViewById(RHelper.getIdResIDByName(context, "bt_captcha_sure")).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { //TODO 不用ProgressDialog 用一个延时的时间显示
				
				// An empty field keeps the dialog open and shows a toast instead of calling the
				// listener.
				if (captchaText.getText().length() != 0) {
					captchaListener.getCaptcha(captchaText.getText().toString(), captchaCookies);
					dismiss();
				}else{
					Toast.makeText(context, "验证码信息没有填全", Toast.LENGTH_SHORT).show();
				}
			}
		});
        
	}

	
	
	@Override
	void initData() {
		
		// Assigned before the first updateBitmapNet, so the worker thread has a handler to post
		// to. A null bitmap leaves the previous image in place.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(cacheBitmap!=null){
					setBackground(captchaTitle, cacheBitmap);
				}
			}
		};
		
		updateBitmapNet();
	}
	
}
