/*
 * DIF levels keyed by integer code, with a package-private lookup through a map filled at class
 * load.
 */
package com.telranex.services.model;

import java.util.EnumSet;
import java.util.HashMap;

public enum DifLevel {

	UNKNOWN(0),
	NONE(1),
	TYPE1(2),
	TYPE2(3),
	TYPE3(4);

	private int code = 0;
	private static HashMap<Integer, DifLevel> resultMap = new HashMap<Integer, DifLevel>();

	static {
		for (DifLevel result : EnumSet.allOf(DifLevel.class)) {
			resultMap.put(result.code, result);
		}
	}

	private DifLevel() {
	}

	private DifLevel(int code) {
		this.code = code;
	}

	/**
	 * NONE has code 1, not 0; code 0 gives UNKNOWN and any code above 4 gives null.
	 */
	static DifLevel fromCode(int code) {
		return resultMap.get(code);
	}
}
