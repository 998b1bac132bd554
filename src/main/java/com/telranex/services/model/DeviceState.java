/*
 * Device states keyed by integer code, with a lookup from code and two predicates that group the
 * states as ready or not busy.
 */
package com.telranex.services.model;

import java.util.EnumSet;
import java.util.HashMap;

public enum DeviceState {

	UNKNOWN(0),
	READY(1),
	OFFLINE(2),
	BUSY_FORMATTING(3),
	UNSAFE(4),
	BUSY_SANITIZING(5),
	/**
	 * The codes jump from 5 to 98, so fromCode returns null for 6 to 97.
	 */
	SMART_ALERT(98),
	BUSY(99);

	private int code = 0;
	private static HashMap<Integer, DeviceState> resultMap = new HashMap<Integer, DeviceState>();

	static {
		for (DeviceState result : EnumSet.allOf(DeviceState.class)) {
			resultMap.put(result.code, result);
		}
	}

	private DeviceState() {
	}

	private DeviceState(int code) {
		this.code = code;
	}

	static DeviceState fromCode(int code) {
		return resultMap.get(code);
	}

	public boolean isReady() {
		// Each code is distinct, so this looks up the constant's own code and gets the same
		// constant back; SMART_ALERT (98) counts as ready.
		DeviceState deviceState = fromCode(code);
		return deviceState.equals(READY) || deviceState.equals(SMART_ALERT);
	}

    public boolean isNotBusy() {
        DeviceState deviceState = fromCode(code);
        // This also accepts OFFLINE, so only BUSY, BUSY_FORMATTING, BUSY_SANITIZING, UNSAFE and
        // UNKNOWN give false.
        return deviceState.equals(READY) || deviceState.equals(SMART_ALERT) || deviceState.equals(OFFLINE);
    }
}
