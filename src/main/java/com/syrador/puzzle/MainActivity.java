/*
 * Game entry activity. onCreate creates the helper singletons (ZBarUtil, GPSUtil, PlatformGYYX,
 * MyNotification, DeviceInfo), keeps the screen on and gives the engine the app's storage paths.
 * Lifecycle callbacks are forwarded to PlatformGYYX once it exists, the back key triggers
 * PlatformGYYX.Exit, and resuming the app clears its notification.
 */
package com.syrador.puzzle;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.dalvezo.effectxengine.GPSUtil;
import cn.syrador.zbar.ZBarUtil;

import com.syrador.gyyx.PlatformGYYX;
import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lib.GameControllerActivity;

@SuppressLint("NewApi")
public class MainActivity extends GameControllerActivity {
	
	/**
	 * Static so that DeviceInfo's static methods can reach it; it stays null until onCreate runs.
	 */
	private static MyNotification m_notification;
	
	private String workpath;
	private String apkpath;
	private String cacheDir;
	private String sdcard;
	

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		new ZBarUtil(this);
		new GPSUtil(this);
		
		// Must run before any PlatformGYYX static call, because the constructor sets the static
		// handler and GYYXUtil those calls use.
		gyyx = new PlatformGYYX(this);
		
		m_notification = new MyNotification(this);
		
		final Window win = getWindow(); 
		// 应用运行时保持屏幕高亮，不锁屏
		win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
		win.setFlags(  
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,  
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
						
		// 文件父目录
		workpath = this.getApplicationContext().getFilesDir().getAbsolutePath();
		// apk包路径
		apkpath = this.getApplicationContext().getPackageResourcePath();
		// 缓存目录
		cacheDir = this.getApplicationContext().getCacheDir().getAbsolutePath();
		// sd目录
		sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();

		cn.dalvezo.effectxengine.MainActivity.SetDir(workpath, apkpath, cacheDir, sdcard);
		// Built after the other setup, so DeviceInfo's handler belongs to this main thread and its
		// ctx is this activity.
		new DeviceInfo(MainActivity.this);
		connectController(0);
	}
	
	
	// 使用bugly系统
	private void buyly() {
		try {
			ApplicationInfo ai = this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
			String appId = ai.metaData.getString("android.bugly.appid");
			CrashReport.initCrashReport(this, appId, false);
		} catch (Exception e) {
			Log.e("MainActivity", "buyly error");
		}

	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Only the first key-down of a back press triggers Exit; key-ups and repeats do not. The
		// event is still passed to super afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			PlatformGYYX.Exit();
		}

		return super.dispatchKeyEvent(event);

	}
	
	public static MyNotification getMyNotification() {
		return m_notification;
	}

	
	
    /**
     * The gyyx field is set in onCreate, which runs before onStart, so this check only matters if
     * onCreate failed before that assignment.
     */
    protected void onStart() {
		if (gyyx != null) {
			PlatformGYYX.Start(this);
		}
		super.onStart();
	}

	protected void onPause() {
		if (gyyx != null) {
			PlatformGYYX.Pause();
		}
		super.onPause();
	}

	protected void onResume() {
		if (gyyx != null) {
			PlatformGYYX.Resume(this);
		}
		if (m_notification != null)
		{
			// Returning to the app clears the notification that MyNotification posted.
			m_notification.CancelNotification();
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		if (gyyx != null) {
			PlatformGYYX.Stop();
		}
		super.onStop();
	}

	protected void onDestroy() {
		if (gyyx != null) {
			PlatformGYYX.Destroy();
		}
		super.onDestroy();
	}

	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		if (gyyx != null) {
			PlatformGYYX.NewIntent(intent);
		}
	}

	/**
	 * This field is only tested for null as a guard; the forwarded calls themselves go through
	 * PlatformGYYX's static methods.
	 */
	private PlatformGYYX gyyx;
}
