package cn.mividor.mobile.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.mividor.mobile.GyyxListener;
import cn.mividor.mobile.annotate.GySetTitle;
import cn.mividor.mobile.module.GAuth;
import cn.mividor.mobile.module.GRegister;
import cn.mividor.mobile.utils.RHelper;
import cn.mividor.mobile.utils.RestResult;

import org.json.JSONObject;

/**
 * 快速登录账号转正：设置账号和密码，或跳过；两者都把token交给游戏
 */
@GySetTitle(textResName="gy_postive_title")
public class GyFastLoginPostiveRefActivity extends GyAbstractBaseActivity{
	private final static int POSTIVE_RESULT = 1;
	private static GyyxListener mobileListener;
	private GAuth mGAuth;
	private String mToken;
	private String userName;
	private EditText etAccount;
	private EditText etPwd;
	private Handler mHandler;

	public static void setMobileListener(GyyxListener listener) {
		mobileListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGAuth = intent.getParcelableExtra("gAuth");
		mToken = intent.getStringExtra("token");
		setRequestedOrientation(mGAuth.getOrientation());
		findViewById(RHelper.getIdResIDByName(this, "tv_postive_gift")).setVisibility(
				intent.getBooleanExtra("showGiftInfo", false) ? View.VISIBLE : View.GONE);
		etAccount = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_postive_account"));
		etPwd = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_postive_pwd"));
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == POSTIVE_RESULT) {
					postiveResult((RestResult) msg.obj);
				}
			}
		};
	}

	public void postive(View v) {
		userName = etAccount.getText().toString().trim();
		final String password = etPwd.getText().toString().trim();
		if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
			Toast.makeText(this, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				RestResult result = new GRegister(mGAuth.getClientId(), mGAuth.getClientKey(),
						mGAuth.getExtendId()).positive(mToken, userName, password);
				mHandler.obtainMessage(POSTIVE_RESULT, result).sendToTarget();
			}
		}).start();
	}

	private void postiveResult(RestResult result) {
		try {
			JSONObject json = new JSONObject(result.getContent());
			if (result.getStatusCode() != 200) {
				Toast.makeText(this, json.getString("description"), Toast.LENGTH_LONG).show();
				return;
			}
			mToken = json.getString("access_token");
			Intent success = new Intent(this, GyAccountRegSuccessActivity.class);
			success.putExtra("gauth", mGAuth);
			success.putExtra("token", mToken);
			success.putExtra("userName", userName);
			startActivity(success);
			skip(null);
		} catch (Exception e) {
			Toast.makeText(this, "转正失败，请重试", Toast.LENGTH_LONG).show();
		}
	}

	public void skip(View v) {
		Bundle values = new Bundle();
		values.putString("token", mToken);
		values.putString("pushId", getSharedPreferences("TokenPref", Context.MODE_PRIVATE).getString("pushId", "-1"));
		mobileListener.onComplete(values);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			skip(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	void setContentView() {
		setContentView(RHelper.getLayoutResIDByName(this, "gy_activity_fast_login_postive"));
	}
}
