package com.telranex.services.model;

import java.io.Serializable;

import alsavex.ISdmLibrary;

/**
 * TestUnitState class
 *
 *
 */
public class TestUnitState implements Serializable {

	private static final long serialVersionUID = 1L;

	private DeviceState deviceState;
	private boolean hasAlert;

	public TestUnitState() {
		super();
	}

	public TestUnitState(ISdmLibrary.TestUnitResult testUnit) {
		super();
		// deviceState is null when the code has no DeviceState constant.
		this.deviceState = DeviceState.fromCode(testUnit.deviceState);
		// Only exactly 1 counts as an alert; any other value, including 2, gives false.
		this.hasAlert = testUnit.hasAlert == 1;
	}

	/**
	 * Current device state
	 * 
	 * @return device state
	 */
	public DeviceState getDeviceState() {
		return deviceState;
	}

	/**
	 * Smart alert indicator
	 * 
	 * @return true if there is a Smart alert present on the device
	 */
	public boolean hasAlert() {
		return hasAlert;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("TestUnitState{");
		sb.append("deviceState=").append(deviceState);
		sb.append(", hasAlert=").append(hasAlert);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Replaces only the state; hasAlert keeps its earlier value.
	 */
	public void updateDeviceState(DeviceState deviceState) {
		this.deviceState = deviceState;
	}
}
