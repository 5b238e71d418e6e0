/*
 * Base for SDK activities. onCreate stores the launching intent, lets the subclass set its layout,
 * looks up the tv_title TextView in that layout, and then lets RealizeSetTitle fill the view from
 * the subclass's title annotation. The order matters: tv_title can only be found after the
 * subclass's setContentView has run.
 */
package cn.mividor.mobile.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.TextView;

import cn.mividor.mobile.annotate.RealizeSetTitle;
import cn.mividor.mobile.utils.RHelper;

@SuppressLint("InlinedApi") 
public abstract  class GyAbstractBaseActivity extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		setContentView();
		initBaseViews();
		setAnnotate();		
	}
	
	public static int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
	private void setOrientation() {//default landscape
		if(orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT){
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		}else{
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		}
		setRequestedOrientation(orientation);
	}
	
	
	/**
	 * 设置引用的activity的布局文件
	 * eg: setContentView(RHelper.getLayoutResIDByName(this, "gy_activity_recharge"));
	 */
	abstract void setContentView();
	
	
	protected TextView title;
	/**
	 * Set from getIntent() in onCreate, before any subclass code that runs after super.onCreate.
	 */
	protected Intent intent;
	private void initBaseViews() {
		title =  (TextView) findViewById(RHelper.getIdResIDByName(this, "tv_title"));
	}
	
	private void setAnnotate() {
		RealizeSetTitle.get(this)
			.AutoSetText(title);
	}
	
}
