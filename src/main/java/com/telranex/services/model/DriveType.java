/*
 * Drive types keyed by integer code, with a package-private lookup through a map filled once at
 * class load.
 */
package com.telranex.services.model;

import java.util.EnumSet;
import java.util.HashMap;

public enum DriveType {

	unknown(0),
	gen2fc(1),
	gen2sas(2),
	gen3fc(3),
	gen3sas(4),
	gen4fc(5),
	gen4sas(6),
	mach8(7),
	mach16(8),
	mach16sasatt(9),
	gen4pcie(10),
	zeusram(11),
	s620(12),
	s620sasatt(13),
	s840(14),
	mraidvol(15),
	mraidsas(16),
	mraidsata(17),
	pseudo(18),
	devstub(19),
	scsi(20),
	sata(21),
	gen4pcieturbo(22),
        SC(23),
        SCP(24),
        FMAXII(25),
        FMAXIII(26),
	/**
	 * The codes run without gaps from 0 to 27, ending at other.
	 */
	other(27);

	private int code = 0;
	private static HashMap<Integer, DriveType> resultMap = new HashMap<Integer, DriveType>();

	static {
		for (DriveType result : EnumSet.allOf(DriveType.class)) {
			resultMap.put(result.code, result);
		}
	}

	private DriveType() {
	}

	private DriveType(int code) {
		this.code = code;
	}

	/**
	 * Returns null only for a code outside 0 to 27; for example, 23 gives SC and 28 gives null.
	 */
	static DriveType fromCode(int code) {
		return resultMap.get(code);
	}
}
