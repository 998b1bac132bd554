/*
 * Connection types keyed by integer code, with a package-private lookup from code to constant
 * through a map filled at class load.
 */
package com.telranex.services.model;

import java.util.EnumSet;
import java.util.HashMap;

public enum ConnectType {

	UNKNOWN(0),
	HBA(1),
	SID(2),
	LUN(3),
	PCI(4);

	private int code = 0;
	private static HashMap<Integer, ConnectType> resultMap = new HashMap<Integer, ConnectType>();

	static {
		for (ConnectType result : EnumSet.allOf(ConnectType.class)) {
			resultMap.put(result.code, result);
		}
	}

	private ConnectType() {
	}

	private ConnectType(int code) {
		this.code = code;
	}

	/**
	 * Any code outside 0 to 4 returns null, not UNKNOWN.
	 */
	static ConnectType fromCode(int code) {
		return resultMap.get(code);
	}
}
