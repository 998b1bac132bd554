/*
 * Diagnostic types keyed by integer code, with a package-private lookup from code to constant.
 */
package com.telranex.services.model;

import java.util.EnumSet;
import java.util.HashMap;

public enum DiagnosticType {

	UNKNOWN(0),
	TYPE1(1),
	TYPE2(2),
	TYPE3(3),
	TYPE4(4),
	TYPE5(5);

	private int code = 0;
	private static HashMap<Integer, DiagnosticType> resultMap = new HashMap<Integer, DiagnosticType>();

	static {
		// Runs once at class load, after every constant exists, so each code from 0 to 5 maps to
		// exactly one constant.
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
	 * Package-private lookup; any code other than 0 to 5 returns null.
	 */
	static DiagnosticType fromCode(int code) {
		return resultMap.get(code);
	}
}
