package com.telranex.services.model;

import java.io.Serializable;

import alsavex.ISdmLibrary;

/**
 * Capabilities class contains a list of attributes for a device's capabilities.
 * 
 *
 */
public class Capabilities implements Serializable {

	/**
	 * Kept fixed, so renaming a field drops its value when older serialized forms are read back.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Fields are protected so subclasses can fill them; any field left unset reads as null.
	 */
	protected Privilege privilege;
	/**
	 * Each capability holds UNKNOWN, DENIED, UNSUPPORTED or ALLOWED for the matching command, or
	 * null when unset or the code was not recognized.
	 */
	protected Capability getInfo;
	protected Capability getState;
	protected Capability firmwareUpgrade;
	protected Capability format;
	protected Capability sanitize;
	protected Capability getStatistics;
	protected Capability captureFieldData;
	protected Capability bist;
	protected Capability setFactoryDefaults;
	protected Capability setSmartThresholds;
	protected Capability resize;
	protected Capability getLog;
	protected Capability getDefects;
	protected Capability startTrace;
	protected Capability finishTrace;
	protected Capability writeConfig;
	protected Capability setSerial;
	protected Capability setWwnn;
	protected Capability setModel;
	protected Capability getDriveSize;
	protected Capability resizeGb;
	protected Capability testUnit;
	protected Capability setCacheLineFlushSize;
	protected Capability clearSmartAlerts;
	protected Capability createSmartCsv;
	protected Capability setBeaconState;
	protected Capability setPerformanceMode;

	/**
	 * Leaves the privilege and every capability null.
	 */
	public Capabilities() {
		super();
	}

	/**
	 * Sets only the privilege; every capability stays null.
	 */
	public Capabilities(Privilege privilege) {
		super();
		this.privilege = privilege;
	}

	/**
	 * cap must not be null. Each code goes through Capability.fromCode, so a code outside 0 to 3
	 * leaves that field null rather than UNKNOWN.
	 */
	public Capabilities(Privilege privilege, ISdmLibrary.GetDeviceCapabilitiesResult cap) {
		super();
		this.privilege = privilege;
		this.getInfo = Capability.fromCode(cap.capaGetInfo);
		this.getState = Capability.fromCode(cap.capaGetState);
		this.firmwareUpgrade = Capability.fromCode(cap.capaFirmwareUpgrade);
		this.format = Capability.fromCode(cap.capaFormat);
		this.sanitize = Capability.fromCode(cap.capaSanitize);
		this.getStatistics = Capability.fromCode(cap.capaGetStatistics);
		this.captureFieldData = Capability.fromCode(cap.capaCaptureFieldData);
		// bist is filled from capaRunDiagnostic, and toString prints it under the label
		// runDiagnostics.
		this.bist = Capability.fromCode(cap.capaRunDiagnostic);
		this.setFactoryDefaults = Capability.fromCode(cap.capaSetFactoryDefaults);
		this.setSmartThresholds = Capability.fromCode(cap.capaSetSmartThresholds);
		this.resize = Capability.fromCode(cap.capaResize);
		this.getLog = Capability.fromCode(cap.capaGetLog);
		this.getDefects = Capability.fromCode(cap.capaGetDefects);
		this.startTrace = Capability.fromCode(cap.capaStartTrace);
		this.finishTrace = Capability.fromCode(cap.capaFinishTrace);
		this.writeConfig = Capability.fromCode(cap.capaWriteConfig);
		this.setSerial = Capability.fromCode(cap.capaSetSerial);
		this.setWwnn = Capability.fromCode(cap.capaSetWwnn);
		this.setModel = Capability.fromCode(cap.capaSetModel);
		this.getDriveSize = Capability.fromCode(cap.capaGetDriveSize);
		this.resizeGb = Capability.fromCode(cap.capaResizeGb);
		// Read back through getTestUnitState; there is no getTestUnit getter.
		this.testUnit = Capability.fromCode(cap.capaTestUnit);
		this.setCacheLineFlushSize = Capability.fromCode(cap.capaSetCacheLineFlushSize);
		this.clearSmartAlerts = Capability.fromCode(cap.capaClearSmartAlerts);
		this.createSmartCsv = Capability.fromCode(cap.capaCreateSmartCsv);
		this.setBeaconState = Capability.fromCode(cap.capaSetBeaconState);
		this.setPerformanceMode = Capability.fromCode(cap.capaSetPerformanceMode);
	}

	/**
	 * Privilege
	 * 
	 * @return the device's privilege level
	 */
	public Privilege getPrivilege() {
		return privilege;
	}

	/**
	 * GetInfo
	 * 
	 * @return the device's getInfo command capability
	 */
	public Capability getGetInfo() {
		return getInfo;
	}

	/**
	 * GetState
	 * 
	 * @return the device's getState capability
	 */
	public Capability getGetState() {
		return getState;
	}

	/**
	 * FirmwareUpgrade
	 * 
	 * @return the device's firmwareUpgrade capability
	 */
	public Capability getFirmwareUpgrade() {
		return firmwareUpgrade;
	}

	/**
	 * Format
	 * 
	 * @return the device's format capability
	 */
	public Capability getFormat() {
		return format;
	}

	/**
	 * Sanitize
	 * 
	 * @return the device's sanitize capability
	 */
	public Capability getSanitize() {
		return sanitize;
	}

	/**
	 * GetStatistics
	 * 
	 * @return the device's getStatistics capability
	 */
	public Capability getGetStatistics() {
		return getStatistics;
	}

	/**
	 * CaptureFieldData
	 * 
	 * @return the device's captureFieldData capability
	 */
	public Capability getCaptureFieldData() {
		return captureFieldData;
	}

	/**
	 * RunDiagnostics
	 * 
	 * @return the device's runDiagnostics capability
	 */
	public Capability getBist() {
		return bist;
	}

	/**
	 * SetFactoryDefaults
	 * 
	 * @return the device's setFactoryDefaults capability
	 */
	public Capability getSetFactoryDefaults() {
		return setFactoryDefaults;
	}

	/**
	 * SetSmartThresholds
	 * 
	 * @return the device's setSmartThresholds capability
	 */
	public Capability getSetSmartThresholds() {
		return setSmartThresholds;
	}

	/**
	 * Resize
	 * 
	 * @return the device's resize capability
	 */
	public Capability getResize() {
		return resize;
	}

	/**
	 * Resize
	 * 
	 * @return the device's resize capability in gigabytes
	 */
	public Capability getResizeGb() {
		return resizeGb;
	}

	/**
	 * GetLog
	 * 
	 * @return the device's getLog capability
	 */
	public Capability getGetLog() {
		return getLog;
	}

	/**
	 * GetDefects
	 * 
	 * @return the device's getDefects capability
	 */
	public Capability getGetDefects() {
		return getDefects;
	}

	/**
	 * StartTrace
	 * 
	 * @return the device's startTrace capability
	 */
	public Capability getStartTrace() {
		return startTrace;
	}

	/**
	 * FinishTrace
	 * 
	 * @return the device's finishTrace capability
	 */
	public Capability getFinishTrace() {
		return finishTrace;
	}

	/**
	 * WriteConfig
	 * 
	 * @return the device's writeConfig capability
	 */
	public Capability getWriteConfig() {
		return writeConfig;
	}

	/**
	 * SetSerial
	 * 
	 * @return the device's setSerial capability
	 */
	public Capability getSetSerial() {
		return setSerial;
	}

	/**
	 * setWwnn
	 * 
	 * @return the device's setWwnn capability
	 */
	public Capability getSetWwnn() {
		return setWwnn;
	}

	/**
	 * setModel
	 * 
	 * @return the device's setModel capability
	 */
	public Capability getSetModel() {
		return setModel;
	}

	/**
	 * getDriveSize
	 * 
	 * @return the device's getDriveSize capability
	 */
	public Capability getDriveSize() {
		return getDriveSize;
	}

	/**
	 * testUnitState
	 * 
	 * @return the device's testUnitState capability
	 */
	public Capability getTestUnitState() {
		return testUnit;
	}

	/**
	 * setCacheLineFlushSize
	 * 
	 * @return the device setCacheLineFlushSize capability
	 */
	public Capability getSetCacheLineFlushSize() {
		return setCacheLineFlushSize;
	}

	/**
	 * clearSmartAlerts
	 * 
	 * @return the device clearSmartAlerts capability
	 */
	public Capability getClearSmartAlerts() {
		return clearSmartAlerts;
	}

	/**
	 * createSmartCsv
	 * 
	 * @return the device createSmartCsv capability
	 */
	public Capability getCreateSmartCsv() {
		return createSmartCsv;
	}

	/**
	 * setBeaconState
	 *
	 * @return the device setBeaconState capability
	 */
	public Capability getSetBeaconState() {
		return setBeaconState;
	}
    /**
     * setPerformanceMode
     *
     * @return the device setPerformanceMode capability
     */
    public Capability getSetPerformanceMode() {
        return setPerformanceMode;
    }
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("Capabilities{");
		sb.append("privilege=").append(privilege);
		sb.append(", getInfo=").append(getInfo);
		sb.append(", getState=").append(getState);
		sb.append(", firmwareUpgrade=").append(firmwareUpgrade);
		sb.append(", format=").append(format);
		sb.append(", sanitize=").append(sanitize);
		sb.append(", getStatistics=").append(getStatistics);
		sb.append(", captureFieldData=").append(captureFieldData);
		// Printed as runDiagnostics to match the getBist documentation, not the field name.
		sb.append(", runDiagnostics=").append(bist);
		sb.append(", setFactoryDefaults=").append(setFactoryDefaults);
		sb.append(", setSmartThresholds=").append(setSmartThresholds);
		sb.append(", resize=").append(resize);
		sb.append(", getLog=").append(getLog);
		sb.append(", getDefects=").append(getDefects);
		sb.append(", startTrace=").append(startTrace);
		sb.append(", finishTrace=").append(finishTrace);
		sb.append(", writeConfig=").append(writeConfig);
		sb.append(", setSerial=").append(setSerial);
		sb.append(", setWwnn=").append(setWwnn);
		sb.append(", setModel=").append(setModel);
		sb.append(", getDriveSize=").append(getDriveSize);
                sb.append(", resizeGb=").append(resizeGb);
		sb.append(", testUnit=").append(testUnit);
		sb.append(", setCacheLineFlushSize=").append(setCacheLineFlushSize);
		sb.append(", clearSmartAlerts=").append(clearSmartAlerts);
		sb.append(", createSmartCsv=").append(createSmartCsv);
		sb.append(", setBeaconState=").append(setBeaconState);
		sb.append(", setPerformanceMode=").append(setPerformanceMode);
		sb.append('}');
		return sb.toString();
	}
}
