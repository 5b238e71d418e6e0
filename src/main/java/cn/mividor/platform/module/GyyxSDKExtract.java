/*
 * Adapts the common SDK adapter calls (init, login, logout, recharge, lifecycle) onto one
 * GyyxMobile instance and turns its callbacks into calls on the common GyyxListener. initGYApp
 * must run first: it creates userInfo, stores the context and builds the static mobile that the
 * login, logout, recharge and lifecycle methods call into. Login stores the returned token in
 * userInfo and checks it with uploadToken on a background thread before reporting success.
 * Recharge asks getPayID for an order on a worker thread, then posts to baseHandler to open
 * mobile.recharge with that order and maps its result back. Orientation strings are matched
 * against "portrait" and "landscape" ignoring case.
 */
package cn.mividor.platform.module;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;

import cn.mividor.extension.common.GyyxConfigParameters;
import cn.mividor.extension.common.GyyxListener;
import cn.mividor.extension.common.GyyxSdkBaseAdapter;
import cn.mividor.extension.common.ISetExtendListener;
import cn.mividor.extension.common.UserInfo;
import cn.mividor.extension.util.Utils;
import cn.mividor.mobile.GyyxError;
import cn.mividor.mobile.GyyxMobile;

import java.util.Map;

import org.json.JSONObject;

public class GyyxSDKExtract extends GyyxSdkBaseAdapter implements
		ISetExtendListener {
	/**
	 * 单例
	 */
	private static GyyxSDKExtract gyyxSDKExtract = null;

	/**
	 * 单例GyyxMobile
	 */
	private static GyyxMobile mobile;

	/**
	 * 使用GyyxSDKExtract前，必须调用此方法
	 * 
	 * @return 对象自身
	 */
	public static synchronized GyyxSDKExtract getInstance() {
		// The method is synchronized, so two threads racing on first use cannot each build an
		// instance.
		if (gyyxSDKExtract == null) {
			gyyxSDKExtract = new GyyxSDKExtract();
		}
		return gyyxSDKExtract;
	}

	/**
	 * Private, so getInstance is the only way to get the adapter.
	 */
	private GyyxSDKExtract() {

	}

	@Override
	public void initGYApp(GyyxConfigParameters paraments, Activity activity,
			GyyxListener listener) {
		// A new UserInfo on each init; login later writes the token into it and recharge writes
		// the user id and name.
		userInfo = new UserInfo();
		mContext = activity;
		// Init uses the sensor orientations; login and recharge use the fixed ones.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
		if ("portrait".equalsIgnoreCase(paraments.getOriention())) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
		}
		// mobile is static and replaced on each init. Example: oriention "Portrait" passes
		// SENSOR_PORTRAIT, and any other value, null included, passes SENSOR_LANDSCAPE.
		mobile = GyyxMobile.getInstance(activity, paraments.getAppId(),
				paraments.getPlatformIdMd5(), paraments.getAppKey(),
				orientation, paraments.getExtendId());
		uploadStartLog(paraments, activity);
		// A null listener is accepted here; completion carries a null bundle.
		if (listener != null) {
			listener.onComplete(null);
		}
	}

	@Override
	public void loginGYApp(final GyyxConfigParameters paraments,
			final GyyxListener listener, Context context) {
		// Delegates with the gift display turned off.
		loginGYApp(paraments, listener, context, false);
	}

	public void loginGYApp(final GyyxConfigParameters paraments,
			final GyyxListener listener, Context context, boolean isShowGift) {
		// Fixed orientations here, unlike init's sensor ones; anything other than "portrait" means
		// landscape.
		int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		if ("portrait".equalsIgnoreCase(paraments.getOriention())) {
			orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		mobile.login(orientation, new cn.mividor.mobile.GyyxListener() {

			@Override
			public void onException(Exception exception) {
				listener.onException(exception);
			}

			@Override
			public void onError(GyyxError error) {
				// Login errors always carry code "1002"; with a null GyyxError the message is the
				// literal text "err_message".
				Bundle bundle = new Bundle();
				bundle.putString("code", "1002");
				if (error != null) {
					bundle.putString("err_message", error.getError());
				} else {
					bundle.putString("err_message", "err_message");
				}
				listener.onError(bundle);
			}

			@Override
			public void onComplete(final Bundle extras) {
				// The token is saved before the server check, so userInfo keeps it even if
				// uploadToken returns false.
				userInfo.setToken(extras.getString("token"));
				// The check runs on its own thread so it does not hold up the thread that
				// delivered onComplete; backSuccess fires only when uploadToken returns true, and
				// on false this method reports nothing more itself.
				new Thread() {
					public void run() {
						if (uploadToken(paraments, listener,
								extras.getString("token"), "")) {
							backSuccess(listener, extras.getString("token"));
						}
					}
				}.start();
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		}, isShowGift);
	}

	@Override
	public void logoutGYApp(GyyxConfigParameters paraments,
			final GyyxListener listener, Context activity) {
		Log.i("----->", "in logoutGYApp");
		// Written to the same static slot that setExtendListener("logout") fills, so whichever
		// call comes last wins; every GyyxError becomes onError(null).
		GyyxMobile.logOutlistener = new cn.mividor.mobile.GyyxListener() {

			@Override
			public void onException(Exception exception) {
				listener.onException(exception);
			}

			@Override
			public void onError(GyyxError error) {
				listener.onError(null);
			}

			@Override
			public void onComplete(Bundle extras) {
				listener.onComplete(extras);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		};
		((Activity) activity).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// logout runs on the UI thread, which is why the context is cast to Activity.
				mobile.logout(new cn.mividor.mobile.GyyxListener() {

					@Override
					public void onException(Exception exception) {
						listener.onException(exception);
					}

					@Override
					public void onError(GyyxError error) {
						listener.onError(null);
					}

					@Override
					public void onComplete(Bundle extras) {
						listener.onComplete(extras);
					}

					@Override
					public void onCancel() {
						listener.onCancel();
					}
				});
			}
		});
	}

	@Override
	public void rechargeGYApp(final GyyxConfigParameters paraments,
			final String item, final double price, final int count,
			final String gameOrderNo, final String notifyUrl,
			@SuppressWarnings("rawtypes") Map retain, Activity activity,
			final GyyxListener listener) {
		// When rechargeParamJudge rejects price, count or order number, nothing else happens and
		// no thread starts.
		if (!rechargeParamJudge(price, count, gameOrderNo, listener)) {
			return;
		}
		// retain is read as a map of strings.
		@SuppressWarnings("unchecked")
		final Map<String, String> obligate = retain;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// serverFlag and description fall back to "0" when retain lacks them.
				String server_flag = "0";
				String description = "0";
				if (obligate.get("serverFlag") != null) {
					server_flag = obligate.get("serverFlag");
				}

				if (obligate.get("description") != null) {
					description = obligate.get("description");
				}

				// Amounts are sent as Java text: count 3 and price 6.0 give "3", "6.0" and total
				// "18.0".
				final JSONObject payID = getPayID(paraments, gameOrderNo,
						userInfo.getID(), item, count + "", price + "", count
								* price + "", notifyUrl, obligate);
				// Copies for use inside the posted Runnable.
				final String server_flag_copy = server_flag;
				final String description_copy = description;
				// Result handling and mobile.recharge run on baseHandler's thread, not on this
				// worker.
				baseHandler.post(new Runnable() {

					@Override
					public void run() {
						// When getPayID returns null (no answer), the listener receives an error.
						if (payID == null) {
							listener.onError(Utils.setErrorMessage(1002, "获取订单失败"));
						} else {
							Log.i("----->", payID.toString());
							try {
								// A missing key makes getString throw, which the catch below sends
								// to onException.
								String result = payID.getString("result");
								userInfo.setID(payID.getString("user_id"));
								userInfo.setName(payID.getString("user_name"));
								final String order_nolast = payID
										.getString("order_no");
								String gws_url = payID.getString("gws_url");

								// Any result other than "success" is reported with code "0" and
								// the result text as the message.
								if (!result.equals("success")) {// 操作失败
									Bundle bundle = new Bundle();
									bundle.putString("code", "0");
									bundle.putString("err_message", result);
									listener.onError(bundle);
								} else if (order_nolast == null) {// 操作失败
									Bundle bundle = new Bundle();
									bundle.putString("code", "0");
									bundle.putString("err_message", "0");
									listener.onError(bundle);
								} else {
									// Order bundle for mobile.recharge; orientation is left out
									// when the value is neither portrait nor landscape.
									Bundle bundle = new Bundle();
									if ("portrait".equalsIgnoreCase(paraments
											.getOriention())) {
										bundle.putInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
									} else if ("landscape"
											.equalsIgnoreCase(paraments
													.getOriention())) {
										bundle.putInt("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

									}
									// The server's gws_url goes out as notify_url; the notifyUrl
									// argument was only passed to getPayID.
									bundle.putString("notify_url", gws_url);
									bundle.putString("server_flag",
											server_flag_copy);
									bundle.putString("item", item);
									bundle.putDouble("price", price);
									bundle.putInt("count", count);
									bundle.putString("order_no", order_nolast);
									bundle.putString("userId", userInfo.getID());// 充值账号
									bundle.putString("privatedata",
											description_copy);

									mobile.recharge(bundle,
											new cn.mividor.mobile.GyyxListener() {

												@Override
												public void onException(
														Exception exception) {
													listener.onException(exception);
												}

												@Override
												public void onError(
														GyyxError error) {
													// With a null GyyxError the listener gets an empty
													// bundle.
													Bundle bundle = new Bundle();
													if (error != null) {
														bundle.putString(
																"err_message",
																error.getError());
														bundle.putString(
																"code",
																"1002");
													}
													listener.onError(bundle);
												}

												@Override
												public void onComplete(
														Bundle extras) {
													// The game order number comes from the SDK result,
													// the gyyx order number from getPayID, and rmb_yuan
													// is the text of RmbYuan.
													String game_order_no = extras
															.getString("GameOrderNo");
													String gyyx_order_no = order_nolast;
													String rmb_yuan = extras
															.get("RmbYuan")
															.toString();
													Bundle bundle = new Bundle();
													bundle.putString(
															"game_order_no",
															game_order_no);
													bundle.putString(
															"gyyx_order_no",
															gyyx_order_no);
													bundle.putString("rmb_yuan",
															rmb_yuan);
													listener.onComplete(bundle);
												}

												@Override
												public void onCancel() {
													listener.onCancel();

												}
											});
								}
							} catch (Exception e) {
								listener.onException(e);
								e.printStackTrace();
							}
						}
					}
				});
			}
		}).start();

		Bundle bundle = new Bundle();
		if ("portrait".equalsIgnoreCase(paraments.getOriention())) {
			bundle.putInt("orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ("landscape".equalsIgnoreCase(paraments.getOriention())) {
			bundle.putInt("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	@Override
	public void resumeGYApp(Activity activity) {
		// The lifecycle calls only forward to mobile, so they need initGYApp to have run.
		mobile.resume(activity);
	}

	@Override
	public void pauseGYApp() {
		mobile.pause();
	}

	@Override
	public void destoryGYApp() {
		mobile.destroy();
	}

	@Override
	public void setExtendListener(String flag, final GyyxListener listener) {
		// The wrapper drops GyyxError details and passes onError(null).
		cn.mividor.mobile.GyyxListener glistener = new cn.mividor.mobile.GyyxListener() {

			@Override
			public void onException(Exception exception) {
				listener.onException(exception);
			}

			@Override
			public void onError(GyyxError error) {
				listener.onError(null);
			}

			@Override
			public void onComplete(Bundle extras) {
				listener.onComplete(extras);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		};
		// Only "logout" and "postive" pick a static slot; any other flag changes nothing.
		if (flag.equals("logout")) {
			GyyxMobile.logOutlistener = glistener;
		} else if (flag.equals("postive")) {
			GyyxMobile.postivelistener = glistener;
		}
	}

	@Override
	public void exitGYApp(Context context, final GyyxListener listener) {
		// Exit makes no SDK call and completes at once with a null bundle.
		listener.onComplete(null);
	}

}
