/*
 * Capability levels keyed by integer code, with a static map that turns a code back into its
 * constant.
 */
package com.telranex.services.model;

import java.util.EnumSet;
import java.util.HashMap;

public enum Capability {

	UNKNOWN(0),
	DENIED(1),
	UNSUPPORTED(2),
	ALLOWED(3);

	private int code = 0;
	private static HashMap<Integer, Capability> resultMap = new HashMap<Integer, Capability>();

	static {
		for (Capability result : EnumSet.allOf(Capability.class)) {
			resultMap.put(result.code, result);
		}
	}

	private Capability() {
	}

	private Capability(int code) {
		this.code = code;
	}

	/**
	 * Looks the code up in the map, so a code outside 0 to 3 returns null rather than UNKNOWN.
	 */
	public static Capability fromCode(int code) {
		return resultMap.get(code);
	}
}
