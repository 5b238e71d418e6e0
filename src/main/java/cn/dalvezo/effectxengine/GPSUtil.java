/*
 * Wraps a location SDK client so callers on any thread can start and stop periodic fixes and read
 * the last coordinates. openLBS and closeLBS post a message from a short-lived thread to
 * MyHandler_GPS, whose handleMessage runs openLBSA or closeLBSA on the thread the handler is bound
 * to; both lock this instance. The listener stores each fix in latitude and longitude for the
 * getters, and native code learns of start results and zero fixes through the two native methods.
 */
package cn.dalvezo.effectxengine;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class GPSUtil {

	private LocationClient client = null;
	private LocationClientOption option;

	private double longitude = 0;
	private double latitude = 0;
	private long m_time = 0;

	private BDLocationListener mListener;
	private Activity ctx;
	private MyHandler_GPS handler_GPS;

	/**
	 * Holds the most recently constructed instance; getInstance returns null until a constructor
	 * has run.
	 */
	private static GPSUtil gps;

	public GPSUtil(Activity act) {
		synchronized (this) {
			ctx = act;

			if (handler_GPS == null) {
				// new Handler() binds to the constructing thread's Looper, so the constructor must
				// run on a thread that has one, such as the main thread.
				handler_GPS = new MyHandler_GPS();
			}
			if (client == null) {
				client = new LocationClient(ctx);
			}

			gps = this;

			mListener = new BDLocationListener() {

				@Override
				public void onReceiveLocation(BDLocation location) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();

					// A fix with both coordinates zero is treated as failed, and its location type
					// code goes to native code as a string; the zeros still overwrite the stored
					// coordinates.
					if (latitude == 0 && longitude == 0) {
						nativeLBSError(location.getLocType() + "");

					}
				}
			};
		}

	}

	public static GPSUtil getInstance() {
		return gps;
	}

	public void openLBS(final long time) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				Message msg = new Message();
				msg.arg1 = 998;
				Bundle bundle = new Bundle();
				bundle.putLong("time", time);
				msg.setData(bundle);
				handler_GPS.sendMessage(msg);
			}
		}.start();
	}

	public void closeLBS() {
		new Thread() {
			public void run() {
				super.run();
				Message msg = new Message();
				msg.arg1 = 999;
				handler_GPS.sendMessage(msg);
			};
		}.start();
	}

	public double getLBSLatitude() {
		return latitude;
	}

	public double getLBSLongitude() {
		return longitude;
	}

	private void openLBSA(long time) {
		synchronized (this) {
			if (client != null) {
				// Stopping a running client first lets a second openLBS restart it with the new
				// interval.
				if (client.isStarted()) {
					client.stop();
				}

				client.registerLocationListener(mListener);

				option = new LocationClientOption();
				option.setCoorType("bd09ll"); // 设置返回值的坐标类型。

				// time is in seconds, so 5 becomes a 5000 ms request interval.
				option.setScanSpan((int) (time * 1000));// 设置发起定位请求的间隔 ms

				option.setOpenGps(true);
				client.setLocOption(option);
				client.start();

				// Native code gets "0" once the client is started and "1" when there is no client.
				nativeLBSOpen("0");
			} else {
				nativeLBSOpen("1");
			}
		}
	}

	private void closeLBSA() {
		synchronized (this) {
			if (client != null) {
				if (client.isStarted()) {
					// The listener is unregistered only while the client is running; a stopped
					// client keeps its registration.
					client.unRegisterLocationListener(mListener);
					client.stop();
				}
			}
		}
	}

	class MyHandler_GPS extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.arg1 == 998) {
				Bundle bundle = msg.getData();
				// openLBS always sets the key, so 1000 applies only to a message built elsewhere
				// without it.
				long time = bundle.getLong("time", 1000);
				openLBSA(time);
			}

			if (msg.arg1 == 999) {
				closeLBSA();
			}
		}
	}

	private native static void nativeLBSError(String error);

	private native static void nativeLBSOpen(String ret);
}
