/*
 * Base for third-party channel logins. A subclass starts its channel's own auth in login and
 * supplies extra fields through getChannelUploadMessage. sendLoginMes merges those fields into a
 * signed POST to the platform's third-party token endpoint. Channel app credentials are cached in
 * one LoginConfigHelper shared by every subclass, and the server is asked for them only when the
 * cache has no row. The static isUploatToken flag is shared too: channel callbacks set it when a
 * credential arrives, and sendLoginMes clears it.
 */
package cn.mividor.mobile.module.channel.login;

import android.content.Context;
import android.os.Bundle;

import cn.mividor.mobile.GyyxListener;
import cn.mividor.mobile.GyyxMobile;
import cn.mividor.mobile.module.GyyxConfig;
import cn.mividor.mobile.utils.MD5;
import cn.mividor.mobile.utils.NetHelper;
import cn.mividor.mobile.utils.RestResult;
import cn.mividor.mobile.utils.UrlHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

abstract public  class LoginBaseProduct {
	protected String clientId;
	protected String clientKey;
	protected String extendId;
	protected String md5ExtendId;

	/**
	 * volatile so that a value written by a channel callback is seen by the polling loop in a
	 * subclass's login, which may run on another thread.
	 */
	protected static volatile boolean isUploatToken = false;

	public LoginBaseProduct(String clientId,String clientKey,String extendId,Context context){
		this.clientId=clientId;
		this.clientKey=clientKey;
		this.extendId=extendId;
	}

	/**
	 * Created once, when this class is initialised, from whatever GyyxMobile.activity holds at
	 * that moment. Every subclass instance shares this helper and its open database.
	 */
	protected static LoginConfigHelper dbHelper=new LoginConfigHelper(GyyxMobile.activity);

	/***************************需要实现的方法-开始*************************/
	//启动渠道登录-需要实现
	abstract public void login(Map<String, String> loginConfig,GyyxListener channelListener);

	//获取渠道上传给服务器的信息-需要实现
	abstract public Map<String, String> getChannelUploadMessage();
	/***************************需要实现的方法-结束*************************/


	/***************************开放方法-开始*************************/
	//获取渠道登录所需的配置-可以调用
	public HashMap<String,String> getLoginConfig(LoginEnum loginType){
		// A cached row gives appid, appkey, gy_token, upload_value and upload_type. The network
		// path gives only appid and appkey, or an empty map if the request fails.
		HashMap<String,String> reMap =dbHelper.getLoginConfig(loginType.name());
		if(reMap==null){
			reMap=getLoginConfigByNet(loginType,dbHelper);
		}
		return reMap;
	}

	//发送信息给服务器登录-可以调用
	public RestResult sendLoginMes(LoginEnum loginType){
		// Cleared on every upload, so the next login's wait loop waits for a new callback instead
		// of finishing at once.
		isUploatToken=false;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("client_id", clientId);
		param.put("client_secret", clientKey);
		param.put("grant_type", "device");
		param.put("scope", "userinfo.basic");
		param.put("i", extendId);
		param.put("login_channel", loginType.name());
		param.put("os_type", "Android");
		// Whole seconds, e.g. 12345678 ms becomes "12345".
		param.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// Channel fields go in last, so a channel key equal to a base key would replace the base
		// value. The channels shown add upload_type and upload_value.
		param.putAll(getChannelUploadMessage());
		String sign;
		// The text signed is the endpoint path plus signString of every parameter so far, signed
		// with a fixed key string. sign and sign_type are added afterwards, so they are not part
		// of the signed text.
		sign=MD5.sign("/oauth2/v2/token/ThirdPartyLogin/?"+UrlHelper.signString(param),"LOGIN_SIGN_KEY_PLACEHOLDER","UTF-8");
		param.put("sign", sign);
		param.put("sign_type", GyyxConfig.SIGN_TYPE);
		return  NetHelper.gyyxApiRequest("POST", "https://ssl.game-platform.example/oauth2/v2/token/ThirdPartyLogin/", UrlHelper.encodeQueryString(param));
	}

	//获取渠道凭证的回调信息模板-可以调用
	public Bundle getSuccess(String channel,String token){
		// The result is handed to the channel listener's onComplete, with the platform token under
		// "token" and the channel name under "type".
		Bundle reBundle =new Bundle();
		reBundle.putString("token",token);
		reBundle.putString("type",channel);
		return reBundle;
	}
	/***************************开放方法-结束*************************/



	/***************************私有方法-开始*************************/
	//从服务器获取登录渠道的appid和appkey
	private HashMap<String,String> getLoginConfigByNet(LoginEnum loginType,LoginConfigHelper dbHelper){
		HashMap<String,String> reMap = new HashMap<String,String>();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("client_id", clientId);
		param.put("login_channel", loginType.name());
		param.put("os_type", "Android");
		param.put("i", extendId);
		param.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// Unlike the login upload, this request is signed with clientKey.
		String sign=MD5.sign("/gateway/platform/Sdk/GetThirdPartyLoginConfig/?"+UrlHelper.signString(param),clientKey,"UTF-8");
		param.put("sign", sign);
		param.put("sign_type", GyyxConfig.SIGN_TYPE);
		RestResult restResult=NetHelper.gyyxApiRequest("GET", "https://api.mobile.game-platform.example/gateway/platform/Sdk/GetThirdPartyLoginConfig/", UrlHelper.encodeQueryString(param));
		try {
			JSONObject json=new JSONObject(restResult.getContent());
			// Only a true success flag leads to an insert into the cache followed by a filled map.
			// A null result, a body that cannot be parsed or a missing field throws inside the
			// try, and the map comes back empty.
			if(json.getBoolean("IsSuesses")){
				//保存login参数
				dbHelper.saveLoginConfig(loginType.name(), json.getString("AppID"), json.getString("AppKey"));
				//返回map
				reMap.put("appid", json.getString("AppID"));
				reMap.put("appkey", json.getString("AppKey"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return reMap;
	}
	/***************************私有方法-结束*************************/

}
