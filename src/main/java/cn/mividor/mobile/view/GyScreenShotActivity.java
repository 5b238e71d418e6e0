package cn.mividor.mobile.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import cn.mividor.mobile.utils.RHelper;
import cn.mividor.mobile.utils.RestResult;

import org.json.JSONObject;

/**
 * 快速登录被拒时为本机注册账号，显示账号密码供玩家截图保存，token经mobileHandler（消息58）交给游戏
 */
@GySetTitle(textResName="gy_screen_shot_title")
public class GyScreenShotActivity extends GyAbstractBaseActivity{
	private final static int REGISTER_RESULT = 1;
	private static Handler mobileHandler;
	private GAuth mGAuth;
	private String mToken;
	private TextView tvAccount;
	private Handler mHandler;

	public static void setMobileHandler(Handler handler) {
		mobileHandler = handler;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGAuth = intent.getParcelableExtra("gauth");
		setRequestedOrientation(mGAuth.getOrientation());
		tvAccount = (TextView) findViewById(RHelper.getIdResIDByName(this, "tv_screen_shot_account_reg_success"));
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == REGISTER_RESULT) {
					registerResult((RestResult) msg.obj);
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				RestResult result = new GRegister(mGAuth.getClientId(), mGAuth.getClientKey(),
						mGAuth.getExtendId()).registerDevice(GyScreenShotActivity.this, mGAuth);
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
			mToken = json.getString("access_token");
			tvAccount.setText("账号：" + json.getString("username") + "\n密码：" + json.getString("password"));
		} catch (Exception e) {
			Toast.makeText(this, "注册失败，请重试", Toast.LENGTH_LONG).show();
		}
	}

	public void click(View v) {
		Bitmap shot = BitmapHelper.composeBitmap(BitmapHelper.screenShot(GyyxMobile.activity),
				BitmapHelper.screenShot(this));
		if (MediaStore.Images.Media.insertImage(getContentResolver(), shot, "游戏账号", "") == null) {
			BitmapHelper.saveBitmapToSD(this, shot);
		}
		Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
		onBack(v);
	}

	public void onBack(View v) {
		if (mToken != null) {
			Bundle data = new Bundle();
			data.putString("token", mToken);
			data.putString("pushId", getSharedPreferences("TokenPref", Context.MODE_PRIVATE).getString("pushId", "-1"));
			Message msg = mobileHandler.obtainMessage(58);
			msg.setData(data);
			msg.sendToTarget();
		}
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			onBack(null);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	void setContentView() {
		setContentView(RHelper.getLayoutResIDByName(this, "gy_activity_screen_shot_reg_success"));
	}
}
