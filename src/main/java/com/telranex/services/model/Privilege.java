/*
 * Privilege levels keyed by integer code, with a public lookup from code to constant.
 */
package com.telranex.services.model;

import java.util.EnumSet;
import java.util.HashMap;

public enum Privilege {

	UNKNOWN(0),
	OEM(1),
	SUPER(2),
	FAE(3),
	ENG(4);

	private int code = 0;
	private static HashMap<Integer, Privilege> resultMap = new HashMap<Integer, Privilege>();

	static {
		for (Privilege result : EnumSet.allOf(Privilege.class)) {
			resultMap.put(result.code, result);
		}
	}

	private Privilege() {
	}

	private Privilege(int code) {
		this.code = code;
	}

	/**
	 * A code outside 0 to 4 returns null rather than UNKNOWN.
	 */
	public static Privilege fromCode(int code) {
		return resultMap.get(code);
	}
}
