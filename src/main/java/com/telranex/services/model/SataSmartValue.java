package com.telranex.services.model;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * SATA SMART attribute value with its threshold and raw value.
 *
 */
public class SataSmartValue implements SmartValue {

	private int attr;
	private int value;
	private int threshold;
	private long raw;
	private Boolean exceeded;
	private String title;

	NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);

	public SataSmartValue() {
	}

	public SataSmartValue(int attr, int value, int threshold, long raw,
			Boolean exceeded, String title) {
		super();
		this.attr = attr;
		this.value = value;
		this.threshold = threshold;
		this.raw = raw;
		this.exceeded = exceeded;
		this.title = title;
	}

	/**
	 * SMART attribute code
	 *
	 * @return attribute code
	 */
	public int getAttr() {
		return attr;
	}

	/**
	 * SMART attribute value
	 *
	 * @return attribute value
	 */
	public int getValue() {
		return value;
	}

	/**
	 * SMART threshold value
	 *
	 * @return threshold value
	 */
	public int getThreshold() {
		return threshold;
	}

	/**
	 * SMART raw value.
	 *
	 * @return raw value
	 */
	public long getRaw() {
		return raw;
	}

	/**
	 * Is exceeded
	 *
	 * @return exceeded
	 */
	public Boolean isExceeded() {
		return exceeded;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Builds six display cells: hex attribute, title, status, value, threshold and raw.
	 */
	public String[] columnValues() {
		String[] array = new String[6];
		String hexAttr = "";
		// Uses the same two-digit padding as SasSmartValue, so 10 gives 0x0a.
		if (attr < 16) {
			hexAttr = "0x0" + Integer.toHexString(attr);
		} else {
			hexAttr = "0x" + Integer.toHexString(attr);
		}
		array[0] = hexAttr;
		array[1] = title;
		String statusStr = "N/A";

		// Checked for null before unboxing; null shows N/A, and true always shows FAIL.
		if (exceeded != null) {
			if (exceeded == false) {
				statusStr = "OK";
			} else {
				statusStr = "FAIL";
			}
		}

		array[2] = statusStr;
		// There is no -1 sentinel here, so -1 prints as -1. Raw uses the same US grouping, so
		// 1234567 gives 1,234,567.
		array[3] = nf.format(value);
		array[4] = nf.format(threshold);
		array[5] = nf.format(raw);
		return array;
	}

}
