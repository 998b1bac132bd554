/*
 * Keeps one reading of a drive's statistics and performance log page as copied from the library's
 * log page result: read and write counts, blocks moved, command processing intervals, weighted
 * counts and idle time. Values are fixed at construction and exposed through getters; toString
 * lists all eleven in declaration order.
 */
package com.telranex.services.model;

import java.io.Serializable;

import alsavex.ISdmLibrary;

/**
 * LogPage class: the general statistics and performance log page (19h) of a drive
 *
 *
 */
public class LogPage implements Serializable {

	/**
	 * Fixed at 1L; serialized copies stay readable only while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Counters are long except the two idle-time descriptor parts, which are int.
	 */
	private long nrReads;
	private long nrWrites;
	private long logicalReadBlocksTransmitted;
	private long logicalWriteBlocksReceived;
	private long readCommandProcessingIntervals;
	private long writeCommandProcessingIntervals;
	private long weightedReadPlushWriteCommands;
	private long weightedReadPlushWriteCommandProcessingIntervals;
	private long idleTimeIntervals;
	/**
	 * Exponent and integer are kept as separate raw parts; this class does not combine them into
	 * one value.
	 */
	private int idleTimeIntervalDescriptorExponent;
	private int idleTimeIntervalDescriptorInteger;

	/**
	 * Requires a non-null result; each field is copied under the same name, so a new field needs
	 * the constructor, a getter and toString changed together.
	 */
	public LogPage(ISdmLibrary.GetLogPageResult logPage) {
		super();
		this.nrReads = logPage.nrReads;
		this.nrWrites = logPage.nrWrites;
		this.logicalReadBlocksTransmitted = logPage.logicalReadBlocksTransmitted;
		this.logicalWriteBlocksReceived = logPage.logicalWriteBlocksReceived;
		this.readCommandProcessingIntervals = logPage.readCommandProcessingIntervals;
		this.writeCommandProcessingIntervals = logPage.writeCommandProcessingIntervals;
		this.weightedReadPlushWriteCommands = logPage.weightedReadPlushWriteCommands;
		this.weightedReadPlushWriteCommandProcessingIntervals = logPage.weightedReadPlushWriteCommandProcessingIntervals;
		this.idleTimeIntervals = logPage.idleTimeIntervals;
		this.idleTimeIntervalDescriptorExponent = logPage.idleTimeIntervalDescriptorExponent;
		this.idleTimeIntervalDescriptorInteger = logPage.idleTimeIntervalDescriptorInteger;
	}

	public long getNrRead() {
		return nrReads;
	}

	public long getNrWrites() {
		return nrWrites;
	}

	public long getLogicalReadBlocksTransmitted() {
		return logicalReadBlocksTransmitted;
	}

	public long getLogicalWriteBlocksReceived() {
		return logicalWriteBlocksReceived;
	}

	public long getReadCommandProcessingIntervals() {
		return readCommandProcessingIntervals;
	}

	public long getWriteCommandProcessingIntervals() {
		return writeCommandProcessingIntervals;
	}

	public long getWeightedReadPlushWriteCommands() {
		return weightedReadPlushWriteCommands;
	}

	public long getWeightedReadPlushWriteCommandProcessingIntervals() {
		return weightedReadPlushWriteCommandProcessingIntervals;
	}

	public long getIdleTimeIntervals() {
		return idleTimeIntervals;
	}

	public int getIdleTimeIntervalDescriptorExponent() {
		return idleTimeIntervalDescriptorExponent;
	}

	public int getIdleTimeIntervalDescriptorInteger() {
		return idleTimeIntervalDescriptorInteger;
	}

	/**
	 * Prints each field as name=value, so a reading with 3 reads begins LogPage{nrReads=3.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("LogPage{");
		sb.append("nrReads=").append(nrReads);
		sb.append(", nrWrites=").append(nrWrites);
		sb.append(", logicalReadBlocksTransmitted=").append(logicalReadBlocksTransmitted);
		sb.append(", logicalWriteBlocksReceived=").append(logicalWriteBlocksReceived);
		sb.append(", readCommandProcessingIntervals=").append(readCommandProcessingIntervals);
		sb.append(", writeCommandProcessingIntervals=").append(writeCommandProcessingIntervals);
		sb.append(", weightedReadPlushWriteCommands=").append(weightedReadPlushWriteCommands);
		sb.append(", weightedReadPlushWriteCommandProcessingIntervals=").append(weightedReadPlushWriteCommandProcessingIntervals);
		sb.append(", idleTimeIntervals=").append(idleTimeIntervals);
		sb.append(", idleTimeIntervalDescriptorExponent=").append(idleTimeIntervalDescriptorExponent);
		sb.append(", idleTimeIntervalDescriptorInteger=").append(idleTimeIntervalDescriptorInteger);
		sb.append('}');
		return sb.toString();
	}
}
