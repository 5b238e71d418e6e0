/*
 * Base for captcha dialogs that download a captcha image together with its cookie. The dialog
 * cannot be cancelled, and onCreate runs the subclass's initView and then initData.
 * updateBitmapNet clears cacheBitmap, fetches a new image on a worker thread and then posts an
 * empty message to handler, which the subclass must assign before the first call. The handler then
 * reads cacheBitmap; null means the fetch failed.
 */
package cn.mividor.mobile.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.mividor.mobile.utils.NetHelper;
import cn.mividor.mobile.utils.RHelper;

import java.net.HttpURLConnection;
import java.net.URL;

public abstract class GyBaseCaptchaDialog extends Dialog{
		
	protected String captchaCookies;
	
	protected Bitmap cacheBitmap;
	
	protected CaptchaListener captchaListener;
	protected Handler handler;
	
	protected Context context;
	
	public GyBaseCaptchaDialog(Context context,CaptchaListener captchaListener){
		super(context, RHelper.getStyleResIDByName(context, "gy_captcha_dialog"));
		this.captchaListener = captchaListener;
		this.context = context;
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initData();
	}
	
	
	abstract void initView();
	
	abstract void initData();
	
	/**
	 * 拿到CacheBitmap
	 */
	public Bitmap getCaptcha() {
		HttpURLConnection conn = null;
		try {

			URL url = new URL(NetHelper.toServer("https://ssl.sdkhost.example/oauth2/captcha/create/"));

			conn = (HttpURLConnection) url.openConnection();
			conn.connect();
			
			String captchaCookie = conn.getHeaderField("Set-Cookie");
			// Keeps the value of the first cookie pair: "id=abc; Path=/" gives "id=abc" and then
			// "abc". A missing header, or a cookie without "=", throws, and the method returns
			// null.
			captchaCookies = captchaCookie.split(";")[0].split("=")[1];

			Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
			return bitmap;
		} catch (Exception e) {
			return null;
		} finally {
			// The connection is closed on both the success and the failure path.
			if (conn != null) {
				conn.disconnect();
			}
		}

	}
	
	
	/**
	 * 因为网络请求应该开个线程
	 */
	public void updateBitmapNet() {
		cacheBitmap = null;
		new Thread(){
			@Override
			public void run() {
				cacheBitmap = getCaptcha();
				handler.sendMessage(new Message());
			};
		}.start();
				
	}
	
	public void setBackground(View v, Bitmap bitmap) {
		@SuppressWarnings("deprecation")
		Drawable drawable = new BitmapDrawable(getContext().getResources(),
				bitmap);
		v.setBackgroundDrawable(drawable);
	}
	
	public interface CaptchaListener{//TODO 将captchaCookies和captcha都转换掉
		public void getCaptcha(String captcha,String captchaCookies);
	}
}
