/*
 * Runs the account login dialog and its network calls: anonymous device login,
 * account-and-password login with an optional captcha step, and hand-off to WeChat or Weibo login
 * products. showAccountActivity builds the dialog and stores its activity, handler, listener and
 * orientation in fields that later callbacks read. Button clicks start worker threads that POST
 * signed form parameters and report back by message code, either to handlerGLogin or to the
 * caller's handler. A successful login stores the access token AES-encrypted and Base64-encoded in
 * the "TokenPref" preferences, notifies the listener and shows a floating account banner.
 */
package cn.mividor.mobile.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.net.wifi.WifiInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mividor.mobile.GyyxListener;
import cn.mividor.mobile.GyyxMobile;
import cn.mividor.mobile.module.channel.login.LoginBaseProduct;
import cn.mividor.mobile.module.channel.login.LoginConfigHelper;
import cn.mividor.mobile.module.channel.login.LoginEnum;
import cn.mividor.mobile.module.channel.login.LoginWeChatProduct;
import cn.mividor.mobile.module.channel.login.LoginWeiBoProduct;
import cn.mividor.mobile.utils.Aes;
import cn.mividor.mobile.utils.AppHelper;
import cn.mividor.mobile.utils.Base64;
import cn.mividor.mobile.utils.DeviceInfo;
import cn.mividor.mobile.utils.MD5;
import cn.mividor.mobile.utils.NetHelper;
import cn.mividor.mobile.utils.RHelper;
import cn.mividor.mobile.utils.RestResult;
import cn.mividor.mobile.utils.RestResultCookie;
import cn.mividor.mobile.utils.StorageUtil;
import cn.mividor.mobile.utils.UrlHelper;
import cn.mividor.mobile.utils.Util;
import cn.mividor.mobile.view.GyBaseCaptchaDialog;
import cn.mividor.mobile.view.GyEasyCaptchaDialog;
import cn.mividor.mobile.view.GyFastLoginPostiveRefActivity;
import cn.mividor.mobile.view.GyHardCaptchaDialog;
import cn.mividor.mobile.view.GyRegisterActivity;
import cn.mividor.mobile.view.GyScreenShotActivity;
import cn.mividor.mobile.view.floating.GyyxFloatUserAccount;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Worker threads write fields such as loginProduct, bitmapList, bitCookie, username and userPwd,
 * and the main thread reads them. No lock guards these fields.
 */
public class GLogin {
	/**
	 * These codes are private to handlerGLogin. That handler also reacts to the literal codes 32
	 * and 34, so new codes must not reuse those two values.
	 */
	private static final int DEVICE_LOGIN_FAIL = 0x1;
	private static final int DEVICE_LOGIN_SUCCESS = 0x2;
	protected static final int DEVICE_LOGIN_EXCEPTION = 0x3;
	protected static final int NORMAL_LOGIN_EXCEPTION = 0x4;
	protected static final int CAPTCHA_SUCCESS=0x5;
	protected static final int CAPTCHA_FAIL=0x6;
	private static final int WEIBO_LOGIN_SUCCESS=0x7;
	/**
	 * Sent as the "scope" parameter in every token and login request built here.
	 */
	private String scopes = "userinfo.basic";
	private static final String RESPONSE_TYPE = "code";
	private static final String REDIRECT_URI = "gyconnect://success";
	private static final String DISPLAY_STRING = "mobile";
	private static MD5 md5 = new MD5();
	/**
	 * Holds the configuration fetched by the most recent relaxedLogin call.
	 */
	Map<String, String> loginMap;
	private String clientId;
	private String extendId;
	private String clientKey;
	private String token;
	private GPassWord gPassWord;
	/**
	 * Each list holds at most one entry, at index 0. GetVerifyImage replaces that entry with the
	 * newest captcha image and cookie. handleShowVerify reads index 0, so it fails, inside its own
	 * catch, if no image has been fetched yet.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<String> bitCookie = new ArrayList<String>();
	private AppHelper apphelper;
	/**
	 * Captured when the login button is clicked. The captcha callback in handlerGLogin reads them
	 * again to retry normalLogin once a captcha is entered.
	 */
	String username;
	String userPwd;
	/**
	 * Set by the four-argument showAccountActivity on its dialog path. handlerGLogin,
	 * gameCallback, the fast-login branch and the account form read these, so they are null or 0
	 * until that call has run.
	 */
	private int deviceOrientation;
	private Activity deviceActivity;
	private Dialog deviceDialog;
	private Util util;
	private GyyxListener deviceListener;
	private Handler deviceHandler;
	/**
	 * Reassigned each time showAccountRelaxed or showAccountGyyx inflates a view. It always points
	 * at the progress bar of the most recently built view, and the handler hides that one.
	 */
	private ProgressBar pbLoading;
	private LoginBaseProduct loginProduct;

	public GLogin(String clientId, String clientKey, String extendId) {
		this.clientId = clientId;
		this.clientKey = clientKey;
		this.extendId = extendId;
		// Created with the same three credentials that every request in this class signs or sends.
		gPassWord = new GPassWord(clientId, clientKey, extendId);
	}

	/**
	 * Posts device details to one of two record endpoints, chosen by type: "authCode" or
	 * "accessToken". Any other type builds the parameters but sends nothing. The request runs on
	 * the calling thread, which is why handleLoginSuccess calls it from a worker thread.
	 */
	public void writePhoneLog(String Code, Activity activity, String type) {
		HashMap<String, String> param = new HashMap<String, String>();
		WifiInfo wifiInfo = AppHelper.getWifiInfo(GyyxMobile.activity);
		// The MAC address comes from the Wi-Fi info of GyyxMobile.activity, not from the activity
		// argument.
		String deviceCode = wifiInfo.getMacAddress();
		/* 参数 */
		if (type.equals("authCode")) {
			param.put("authorize_code", Code);
		}
		if (type.equals("accessToken")) {
			param.put("accessToken", Code);
		}
		param.put("client_id", clientId);
		param.put("device_code", deviceCode);
		param.put("device_model", Build.MODEL);
		param.put("os_type", "Android");
		param.put("os_version", Build.VERSION.RELEASE);
		param.put("operators", "");
		Display display = activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		// Recorded as width*height in pixels, for example "1080*1920".
		param.put("resolution", displayMetrics.widthPixels + "*"
				+ displayMetrics.heightPixels);

		if (type.equals("authCode")) {
			NetHelper.gyyxHttpsApiRequest("POST",
					"https://auth.example/oauth2/inforecord/PhoneInfo",
					UrlHelper.encodeQueryString(param));
		}
		if (type.equals("accessToken")) {
			NetHelper.gyyxHttpsApiRequest("POST",
					"https://auth.example/oauth2/inforecord/PhoneInfoByToken",
					UrlHelper.encodeQueryString(param));
		}
	}

	/**
	 * Reads "code", "type" and "account" from the JSONObject in msg.obj, passes the code to the
	 * listener, and returns code and type in a map. If a key is missing, the JSONException branch
	 * overwrites both entries with "". This can happen after listener.onComplete has already run
	 * when only "account" is absent.
	 */
	public Map<String, String> handleUserComplete(final Activity activity,
			Message msg, final GyyxListener listener, final int orientation) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			final JSONObject json = (JSONObject) msg.obj;
			Bundle bundle = new Bundle();
			bundle.putString("code", json.getString("code"));
			map.put("code", json.getString("code"));
			map.put("type", json.getString("type"));
			listener.onComplete(bundle);
			Toast.makeText(
					activity,
					RHelper.getStringResNameByName(activity, "gy_welcome")
							+ json.getString("account"), Toast.LENGTH_LONG)
					.show();
			// 游戏注册标识input
			SharedPreferences settings = activity.getSharedPreferences(
					"TokenPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			// The unbraced nested if means only "auto" and "findcode" logins record a time, and
			// only when none is stored yet. The commit runs in every case.
			if (json.getString("type").equalsIgnoreCase("auto")
					|| json.getString("type").equalsIgnoreCase("findcode"))
				if (settings.getLong("time", 0) == 0) {
					editor.putLong("time", new Date().getTime());
				}
			editor.commit();
			// Because the first such login has just stored the current time, it gets no prompt. A
			// later login 5 hours after that first time gives 5h ≥ 4h, so the bind dialog appears.
			if (isShowReg(json.getString("type"), activity)) {
				final Dialog dialog = new Dialog(activity, RHelper
						.getStyleResIDByName(activity, "gyyx_dialog_white"));
				dialog.setContentView(RHelper.getLayoutResIDByName(activity,
						"gy_dialog_account_reg"));
				Button btnBind = (Button) dialog.findViewById(RHelper
						.getIdResIDByName(activity, "btn_bind"));
				Button btnSkip = (Button) dialog.findViewById(RHelper
						.getIdResIDByName(activity, "btn_skip"));
				btnBind.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Bind reopens the positive-binding flow through the GyyxMobile instance,
						// using its stored positive-binding listener and this dialog's
						// orientation.
						dialog.dismiss();
						GyyxMobile.getInstance(activity, "", "", "",
								GyyxMobile.md5_extend_id).positive(orientation,
								GyyxMobile.postivelistener);
					}
				});
				btnSkip.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});

				Window dialogWindow = dialog.getWindow();
				WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
				lp.format = PixelFormat.RGBA_8888;
				// Height and width pass through Util.getInt with the activity, rather than being
				// raw pixel values.
				lp.height = Util.getInt(activity, 300);
				lp.width = Util.getInt(activity, 460);
				dialogWindow.setAttributes(lp);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

			}

		} catch (JSONException e) {
			map.put("code", "");
			map.put("type", "");
			Toast.makeText(
					activity,
					RHelper.getStringResNameByName(activity,
							"error_data_format"), Toast.LENGTH_LONG).show();
		}
		return map;
	}

	/**
	 * Runs on the main thread from handlerGLogin code 32. A null json, which isShowVerify sends on
	 * failure, counts as "show the verify image", so only an explicit false "isshow" hides the
	 * verify row.
	 */
	public void handleIsShowVerify(final Activity activity, Message msg) {
		try {
			final DialogResult dialogResult = (DialogResult) msg.obj;
			JSONObject json = dialogResult.json;
			RelativeLayout relativeLayout = (RelativeLayout) dialogResult.dialog
					.findViewById(RHelper.getIdResIDByName(activity,
							"layout_account_verify"));
			if (json == null || json.getBoolean("isshow")) {
				handleShowVerify(activity, msg);
			} else {
				relativeLayout.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the password field and refocuses the account field. A worker thread then fetches a
	 * fresh captcha and posts code 34 to the caller's handler with a DialogResult whose json is
	 * null. Any exception, including a null json, ends in the data-format toast.
	 */
	public void handleLoginFail(final Activity activity, Message msg,
			final Handler handler, GyyxListener listener) {
		try {
			DialogResult loginResult = (DialogResult) msg.obj;
			final JSONObject json = loginResult.json;
			final Dialog dialog = loginResult.dialog;
			EditText editTextAccount = (EditText) dialog
					.findViewById(RHelper.getIdResIDByName(activity,
							"gy_account"));
			EditText editTextPwd = (EditText) dialog.findViewById(RHelper
					.getIdResIDByName(activity, "gy_pwd"));
			EditText editVerify = (EditText) dialog.findViewById(RHelper
					.getIdResIDByName(activity, "gy_verify"));
			ImageView imageVerify = (ImageView) dialog.findViewById(RHelper
					.getIdResIDByName(activity, "gy_image_verify"));
			editTextAccount.requestFocus();
			editTextPwd.setText("");
			// The captcha refresh runs off the main thread because GetVerifyImage blocks on the
			// network. The toast below does not wait for it.
			new Thread() {
				@Override
				public void run() {
					GLogin.this.GetVerifyImage();
					DialogResult dialogResult = new DialogResult(dialog, null);
					Message message = handler.obtainMessage(34, dialogResult);
					handler.sendMessage(message);
				}
			}.start();

			// Android's getString turns a boolean true into "true", so this matches both the
			// string and the boolean form of the flag.
			if ("true".equals(json.getString("isshow"))) {
				Toast.makeText(activity, json.getString("description"),
						Toast.LENGTH_LONG).show();

			} else {
				Toast.makeText(activity, "登录失败，请您重新登录",
						Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			Toast.makeText(
					activity,
					RHelper.getStringResNameByName(activity,
							"error_data_format"), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * All work happens on a worker thread. It stores the encrypted token and the "login_log_code",
	 * sends code 58 with the token and pushId to the caller's handler, logs the phone, and
	 * dismisses the dialog. A missing "access_token" or "login_log_code" lands in the inner catch.
	 */
	public void handleLoginSuccess(final Activity activity, Message msg,
			final Handler handler, GyyxListener listener) {
		try {
			DialogResult loginResult = (DialogResult) msg.obj;
			final JSONObject json = loginResult.json;
			final Dialog dialog = loginResult.dialog;
			new Thread() {
				@Override
				public void run() {
					try {
						String accessToken = json.getString("access_token");
						AppHelper.logD("yuanzhi：accessToken");
						SharedPreferences settings = activity
								.getSharedPreferences("TokenPref",
										Context.MODE_PRIVATE);
						// "-1" stands in for pushId when none has been stored; gameCallback uses
						// the same default.
						String pushId = settings.getString("pushId", "-1");
						SharedPreferences.Editor editor = settings.edit();
						// Uses the same AES-with-clientKey then Base64 format as writeTokenToSp,
						// so code that reads "token" can decode tokens from either login path the
						// same way.
						editor.putString(
								"token",
								Base64.encode(Aes.encrypt(
										accessToken.getBytes("UTF-8"),
										clientKey)));
						AppHelper.logD("aes:"
								+ Base64.encode(Aes.encrypt(
										accessToken.getBytes("UTF-8"),
										clientKey)));
						editor.putString("loginLogCode",
								json.getString("login_log_code"));
						editor.commit();
						Bundle data = new Bundle();
						data.putString("token", accessToken);
						data.putString("pushId", pushId);
						// This local msg shadows the method parameter. The caller receives the
						// token in the Bundle, not in obj.
						Message msg = new Message();
						msg.setData(data);
						msg.what = 58;
						handler.sendMessage(msg);
						// Runs after code 58 is sent, so the caller may act on the login before
						// this log request finishes.
						writePhoneLog(accessToken, activity, "accessToken");
						if (dialog != null) {
							dialog.dismiss();
						}
					} catch (Exception e) {
						// The catch runs on the worker thread, so the toast is moved to the UI
						// thread.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										activity,
										RHelper.getStringResNameByName(activity,
												"error_data_format"), Toast.LENGTH_LONG)
										.show();
							}
						});
					}
				}
			}.start();

		} catch (Exception e) {
			Toast.makeText(
					activity,
					RHelper.getStringResNameByName(activity,
							"error_data_format"), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Shows the captcha image cached at index 0 of bitmapList. When the list is empty, the
	 * resulting exception is caught and only printed.
	 */
	public void handleShowVerify(final Activity activity, Message msg) {
		try {
			final DialogResult dialogResult = (DialogResult) msg.obj;
			final ImageView imageVerify = (ImageView) dialogResult.dialog
					.findViewById(RHelper.getIdResIDByName(activity,
							"gy_image_verify"));
			AppHelper.logD("onclick validateCode");
			imageVerify.setImageBitmap(bitmapList.get(0));
			imageVerify.invalidate();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 游戏方快速登录
	 */
	public String fastLogin(Activity activity, Handler handler) {
		WifiInfo wifiInfo = AppHelper.getWifiInfo(activity);
		HashMap<String, String> param = new HashMap<String, String>();
		/* 参数 */
		param.put("grant_type", "device");
		param.put("client_id", clientId);
		param.put("client_secret", clientKey);
		param.put("scope",scopes);
		param.put("i", extendId);
		param.put("md5_extend_id", GyyxMobile.md5_extend_id);
		param.put("unique_id", wifiInfo.getMacAddress());
		param.put("timestamp",
				String.valueOf(System.currentTimeMillis() / 1000));
		// The signature covers the path plus the parameters added so far. "sign" and "sign_type"
		// are added after it, so they are not part of the signed text.
		param.put("sign", MD5.sign("/oauth2/token/anonymouslogin/?"
				+ UrlHelper.signString(param), "YOUR_SIGN_KEY",
				"UTF-8"));
		param.put("sign_type", GyyxConfig.SIGN_TYPE);
		/* 请求并获取响应 */
		String token = "";
		RestResult restResult = NetHelper.gyyxHttpsApiRequest("POST",
				"https://auth.example/oauth2/token/anonymouslogin/",
				UrlHelper.encodeQueryString(param));
		// With no response body, the token stays "" and only "error_request" is posted.
		if (restResult.getContent() == null) {
			Message message = handler.obtainMessage(8, "error_request");
			handler.sendMessage(message);
		} else {
			try {
				JSONObject json = new JSONObject(restResult.getContent());
				if (restResult.getStatusCode() == 200) {
					Log.i("----->", "333333333333");
					token = json.getString("access_token");

				} else {
					String error = json.getString("error").toLowerCase();
					Message message = handler.obtainMessage(8, "error_" + error);
					handler.sendMessage(message);
				}
			} catch (JSONException e) {
				Message message = handler.obtainMessage(8, "error_data_format");
				handler.sendMessage(message);

			}
		}
		return token;
	}

	/**
	 * Completion code 31 acts as a quiet mode. Network failures, JSON errors and success are not
	 * sent, only logged. A 401-style error whose body says "invalid_token" is also only logged.
	 * Any other error body still posts failedCode with "error_" plus the lowercased error.
	 * Otherwise, success posts completeCode with the JSON and the optional Bundle.
	 */
	public void getUserInfoV2(String accessToken, int completeCode,
			int failedCode, Bundle bundle, Handler handler) {
		try {
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("Authorization",
					MessageFormat.format("{0} {1}", "Bearer", accessToken));
			RestResult restResult = NetHelper.gyyxHttpsApiRequest("GET",
					"https://auth.example/oauth2/v2/user/basic", "", header);
			if (restResult.getContent() == null) {
				Message message = handler.obtainMessage(failedCode,
						"error_request");
				if (completeCode != 31)
					handler.sendMessage(message);
			} else {
				JSONObject json = new JSONObject(restResult.getContent());
				if (restResult.getStatusCode() == 200) {
					Message message = handler.obtainMessage(completeCode, json);
					if (bundle != null)
						message.setData(bundle);
					if (completeCode != 31)
						handler.sendMessage(message);
					else
						Log.i("----->", "login get： " + json.toString());
				} else {
					if (completeCode == 31
							&& json.getString("error").equalsIgnoreCase(
									"invalid_token")) {
						Log.e("GYYX_SDK", "换取用户信息出错"
								+ restResult.getStatusCode());
					} else {
						Message message = handler.obtainMessage(
								failedCode,
								"error_"
										+ json.getString("error").toLowerCase());
						handler.sendMessage(message);
					}
				}
			}
		} catch (JSONException e) {

			Message message = handler.obtainMessage(failedCode,
					"error_data_format");
			if (completeCode != 31)
				handler.sendMessage(message);
		}
	}

	/**
	 * Static and blocking. Returns the parsed body whatever the status code, so callers may
	 * receive an error object. Returns null when there is no body or it is not valid JSON.
	 */
	public static JSONObject getUserInfoBasic(String accessToken) {
		JSONObject jsonObject = null;
		try {
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("Authorization",
					MessageFormat.format("{0} {1}", "Bearer", accessToken));
			RestResult restResult = NetHelper.gyyxHttpsApiRequest("GET",
					"https://auth.example/oauth2/user/basic", "", header);
			jsonObject = restResult.getContent() == null ? null
					: new JSONObject(restResult.getContent());
		} catch (JSONException e) {
		}
		return jsonObject;
	}

	/**
	 * 展示用户信息对话框
	 */
	public void showAccountActivity(){
		showAccountActivity(deviceActivity, deviceOrientation, deviceListener, deviceHandler);
	}
	
	/**
	 * When LoginConfigHelper reports a remembered third-party login type, no dialog is shown and
	 * that product logs in on a worker thread. Otherwise the chooser dialog is built and the
	 * device fields are stored for later callbacks.
	 */
	public void showAccountActivity(final Activity activity,
			final int orientation, final GyyxListener listener,
			final Handler handler) {
		LoginConfigHelper dbHelper = new LoginConfigHelper(activity);
		final LoginEnum loginEnum = dbHelper.getLoginType();
		dbHelper.close();
		if (loginEnum != null) {
			new Thread(){
				@Override
				public void run() {
					// Only WEIBO and WECHAT create a product. Any other enum value leaves
					// loginProduct at whatever it held before.
					switch (loginEnum) {
					case WEIBO:
						loginProduct = new LoginWeiBoProduct(clientId,
								clientKey, extendId, activity);
						break;
					case WECHAT:
						loginProduct = new LoginWeChatProduct(clientId,
								clientKey, extendId, activity);
						break;
					default:
						break;
					}
					loginProduct.login(loginProduct.getLoginConfig(loginEnum),
							listener);
				}
			}.start();
		} else {
			// These must be stored before showAccountRelaxed runs, because its click handlers and
			// handlerGLogin read them.
			deviceActivity = activity;
			deviceHandler = handler;
			deviceListener=listener;
			deviceOrientation = orientation;
			final Dialog dialog = new Dialog(activity,

			RHelper.getStyleResIDByName(activity, "gyyx_dialog_white"));
			deviceDialog = dialog;
			dialog.setContentView(showAccountRelaxed(activity, dialog));
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;
			lp.format = PixelFormat.RGBA_8888;
			lp.height = Util.getInt(activity, 320);
			lp.width = Util.getInt(activity, 480);
			dialogWindow.setAttributes(lp);
			dialog.setCancelable(true);
			// Back-key cancellation reports onCancel to the listener. Touches outside the dialog
			// do not cancel it.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					listener.onCancel();
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

	/**
	 * Moves the blocking device login off the main thread; results return through handlerGLogin.
	 */
	private void deviceLogin(final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				deviceLoginNetWork(activity);
			}
		}.start();
	}

	/**
	 * Sends a signed anonymous login with MAC and IMEI. No response, status 0 or no body posts
	 * DEVICE_LOGIN_EXCEPTION. Status 200 posts the raw body as DEVICE_LOGIN_SUCCESS. Any other
	 * status posts DEVICE_LOGIN_FAIL, which opens the screenshot activity.
	 */
	public void deviceLoginNetWork(Activity activity) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("grant_type", "device");
		param.put("client_id", clientId);
		param.put("client_secret", clientKey);
		param.put("scope", scopes);
		param.put("i", extendId);
		param.put("md5_extend_id", GyyxMobile.md5_extend_id);
		param.put("mac_address", DeviceInfo.getMacAddr(activity));
		param.put("imei", DeviceInfo.getImei(activity));
		param.put("ios_id", "");
		param.put("timestamp",
				String.valueOf(System.currentTimeMillis() / 1000));
		// Signed against the v2 path it posts to; sign_type is the literal "MD5" here, not
		// GyyxConfig.SIGN_TYPE.
		param.put("sign", MD5.sign("/oauth2/v2/token/AnonymousLogin/?"
				+ UrlHelper.signString(param), "YOUR_SIGN_KEY",
				"UTF-8"));
		param.put("sign_type", "MD5");
		RestResult restResult = NetHelper.gyyxHttpsApiRequest("POST",
				"https://auth.example/oauth2/v2/token/AnonymousLogin/",
				UrlHelper.encodeQueryString(param));
		if (restResult == null || restResult.getStatusCode() == 0
				|| restResult.getContent() == null) {
			handlerGLogin.obtainMessage(DEVICE_LOGIN_EXCEPTION).sendToTarget();
		} else {
			if (restResult.getStatusCode() == 200) {
				deviceLoginSuccess(restResult.getContent());
			} else {
				handlerGLogin.obtainMessage(DEVICE_LOGIN_FAIL).sendToTarget();
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this GLogin. That
	 * thread must have a Looper, normally the main thread, for the toasts and dialogs below to run
	 * correctly.
	 */
	private Handler handlerGLogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEVICE_LOGIN_FAIL:
				// DEVICE_LOGIN_FAIL closes the chooser and hands deviceHandler to the screenshot
				// activity before starting it with urlType 1.
				deviceDialog.dismiss();
				GyScreenShotActivity.setMobileHandler(deviceHandler);
				goToScreenShotActivity(deviceActivity, 1, deviceOrientation,
						deviceListener);
				break;
			case DEVICE_LOGIN_SUCCESS:
				deviceLoginSuccessCallback((String) msg.obj);
				break;
			case 34:
				handleShowVerify(GyyxMobile.activity, msg);
				// falls through to the failure message
			case DEVICE_LOGIN_EXCEPTION:
			case CAPTCHA_FAIL:
				Toast.makeText(deviceActivity, "登陆失败，请重试", Toast.LENGTH_LONG)
						.show();
				pbLoading.setVisibility(View.INVISIBLE);
				break;
			case NORMAL_LOGIN_EXCEPTION:
				pbLoading.setVisibility(View.INVISIBLE);
				break;
			// obj holds the captcha type: "1" opens the hard dialog and "0" the easy one. Any
			// other value shows no dialog and leaves the progress bar as it is. The entered
			// captcha retries normalLogin on a worker thread with completion code 36 and
			// deviceHandler.
			case CAPTCHA_SUCCESS:
				String type=msg.obj.toString();
				Log.i("GYYX_SDK","type is "+type);
				GyBaseCaptchaDialog.CaptchaListener listener = new GyBaseCaptchaDialog.CaptchaListener(){
					@Override
					public void getCaptcha(String captcha,String captchaCookie) {
						Log.i("GYYX_SDK","Captcha is "+captcha);
						new Thread(){
							@Override
							public void run() {
								normalLogin(GyyxMobile.activity, deviceDialog, 36,
										username, userPwd, "", deviceHandler,captcha,captchaCookie);
							}
						}.start();
					}
				};
				if(type.equals("1")){
					GyBaseCaptchaDialog captchaDialog=new GyHardCaptchaDialog(GyyxMobile.activity, listener);
					captchaDialog.show();
				}
				else if(type.equals("0")){
					GyBaseCaptchaDialog captchaDialog=new GyEasyCaptchaDialog(GyyxMobile.activity, listener);
					captchaDialog.show();
				}
				break;
			case WEIBO_LOGIN_SUCCESS:
				break;
			// Code 32 carries the DialogResult posted by isShowVerify.
			case 32:
				handleIsShowVerify(GyyxMobile.activity, msg);
				break;
			// Any unlisted code gets the generic retry toast and hides the progress bar.
			default:
				Toast.makeText(deviceActivity, "登陆失败，请重试", Toast.LENGTH_LONG)
						.show();
				pbLoading.setVisibility(View.INVISIBLE);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Hands the response body from the worker thread to the main thread.
	 */
	private void deviceLoginSuccess(String result) {
		handlerGLogin.obtainMessage(DEVICE_LOGIN_SUCCESS, result)
				.sendToTarget();
	}

	/**
	 * Runs on the main thread. It stores the token, looks up the account type on a worker thread,
	 * then posts the decision back through handlerGLogin. A "findcode" type goes to
	 * fastLoginBranch. Every other result, including "" on lookup failure, ends in gameCallback.
	 */
	public void deviceLoginSuccessCallback(String result) {
		SharedPreferences settings = deviceActivity.getSharedPreferences(
				"TokenPref", Context.MODE_PRIVATE);
		final boolean showGiftInfo = settings.getBoolean("showGiftInfo", false);
		// Null when the body cannot be parsed; that null token is still passed on to the
		// callbacks.
		final String accessToken = writeTokenToSp(result);
		final String pushId = settings.getString("pushId", "-1");
		new Thread(){
			@Override
			public void run() {
				final String type=getUserTypeByToken(accessToken);
				handlerGLogin.post(new Runnable() {
					
					@Override
					public void run() {
						if ("findcode".equals(type)) {
				            fastLoginBranch(deviceActivity, accessToken, null, showGiftInfo);
				          } else if ("phone".equals("type")) {
				        	  gameCallback(accessToken, null, pushId);
				          } else if ("custom".equals("type")) {
				        	  gameCallback(accessToken, null, pushId);
				          } else {
				        	  gameCallback(accessToken, null, pushId);
				          }
					}
				});
			}
		}.start();
	}
	
	/**
	 * Blocking lookup of the "Type" field from the v2 user endpoint. Returns "" for a null result,
	 * a non-200 status or a parse failure.
	 */
	private String getUserTypeByToken(String token){
		String result="";
		HashMap<String, String> header = new HashMap<String, String>();
		header.put("scope", "userinfo.basic");
		header.put("Authorization", MessageFormat.format("{0} {1}", "Bearer", token));
		RestResult restResult = NetHelper.gyyxHttpsApiRequest("GET",
				"https://auth.example/oauth2/v2/user/basic/", "", header);
		if (restResult != null){
			if(restResult.getStatusCode() == 200){
				try {
					JSONObject jasonobject=new JSONObject(restResult.getContent());
					result=jasonobject.getString("Type");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/**
	 * Uses a counter in TokenPref: 0 becomes 1 with a timestamp and returns to the game. 1 becomes
	 * 2, resets the timestamp and shows the binding prompt. At 2 the count and time stay fixed.
	 * For example, 2 hours after that timestamp the login goes to the game, while 7 hours after it
	 * (over 21,600,000 ms) the prompt shows. Any other count does nothing.
	 */
	private void fastLoginBranch(Activity activity, String token,
			Bitmap bitmap, boolean showGiftInfo) {
		SharedPreferences settings = activity.getSharedPreferences("TokenPref",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		int loginCount = settings.getInt("fastLoginCount", 0);
		String pushId = settings.getString("pushId", "-1");
		switch (loginCount) {
		case 0:
			editor.putInt("fastLoginCount", 1);
			editor.putLong("firstFastLoginTime", System.currentTimeMillis());
			editor.commit();
			gameCallback(token, bitmap, pushId);
			break;
		case 1:
			editor.putInt("fastLoginCount", 2);
			editor.putLong("firstFastLoginTime", System.currentTimeMillis());
			editor.commit();
			showFastloginPostiveRef(activity, token, bitmap, showGiftInfo);
			break;
		case 2:
			long oldTime = settings.getLong("firstFastLoginTime", 0);
			long nowTime = System.currentTimeMillis();
			if ((nowTime - oldTime) > (6 * 60 * 60 * 1000)) {
				showFastloginPostiveRef(activity, token, bitmap, showGiftInfo);
			}else{
				gameCallback(token, bitmap, pushId);
			}
			break;
		default:
			break;
		}
		settings.getString("token", "");
	}

	/**
	 * Sets the listener statically before the activity starts. Credentials travel in a GAuth extra
	 * keyed "gAuth" with urlType 2 and the stored orientation. deviceDialog is dismissed first, so
	 * it must already exist.
	 */
	public void showFastloginPostiveRef(final Activity activity,
			final String token, Bitmap bitmap, boolean showGiftInfo) {
		GyFastLoginPostiveRefActivity.setMobileListener(deviceListener);
		Intent intent = new Intent();
		GAuth gAuth = new GAuth(activity);
		gAuth.setClientId(clientId);
		gAuth.setClientKey(clientKey);
		gAuth.setExtendId(extendId);
		gAuth.setUrlType(2);
		gAuth.setOrientation(deviceOrientation);
		intent.setClass(activity, GyFastLoginPostiveRefActivity.class);
		intent.putExtra("showGiftInfo", showGiftInfo);
		intent.putExtra("token", token);
		intent.putExtra("gAuth", gAuth);
		deviceDialog.dismiss();
		activity.startActivity(intent);
	}

	/**
	 * A null pushId is replaced with "-1". The dialog is dismissed before the listener hears of
	 * success. The welcome banner is fetched on a worker thread and posted to deviceHandler only
	 * when no bitmap is passed in; with a bitmap, no banner is shown.
	 */
	private void gameCallback(final String accessToken, Bitmap bitmap,
			String pushId) {
		Bundle values = new Bundle();
		values.putString("token", accessToken);
		if(pushId!=null){
			values.putString("pushId", pushId);
		}else{
			values.putString("pushId", "-1");
		}
		
		if (deviceDialog != null) {
			deviceDialog.dismiss();
		}
		deviceListener.onComplete(values);
		if (bitmap == null) {
			new Thread() {
				@Override
				public void run() {
					final Bitmap accountBitmap = Util.getUserAccountBitmap(
							accessToken, deviceActivity, pushId);
					deviceHandler.post(new Runnable() {
						@Override
						public void run() {
							GyyxFloatUserAccount.showUserAccount(deviceActivity,
									accountBitmap, "欢迎回来,");
						}
					});
				}
			}.start();
		} 
		
	}

	/**
	 * Every failure is swallowed. Null is returned when the body lacks "access_token". If parsing
	 * works but storing fails, the token is still returned.
	 */
	private String writeTokenToSp(String result) {
		String token = null;
		try {
			JSONObject resultJson=new JSONObject(result);
			token=resultJson.getString("access_token");
			SharedPreferences settings = deviceActivity.getSharedPreferences("TokenPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("token", Base64.encode(Aes.encrypt(token.getBytes("UTF-8"), clientKey)));
			editor.commit();
		} catch (Exception e) {
			
		}
		return token;
	}

	/**
	 * The extra key here is "gauth", lowercase, unlike the "gAuth" key used for the fast-login
	 * activity. The MAC address is included with its separators.
	 */
	private void goToScreenShotActivity(Activity activity, int urlType,
			int orientation, GyyxListener listener) {
		Intent intent = new Intent();
		intent.setClass(activity, GyScreenShotActivity.class);
		GAuth gauth = new GAuth(activity);
		gauth.setClientId(clientId);
		gauth.setExtendId(extendId);
		gauth.setOrientation(orientation);
		gauth.setClientKey(clientKey);
		gauth.setUrlType(urlType);
		gauth.setMacAddress(DeviceInfo.getMacAddr(activity));
		intent.putExtra("gauth", gauth);
		activity.startActivity(intent);
	}

	private void popupUserInfoActivity(Activity activity) {
		Intent intent = new Intent();
		intent.setClass(activity, GyScreenShotActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Saves the decor view's low-quality drawing cache to screenShot.png in the cache directory,
	 * and returns true whatever cacheBitmap does.
	 */
	private boolean cacheScreenShot(Activity activity) {
		File file = new File(activity.getCacheDir() + "/screenShot.png");
		View v = activity.getWindow().getDecorView();
		v.setDrawingCacheEnabled(true);
		v.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);
		Bitmap bitmap = v.getDrawingCache();
		StorageUtil.cacheBitmap(file, bitmap);
		return true;
	}

	/**
	 * 获得验证码图片
	 */
	private void GetVerifyImage() {
		RestResultCookie result;
		try {
			result = NetHelper
					.gyyxHttpsApiRequest("https://auth.example/oauth2/Captcha/Create");
			if (result != null) {
				String[] UrlCookieS = result.getUrlCookie().split(";");
				Bitmap bit = result.getBit();
				if (bitmapList.isEmpty()) {
					bitmapList.add(bit);
				} else {
					bitmapList.set(0, bit);
				}
				if (bitCookie.isEmpty()) {
					bitCookie.add(UrlCookieS[0]);
				} else {
					bitCookie.set(0, UrlCookieS[0]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 普通登录
	 */
	public void normalLogin(final Activity activity, final Dialog dialog,
			int completeCode, String EditAccount, String EditPassword,
			String VerifyCode, Handler handler,String captcha,String captchaCookie) {
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			HashMap<String, String> header = new HashMap<String, String>();
			WifiInfo wifiInfo = AppHelper.getWifiInfo(GyyxMobile.activity);
			/* 参数 */
			String deviceCode = wifiInfo.getMacAddress();
			String pwdMd5 = MD5.getDigest(EditPassword);
			param.put("grant_type", "password");
			param.put("client_secret", clientKey);
			param.put("scope", scopes);
			param.put("client_id", clientId);
			param.put("i", extendId);
			param.put("md5_extend_id", GyyxMobile.md5_extend_id);
			param.put("username", EditAccount);
			param.put("from_type", "m");
			param.put("password", pwdMd5);
			param.put("unique_id", deviceCode);
			param.put("mac_address", DeviceInfo.getMacAddr(activity));
			param.put("imei", DeviceInfo.getImei(activity));
			param.put("ios_id", "");
			param.put("verify_code", captcha);
			param.put("upload_value",captchaCookie);
			param.put("timestamp",
					String.valueOf(System.currentTimeMillis() / 1000));
			param.put("sign", MD5.sign("/oauth2/token/login/?"
					+ UrlHelper.signString(param), "YOUR_SIGN_KEY",
					"UTF-8"));
			param.put("sign_type", GyyxConfig.SIGN_TYPE);
			header.put("Cookie", "");
			RestResult restResult = NetHelper.gyyxHttpsApiRequest("POST",
					"https://auth.example/oauth2/token/login/",
					UrlHelper.encodeQueryString(param), header);
			// The early return still runs the finally block, so this path posts
			// NORMAL_LOGIN_EXCEPTION twice. Each copy only hides the progress bar.
			if (restResult.getContent() == null) {
				Message message = handler.obtainMessage(13, "error_request");
				handler.sendMessage(message);
				handlerGLogin.obtainMessage(NORMAL_LOGIN_EXCEPTION).sendToTarget();
				return;
			}
			JSONObject json = new JSONObject(restResult.getContent());
			if (restResult.getStatusCode() == 200) {
				DialogResult loginResult = new DialogResult(dialog, json);
				Message message = handler
						.obtainMessage(completeCode, loginResult);
				handler.sendMessage(message);
				// The banner is fetched here on the worker thread, after the success message is
				// sent. It is shown only if a bitmap came back.
				final Bitmap bitmap = Util.getUserAccountBitmap(
						loginResult.json.getString("access_token"), activity, extendId);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null) {
							GyyxFloatUserAccount.showUserAccount(activity,
									bitmap, "欢迎回来,");
						}
					}
				});
			} else {
				DialogResult loginResult = new DialogResult(dialog, json);
				Message message = handler.obtainMessage(43, loginResult);
				handler.sendMessage(message);
			}
		} catch (JSONException e) {
			Message message = handler.obtainMessage(13, "error_data_format");
			handler.sendMessage(message);
		}finally{
			// Runs on every exit, so the progress bar is hidden whether the login succeeded or
			// not.
			handlerGLogin.obtainMessage(NORMAL_LOGIN_EXCEPTION).sendToTarget();
		}
	}

	/**
	 * Every path delivers a DialogResult. Its json is null unless the status is 200 with valid
	 * JSON. Messages obtained from handler but sent through handlerGLogin are retargeted by
	 * sendMessage. Only the JSON-error path reaches the caller's handler.
	 */
	public void isShowVerify(final Dialog dialog, int completeCode,
			String EditAccount, Handler handler) {
		try {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("user_flag", EditAccount);
			RestResult restResult = NetHelper.gyyxHttpsApiRequest("POST",
					"https://auth.example/oauth2/AuthForSDK/IsShowVerify/",
					UrlHelper.encodeQueryString(param));
			if (restResult.getContent() == null) {
				DialogResult dialogResult = new DialogResult(dialog, null);
				Message message = handlerGLogin.obtainMessage(completeCode, dialogResult);
				handlerGLogin.sendMessage(message);
			} else {
				JSONObject json = new JSONObject(restResult.getContent());
				if (restResult.getStatusCode() == 200) {
					DialogResult dialogResult = new DialogResult(dialog, json);
					Message message = handlerGLogin.obtainMessage(completeCode, dialogResult);
					handlerGLogin.sendMessage(message);
				} else {
					DialogResult dialogResult = new DialogResult(dialog, null);
					Message message = handler.obtainMessage(completeCode, dialogResult);
					handlerGLogin.sendMessage(message);
				}
			}
		} catch (JSONException e) {
			DialogResult dialogResult = new DialogResult(dialog, null);
			Message message = handler.obtainMessage(completeCode, dialogResult);
			handler.sendMessage(message);
		}
	}


	/**
	 * The listener goes through the static GRegister.listener field, because an Intent cannot
	 * carry it. The MAC separators are stripped, so "00:11:22" becomes "001122".
	 */
	private void getAuthorizationCode(Activity activity, int urlType, int orientation, GyyxListener listener) {
		GRegister.listener = listener;
	    Intent intent = new Intent();
	    intent.setClass(activity, GyRegisterActivity.class);
	    GAuth gauth = new GAuth(activity);
	    gauth.setClientId(clientId);
	    gauth.setExtendId(extendId);
	    gauth.setOrientation(orientation);
	    gauth.setScopes(new String[] { "userinfo.basic", "gyb.read", "gyb.write" });
	    gauth.setClientKey(clientKey);
	    gauth.setUrlType(urlType);
	    WifiInfo info = AppHelper.getWifiInfo(activity);
	    gauth.setMacAddress(info.getMacAddress().replace(":", ""));
	    intent.putExtra("gauth", gauth);
	    activity.startActivity(intent);
	}

	
	/**
	 * True only for "auto" or "findcode" logins at least 4 hours (14,400,000 ms) after the stored
	 * time. With no stored time (0), the difference is huge, so it shows.
	 */
	private boolean isShowReg(String type, Activity activity){
		boolean show = false;
		if (type.equalsIgnoreCase("auto") || type.equalsIgnoreCase("findcode")) {
		    long time = activity.getSharedPreferences("TokenPref", Context.MODE_PRIVATE).getLong("time", 0L);
		    if (new Date().getTime() - time >= 4L * 3600L * 1000L) {
		      show = true;
		    }
		  }
		return show;
	}

	
	/**
	 * Unlike the other requests, this signature is keyed with clientKey and goes through
	 * gyyxApiRequest to an http endpoint. "i" carries platform_id rather than extendId.
	 */
	void writeGameRegisterPhoneLog(String operators, String platform_id,
			String reg_type, String user_id, String user_flag, String token) {
		HashMap<String, String> param = new HashMap<String, String>();
		WifiInfo wifiInfo = AppHelper.getWifiInfo(GyyxMobile.activity);
		String deviceCode = wifiInfo.getMacAddress();
		/* 参数 */
		param.put("client_id", clientId);
		param.put("mac_address", deviceCode);
		param.put("imei", Util.getimei(GyyxMobile.activity));
		param.put("ifa", "");
		param.put("ifv", "");
		param.put("i", platform_id);
		param.put("md5_extend_id", GyyxMobile.md5_extend_id);
		param.put("os_type", "Android");
		param.put("os_version", Build.VERSION.RELEASE);
		param.put("resolution", Util.getResolution(GyyxMobile.activity));
		param.put("operators", operators);
		param.put("reg_type", reg_type);
		param.put("device_model", Build.MODEL);
		param.put("user_id", user_id);
		param.put("user_flag", user_flag);
		param.put("token", token);
		param.put("timestamp",
				String.valueOf(System.currentTimeMillis() / 1000));
		param.put("sign", MD5.sign("/api/GameRegister/PostGameRegisterInfoRecord/?"
				+ UrlHelper.signString(param), clientKey, "UTF-8"));
		param.put("sign_type", GyyxConfig.SIGN_TYPE);
		NetHelper
				.gyyxApiRequest(
						"POST",
						"http://api.example/api/GameRegister/PostGameRegisterInfoRecord/",
						UrlHelper.encodeQueryString(param));		
	}
	
	
	/**
	 * Builds the login-method chooser. The account button swaps the same dialog's content to the
	 * account form. The quick button shows the spinner and starts device login. The WeChat and
	 * Weibo buttons hand off to relaxedLogin.
	 */
	private View showAccountRelaxed(final Activity activity, final Dialog dialog) {
		View v = View.inflate(
				activity,
				RHelper.getLayoutResIDByName(activity,
						"gy_activity_account_relaxed"), null);
		RelativeLayout gyyxAccountButton = (RelativeLayout) v
				.findViewById(RHelper.getIdResIDByName(activity, "gy_rl_login_gyyx"));
		RelativeLayout weiboAccountButton = (RelativeLayout) v
				.findViewById(RHelper.getIdResIDByName(activity, "gy_rl_login_weibo"));
		RelativeLayout weChatAccountButton=(RelativeLayout) v
				.findViewById(RHelper.getIdResIDByName(activity, "gy_rl_login_wechat"));
		pbLoading = (ProgressBar) v.findViewById(RHelper.getIdResIDByName(
				activity, "pb_loading"));
		RelativeLayout gyyxQuickButton = (RelativeLayout) v
				.findViewById(RHelper.getIdResIDByName(activity, "gy_rl_login_quick"));
		gyyxAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.setContentView(showAccountGyyx(activity, dialog));
			}
		});
		gyyxQuickButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pbLoading.setVisibility(View.VISIBLE);
				deviceLogin(activity);
			}
		});
		weChatAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relaxedLogin(activity,LoginEnum.WECHAT);
			}
		});
		weiboAccountButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				relaxedLogin(activity,LoginEnum.WEIBO);
			}
		});
		return v;
	}
	
	/**
	 * 微信，微博登录
	 * @param loginEnum
	 */
	private void relaxedLogin(final Activity activity,final LoginEnum loginEnum) {
		pbLoading.setVisibility(View.VISIBLE);
		new Thread(){
			@Override
			public void run() {
				switch (loginEnum) {
				case WEIBO:
					loginProduct = new LoginWeiBoProduct(clientId,
							clientKey, extendId, activity);
					break;
				case WECHAT:
					loginProduct = new LoginWeChatProduct(clientId,
							clientKey, extendId, activity);
					break;
				default:
					break;
				}
				loginMap = loginProduct.getLoginConfig(loginEnum);
				if (loginMap != null && !loginMap.isEmpty()) {
					Log.i("GYYX_SDK", "---->" + loginMap.get("appid"));
					loginProduct.login(loginMap, deviceListener);
				} else {
					deviceListener.onError(null);
				}
			}
		}.start();
		deviceDialog.dismiss();
	}
	
	
	/**
	 * Builds the account and password form. It reads the stored device fields, so it is reached
	 * through showAccountActivity, where mdialog and deviceDialog are the same dialog.
	 */
	public View showAccountGyyx(final Activity activity, final Dialog mdialog) {
		final View view = View.inflate(activity,
				RHelper.getLayoutResIDByName(activity, "gy_activity_account"),
				null);
		TextView btnFindPwd = (TextView) view.findViewById(RHelper
				.getIdResIDByName(activity, "tv_login_find_code"));
		TextView btnContact = (TextView) view.findViewById(RHelper
				.getIdResIDByName(activity, "tv_login_contact"));
		btnFindPwd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		btnContact.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		LinearLayout ll_login = (LinearLayout) view.findViewById(RHelper
				.getIdResIDByName(activity, "ll_login_btn"));
		RelativeLayout btnQuickLogin = (RelativeLayout) view
				.findViewById(RHelper.getIdResIDByName(activity,
						"btn_quick_login"));
		Button btnAccountLogin = (Button) view.findViewById(RHelper
				.getIdResIDByName(activity, "btn_account_login"));
		Button btnAccountReg = (Button) view.findViewById(RHelper
				.getIdResIDByName(activity, "btn_account_register"));
		EditText etUsername = (EditText) view.findViewById(RHelper
				.getIdResIDByName(activity, "gy_account"));
		EditText etPassword = (EditText) view.findViewById(RHelper
				.getIdResIDByName(activity, "gy_pwd"));
		pbLoading = (ProgressBar) view.findViewById(RHelper.getIdResIDByName(
				activity, "pb_loading"));
		// Starts hidden; the login click shows it and handlerGLogin hides it.
		pbLoading.setVisibility(View.GONE);
		// Tapping the button area hides the soft keyboard.
		ll_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏键盘
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		btnContact.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.dismiss();
				GyyxMobile.getInstance(activity, "", "", "",
						GyyxMobile.md5_extend_id).getCustomer()
						.intentToView(false);
			}
		});
		btnFindPwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.dismiss();
				GPassWord gPassWord = new GPassWord(clientId, clientKey,
						extendId);
				gPassWord
						.findPwd(activity, deviceOrientation,
								deviceListener, deviceHandler);
			}
		});
		btnQuickLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mdialog.setContentView(showAccountRelaxed(activity, mdialog));
			}
		});
		btnAccountLogin.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Stored in fields rather than locals so the captcha callback can retry
						// with the same credentials.
						username = etUsername.getText().toString()
								.trim();
						userPwd = etPassword.getText().toString()
								.trim();
						if (TextUtils.isEmpty(userPwd)
								|| TextUtils.isEmpty(username)) {
							Toast.makeText(activity, "用户名或密码不能为空",
									Toast.LENGTH_SHORT).show();
						} else {
							pbLoading.setVisibility(View.VISIBLE);
							new Thread() {
								@Override
								public void run() {
									// normalLogin runs directly only when the server says no
									// captcha is needed. Otherwise isNeedCaptcha has already
									// posted a captcha or failure message to handlerGLogin.
									if(!isNeedCaptcha(activity, username))
									{
										normalLogin(activity,deviceDialog, 36, username, userPwd, "", deviceHandler,"","");
									}
								}
							}.start();
						}
					}
				});
				btnAccountReg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Opens registration with urlType 1, then closes the login dialog.
						getAuthorizationCode(activity, 1, deviceOrientation, deviceListener);
						mdialog.dismiss();
					}
				});
		return view;
	}
	
	/**
	 * Returns false only when a 200 response reports "IsNeed" false. Every path that returns true
	 * has first posted CAPTCHA_SUCCESS with "CaptchaType", or CAPTCHA_FAIL for no response, status
	 * 0, a non-200 status or bad JSON.
	 */
	private boolean isNeedCaptcha(Activity activity,String userName){
    	HashMap<String, String> param = new HashMap<String, String>();
		param.put("client_id", clientId);
		param.put("client_secret", clientKey);
		param.put("unique_id", DeviceInfo.getMacAddr(activity));
		param.put("username", userName);
		param.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		param.put("sign",
				MD5.sign("/oauth2/Captcha/GetCaptchaInfo/?" + UrlHelper.signString(param),
						"YOUR_SIGN_KEY", "UTF-8"));
		param.put("sign_type", "MD5");
		RestResult restResult = NetHelper
				.gyyxHttpsApiRequest(
						"POST",
						"https://auth.example/oauth2/Captcha/GetCaptchaInfo/",
						UrlHelper.encodeQueryString(param));
		if (restResult == null || restResult.getStatusCode() == 0
				|| restResult.getContent() == null) {
			handlerGLogin.obtainMessage(CAPTCHA_FAIL).sendToTarget();
		} else {
			if (restResult.getStatusCode() == 200) {
				try {
					JSONObject needCaptchaJson=new JSONObject(restResult.getContent());
					boolean reIsNeed=needCaptchaJson.getBoolean("IsNeed");
					if(!reIsNeed){
						return false;
					}
					else{
						String captchaType=needCaptchaJson.getString("CaptchaType");
						Message msg=new Message();
						msg.what=CAPTCHA_SUCCESS;
						msg.obj=captchaType;
						handlerGLogin.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handlerGLogin.obtainMessage(CAPTCHA_FAIL).sendToTarget();
				}
			} else {
				handlerGLogin.obtainMessage(CAPTCHA_FAIL).sendToTarget();
			}
		}
		return true;
	 
    }
	
	/**
	 * Pairs the dialog a request came from with its parsed response so both travel in Message.obj.
	 * Many senders leave json null.
	 */
	private class DialogResult {
		private Dialog dialog;
		private JSONObject json;
		public DialogResult(Dialog dialog, JSONObject json) {
			this.dialog = dialog;
			this.json = json;
		}
	}
}
