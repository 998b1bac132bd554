/*
 * Operation outcomes keyed by integer code, with a public lookup from code to constant.
 */
package com.telranex.services.model;

import java.util.EnumSet;
import java.util.HashMap;

public enum OperationResult {

	UNKNOWN(0),
	SUCCESS(1),
	PENDING(2),
	BAD_DEVICE_REFERENCE(3),
	UNSUPPORTED_OPERATION(4),
	BAD_REQUEST(5),
	FAILED_IN_ROUTE(6),
	TIMEOUT(7),
	FAILED_ON_DEVICE(8),
	BAD_FILE(9),
        INSUFFICIENT_RESOURCES(10);

	private int code = 0;
	private static HashMap<Integer, OperationResult> resultMap = new HashMap<Integer, OperationResult>();

	static {
		// Fills the map once at class load, so each code from 0 to 10 maps to one constant.
		for (OperationResult result : EnumSet.allOf(OperationResult.class)) {
			resultMap.put(result.code, result);
		}
	}

	private OperationResult() {
	}

	private OperationResult(int code) {
		this.code = code;
	}

	/**
	 * A code outside 0 to 10 returns null, so callers need a null check as well as handling
	 * UNKNOWN.
	 */
	public static OperationResult fromCode(int code) {
		return resultMap.get(code);
	}
}
