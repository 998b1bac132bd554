/*
 * Turns one drive status result from the SDM library into a serializable object. The object holds
 * the device, beacon and performance state, a progress percentage, and one SMART value object for
 * each SAS and SATA attribute it tracks. The result-based constructor reads every field of the
 * result once. For a few SATA attributes it decides which exceeded flags to keep by looking at two
 * attribute markers in the same result. Callers read the values through getters, ask
 * hasAlertCondition whether any monitored threshold was exceeded, and can test sasSmartDataExists
 * or sataSmartDataExists before using a whole set. After construction only the device state can
 * change, through updateDeviceState.
 */
package com.telranex.services.model;

import java.io.Serializable;

import alsavex.ISdmLibrary;

/**
 * The object can be built two ways. The no-arg constructor leaves every SMART field null. The
 * result-based constructor assigns every one of them. The null-tolerant helpers below let both
 * kinds of instance be queried without a NullPointerException.
 */
public class DriveState implements Serializable
{
	/**
	 * Fixed so that Java serialization does not derive an identifier from the class shape. Older
	 * serialized instances can still be read only while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	//SAS GENERIC COUNTERS
	private static final int READ_ERROR_RATE_ATTR = 1;
	/**
	 * These SAS attribute numbers are fixed in code and passed to each SasSmartValue as its
	 * identifier. Every SATA value instead takes its attribute number from the library result.
	 */
	private static final int WRITE_ERROR_RATE_ATTR = 2;
	private static final int ECC_CORRECTION_RATE_ATTR = 3; 
	private static final int ERASE_ERROR_RATE_ATTR = 4;

	private static final int TEMPERATURE_ATTR = 194;
	private static final int FREE_BLOCKS_PERCENTAGE_ATTR = 196;
	
	//SAS INFO COUNTERS (INFORMATIVE)
	private static final int POWER_ON_HOURS_ATTR = 9;
	private static final int POWER_CYCLE_COUNT_ATTR = 18;
	
	//SAS STATUS COUNTERS
	private static final int POWER_BACKUP_CONDITION_ATTR = 224;
	private static final int TRANSLATION_TABLE_REBUILD_ATTR = 225;
	private static final int ROM_CHECK_ATTR = 226;
	private static final int WRONG_FIRMWARE_ATTR = 227;
	private static final int FLASH_DIE_HAS_MORE_THAN_HALF_BAD_ATTR = 230;
	
	/**
	 * Identifier for sasEstimatedRemainingLife, whose value getRemainingLifePercentage returns.
	 */
	private static final int ESTIMATED_REMAINING_TIME_ATTR = 233;

	/**
	 * Each of these three is decoded from a numeric code in the result by the enum's own factory
	 * method.
	 */
	private DeviceState deviceState;
	private BeaconState beaconState;
	private PerformanceMode performanceMode;

	/**
	 * Copied from the result as is; no range check is applied here.
	 */
	private int percentDone;

	/**
	 * Raw attribute markers, stored only so that newSataSmartForm and oldSataSmartForm can choose
	 * which SATA exceeded flags to keep while the constructor runs.
	 */
	private int sataSmartRawReadErrorRateAttr;
	private int sataSmartLinkErrorEventsAttr;

	/**
	 * Twelve of these fourteen feed hasAlertCondition. Power-on hours and power cycle are built
	 * with a null exceeded flag, so they could never raise an alert anyway.
	 */
	private SasSmartValue sasSmartReadError;
	private SasSmartValue sasSmartWriteError;
	private SasSmartValue sasSmartEccCorrection;
	private SasSmartValue sasSmartEraseError;
	private SasSmartValue sasSmartTemperature;
	private SasSmartValue sasSmartFreeBlocks;
	private SasSmartValue sasSmartPowerBackupConditionFault;
	private SasSmartValue sasSmartTranslationTableRebuild;
	private SasSmartValue sasSmartPowerOnHours;
	private SasSmartValue sasSmartPowerCycle;
	private SasSmartValue sasSmartRomCheck;
	private SasSmartValue sasWrongFirmware;
	private SasSmartValue sasFlashDieMoreThanHalfBad;
	private SasSmartValue sasEstimatedRemainingLife;

	/**
	 * Only raw read error, throughput performance, reallocated block count and volatile memory
	 * backup source failure feed hasAlertCondition. Every other SATA value is built with a null
	 * exceeded flag.
	 */
	private SataSmartValue sataSmartRawReadError;
	private SataSmartValue sataSmartThroughputPerformance;
	private SataSmartValue sataSmartReallocatedBlockCount;
	private SataSmartValue sataSmartPowerOnHours;
	private SataSmartValue sataSmartPowerCycleCount;
	private SataSmartValue sataSmartSoftReadError;
	private SataSmartValue sataSmartEraseCount;
	private SataSmartValue sataSmartRecoveryEventCount;
	private SataSmartValue sataSmartWearLevelingCount;
	private SataSmartValue sataSmartUnexpectedPowerLoss;
	private SataSmartValue sataSmartReservedBlockCount;
	private SataSmartValue sataSmartProgramFailCount;
	private SataSmartValue sataSmartEraseFailCount;
	private SataSmartValue sataSmartRuntimeBadBlock;
	private SataSmartValue sataSmartEndtoEndErrorDetection;
	private SataSmartValue sataSmartReportedUncorrectableErrors;
	private SataSmartValue sataSmartCommandTimeout;
	private SataSmartValue sataSmartCurrentTemperature;
	private SataSmartValue sataSmartCorrectableErrorCount;
	private SataSmartValue sataSmartOfflineSurfaceScan;
	private SataSmartValue sataSmartUDMACRCErrorCount;
	private SataSmartValue sataSmartWriteCount;
	private SataSmartValue sataSmartFirmwareLogicTrapCount;
	private SataSmartValue sataSmartUncorrectableErrorCount;
	private SataSmartValue sataSmartReadRetryRate;
	private SataSmartValue sataSmartVolatileMemoryBackupSourceFailure;
	private SataSmartValue sataSmartSsdLifeRemaining;
	private SataSmartValue sataSmartLinkErrorEvents;
	private SataSmartValue sataSmartHostBlocksWritten;
	private SataSmartValue sataSmartHostBlocksRead;

	/**
	 * Leaves the enums and SMART values null and the ints at 0. For such an instance
	 * hasAlertCondition is false, both data-exists checks are false and getRemainingLifePercentage
	 * returns 0. With the raw read error marker at 0, neither SATA form applies.
	 */
	public DriveState()
	{
	}
	
	/**
	 * A null value and a null exceeded flag both count as not exceeded. The flag is unboxed only
	 * after the null test, which avoids a NullPointerException from unboxing. Entries built with a
	 * null flag therefore never take part in an alert.
	 */
	private boolean hasExceeded(SmartValue smartValue) {
		if (smartValue == null)
			return false;
		return (smartValue.isExceeded() != null) ? smartValue.isExceeded() : false;
	}
	
	/**
	 * Short-circuit OR stops at the first exceeded entry. Example: with raw read marker 1 and link
	 * marker -1 (old form), a result whose raw read exceeded flag is 1 makes this true. The same
	 * result with link marker 5 (new form) gives raw read a null flag, so only the volatile memory
	 * flag and the always-set reallocated flag can raise an alert from the SATA side.
	 */
	public boolean hasAlertCondition() {
		return hasExceeded(sasSmartReadError) ||
			   hasExceeded(sasSmartWriteError) ||
			   hasExceeded(sasSmartEccCorrection) ||
			   hasExceeded(sasSmartEraseError) ||
			   hasExceeded(sasSmartTemperature) ||
			   hasExceeded(sasSmartFreeBlocks) ||
			   hasExceeded(sasSmartTranslationTableRebuild) ||
			   hasExceeded(sasSmartRomCheck) ||
			   hasExceeded(sasEstimatedRemainingLife) ||
			   hasExceeded(sasFlashDieMoreThanHalfBad) ||
			   hasExceeded(sasWrongFirmware) ||
			   hasExceeded(sasSmartPowerBackupConditionFault) ||
			   hasExceeded(sataSmartRawReadError) ||
			   hasExceeded(sataSmartThroughputPerformance) ||
			   hasExceeded(sataSmartReallocatedBlockCount) ||
			   hasExceeded(sataSmartVolatileMemoryBackupSourceFailure);
	}
	
	/**
	 * All-or-nothing test over the fourteen SAS fields. The result-based constructor assigns every
	 * one of them, so it returns true for such an instance. It returns false for an instance from
	 * the no-arg constructor.
	 */
	public boolean sasSmartDataExists() {
		return 	sasSmartReadError != null &&
				sasSmartWriteError != null &&
				sasSmartEccCorrection != null &&
				sasSmartEraseError != null &&
				sasSmartTemperature != null &&
				sasSmartFreeBlocks != null &&
				sasSmartTranslationTableRebuild != null &&
				sasSmartRomCheck != null &&
				sasEstimatedRemainingLife != null &&
				sasFlashDieMoreThanHalfBad != null &&
				sasWrongFirmware != null &&
				sasSmartPowerBackupConditionFault != null &&
				sasSmartPowerOnHours != null &&
				sasSmartPowerCycle != null;
	}
	
	/**
	 * All-or-nothing test over all thirty SATA fields. As with the SAS check, it holds after the
	 * result-based constructor, which creates each of them, and fails when any field is null.
	 */
	public boolean sataSmartDataExists() {
		return sataSmartRawReadError != null &&
			   sataSmartThroughputPerformance != null &&
			   sataSmartReallocatedBlockCount != null &&
			   sataSmartPowerOnHours != null &&
			   sataSmartPowerCycleCount != null &&
			   sataSmartSoftReadError != null &&
			   sataSmartEraseCount != null &&
			   sataSmartRecoveryEventCount != null &&
			   sataSmartWearLevelingCount != null &&
			   sataSmartUnexpectedPowerLoss != null &&
			   sataSmartReservedBlockCount != null &&
			   sataSmartProgramFailCount != null &&
			   sataSmartEraseFailCount != null &&
			   sataSmartRuntimeBadBlock != null &&
			   sataSmartEndtoEndErrorDetection != null &&
			   sataSmartReportedUncorrectableErrors != null &&
			   sataSmartCommandTimeout != null &&
			   sataSmartCurrentTemperature != null &&
			   sataSmartCorrectableErrorCount != null &&
			   sataSmartOfflineSurfaceScan != null &&
			   sataSmartUDMACRCErrorCount != null &&
			   sataSmartWriteCount != null &&
			   sataSmartFirmwareLogicTrapCount != null &&
			   sataSmartUncorrectableErrorCount != null &&
			   sataSmartReadRetryRate != null &&
			   sataSmartVolatileMemoryBackupSourceFailure != null &&
			   sataSmartSsdLifeRemaining != null &&
			   sataSmartLinkErrorEvents != null &&
			   sataSmartHostBlocksWritten != null &&
			   sataSmartHostBlocksRead != null;
	}
	
	// Newer SATA SMART layout: raw read error rate attribute present and link error events reported
	private boolean newSataSmartForm() {
		// Both operands are plain boolean comparisons, so the non-short-circuit & gives the same
		// result as &&. Example: markers 1 and 7 give true. Markers 0 and 7 give false, because
		// the raw read marker must be exactly 1.
		return (sataSmartRawReadErrorRateAttr == 1) & (sataSmartLinkErrorEventsAttr != -1);
	}
	
	// Older SATA SMART layout: raw read error rate attribute present but no link error events
	private boolean oldSataSmartForm() {
		// Mutually exclusive with newSataSmartForm. When the raw read marker is not 1, both return
		// false, and the three form-dependent SATA entries all get a null exceeded flag.
		return (sataSmartRawReadErrorRateAttr == 1) & (sataSmartLinkErrorEventsAttr == -1);
	}
	

	/**
	 * Builds every SAS and SATA value from the result regardless of the drive's interface. Which
	 * set is meaningful is left to the caller, for example through the data-exists checks.
	 */
	public DriveState(ISdmLibrary.GetStateResult gsr)
	{
		deviceState = DeviceState.fromCode(gsr.deviceState);
		beaconState = BeaconState.fromValue(gsr.beaconState);
		performanceMode = PerformanceMode.fromValue(gsr.performanceMode);
		percentDone = gsr.percentDone;
		
		// These must be assigned before the SATA values below, because the form methods consulted
		// while building them read these fields.
		sataSmartRawReadErrorRateAttr = gsr.sataSmartRawReadErrorRateAttr;
		sataSmartLinkErrorEventsAttr = gsr.sataSmartLinkErrorEventsAttr;
		
		// Each result flag is an int, and only exactly 1 becomes true. Zero, negative and any
		// other value all map to false.
		sasSmartReadError = new SasSmartValue(READ_ERROR_RATE_ATTR, gsr.smartReadErrorsRate, gsr.smartReadErrorRateThreshold, gsr.smartReadErrorsExceeded == 1, "Read Error Rate");
		sasSmartWriteError = new SasSmartValue(WRITE_ERROR_RATE_ATTR, gsr.smartWriteErrorsRate, gsr.smartWriteErrorRateThreshold, gsr.smartWriteErrorsExceeded == 1, "Write Error Rate");
		sasSmartEccCorrection = new SasSmartValue(ECC_CORRECTION_RATE_ATTR, gsr.smartEccCorrectionRate, gsr.smartEccCorrectionThreshold, gsr.smartEccCorrectionExceeded == 1, "ECC Correction Rate");
		sasSmartEraseError = new SasSmartValue(ERASE_ERROR_RATE_ATTR, gsr.smartEraseErrorRate, gsr.smartEraseErrorRateThreshold, gsr.smartEraseErrorExceeded == 1, "Erase Error Rate");
		sasSmartTemperature = new SasSmartValue(TEMPERATURE_ATTR, gsr.smartTemperature, gsr.smartTemperatureThreshold, gsr.smartTemperatureExceeded == 1, "Temperature");
		sasSmartFreeBlocks = new SasSmartValue(FREE_BLOCKS_PERCENTAGE_ATTR, gsr.smartFreeBlocksPercentage, gsr.smartLowFreepagesThreshold, gsr.smartFreeBlocksPercentageExceeded == 1, "Free Blocks Percentage");
		// Informational counters pass -1 as the threshold and a null flag, so hasExceeded always
		// treats them as not exceeded.
		sasSmartPowerOnHours = new SasSmartValue(POWER_ON_HOURS_ATTR, gsr.smartPowerOnHours, -1, null, "Power-On Hours");
		sasSmartPowerCycle = new SasSmartValue(POWER_CYCLE_COUNT_ATTR, gsr.smartPowerCycleCount, -1, null, "Power Cycle Count");
		// Pure status entries have no numeric reading, so value and threshold are both -1. Only
		// the boolean flag and the extra trailing label string carry information.
		sasSmartPowerBackupConditionFault = new SasSmartValue(POWER_BACKUP_CONDITION_ATTR, -1, -1, gsr.smartPowerBackupConditionFault == 1, "Power Backup Condition", "FAULT");
		// Unlike the fault entries, this one keeps a count as its value, but it still has no
		// threshold (-1).
		sasSmartTranslationTableRebuild = new SasSmartValue(TRANSLATION_TABLE_REBUILD_ATTR, gsr.smartTranslationTableRebuildCount, -1, gsr.smartTranslationTableRebuildRequired == 1, "Translation Table Rebuild", "REBUILD");
		sasSmartRomCheck = new SasSmartValue(ROM_CHECK_ATTR, -1, -1, gsr.smartRomCheckFault == 1, "ROM Check", "FAULT");
		sasWrongFirmware = new SasSmartValue(WRONG_FIRMWARE_ATTR, -1, -1, gsr.smartWrongFirmwareFault == 1, "Wrong Firmware Fault", "FAULT");
		sasFlashDieMoreThanHalfBad = new SasSmartValue(FLASH_DIE_HAS_MORE_THAN_HALF_BAD_ATTR, -1, -1, gsr.smartFlashDieMoreThanHalfBadFault == 1, "Flash Die More Than Half Bad", "FAULT");
		// Its value is the percentage later returned by getRemainingLifePercentage; its threshold
		// and exceeded flag come straight from the result.
		sasEstimatedRemainingLife = new SasSmartValue(ESTIMATED_REMAINING_TIME_ATTR, gsr.estimatedRemainingLifePercentage, gsr.estimatedRemainingLifeThreshold, gsr.estimatedRemainingLifeExceeded == 1, "Estimated Remaining Life");
		
		// The exceeded flag is kept only in the old form; otherwise null is passed so this entry
		// cannot trigger hasAlertCondition. The conditional expression is typed Boolean, so the
		// comparison result is boxed.
		sataSmartRawReadError = new SataSmartValue(gsr.sataSmartRawReadErrorRateAttr, gsr.sataSmartRawReadErrorRateValue, gsr.sataSmartRawReadErrorRateThreshold, gsr.sataSmartRawReadErrorRateValueRaw, 
											       oldSataSmartForm() ? gsr.sataSmartRawReadErrorRateExceeded == 1 : null, "Raw Read Error Rate");
		// Always receives a real flag, so it can raise an alert in either SATA form or neither.
		sataSmartReallocatedBlockCount = new SataSmartValue(gsr.sataSmartReallocatedBlockCountAttr, gsr.sataSmartReallocatedBlockCountValue, gsr.sataSmartReallocatedBlockCountThreshold, 
														   gsr.sataSmartReallocatedBlockCountValueRaw, gsr.sataSmartReallocatedBlockCountExceeded == 1, "Reallocated Block Count");
		sataSmartThroughputPerformance = new SataSmartValue(gsr.sataSmartThroughputPerformanceAttr, gsr.sataSmartThroughputPerformanceValue, gsr.sataSmartThroughputPerformanceThreshold, 
														    gsr.sataSmartThroughputPerformanceValueRaw, 
														    oldSataSmartForm() ? gsr.sataSmartThroughputPerformanceExceeded == 1 : null, "Throughput Performance");
		// From here on, every SATA entry except volatile memory backup passes a null flag. These
		// readings are reported but never checked for alerts.
		sataSmartPowerOnHours = new SataSmartValue(gsr.sataSmartPowerOnHoursAttr, gsr.sataSmartPowerOnHoursValue, gsr.sataSmartPowerOnHoursThreshold,
												   gsr.sataSmartPowerOnHoursValueRaw, null,  "Power On Hours");
		sataSmartPowerCycleCount = new SataSmartValue(gsr.sataSmartPowerCycleCountAttr, gsr.sataSmartPowerCycleCountValue, gsr.sataSmartPowerCycleCountThreshold, 
												      gsr.sataSmartPowerCycleCountValueRaw, null, "Power Cycle Count");
		sataSmartSoftReadError = new SataSmartValue(gsr.sataSmartSoftReadErrorRateAttr, gsr.sataSmartSoftReadErrorRateValue, gsr.sataSmartSoftReadErrorRateThreshold, 
												    gsr.sataSmartSoftReadErrorRateValueRaw, null, "Soft Read Error Rate");
		sataSmartEraseCount = new SataSmartValue(gsr.sataSmartEraseCountRateAttr, gsr.sataSmartEraseCountValue, gsr.sataSmartEraseCountThreshold, 
										     	 gsr.sataSmartEraseCountValueRaw, null, "Erase Count");
		sataSmartRecoveryEventCount = new SataSmartValue(gsr.sataSmartRecoveryEventCountAttr, gsr.sataSmartRecoveryEventCountValue, gsr.sataSmartRecoveryEventCountThreshold, 
														 gsr.sataSmartRecoveryEventCountValueRaw, null, "Recovery Event Count");
		sataSmartWearLevelingCount = new SataSmartValue(gsr.sataSmartWearLevelingCountAttr, gsr.sataSmartWearLevelingCountValue, gsr.sataSmartWearLevelingCountThreshold, 
													    gsr.sataSmartWearLevelingCountValueRaw, null, "Wear Leveling Count");
		sataSmartUnexpectedPowerLoss = new SataSmartValue(gsr.sataSmartUnexpectedPowerLossAttr, gsr.sataSmartUnexpectedPowerLossValue, gsr.sataSmartUnexpectedPowerLossThreshold, 
														  gsr.sataSmartUnexpectedPowerLossValueRaw, null, "Unexpected Power Loss");
		sataSmartReservedBlockCount = new SataSmartValue(gsr.sataSmartReservedBlockCountAttr, gsr.sataSmartReservedBlockCountValue, gsr.sataSmartReservedBlockCountThreshold, 
												     	 gsr.sataSmartReservedBlockCountValueRaw, null, "Reserved Block Count");
		sataSmartProgramFailCount = new SataSmartValue(gsr.sataSmartProgramFailCountAttr, gsr.sataSmartProgramFailCountValue, gsr.sataSmartProgramFailCountThreshold, 
										     		   gsr.sataSmartProgramFailCountValueRaw, null, "Program Fail Count");
		sataSmartEraseFailCount = new SataSmartValue(gsr.sataSmartEraseFailCountAttr, gsr.sataSmartEraseFailCountValue, gsr.sataSmartEraseFailCountThreshold, 
														   gsr.sataSmartEraseFailCountValueRaw, null, "Erase Fail Count");
		sataSmartRuntimeBadBlock = new SataSmartValue(gsr.sataSmartRuntimeBadBlockAttr, gsr.sataSmartRuntimeBadBlockValue, gsr.sataSmartRuntimeBadBlockThreshold, 
												  	  gsr.sataSmartRuntimeBadBlockValueRaw, null, "Runtime Bad Block");
		sataSmartEndtoEndErrorDetection = new SataSmartValue(gsr.sataSmartEndotendErrorDetectionAttr, gsr.sataSmartEndotendErrorDetectionValue, gsr.sataSmartEndotendErrorDetectionThreshold, 
												  		     gsr.sataSmartEndtoendErrorDetectionValueRaw, null, "End-to-end Error Detection");
		sataSmartReportedUncorrectableErrors = new SataSmartValue(gsr.sataSmartReportedUncorrectableErrorsAttr, gsr.sataSmartReportedUncorrectableErrorsValue, gsr.sataSmartReportedUncorrectableErrorsThreshold, 
															  	  gsr.sataSmartReportedUncorrectableErrorsValueRaw, null, "Reported Uncorrectable Errors");
		sataSmartCommandTimeout = new SataSmartValue(gsr.sataSmartCommandTimeoutAttr, gsr.sataSmartCommandTimeoutValue, gsr.sataSmartCommandTimeoutThreshold, 
													 gsr.sataSmartCommandTimeoutValueRaw, null, "Command Timeout");
		sataSmartCurrentTemperature = new SataSmartValue(gsr.sataSmartCurrentTemperatureAttr, gsr.sataSmartCurrentTemperatureValue, gsr.sataSmartCurrentTemperatureThreshold, 
													     gsr.sataSmartCurrentTemperatureValueRaw, null, "Current Temperature");
		sataSmartCorrectableErrorCount = new SataSmartValue(gsr.sataSmartCorrectableErrorCountAttr, gsr.sataSmartCorrectableErrorCountValue, gsr.sataSmartCorrectableErrorCountThreshold, 
													        gsr.sataSmartCorrectableErrorCountValueRaw, null, "Correctable Error Count");
		sataSmartOfflineSurfaceScan = new SataSmartValue(gsr.sataSmartOfflineSurfaceScanAttr, gsr.sataSmartOfflineSurfaceScanValue, gsr.sataSmartOfflineSurfaceScanThreshold, 
													     gsr.sataSmartOfflineSurfaceScanValueRaw, null, "Offline Surface Scan");
		sataSmartUDMACRCErrorCount = new SataSmartValue(gsr.sataSmartUDMACRCErrorCountAttr, gsr.sataSmartUDMACRCErrorCountValue, gsr.sataSmartUDMACRCErrorCountThreshold, 
													    gsr.sataSmartUDMACRCErrorCountValueRaw, null, "UDMA CRC Error Count");
		sataSmartWriteCount = new SataSmartValue(gsr.sataSmartWriteCountAttr, gsr.sataSmartWriteCountValue, gsr.sataSmartWriteCountThreshold, 
											 	 gsr.sataSmartWriteCountValueRaw, null, "Write Count");
		sataSmartFirmwareLogicTrapCount = new SataSmartValue(gsr.sataSmartFirmwareLogicTrapCountAttr, gsr.sataSmartFirmwareLogicTrapCountValue, gsr.sataSmartFirmwareLogicTrapCountThreshold, 
														     gsr.sataSmartFirmwareLogicTrapCountValueRaw, null, "Firmware Logic Trap Count");
		sataSmartUncorrectableErrorCount = new SataSmartValue(gsr.sataSmartUncorrectableErrorCountAttr, gsr.sataSmartUncorrectableErrorCountValue, gsr.sataSmartUncorrectableErrorCountThreshold, 
														 	  gsr.sataSmartUncorrectableErrorCountValueRaw, null, "Uncorrectable Errors");
		sataSmartReadRetryRate = new SataSmartValue(gsr.sataSmartReadRetryRateAttr, gsr.sataSmartReadRetryRateValue, gsr.sataSmartReadRetryRateThreshold, 
												    gsr.sataSmartReadRetryRateValueRaw, null, "Read Retry Rate");
		// Opposite rule to raw read and throughput: the exceeded flag is kept only in the new
		// form, and null is passed otherwise.
		sataSmartVolatileMemoryBackupSourceFailure = new SataSmartValue(gsr.sataSmartVolatileMemoryBackupSourceFailureAttr, gsr.sataSmartVolatileMemoryBackupSourceFailureValue, gsr.sataSmartVolatileMemoryBackupSourceFailureThreshold, 
															  	        gsr.sataSmartVolatileMemoryBackupSourceFailureValueRaw,
															  	        newSataSmartForm() ? gsr.sataSmartVolatileMemoryBackupSourceFailureExceeded == 1 : null, "Volatile Memory Backup Source Failure");
		sataSmartSsdLifeRemaining = new SataSmartValue(gsr.sataSmartSsdLifeRemainingAttr, gsr.sataSmartSsdLifeRemainingValue, gsr.sataSmartSsdLifeRemainingThreshold, 
													   gsr.sataSmartSsdLifeRemainingValueRaw, null, "SSD Life Remaining");
		sataSmartLinkErrorEvents = new SataSmartValue(gsr.sataSmartLinkErrorEventsAttr, gsr.sataSmartLinkErrorEventsValue, gsr.sataSmartLinkErrorEventsThreshold, 
													  gsr.sataSmartLinkErrorEventsValueRaw, null, "Link Error Events");
		sataSmartHostBlocksWritten = new SataSmartValue(gsr.sataSmartHostBlocksWrittenAttr, gsr.sataSmartHostBlocksWrittenValue, gsr.sataSmartHostBlocksWrittenThreshold, 
													    gsr.sataSmartHostBlocksWrittenValueRaw, null, "Host Blocks Written");
		sataSmartHostBlocksRead = new SataSmartValue(gsr.sataSmartHostBlocksReadAttr, gsr.sataSmartHostBlocksReadValue, gsr.sataSmartHostBlocksReadThreshold, 
													 gsr.sataSmartHostBlocksReadValueRaw, null, "Host Blocks Read");
	}

	/**
	 * The getters return the stored references directly. On an instance from the no-arg
	 * constructor every enum and SMART getter returns null.
	 */
	public DeviceState getDeviceState()
	{
		return deviceState;
	}

	public BeaconState getBeaconState()
	{
		return beaconState;
	}

	public PerformanceMode getPerformanceMode()
	{
		return performanceMode;
	}

	public int getPercentDone()
	{
		return percentDone;
	}

	public SasSmartValue getSasSmartReadError()
	{
		return sasSmartReadError;
	}

	public SasSmartValue getSasSmartWriteError()
	{
		return sasSmartWriteError;
	}

	public SasSmartValue getSasSmartEccCorrection()
	{
		return sasSmartEccCorrection;
	}

	public SasSmartValue getSasSmartEraseError()
	{
		return sasSmartEraseError;
	}

	public SasSmartValue getSasSmartTemperature()
	{
		return sasSmartTemperature;
	}

	public SasSmartValue getSasSmartFreeBlocks()
	{
		return sasSmartFreeBlocks;
	}

	public SasSmartValue getSasSmartPowerBackupConditionFault()
	{
		return sasSmartPowerBackupConditionFault;
	}

	public SasSmartValue getSasSmartTranslationTableRebuild()
	{
		return sasSmartTranslationTableRebuild;
	}

	public SasSmartValue getSasSmartPowerOnHours()
	{
		return sasSmartPowerOnHours;
	}

	public SasSmartValue getSasSmartPowerCycle()
	{
		return sasSmartPowerCycle;
	}

	public SasSmartValue getSasSmartRomCheck()
	{
		return sasSmartRomCheck;
	}

	/**
	 * The getter name differs from the field name sasWrongFirmware; both refer to the
	 * wrong-firmware fault entry.
	 */
	public SasSmartValue getSasSmartWrongFirmware()
	{
		return sasWrongFirmware;
	}

	public SasSmartValue getSasSmartFlashDieMoreThanHalfBad()
	{
		return sasFlashDieMoreThanHalfBad;
	}

	public SasSmartValue getSasSmartEstimatedRemainingLife()
	{
		return sasEstimatedRemainingLife;
	}

	/**
	 * SATA getters follow the same pattern: the reference built in the constructor, or null when
	 * the no-arg constructor was used.
	 */
	public SataSmartValue getSataSmartRawReadError()
	{
		return sataSmartRawReadError;
	}

	public SataSmartValue getSataSmartThroughputPerformance()
	{
		return sataSmartThroughputPerformance;
	}

	public SataSmartValue getSataSmartReallocatedBlockCount()
	{
		return sataSmartReallocatedBlockCount;
	}

	public SataSmartValue getSataSmartPowerOnHours()
	{
		return sataSmartPowerOnHours;
	}

	public SataSmartValue getSataSmartPowerCycleCount()
	{
		return sataSmartPowerCycleCount;
	}

	public SataSmartValue getSataSmartSoftReadError()
	{
		return sataSmartSoftReadError;
	}

	public SataSmartValue getSataSmartEraseCount()
	{
		return sataSmartEraseCount;
	}

    public SataSmartValue getSataSmartRecoveryEventCount()
	{
		return sataSmartRecoveryEventCount;
	}


	public SataSmartValue getSataSmartWearLevelingCount()
	{
		return sataSmartWearLevelingCount;
	}

	public SataSmartValue getSataSmartUnexpectedPowerLoss()
	{
		return sataSmartUnexpectedPowerLoss;
	}

	public SataSmartValue getSataSmartReservedBlockCount()
	{
		return sataSmartReservedBlockCount;
	}

	public SataSmartValue getSataSmartProgramFailCount()
	{
		return sataSmartProgramFailCount;
	}

	public SataSmartValue getSataSmartEraseFailCount()
	{
		return sataSmartEraseFailCount;
	}

	public SataSmartValue getSataSmartRuntimeBadBlock()
	{
		return sataSmartRuntimeBadBlock;
	}

	public SataSmartValue getSataSmartEndtoEndErrorDetection()
	{
		return sataSmartEndtoEndErrorDetection;
	}

	public SataSmartValue getSataSmartReportedUncorrectableErrors()
	{
		return sataSmartReportedUncorrectableErrors;
	}

	public SataSmartValue getSataSmartCommandTimeout()
	{
		return sataSmartCommandTimeout;
	}

	public SataSmartValue getSataSmartCurrentTemperature()
	{
		return sataSmartCurrentTemperature;
	}

	public SataSmartValue getSataSmartCorrectableErrorCount()
	{
		return sataSmartCorrectableErrorCount;
	}

	public SataSmartValue getSataSmartOfflineSurfaceScan()
	{
		return sataSmartOfflineSurfaceScan;
	}

	public SataSmartValue getSataSmartUDMACRCErrorCount()
	{
		return sataSmartUDMACRCErrorCount;
	}

	public SataSmartValue getSataSmartWriteCount()
	{
		return sataSmartWriteCount;
	}

	public SataSmartValue getSataSmartFirmwareLogicTrapCount()
	{
		return sataSmartFirmwareLogicTrapCount;
	}

	public SataSmartValue getSataSmartUncorrectableErrorCount()
	{
		return sataSmartUncorrectableErrorCount;
	}

	public SataSmartValue getSataSmartReadRetryRate()
	{
		return sataSmartReadRetryRate;
	}

	public SataSmartValue getSataSmartVolatileMemoryBackupSourceFailure()
	{
		return sataSmartVolatileMemoryBackupSourceFailure;
	}

	public SataSmartValue getSataSmartSsdLifeRemaining()
	{
		return sataSmartSsdLifeRemaining;
	}

	public SataSmartValue getSataSmartLinkErrorEvents()
	{
		return sataSmartLinkErrorEvents;
	}

	public SataSmartValue getSataSmartHostBlocksWritten()
	{
		return sataSmartHostBlocksWritten;
	}

	public SataSmartValue getSataSmartHostBlocksRead()
	{
		return sataSmartHostBlocksRead;
	}

	@Override
	public String toString()
	{
		// Includes only the four scalar state fields; none of the SMART values appear in the text.
		return "DriveState{" +
				"deviceState=" + deviceState +
				", beaconState=" + beaconState +
				", performanceMode=" + performanceMode +
				", percentDone=" + percentDone +
				'}';
	}

	public int getRemainingLifePercentage()
	{
		// Falls back to 0 when the SAS remaining-life entry is null, which happens only for
		// instances from the no-arg constructor. After the result-based constructor it returns the
		// stored value even for a SATA drive.
		return (sasEstimatedRemainingLife != null ? sasEstimatedRemainingLife.getValue() : 0);
	}

	/**
	 * The only mutator in the class. It replaces the device state in place; the value is stored as
	 * given, including null.
	 */
	public void updateDeviceState(DeviceState deviceState) {
		this.deviceState = deviceState;
	}
}
