/*
 * Shows a password-reset dialog over the activity. Submit sends the account name to the reset
 * endpoint on a new thread and posts the reply back through the caller's handler. The back button,
 * or any other cancel, reopens the account dialog with the same ids, orientation, listener and
 * handler, so the login flow carries on. The handler must run on the main thread, because
 * showResult touches views.
 */
package cn.mividor.mobile.module;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mividor.mobile.GyyxListener;
import cn.mividor.mobile.utils.RHelper;
import cn.mividor.mobile.utils.RestResult;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 找回密码：输入账号，服务器重置密码并告知新密码，返回登录框
 */
public class GPassWord {
	private String clientId;
	private String clientKey;
	private String extendId;

	public GPassWord(String clientId, String clientKey, String extendId) {
		this.clientId = clientId;
		this.clientKey = clientKey;
		this.extendId = extendId;
	}

	public void findPwd(final Activity activity, final int orientation,
			final GyyxListener listener, final Handler handler) {
		// Style, layout and view ids are looked up by name at runtime, so they must exist in the
		// host app's resources.
		final Dialog dialog = new Dialog(activity, RHelper.getStyleResIDByName(activity, "gyyx_dialog_white"));
		dialog.setContentView(RHelper.getLayoutResIDByName(activity, "gy_dialog_find_pwd"));
		final EditText etAccount = (EditText) dialog.findViewById(RHelper.getIdResIDByName(activity, "et_find_account"));
		final TextView tvResult = (TextView) dialog.findViewById(RHelper.getIdResIDByName(activity, "tv_find_result"));
		dialog.findViewById(RHelper.getIdResIDByName(activity, "btn_find_submit")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so input of only spaces counts as empty and is rejected before any
				// request.
				final String userName = etAccount.getText().toString().trim();
				if (TextUtils.isEmpty(userName)) {
					Toast.makeText(activity, "请输入账号", Toast.LENGTH_SHORT).show();
					return;
				}
				// Each tap starts its own thread, so repeated taps send repeated requests.
				new Thread() {
					@Override
					public void run() {
						HashMap<String, String> param = new HashMap<String, String>();
						// Only client_id and username are set here; post adds the timestamp and
						// signature.
						param.put("client_id", clientId);
						param.put("username", userName);
						final RestResult result = GRegister.post("/oauth2/v2/user/FindPassword/", param);
						// Returns to the handler's thread before any view is touched.
						handler.post(new Runnable() {
							@Override
							public void run() {
								showResult(activity, result, tvResult);
							}
						});
					}
				}.start();
			}
		});
		dialog.findViewById(RHelper.getIdResIDByName(activity, "btn_find_back")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// cancel rather than dismiss, so the cancel listener runs and the login dialog
				// comes back.
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				// Builds a new GLogin with the same values instead of reusing one.
				new GLogin(clientId, clientKey, extendId).showAccountActivity(activity, orientation, listener, handler);
			}
		});
		// A touch outside does nothing, so the user leaves only through back or the back button,
		// and both reach onCancel.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void showResult(Activity activity, RestResult result, TextView tvResult) {
		try {
			// The body is parsed first, so a failed request with null content goes to the catch
			// whatever its status.
			JSONObject json = new JSONObject(result.getContent());
			// On 200 the reply must hold password, otherwise description; a missing key also goes
			// to the catch.
			if (result.getStatusCode() == 200) {
				tvResult.setText("密码已重置为：" + json.getString("password"));
			} else {
				Toast.makeText(activity, json.getString("description"), Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			Toast.makeText(activity, "网络请求失败，请重试", Toast.LENGTH_LONG).show();
		}
	}
}
