/*
 * Stand-in for the Baidu location SDK's LocationClientOption: not the real SDK. LocationClient reads
 * the scan span.
 */
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	/** Fixes are handed on as LocationManager gives them, in any coordinate type. */
	public void setCoorType(String coorType) {
	}

	/** The interval between fixes, in ms. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	/** The stand-in always asks the GPS provider. */
	public void setOpenGps(boolean openGps) {
	}
}
