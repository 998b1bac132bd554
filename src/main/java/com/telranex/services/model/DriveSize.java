/*
 * Holds a drive's host and user block counts, filled from the library's drive size result or
 * replaced through updateDriveSize; the no-argument constructor leaves both at 0.
 */
package com.telranex.services.model;

import java.io.Serializable;

import alsavex.ISdmLibrary;

/**
 * DriveSize class: host and user block counts of a drive
 *
 *
 */
public class DriveSize implements Serializable {

	private static final long serialVersionUID = 1L;

	private long hostBlocks;
	private int userBlocks;

	public DriveSize() {
		super();
	}

	/**
	 * Copies both counts from the library result; a null result throws NullPointerException.
	 */
	public DriveSize(ISdmLibrary.GetDriveSizeResult driveSize) {
		super();
		this.hostBlocks = driveSize.hostBlocks;
		this.userBlocks = driveSize.userBlocks;
	}

	public void updateDriveSize(long hostBlocks, int userBlocks) {
		this.hostBlocks = hostBlocks;
		this.userBlocks = userBlocks;
	}

	public long getHostBlocks() {
		return hostBlocks;
	}

	public int getUserBlocks() {
		return userBlocks;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("DriveSize{");
		sb.append("hostBlocks=").append(hostBlocks);
		sb.append(", userBlocks=").append(userBlocks);
		sb.append('}');
		return sb.toString();
	}
}
