/*
 * Sanitize methods keyed by integer code, each with a display label. There is a package-private
 * lookup from code to constant and a public reverse lookup from constant to code.
 */
package com.telranex.services.model;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum SanitizeType {

	/**
	 * Each constant overrides toString, so printing a constant shows its label rather than its
	 * name.
	 */
	ERASE(0){@Override public String toString(){return "Sanitize (21h) - Erase";}},
	DOD(1){@Override public String toString(){return "Sanitize (21h) - DOD";}},
	AFSSI(2){@Override public String toString(){return "Sanitize (21h) - AFSSI";}},
	NSA(3){@Override public String toString(){return "Sanitize (21h) - NSA";}},
	OVERWRITE_48h(5){@Override public String toString(){return "Sanitize (48h) - Overwrite";}},
	BLOCKERASE_48h(6){@Override public String toString(){return "Sanitize (48h) - Block Erase";}},
	CRYPTOGRAPHIC_ERASE_48h(7){@Override public String toString(){return "Sanitize (48h) - Cryptographic Erase";}},
	/**
	 * PLUS is declared last but has code 4, so its ordinal, 7, is not its code.
	 */
	PLUS(4){@Override public String toString(){return "Sanitize (21h) - Plus";}};

	private int code = 0;
	private static HashMap<Integer, SanitizeType> resultMap = new HashMap<Integer, SanitizeType>();

	static {
		for (SanitizeType result : EnumSet.allOf(SanitizeType.class)) {
			resultMap.put(result.code, result);
		}
	}

	private SanitizeType() {
	}

	private SanitizeType(int code) {
		this.code = code;
	}

	static SanitizeType fromCode(int code) {
		return resultMap.get(code);
	}

	/**
	 * Scans the map for the entry whose value is this constant and returns that entry's key, so
	 * PLUS gives 4; null or no match gives -1.
	 */
	public static int getIndex(SanitizeType sanitizeType){
		for (Map.Entry<Integer, SanitizeType> entry : resultMap.entrySet()) {
			if(entry.getValue() == sanitizeType){
				return entry.getKey();
			}
		}
		return -1;
	}
	
}
