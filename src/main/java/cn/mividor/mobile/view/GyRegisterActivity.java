package cn.mividor.mobile.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.mividor.mobile.annotate.GySetTitle;
import cn.mividor.mobile.module.GAuth;
import cn.mividor.mobile.module.GRegister;
import cn.mividor.mobile.utils.RHelper;
import cn.mividor.mobile.utils.RestResult;

import org.json.JSONObject;

/**
 * 账号注册：成功后到GyAccountRegSuccessActivity显示账号
 */
@GySetTitle(textResName="gy_register_title")
public class GyRegisterActivity extends GyAbstractBaseActivity{
	private final static int REGISTER_RESULT = 1;
	private GAuth mGAuth;
	private EditText etAccount;
	private EditText etPwd;
	private String userName;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGAuth = intent.getParcelableExtra("gauth");
		setRequestedOrientation(mGAuth.getOrientation());
		etAccount = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_reg_account"));
		etPwd = (EditText) findViewById(RHelper.getIdResIDByName(this, "et_reg_pwd"));
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == REGISTER_RESULT) {
					registerResult((RestResult) msg.obj);
				}
			}
		};
	}

	public void register(View v) {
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
						mGAuth.getExtendId()).register(GyRegisterActivity.this, mGAuth, userName, password);
				mHandler.obtainMessage(REGISTER_RESULT, result).sendToTarget();
			}
		}).start();
	}

	private void registerResult(RestResult result) {
		try {
			JSONObject json = new JSONObject(result.getContent());
			if (result.getStatusCode() != 200) {
				Toast.makeText(this, json.getString("description"), Toast.LENGTH_LONG).show();
				return;
			}
			Intent success = new Intent(this, GyAccountRegSuccessActivity.class);
			success.putExtra("gauth", mGAuth);
			success.putExtra("token", json.getString("access_token"));
			success.putExtra("userName", userName);
			startActivity(success);
			finish();
		} catch (Exception e) {
			Toast.makeText(this, "注册失败，请重试", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onBack(View v) {
		GRegister.listener.onCancel();
		finish();
	}

	@Override
	void setContentView() {
		setContentView(RHelper.getLayoutResIDByName(this, "gy_activity_register"));
	}
}
