/*
 * Stand-in for the Baidu location SDK's BDLocation: not the real SDK. It carries one fix from
 * Android's LocationManager, as given (no coordinate conversion).
 */
package com.baidu.location;

public class BDLocation {
	/** The location type of a GPS fix. */
	static final int TypeGpsLocation = 61;

	private final double latitude;
	private final double longitude;
	private final int locType;

	BDLocation(double latitude, double longitude, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public int getLocType() {
		return locType;
	}
}
