/*
 * Holds a system's major name, minor name, version and host name. It is built from a library
 * result and can be overwritten later with updateSystemName.
 */
package com.telranex.services.model;

import com.telranex.common.StringUtil;

import java.io.Serializable;

import alsavex.ISdmLibrary;

/**
 * SystemName class
 *
 *
 */
public class SystemName implements Serializable {

	private static final long serialVersionUID = 1L;

	private int majorName;
	private int minorName;
	private int version;
	private String hostName;

	public SystemName() {
		super();
	}

	/**
	 * Copies the numeric fields directly and converts the host name with StringUtil.cStringToJava.
	 */
	public SystemName(ISdmLibrary.GetSystemNameResult systemName) {
		super();
		this.majorName = systemName.majorName;
		this.minorName = systemName.minorName;
		this.version = systemName.version;
		this.hostName = StringUtil.cStringToJava(systemName.hostName);
	}

	/**
	 * System name - major name
	 * 
	 * @return system majorName
	 */
	public int getMajorName() {
		return majorName;
	}

	/**
	 * System name - minor name
	 * 
	 * @return system minorName
	 */
	public int getMinorName() {
		return minorName;
	}

	/**
	 * System name - version
	 * 
	 * @return system version
	 */
	public int getVersion() {
		return version;
	}

	/**
	 * System host name
	 * 
	 * @return system hostName
	 */
	public String getHostName() {
		return hostName;
	}

	@Override
	public String toString() {
		// The output looks like SystemName{majorName=1, minorName=2, version=3, hostName=h}.
		final StringBuilder sb = new StringBuilder("SystemName{");
		sb.append("majorName=").append(majorName);
		sb.append(", minorName=").append(minorName);
		sb.append(", version=").append(version);
		sb.append(", hostName=").append(hostName);
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Overwrites all four fields at once. The host name is stored as given, without the conversion
	 * the library constructor applies.
	 */
	public void updateSystemName(int majorName, int minorName, int version,
			String hostName) {
		this.majorName = majorName;
		this.minorName = minorName;
		this.version = version;
		this.hostName = hostName;
	}
}
