/*
 * Stand-in for the Baidu location SDK's LocationClient: not the real SDK. start() asks Android's
 * LocationManager for GPS updates at the option's scan span (ms) and hands each fix to the
 * registered listeners as a BDLocation; stop() removes the updates.
 */
package com.baidu.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final LocationManager manager;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener updates = location -> {
		BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude(), BDLocation.TypeGpsLocation);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(fix);
		}
	};

	public LocationClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public boolean isStarted() {
		return started;
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, option.scanSpan, 0, updates,
				Looper.getMainLooper());
		started = true;
	}

	public void stop() {
		manager.removeUpdates(updates);
		started = false;
	}
}
