/*
 * Shows the newly registered account name and hands control back to the game when the user leaves.
 * The click handler saves a picture that combines screenshots of the game activity and this
 * screen, then calls returnToGame; the back key and onBack call returnToGame without saving.
 * returnToGame notifies GRegister.listener for URL type 1, finishes the activity, and fetches user
 * info and an account image on a background thread. Both results come back through mHandler on the
 * main thread: the user info starts GRegister.RegisterGameStart, and the image is shown in a
 * floating account view.
 */
package cn.mividor.mobile.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.mividor.mobile.GyyxMobile;
import cn.mividor.mobile.annotate.GySetTitle;
import cn.mividor.mobile.module.GAuth;
import cn.mividor.mobile.module.GRegister;
import cn.mividor.mobile.utils.BitmapHelper;
import cn.mividor.mobile.utils.DeviceInfo;
import cn.mividor.mobile.utils.NetHelper;
import cn.mividor.mobile.utils.RHelper;
import cn.mividor.mobile.utils.RestResult;
import cn.mividor.mobile.utils.Util;
import cn.mividor.mobile.view.floating.GyyxFloatUserAccount;

import java.text.MessageFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@GySetTitle(textResName="gy_screen_shot_title")
public class GyAccountRegSuccessActivity extends GyAbstractBaseActivity{
	private GAuth mGAuth;
	private Handler mHandler;
	private String mToken;
	private TextView tvAccount;
	private String userName;
	private final static int USER_ACCOUNT_PNG_SUCCESS = 7;
	private final static int USER_INFO_SUCCESS = 5;
	private final static int REGISTER_SUCCESS = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGAuth = getIntent().getParcelableExtra("gauth");
		mToken=getIntent().getStringExtra("token");
		userName = getIntent().getStringExtra("userName");
		tvAccount = (TextView)findViewById(RHelper.getIdResIDByName(this, "tv_screen_shot_account_reg_success"));
		tvAccount.setText(userName);
		// Created in onCreate on the main thread, so the worker thread in returnToGame delivers
		// its results there; those messages arrive after finish() has been requested.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case USER_INFO_SUCCESS:
					userInfoSuccess(msg.obj);
					break;
				case USER_ACCOUNT_PNG_SUCCESS:
					userAccountPngSuccess((Bitmap)msg.obj);
					break;
				default:
					break;
				}
				
			}
		};
	}
		
	public void click(View v){
		saveScreenToSd();
		returnToGame();
	}
	private void saveScreenToSd(){
		Bitmap gameBg = BitmapHelper.screenShot(GyyxMobile.activity);
		Bitmap accountScreen = BitmapHelper.screenShot(GyAccountRegSuccessActivity.this);
		Bitmap composeBitmap = BitmapHelper.composeBitmap(gameBg,accountScreen);
		// insertImage returns null when the gallery insert fails. That case falls back to
		// BitmapHelper.saveBitmapToSD, and any exception there is dropped without a toast.
		String result = MediaStore.Images.Media.insertImage(getContentResolver(), composeBitmap, "游戏账号", "");
		if (result != null) {
			// Below API 17, a media-mounted broadcast rescans external storage; from API 17 on,
			// only the DCIM directory path is scanned.
			if(DeviceInfo.getApiLevel(GyAccountRegSuccessActivity.this)<Build.VERSION_CODES.JELLY_BEAN_MR1){
				//todo 有风险？
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
			}else{
				MediaScannerConnection.scanFile(GyAccountRegSuccessActivity.this, new String[] {Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath() + "/"}, null, null);
			}

			Toast.makeText(GyAccountRegSuccessActivity.this, "保存成功", Toast.LENGTH_LONG).show();
		} else {
			try {
				BitmapHelper.saveBitmapToSD(GyAccountRegSuccessActivity.this,composeBitmap);
			} catch (Exception e) {
			}
		}
	}
	
	private void returnToGame(){
		// Only URL type 1 notifies the game here; other types go straight to finish.
		if(mGAuth.getUrlType() == 1){
			notifyGame();
		}
		finish();
		// Without a token, neither the user info nor the account image is fetched.
		if(mToken !=null){
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					getUserInfo(mToken);
					getUserAccountPng();
				}
			}).start();
		}
		
	}
	private void notifyGame() {
		// pushId defaults to an empty string when none was stored.
		String pushId = getSharedPreferences("TokenPref",
				Context.MODE_PRIVATE).getString("pushId", "");
		Bundle values = new Bundle();
		values.putString("token", mToken);
		if (pushId != null) {
			values.putString("pushId", pushId);
		} else {
			values.putString("pushId", "-1");
		}
		//通知回调。
		if(mGAuth.getUrlType() == 1){
			GRegister.listener.onComplete(values);
		}
	}
	public void getUserAccountPng() {
		Bitmap bitmap = Util.getUserAccountBitmap(mToken, this, mGAuth.getExtendId()); 
	 	if (bitmap != null) {
	 		mHandler.obtainMessage(USER_ACCOUNT_PNG_SUCCESS, bitmap).sendToTarget();
		}
	 }
	public void userAccountPngSuccess(Bitmap bitmap) {
		String info = "";
		// URL type 1 gets the registration message and any other type gets the conversion message.
		// The overlay is given the application context, since the activity has been finished by
		// then.
		if(mGAuth.getUrlType() == 1){
			info = "注册成功,";
		} else {
			info = "转正成功,";
		}
		GyyxFloatUserAccount.showUserAccount(this.getApplicationContext(), bitmap,info);
	}
	
	private void userInfoSuccess(Object jsonObj) {
		try {
			// Expects the JSON to hold type and code; a missing key or a wrong object type is
			// swallowed, and nothing is registered.
			JSONObject json = (JSONObject) jsonObj;
			GRegister gr = new GRegister(mGAuth.getClientId(),
					mGAuth.getClientKey(), mGAuth.getExtendId());
			gr.RegisterGameStart("", mGAuth.getExtendId(),
					json.getString("type"), json.getString("code"),"",mToken);
		} catch (Exception e) {
		}
	}
	
	/**
	 * 获取账号信息
	 * @param accessToken
	 */
	private void getUserInfo(final String accessToken) {
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("Authorization",
				MessageFormat.format("{0} {1}", "Bearer", accessToken));
		RestResult restResult = NetHelper.gyyxHttpsApiRequest("GET",
				"https://ssl.sdkhost.example/oauth2/user/basic", "", header);

		// A null result, status 0, a missing body or unparseable JSON ends the method silently;
		// only status 200 with valid JSON is posted to the handler.
		if (restResult == null || restResult.getStatusCode() == 0
				|| restResult.getContent() == null) {
			return;
		}
		JSONObject json = null;
		try {
			json = new JSONObject(restResult.getContent());
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}
		if (json == null)
			return;

		switch (restResult.getStatusCode()) {
		case 200:
			mHandler.obtainMessage(USER_INFO_SUCCESS,json).sendToTarget();
			break;
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event (repeat count 0) is handled and consumed; held-key repeats
        // get the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
        	returnToGame();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    };
    public void onBack(View v) {
    	returnToGame();
    }

	@Override
	void setContentView() {
		setContentView(RHelper.getLayoutResIDByName(this, "gy_activity_screen_shot_reg_success"));
	}
}
