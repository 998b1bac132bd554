/*
 * Keeps one snapshot of a drive's read, write, erase and NAND counters, copied from the library's
 * statistics result. Nothing changes a value after construction, so a new reading means a new
 * object. toString prints all sixteen counters in declaration order.
 */
package com.telranex.services.model;

import java.io.Serializable;

import alsavex.ISdmLibrary;

/**
 * DriveStatistics class: the statistics counters of a drive for one level
 *
 *
 */
public class DriveStatistics implements Serializable {

	/**
	 * Fixed at 1L; serialized copies stay readable only while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every counter is a long and none is checked or adjusted on the way in, so whatever the
	 * library gives, negatives included, is kept as is.
	 */
	private long readCommands;
	private long readCommandHits;
	private long readBlocks;
	private long readBlockHits;
	private long readStalled;
	private long writeCommands;
	private long writeBlocks;
	private long writeStalled;
	private long writeOddStart;
	private long writeOddEnd;
	private long eraseCommands;
	private long nandReadCommands;
	private long nandReadBlocks;
	private long nandWriteCommands;
	private long nandWriteBlocks;
	private long nandReadBefWrite;

	/**
	 * Requires a result: there is no other constructor, and a null argument throws
	 * NullPointerException on the first field read. Each field is copied one to one under the same
	 * name, so adding a counter means adding it here, in a getter and in toString.
	 */
	public DriveStatistics(ISdmLibrary.GetStatisticsResult statistics) {
		super();
		this.readCommands = statistics.readCommands;
		this.readCommandHits = statistics.readCommandHits;
		this.readBlocks = statistics.readBlocks;
		this.readBlockHits = statistics.readBlockHits;
		this.readStalled = statistics.readStalled;
		this.writeCommands = statistics.writeCommands;
		this.writeBlocks = statistics.writeBlocks;
		this.writeStalled = statistics.writeStalled;
		this.writeOddStart = statistics.writeOddStart;
		this.writeOddEnd = statistics.writeOddEnd;
		// -1 means the drive does not count erase commands
		this.eraseCommands = statistics.eraseCommands;
		this.nandReadCommands = statistics.nandReadCommands;
		this.nandReadBlocks = statistics.nandReadBlocks;
		this.nandWriteCommands = statistics.nandWriteCommands;
		this.nandWriteBlocks = statistics.nandWriteBlocks;
		this.nandReadBefWrite = statistics.nandReadBefWrite;
	}

	public long getReadCommands() {
		return readCommands;
	}

	public long getReadCommandHits() {
		return readCommandHits;
	}

	public long getReadBlocks() {
		return readBlocks;
	}

	public long getReadBlockHits() {
		return readBlockHits;
	}

	public long getReadStalled() {
		return readStalled;
	}

	public long getWriteCommands() {
		return writeCommands;
	}

	public long getWriteBlocks() {
		return writeBlocks;
	}

	public long getWriteStalled() {
		return writeStalled;
	}

	public long getWriteOddStart() {
		return writeOddStart;
	}

	public long getWriteOddEnd() {
		return writeOddEnd;
	}

	/**
	 * Can be negative, per the constructor, so callers that total or format counters must handle
	 * that case apart from real counts.
	 */
	public long getEraseCommands() {
		return eraseCommands;
	}

	public long getNandReadCommands() {
		return nandReadCommands;
	}

	public long getNandReadBlocks() {
		return nandReadBlocks;
	}

	public long getNandWriteCommands() {
		return nandWriteCommands;
	}

	public long getNandWriteBlocks() {
		return nandWriteBlocks;
	}

	public long getNandReadBefWrite() {
		return nandReadBefWrite;
	}

	/**
	 * Output takes the form DriveStatistics{readCommands=5, readCommandHits=2, ...}, each field
	 * written as name=value.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("DriveStatistics{");
		sb.append("readCommands=").append(readCommands);
		sb.append(", readCommandHits=").append(readCommandHits);
		sb.append(", readBlocks=").append(readBlocks);
		sb.append(", readBlockHits=").append(readBlockHits);
		sb.append(", readStalled=").append(readStalled);
		sb.append(", writeCommands=").append(writeCommands);
		sb.append(", writeBlocks=").append(writeBlocks);
		sb.append(", writeStalled=").append(writeStalled);
		sb.append(", writeOddStart=").append(writeOddStart);
		sb.append(", writeOddEnd=").append(writeOddEnd);
		sb.append(", eraseCommands=").append(eraseCommands);
		sb.append(", nandReadCommands=").append(nandReadCommands);
		sb.append(", nandReadBlocks=").append(nandReadBlocks);
		sb.append(", nandWriteCommands=").append(nandWriteCommands);
		sb.append(", nandWriteBlocks=").append(nandWriteBlocks);
		sb.append(", nandReadBefWrite=").append(nandReadBefWrite);
		sb.append('}');
		return sb.toString();
	}
}
