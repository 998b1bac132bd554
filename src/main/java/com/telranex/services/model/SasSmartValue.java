/*
 * A SAS SMART attribute reading. columnValues turns it into five display strings: hex code, title,
 * status, value and threshold.
 */
package com.telranex.services.model;

import java.text.NumberFormat;
import java.util.Locale;

public class SasSmartValue implements SmartValue {

	private int attr;
	private int value;
	private int threshold;
	private Boolean exceeded;
	private String title;
        private String failText;

	/**
	 * The US locale groups digits with commas, so 12345 formats as 12,345.
	 */
	NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);

	public SasSmartValue() {
	}

	public SasSmartValue(int attr, int value, int threshold, Boolean exceeded, String title, String failText) {
		this.attr = attr;
		this.value = value;
		this.threshold = threshold;
		this.exceeded = exceeded;
		this.title = title;
                this.failText = failText;
	}

	public SasSmartValue(int attr, int value, int threshold, Boolean exceeded,
			String title) {
		// With this constructor, an exceeded threshold shows FAIL.
		this(attr, value, threshold, exceeded, title, "FAIL");
	}

	public int getAttr() {
		return attr;
	}

	public int getValue() {
		return value;
	}

	public int getThreshold() {
		return threshold;
	}

	public Boolean isExceeded() {
		return exceeded;
	}

	public String getTitle() {
		return title;
	}

	public String getFailText() {
		return failText;
	}

	public String[] columnValues() {
		String[] array = new String[5];
		String hexAttr = "";
		// A single hex digit gets a leading zero, so attr 5 gives 0x05 and 200 gives 0xc8.
		if (attr < 16) {
			hexAttr = "0x0" + Integer.toHexString(attr);
		} else {
			hexAttr = "0x" + Integer.toHexString(attr);
		}
		array[0] = hexAttr;
		array[1] = title;
		String statusStr = "N/A";

		// Null shows N/A; the null check comes first so the Boolean is never unboxed while null.
		// False shows OK, and true shows failText.
		if (exceeded != null) {
			if (exceeded == false) {
				statusStr = "OK";
			} else {
				statusStr = failText;
			}
		}

		array[2] = statusStr;
		// -1 marks a missing reading and shows N/A instead of a formatted number.
		array[3] = (value == -1) ? "N/A" : "" + nf.format(value);
		array[4] = (threshold == -1) ? "N/A" : "" + nf.format(threshold);

		return array;
	}

}
