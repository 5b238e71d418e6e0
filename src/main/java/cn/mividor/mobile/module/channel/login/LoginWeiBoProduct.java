/*
 * Login4WeiBoActivity reports to tempWeiBoLoginListener. On success that listener builds a JSON of
 * token, expiry and uid as upload_value, saves it in the WEIBO row, and sets the shared flag that
 * ends the wait in login. A successful server reply stores the returned access_token as gy_token.
 * The static upload fields and weiboListener are shared between the blocked caller and that
 * callback.
 */
package cn.mividor.mobile.module.channel.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.mividor.mobile.GyyxError;
import cn.mividor.mobile.GyyxListener;
import cn.mividor.mobile.GyyxMobile;
import cn.mividor.mobile.utils.RestResult;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Weibo login. Without a stored gy_token it opens Login4WeiBoActivity and waits for its result.
 * Unless that login was cancelled or failed, it then posts to the server.
 */
public class LoginWeiBoProduct extends LoginBaseProduct{
	/**
	 * These keys serve both the bundle from Login4WeiBoActivity and the JSON sent as upload_value.
	 */
	protected static final String EXPIRES_IN="expires_in";
	protected static final String TOKEN="access_token";
	protected static final String UID="uid";
	private static String uploadValue="0";
	/**
	 * Never reassigned in this class, so uploads and saved rows always carry TOKEN.
	 */
	private static String uploadType="TOKEN";
	/**
	 * Cleared by the callback on cancel or error, which ends the wait and skips the server post.
	 */
	private static volatile GyyxListener weiboListener;

	protected static  GyyxListener tempWeiBoLoginListener =new GyyxListener() {
		@Override
		public void onException(Exception e) {

		}

		@Override
		public void onError(GyyxError error) {
			weiboListener.onError(null);
			weiboListener=null;
		}

		@Override
		public void onComplete(Bundle values) {
			JSONObject jsonobj=null;
			try {
				jsonobj = new JSONObject();
				// String.valueOf makes a missing bundle entry the string "null" rather than a JSON
				// null.
				jsonobj.put(TOKEN, String.valueOf(values.getString(TOKEN)));
				jsonobj.put(EXPIRES_IN, String.valueOf(values.getString(EXPIRES_IN)));
				jsonobj.put(UID, String.valueOf(values.getString(UID)));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// e.g. {"access_token":"t","expires_in":"123","uid":"u"}.
			uploadValue = jsonobj.toString();
			Log.i("PLATFORM_SDK","uploadValue received");
			// Set after uploadValue is written, so the polling loop reads the finished value.
			isUploatToken=true;
			dbHelper.updateLoginConfig(LoginEnum.WEIBO.name(), uploadType, uploadValue);
		}

		@Override
		public void onCancel() {
			weiboListener.onCancel();
			weiboListener=null;
		}
	} ;

	public LoginWeiBoProduct(String clientId, String clientKey,String extendId, Context context) {
		super(clientId, clientKey, extendId,context);
	}
	
	@Override
	public void login(Map<String,String> loginConfig,GyyxListener channelListener) {
		weiboListener=channelListener;
		if(loginConfig.get(SqliteHelper.GY_TOKEN)==null){
			Intent intent=new Intent(GyyxMobile.activity, Login4WeiBoActivity.class);
			intent.putExtra("appid",loginConfig.get(SqliteHelper.CONFIG_APPID));
			GyyxMobile.activity.startActivity(intent);
			// 阻塞等待微博授权回调写入token（取消或失败时回调清空weiboListener，结束等待）
			while(!isUploatToken && weiboListener!=null){
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		else {
			// The stored-token path skips Weibo auth and uploads the saved JSON again.
			uploadValue=loginConfig.get(SqliteHelper.UPLOAD_VALUE);
			Log.i("PLATFORM_SDK","GY_TOKEN is not null");
			Log.i("PLATFORM_SDK","GY_TOKEN is not null"+" GY_TOKEN is set");
		}

		// Shared by both branches. It is skipped when a cancel or error has cleared the listener.
		if(weiboListener!=null) sendWeiBoLoginMes();
	}

	private void sendWeiBoLoginMes() {
		RestResult result = sendLoginMes(LoginEnum.WEIBO);
		if(result!=null){
			if(result.getStatusCode()== 200){
				try {
					JSONObject jsonObject=new JSONObject(result.getContent());					
					// The reply uses the same access_token key, and the value becomes the WEIBO
					// row's gy_token.
					dbHelper.updateLoginConfig4GYToken(LoginEnum.WEIBO.name(), jsonObject.getString(TOKEN));
					weiboListener.onComplete(getSuccess(LoginEnum.WEIBO.name(), jsonObject.getString(TOKEN)));
				} catch (JSONException e) {
					weiboListener.onError(null);
					e.printStackTrace();
				}
			}
			else {
				// Any non-200 reply wipes all channel rows, so credentials are fetched again on
				// the next login.
				dbHelper.delLoginConfig();
				weiboListener.onError(null);
			}
		}
		else{
			weiboListener.onError(null);
		}	
	}

	@Override
	public Map<String, String> getChannelUploadMessage() {
		Map<String, String> reMap = new HashMap<String, String>();
		// sendLoginMes merges these two entries into its request parameters.
		reMap.put(SqliteHelper.UPLOAD_TYPE, uploadType);
		reMap.put(SqliteHelper.UPLOAD_VALUE, uploadValue);

		return reMap;

	}

	
}
