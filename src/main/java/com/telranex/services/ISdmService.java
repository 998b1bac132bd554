/*
 * Declares the device-management service that UI tasks reach through
 * BaseApplication.get().getSdmService(). It covers device discovery, per-drive operations on a
 * DriveInfo, batched operations across turbo targets, and library, logging and privilege queries.
 * Turbo methods take an array of per-target ISdmLibrary argument structs plus a count; the tasks
 * shown fill one entry per turbo target and pass getTurboDeviceCount() as that count. The tasks
 * shown follow an update with getDriveInfo or execOnTurboGetInfo to obtain fresh state. Every
 * method declares OperationException, an unchecked type that carries an OperationResult.
 */
package com.telranex.services;

import com.telranex.services.model.BeaconState;
import com.telranex.services.model.Capabilities;
import com.telranex.services.model.DifLevel;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveSize;
import com.telranex.services.model.DriveState;
import com.telranex.services.model.DriveStatistics;
import com.telranex.services.model.LogPage;
import com.telranex.services.model.PerformanceMode;
import com.telranex.services.model.Privilege;
import com.telranex.services.model.SanitizeType;
import com.telranex.services.model.StatisticsLevel;
import com.telranex.services.model.SystemName;
import com.telranex.services.model.TestUnitState;

import java.io.File;

import alsavex.ISdmLibrary;

public interface ISdmService {

    public String[] scanLocal() throws OperationException;
    /**
     * The turbo counterpart of scanLocal, with the same no-argument String[] shape.
     */
    public String[] scanLocalTurbo() throws OperationException;
    /**
     * Takes the string a DriveInfo exposes through getDeviceReference(); the update tasks call it
     * right after a single-drive change.
     */
    public DriveInfo getDriveInfo(String deviceReference) throws OperationException;
    /**
     * Takes a turbo device path and returns the library's own SdmTurboResults struct instead of a
     * model object.
     */
    public ISdmLibrary.SdmTurboResults getPcieFromTurbo(String turboDevPath) throws OperationException;

    // turbo ops
    public DriveInfo execOnTurboGetInfo(ISdmLibrary.GetInfoArgs []args, int size) throws OperationException;
    /**
     * Returns an array of DriveState, whereas execOnTurboGetInfo returns a single DriveInfo for
     * the whole batch.
     */
    public DriveState [] execOnTurboState(ISdmLibrary.GetStateArgs []args, int size) throws OperationException;
    public void execOnTurboUpdateSmartThresholds(ISdmLibrary.SetSmartThresholdsArgs []args, int size) throws OperationException;
    public byte[] execOnTurboCreateSmartCsv(ISdmLibrary.CreateSmartCsvArgs []args, int size) throws OperationException;
    public void execOnTurboClearSmartAlerts(ISdmLibrary.ClearSmartAlertsArgs []args, int size) throws OperationException;
    public void execOnTurboFirmwareUpgrade(ISdmLibrary.FirmwareUpgradeArgs []args, int size) throws OperationException;
    public void execOnTurboSanitize(ISdmLibrary.SanitizeArgs []args, int size) throws OperationException;
    public void execOnTurboResize(ISdmLibrary.ResizeArgs []args, int size) throws OperationException;
    public void execOnTurboResizeGb(ISdmLibrary.ResizeGbArgs []args, int size) throws OperationException;
    /**
     * WriteConfigTask passes entries whose configImage and configImageCount already hold the file
     * bytes and their length; the single-drive writeConfig takes a File instead.
     */
    public void execOnTurboWriteConfig(ISdmLibrary.WriteConfigArgs []args, int size) throws OperationException;
    public DriveSize execOnTurboGetDriveSize(ISdmLibrary.GetDriveSizeArgs []args, int size) throws OperationException;
    public byte[] execOnTurboRetrieveLog(ISdmLibrary.GetLogArgs []args, int size) throws OperationException;
    public void execOnTurboFormat(ISdmLibrary.FormatArgs []args, int size) throws OperationException;
    public void execOnTurboUpdateSerialNumber(ISdmLibrary.SetSerialArgs []args, int size) throws OperationException;
    public void execOnTurboUpdateModel(ISdmLibrary.SetModelArgs []args, int size) throws OperationException;
    /**
     * Each SetWwnnArgs is built by the caller from a target's device reference and the WWN, both
     * passed through StringUtil.javaToCString.
     */
    public void execOnTurboUpdateWwnn(ISdmLibrary.SetWwnnArgs []args, int size) throws OperationException;
    public void execOnTurboRunDiagnostics(ISdmLibrary.RunDiagnosticArgs []args, int size) throws OperationException;
    public void execOnTurboResetToFactoryDefaults(ISdmLibrary.SetFactoryDefaultsArgs []args, int size) throws OperationException;
    /**
     * Returns an int, matching the return type of the single-drive setCacheLineFlushSize.
     */
    public int execOnTurboSetCacheLineFlushSize(ISdmLibrary.SetCacheLineFlushSizeArgs []args, int size) throws OperationException;
    public TestUnitState[] execOnTurboTestUnitState(ISdmLibrary.TestUnitArgs []args, int size) throws OperationException;
    public byte[] execOnTurboRetrieveDefects(ISdmLibrary.GetDefectsArgs []args, int size) throws OperationException;
    /**
     * Like execOnTurboTestUnitState and execOnTurboGetLogPage, this yields an array where the
     * per-drive form returns one object.
     */
    public DriveStatistics[] execOnTurboGetDriveStatistics(ISdmLibrary.GetStatisticsArgs []args, int size) throws OperationException;
    public LogPage[] execOnTurboGetLogPage(ISdmLibrary.GetLogPageArgs []args, int size) throws OperationException;
    public byte[] execOnTurboCaptureFieldData(ISdmLibrary.CaptureFieldDataArgs []args, int size) throws OperationException;
    public void execOnTurboStartTrace(ISdmLibrary.StartTraceArgs []args, int size) throws OperationException;
    public byte[] execOnTurboFinishTrace(ISdmLibrary.FinishTraceArgs []args, int size) throws OperationException;

    // methods using model objects
    public DriveState getDriveState(DriveInfo driveInfo) throws OperationException;
    public DriveStatistics getDriveStatistics(DriveInfo driveInfo, StatisticsLevel level) throws OperationException;
    public LogPage getLogPage(DriveInfo driveInfo) throws OperationException;
    public TestUnitState testUnitState(DriveInfo driveInfo) throws OperationException;
    public DriveSize getDriveSize(DriveInfo driveInfo) throws OperationException;
    /**
     * Returns Capabilities, which has no turbo batch counterpart in this interface.
     */
    public com.telranex.services.model.Capabilities getDriveCapabilities(DriveInfo driveInfo) throws OperationException;
    public byte[] captureFieldData(DriveInfo driveInfo, String dest) throws OperationException;
    public void runDiagnostics(DriveInfo driveInfo) throws OperationException;
    public void resetToFactoryDefaults(DriveInfo driveInfo) throws OperationException;
    public void updateSmartThresholds(DriveInfo driveInfo, int lowFreePages, int writeErrorRate, int readErrorRate, int eraseErrorRate, int temperature, int eccCorrection) throws OperationException;
    /**
     * Size is given either as a block count in a long here or as whole gigabytes in an int in
     * resizeGb.
     */
    public void resize(DriveInfo driveInfo, long blocks) throws OperationException;
    public void resizeGb(DriveInfo driveInfo, int gigabytes) throws OperationException;
    public int setCacheLineFlushSize(DriveInfo driveInfo, int size) throws OperationException;
    public void clearSmartAlerts(DriveInfo driveInfo) throws OperationException;
    public byte[] createSmartCsv(DriveInfo driveInfo) throws OperationException;
    public void startTrace(DriveInfo driveInfo) throws OperationException;
    public byte[] finishTrace(DriveInfo driveInfo) throws OperationException;
    /**
     * Receives the File unread, unlike execOnTurboWriteConfig, whose caller supplies the bytes.
     */
    public void writeConfig(DriveInfo driveInfo, File file) throws OperationException;
    public void updateSerialNumber(DriveInfo driveInfo, String serialNumber) throws OperationException;
    /**
     * Receives the WWN as a Java String; conversion to C strings is done by callers only on the
     * turbo path.
     */
    public void updateWwnn(DriveInfo driveInfo, String wwnn) throws OperationException;
    public void updateModel(DriveInfo driveInfo, String model) throws OperationException;
    public byte[] retrieveLog(DriveInfo driveInfo) throws OperationException;
    public byte[] retrieveDefects(DriveInfo driveInfo) throws OperationException;
    /**
     * Takes a sector size together with a DifLevel, both applied to the one drive.
     */
    public void format(DriveInfo driveInfo, int sectorSize, DifLevel difLevel) throws OperationException;
    /**
     * Logging is not tied to any drive: startLog takes a file name, writeLog a message, and
     * stopLog takes nothing.
     */
    public void startLog(String filename) throws OperationException;
    public void stopLog() throws OperationException;
    public void writeLog(String message) throws OperationException;
    /**
     * Receives the firmware File unread, in the same way writeConfig receives its file.
     */
    public void upgradeFirmware(DriveInfo driveInfo, File fwFile) throws OperationException;
    /**
     * Besides the SanitizeType, takes a pattern string, an overwrite count and an invertBit int.
     */
    public void sanitize(DriveInfo driveInfo, SanitizeType type, String pattern, int overwriteCount, int invertBit) throws OperationException;
    public void setBeaconState(DriveInfo driveInfo, BeaconState state) throws OperationException;
    public void setPerformanceMode(DriveInfo driveInfo, PerformanceMode perfMode) throws OperationException;

    // lib methods
    public String[] getLibVersion() throws OperationException;
    public String[] getStoreLibInfo() throws OperationException;
    public int getLibChecksum() throws OperationException;
    public SystemName getSystemName() throws OperationException;
    /**
     * This and generateFaePrivilegeFile each take a file name to write; setPrivilegePath and
     * getPrivilegePath store and read a path string.
     */
    public void generateClearPrivilegeFile(String filename) throws OperationException;
    public void setPrivilegePath(String path) throws OperationException;
    public String getPrivilegePath() throws OperationException;
    public String getDefaultPath() throws OperationException;
    public void generateFaePrivilegeFile(String filename) throws OperationException;
    /**
     * Returns the host's Privilege model object.
     */
    public Privilege getHostPrivilege() throws OperationException;

}
