package com.brisato.lib;

import java.util.Map;

/**
 * One game controller of the key map: its name as the system reports it, the driver type that
 * serves it, and its key mapping (the controller's key code to the game's key code).
 */
public final class ControllerDevice {
	private final String deviceName;
	private final int driverType;
	private final Map<Integer, Integer> keyMap;

	public ControllerDevice(String deviceName, int driverType, Map<Integer, Integer> keyMap) {
		this.deviceName = deviceName;
		this.driverType = driverType;
		this.keyMap = keyMap;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public int getDriverType() {
		return driverType;
	}

	public Map<Integer, Integer> getKeyMap() {
		return keyMap;
	}
}
