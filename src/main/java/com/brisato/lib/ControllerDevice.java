package com.brisato.lib;

/**
 * One game controller of the key map: its name as the system reports it, and the driver type that
 * serves it.
 */
public final class ControllerDevice {
	private final String deviceName;
	private final int driverType;

	public ControllerDevice(String deviceName, int driverType) {
		this.deviceName = deviceName;
		this.driverType = driverType;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getDriverType() {
		return driverType;
	}
}
