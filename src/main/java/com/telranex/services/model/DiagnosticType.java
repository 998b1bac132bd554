package com.telranex.services.model;

import java.util.EnumSet;
import java.util.HashMap;

public enum DiagnosticType {

	UNKNOWN(0),
	TYPE1(1),
	TYPE2(1),
	TYPE3(1),
	TYPE4(1),
	TYPE5(1);

	private int code = 0;
	private static HashMap<Integer, DiagnosticType> resultMap = new HashMap<Integer, DiagnosticType>();

	static {
		for (DiagnosticType result : EnumSet.allOf(DiagnosticType.class)) {
			resultMap.put(result.code, result);
		}
	}

	private DiagnosticType() {
	}

	private DiagnosticType(int code) {
		this.code = code;
	}

	/**
	 * Package-private lookup; any code other than 0 or 1 returns null.
	 */
	static DiagnosticType fromCode(int code) {
		return resultMap.get(code);
	}
}
