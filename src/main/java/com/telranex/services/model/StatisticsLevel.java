/*
 * Statistics levels keyed by integer code, with a package-private lookup through a map filled once
 * at class load.
 */
package com.telranex.services.model;

import java.util.EnumSet;
import java.util.HashMap;

/**
 * StatisticsLevel
 *
 */
public enum StatisticsLevel {

	UNKNOWN(0),
	IN_PROGRESS(1),
	LAST_5_MINUTES(2),
	LAST_1_HOUR(3),
	SINCE_RESET(4),
	SINCE_MADE(5),
	CLEAR(6);

	private int code = 0;
	private static HashMap<Integer, StatisticsLevel> resultMap = new HashMap<>();

	static {
		for (StatisticsLevel result : EnumSet.allOf(StatisticsLevel.class)) {
			resultMap.put(result.code, result);
		}
	}

	private StatisticsLevel() {
	}

	private StatisticsLevel(int code) {
		this.code = code;
	}

	/**
	 * A code outside 0 to 6 returns null rather than UNKNOWN.
	 */
	static StatisticsLevel fromCode(int code) {
		return resultMap.get(code);
	}
}
