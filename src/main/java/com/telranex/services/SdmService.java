/*
 * Turns requests into calls on the alsavex library and turns the filled result structs back into
 * model objects, byte arrays or strings. Strings cross the boundary as C strings through
 * StringUtil in both directions, and enum choices cross as ordinals or indexes. Every library call
 * runs through CallAPI.execute, which refuses a DENIED or UNSUPPORTED capability before any
 * argument is built and raises OperationException with the library's code when the call does not
 * return success. getDriveInfo and execOnTurboGetInfo chain several such calls in a fixed order:
 * capabilities first, then state and size, each query sent only when the capabilities just read
 * allow it, with failures of those queries caught there rather than passed to the caller.
 * Exceptions thrown while a turbo callback builds its structs or makes its call are shown in a
 * Swing error dialog, and a failed native call still ends in OperationException through its -1
 * return code.
 */
package com.telranex.services;

import com.telranex.common.ExceptionUtil;
import com.telranex.common.FileUtil;
import com.telranex.common.StringUtil;
import com.telranex.services.model.BeaconState;
import com.telranex.services.model.Capabilities;
import com.telranex.services.model.Capability;
import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DiagnosticType;
import com.telranex.services.model.DifLevel;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveSize;
import com.telranex.services.model.DriveState;
import com.telranex.services.model.DriveStatistics;
import com.telranex.services.model.DriveType;
import com.telranex.services.model.LogPage;
import com.telranex.services.model.OperationResult;
import com.telranex.services.model.PerformanceMode;
import com.telranex.services.model.Privilege;
import com.telranex.services.model.SanitizeType;
import com.telranex.services.model.StatisticsLevel;
import com.telranex.services.model.SystemName;
import com.telranex.services.model.TestUnitState;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmArgs;
import alsavex.ISdmLibrary;
import alsavex.ISdmLibrary.*;
import alsavex.ISdmNativeLibrary;
import alsavex.ISdmResult;

/**
 * Implements ISdmService by forwarding each operation to the alsavex library through a CallAPI
 * subclass. The single-drive methods gate every call on the capabilities stored in the DriveInfo.
 * The execOnTurbo methods skip that gate and send caller-prepared per-target arguments in one
 * batch call. One instance is shared through getInstance.
 */
public class SdmService implements ISdmService {

    /**
     * Shared by every method. getDriveInfo logs failures here and also through writeLog to the
     * library's own log, so one failure can appear in both places.
     */
    static final Logger log = LoggerFactory.getLogger(SdmService.class);

    /**
     * The injected library, or null to fall back to the native one in getAlsavexLibrary.
     */
    private ISdmLibrary library;

    /**
     * Created lazily by getInstanceWithLibrary and never reset, so the first call decides when the
     * object exists and later calls can only swap the library it holds.
     */
    private static SdmService INSTANCE = null;

    /**
     * Passing null never replaces a library injected by an earlier getInstanceWithLibrary call.
     * This returns the shared instance with whatever library it already holds, and with none
     * injected, getAlsavexLibrary falls back to the native one.
     */
    public static SdmService getInstance() {
        return getInstanceWithLibrary(null);
    }

    /**
     * The first call creates the instance. Each later call with a non-null library that is not
     * equal to the current one replaces it on that same shared object, so every holder of the
     * instance sees the change. Example: getInstanceWithLibrary(mockA) and then getInstance()
     * still use mockA, while a later getInstanceWithLibrary(mockB) switches all callers to mockB.
     */
    public static SdmService getInstanceWithLibrary(ISdmLibrary library) {
        if (INSTANCE == null) {
            INSTANCE = new SdmService(library);
        }
        // On the first call the constructor has just stored this same library, so the condition
        // only matters on later calls. A null argument skips the block and leaves any earlier
        // library in place.
        if (library != null && !library.equals(INSTANCE.library)) {
            INSTANCE.library = library;
        }

        return INSTANCE;
    }

    /**
     * Read on every library call rather than cached, because each CallAPI subclass calls it inside
     * apiCall. Swapping the library through getInstanceWithLibrary therefore affects the next
     * call, even for code that kept a reference to the service.
     */
    protected ISdmLibrary getAlsavexLibrary() {
        return this.library != null ? this.library : ISdmNativeLibrary.INSTANCE;
    }

    /**
     * Private so that instances come only through the static factory methods. The library may be
     * null here, and getAlsavexLibrary handles that case.
     */
    private SdmService(ISdmLibrary library) {
        this.library = library;
    }

    /**
     * Needs no device, so no argument struct is built and the capability is fixed to ALLOWED. The
     * result holds devicesCount and one flat byte buffer with every device name, and the loop
     * below slices that buffer into Java strings in the order the library wrote them.
     */
    @Override
    public String[] scanLocal() throws OperationException {
        ScanLocalResult result = new CallAPI<ScanLocalArgs, ScanLocalResult>() {
            @Override
            protected int apiCall(ScanLocalArgs args, ScanLocalResult result) {
                return getAlsavexLibrary().alsaVexScanLocal(args, result);
            }

            @Override
            protected ScanLocalArgs buildArgs() {
                return null;
            }

            @Override
            protected ScanLocalResult buildResult() {
                return new ISdmLibrary.ScanLocalResult();
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();

        // device paths are packed as fixed 128-byte C strings
        String[] devices = new String[result.devicesCount];
        // devicesCount drives the slicing, so a count of 0 returns an empty array without touching
        // the buffer. For index 2 the copy takes bytes 256 through 383 of result.devices. The
        // buffer must hold at least devicesCount times 128 bytes, or arraycopy throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < result.devicesCount; i++) {
            // A fresh array per device keeps each cStringToJava call working on one slot only, so
            // a name never runs into the bytes of the next slot.
            byte[] deviceByteArray = new byte[128];
            System.arraycopy(result.devices, i * 128, deviceByteArray, 0,
                    deviceByteArray.length);
            devices[i] = StringUtil.cStringToJava(deviceByteArray);
        }

        return devices;
    }
    /**
     * Same flow as scanLocal, but through the turbo scan entry point. Both scans share the
     * ScanLocalResult type, and the list is decoded with the same slot layout, so a change to that
     * layout must be made in both methods.
     */
    @Override
    public String[] scanLocalTurbo() throws OperationException {
        ScanLocalResult result = new CallAPI<ScanLocalArgs, ScanLocalResult>() {
            @Override
            protected int apiCall(ScanLocalArgs args, ScanLocalResult result) {
                return getAlsavexLibrary().alsaVexScanLocalTurbo(args, result);
            }

            @Override
            protected ScanLocalArgs buildArgs() {
                return null;
            }

            @Override
            protected ScanLocalResult buildResult() {
                return new ISdmLibrary.ScanLocalResult();
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();

        // A count of 0 yields an empty array. Slot i starts at byte i times 128, so slot 1 spans
        // bytes 128 to 255 of result.devices.
        String[] devices = new String[result.devicesCount];
        for (int i = 0; i < result.devicesCount; i++) {
            byte[] deviceByteArray = new byte[128];
            System.arraycopy(result.devices, i * 128, deviceByteArray, 0,
                    deviceByteArray.length);
            devices[i] = StringUtil.cStringToJava(deviceByteArray);
        }

        return devices;
    }
    /**
     * Builds a DriveInfo in steps that must run in this order: the info query, which can't be
     * gated because no capabilities exist yet, then the capabilities query, then the state and
     * size queries, each sent only when the capabilities just stored allow it. Only the info query
     * passes a library failure straight to the caller; later failures are caught and replaced,
     * although writeLog inside a catch block runs its own call and can throw.
     */
    @Override
    public DriveInfo getDriveInfo(String deviceReference) throws OperationException {
        GetInfoResult result = new CallAPI<GetInfoArgs, GetInfoResult>() {
            @Override
            protected int apiCall(GetInfoArgs args, GetInfoResult result) {
                return getAlsavexLibrary().alsaVexGetInfo(args, result);
            }

            @Override
            protected GetInfoArgs buildArgs() {
                // The reference goes to the library as a C string, while the unconverted Java
                // string is what the DriveInfo below keeps for later calls.
                return new GetInfoArgs(StringUtil.javaToCString(deviceReference));
            }

            @Override
            protected GetInfoResult buildResult() {
                return new ISdmLibrary.GetInfoResult();
            }

            @Override
            protected Capability driveCapability() {
                // Fixed ALLOWED because this drive has no capabilities yet; gating becomes
                // possible only after the capabilities query further down.
                return Capability.ALLOWED;
            }
        }.execute();
        // Capabilities must be stored on this object before getDriveState or getDriveSize run,
        // since both gate themselves through driveInfo.getCapabilities().
        DriveInfo driveInfo = new DriveInfo(result, deviceReference);
        Capabilities capabilities = null;
        // A failure here is logged and not rethrown, and every capability is then UNKNOWN.
        try {
            capabilities = getDriveCapabilities(driveInfo);
        } catch (OperationException oe) {
            capabilities = new Capabilities(Privilege.UNKNOWN, new GetDeviceCapabilitiesResult());
            String errorString = "OperationException retrieving drive capabilities";
            log.error(errorString);
            // writeLog makes its own library call. If that call fails, its OperationException
            // leaves getDriveInfo from inside this catch block, and the DriveInfo built so far is
            // not returned.
            writeLog(errorString + "\nException: " + oe.getMessage() + "\n" + ExceptionUtil.stackTraceToString(oe));
        }
        driveInfo.updateCapabilities(capabilities);

        DriveState driveState = null;
        // Checked before calling getDriveState, whose execute gates again on
        // driveInfo.getCapabilities(). When the capability is anything but ALLOWED, no state query
        // is sent at all.
        if (capabilities.getGetState().equals(Capability.ALLOWED)) {
            try {
                driveState = getDriveState(driveInfo);
                log.info("" + driveState);
            } catch (OperationException oe) {
                // Only an UNKNOWN result is mapped to a state built from deviceState 0. For any
                // other failure code driveState stays null, and that null is what gets logged and
                // then stored by updateDriveState.
                if (oe.getOperationResult() == OperationResult.UNKNOWN) {
                    GetStateResult gsr = new GetStateResult();
                    gsr.deviceState = 0;
                    driveState = new DriveState(gsr);
                }
                String errString = "OperationException retrieving drive state";
                log.error(errString + " - " + driveState);
                writeLog(errString + "\nException: " + oe.getMessage() + "\n" + ExceptionUtil.stackTraceToString(oe));
            }
        } else {
            // No query is made on this path: a drive whose state capability is not ALLOWED is
            // reported as READY.
            driveState = new DriveState();
            driveState.updateDeviceState(DeviceState.READY);
        }
        driveInfo.updateDriveState(driveState);

        DriveSize driveSize = null;
        // Same gate-then-query pattern as the state step, on the drive size capability, so
        // getDriveSize's own gate also sees ALLOWED.
        if (capabilities.getDriveSize().equals(Capability.ALLOWED)) {
            try {
                driveSize = getDriveSize(driveInfo);
                log.info("Drive size: " + driveSize);
            } catch (OperationException oe) {
                driveSize = new DriveSize();
                // placeholder non-zero size when the real size can't be read
                driveSize.updateDriveSize(1, 1);
                String errString = "OperationException retrieving drive size";
                log.error(errString + " - " + driveState);
                writeLog(errString + "\nException: " + oe.getMessage() + "\n" + ExceptionUtil.stackTraceToString(oe));
            }
        } else {
            // Without the size capability the same 1,1 placeholder is used as on a failed query,
            // so a caller can't tell a skipped query from a failed one by the size alone.
            driveSize = new DriveSize();
            driveSize.updateDriveSize(1, 1);
        }
        driveInfo.updateDriveSize(driveSize);
        return driveInfo;
    }
    /**
     * Returns the raw batch result object without conversion, so callers read its fields directly.
     * The turbo device path serves both as the argument and as the title of any error dialog
     * raised by the three callbacks.
     */
    @Override
    public SdmTurboResults getPcieFromTurbo(String turboDevPath) throws OperationException {

        return new CallAPI<SdmTurboInputArgs, SdmTurboResults>() {
            @Override
            protected int apiCall(SdmTurboInputArgs args, SdmTurboResults results) {
                // Any exception from the native call is shown in a modal error dialog with its
                // stack trace, and -1 is returned. execute then compares -1 with
                // SUCCESS.ordinal(), which is never negative, and throws OperationException(-1),
                // so the caller still sees the failure.
                try {
                    return getAlsavexLibrary().alsaVexGetPcieFromTurboGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, turboDevPath, JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboInputArgs buildArgs() {
                // If building the arguments throws, the dialog is shown and null goes on to
                // apiCall as the argument object.
                try {
                    return new SdmTurboInputArgs(StringUtil.javaToCString(turboDevPath));
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, turboDevPath, JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboResults buildResult() {
                // If construction throws, null becomes the result that execute hands to apiCall
                // and then returns.
                try {
                    return new SdmTurboResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, turboDevPath, JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }

    /**
     * Runs one batch info call for targetNumber targets, then fills each target's DriveInfo with
     * the same capabilities, state and size steps as getDriveInfo, sent as separate single-drive
     * calls per target. getInfoArgs[i] must line up with resultArr[i], because DriveInfo i takes
     * its name from the argument and its info from the result at the same index.
     */
    @Override
    public DriveInfo execOnTurboGetInfo(GetInfoArgs[] getInfoArgs, int targetNumber) throws OperationException {


        SdmTurboGetInfoResults turboGetInfoResult = new CallAPI<SdmTurboGetInfoArgs, SdmTurboGetInfoResults>() {

            @Override
            protected int apiCall(SdmTurboGetInfoArgs args, SdmTurboGetInfoResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboGetInfoGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    // A failure is shown under the title apiCall and becomes -1, which execute
                    // turns into OperationException before any per-target DriveInfo is built.
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboGetInfoArgs buildArgs() {
                try {
                    // targetNumber goes into the batch struct along with the array, and the loop
                    // below reads the same number of results, so the two must agree.
                    return new SdmTurboGetInfoArgs(getInfoArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboGetInfoArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboGetInfoResults buildResult() {
                try {
                    return new SdmTurboGetInfoResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboGetInfoResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

        }.execute();

        // turboInfo is the aggregate for the turbo device itself. Per-target DriveInfos are
        // collected in driveInfos and attached only after every one of them is complete.
        DriveInfo turboInfo = new DriveInfo();
        turboInfo.setTurboDevice(true);
        DriveInfo[] driveInfos = new DriveInfo[targetNumber];
        // initTurboTargets receives the count before updateTurboTarget fills the targets below.
        turboInfo.initTurboTargets(targetNumber);

        for (int i = 0; i < targetNumber; ++i) {
            // The target name read back from the C string in getInfoArgs[i] becomes the device
            // reference for every later single-drive call on this target.
            driveInfos[i] = new DriveInfo(turboGetInfoResult.resultArr[i], StringUtil.cStringToJava(getInfoArgs[i].target));

            Capabilities capabilities = null;
            try {
                // Capabilities are queried per target; a failure for one target falls back and the
                // loop continues with the next one instead of aborting the batch.
                capabilities = getDriveCapabilities(driveInfos[i]);
            } catch (OperationException oe) {
                capabilities = new Capabilities(Privilege.UNKNOWN, new GetDeviceCapabilitiesResult());
                String errorString = "OperationException retrieving drive capabilities";
                log.error(errorString);
                writeLog(errorString + "\nException: " + oe.getMessage() + "\n" + ExceptionUtil.stackTraceToString(oe));
            }
            driveInfos[i].updateCapabilities(capabilities);

            DriveState driveState = null;
            if (capabilities.getGetState().equals(Capability.ALLOWED)) {
                try {
                    driveState = getDriveState(driveInfos[i]);
                    log.info("Drive state: " + driveState);
                } catch (OperationException oe) {
                    // As in getDriveInfo, only UNKNOWN becomes a state built from deviceState 0;
                    // any other code leaves this target's state null.
                    if (oe.getOperationResult() == OperationResult.UNKNOWN) {
                        GetStateResult gsr = new GetStateResult();
                        gsr.deviceState = 0;
                        driveState = new DriveState(gsr);
                    }
                    String errString = "OperationException retrieving drive state";
                    log.error(errString + " - " + driveState);
                    writeLog(errString + "\nException: " + oe.getMessage() + "\n" + ExceptionUtil.stackTraceToString(oe));
                }
            } else {
                driveState = new DriveState();
                driveState.updateDeviceState(DeviceState.READY);
            }
            driveInfos[i].updateDriveState(driveState);

            DriveSize driveSize = null;
            if (capabilities.getDriveSize().equals(Capability.ALLOWED)) {
                try {
                    driveSize = getDriveSize(driveInfos[i]);
                    log.info("Drive size: " + driveSize);
                } catch (OperationException oe) {
                    driveSize = new DriveSize();
                    // placeholder non-zero size when the real size can't be read
                    driveSize.updateDriveSize(1, 1);
                    oe.printStackTrace();
                }
            } else {
                driveSize = new DriveSize();
                driveSize.updateDriveSize(1, 1);
            }
            driveInfos[i].updateDriveSize(driveSize);
        }

        // All targets are attached in one call, and updateInfoForTurbo runs only afterwards, so
        // the aggregate is derived from fully populated targets.
        turboInfo.updateTurboTarget(driveInfos);

        turboInfo.updateInfoForTurbo();

        return turboInfo;
    }

    /**
     * Returns one DriveState per target, with index i built from resultArr[i], so the order
     * follows stateArgs. No capability gate applies, so states are requested even for targets
     * whose stored capabilities would stop a single-drive getDriveState.
     */
    @Override
    public DriveState[] execOnTurboState(GetStateArgs[] stateArgs, int targetNumber) throws OperationException {
        SdmTurboStateResults turboStateResult = new CallAPI<SdmTurboStateArgs, SdmTurboStateResults>() {

            @Override
            protected int apiCall(SdmTurboStateArgs args, SdmTurboStateResults results) {
                try {
                    // An exception here becomes a dialog titled apiCall and a -1 return code,
                    // which execute turns into OperationException, so no partial array is
                    // returned.
                    return getAlsavexLibrary().alsaVexExecOnTurboStateGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboStateArgs buildArgs() {
                try {
                    return new SdmTurboStateArgs(stateArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboStateArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboStateResults buildResult() {
                try {
                    return new SdmTurboStateResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboStateResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

        }.execute();

        DriveState[] driveStates = new DriveState[targetNumber];

        // Reads exactly targetNumber entries of resultArr; a count of 0 returns an empty array.
        for (int i = 0; i < targetNumber; ++i) {
            driveStates[i] = new DriveState(turboStateResult.resultArr[i]);
        }

        return driveStates;
    }

    /**
     * Gated on the GetState capability stored in driveInfo, so capabilities must be set on it
     * first. DENIED throws CapabilityDeniedException and UNSUPPORTED throws
     * UnsupportedOperationException before the library is touched.
     */
    @Override
    public DriveState getDriveState(DriveInfo driveInfo) throws OperationException {
        GetStateResult getStateResult = new CallAPI<GetStateArgs, GetStateResult>() {
            @Override
            protected int apiCall(GetStateArgs args, GetStateResult result) {
                return getAlsavexLibrary().alsaVexGetState(args, result);
            }

            @Override
            protected GetStateArgs buildArgs() {
                return new GetStateArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
            }

            @Override
            protected GetStateResult buildResult() {
                return new ISdmLibrary.GetStateResult();
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getGetState();
            }
        }.execute();

        return new DriveState(getStateResult);
    }

    /**
     * The firmware file is read only inside buildArgs, which execute calls after the capability
     * check, so a drive without the firmware upgrade capability never has its file opened.
     */
    @Override
    public void upgradeFirmware(DriveInfo driveInfo, File firmwareFile)
            throws OperationException {
        new CallAPI<FirmwareUpgradeArgs, FirmwareUpgradeResult>() {
            @Override
            protected int apiCall(FirmwareUpgradeArgs args, FirmwareUpgradeResult result) {
                return getAlsavexLibrary().alsaVexFirmwareUpgrade(args, result);
            }

            @Override
            protected FirmwareUpgradeArgs buildArgs() {
                FirmwareUpgradeArgs args = new FirmwareUpgradeArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                DriveType dt = driveInfo.getDriveType();

	            /* for Max II and III pass the file path instead of the image bytes
	             */
                if (DriveType.FMAXII.equals(dt) || DriveType.FMAXIII.equals(dt)) {
                    args.filename = StringUtil.javaToCString(firmwareFile.getAbsolutePath());
                }
                else {
                    try {
                        // The whole image is loaded into a buffer. Any failure, including a
                        // missing or unreadable file, is replaced by BAD_FILE, and the original
                        // cause is not kept.
                        args.firmwareImage = FileUtil.byteBufferFromFile(firmwareFile);
                    } catch (Exception e) {
                        // OperationException must be unchecked, since buildArgs declares no throws
                        // clause, so this propagates straight out of execute and upgradeFirmware
                        // before the library call.
                        throw new OperationException(OperationResult.BAD_FILE);
                    }
                }
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getFirmwareUpgrade();
            }

            @Override
            protected FirmwareUpgradeResult buildResult() {
                return new FirmwareUpgradeResult();
            }

        }.execute();
    }
    /**
     * Unlike upgradeFirmware, no file is read here: this method only wraps the prepared array and
     * the count, so each FirmwareUpgradeArgs must already be filled. The per-target entries in the
     * results struct are not read; only the batch return code decides success.
     */
    @Override
    public void execOnTurboFirmwareUpgrade(FirmwareUpgradeArgs[] firmwareUpgradeArgs, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboFirmwareUpgradeArgs, SdmTurboFirmwareUpgradeResults>() {
            @Override
            protected int apiCall(SdmTurboFirmwareUpgradeArgs args, SdmTurboFirmwareUpgradeResults  results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboFirmwareUpgradeGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboFirmwareUpgradeArgs buildArgs() {
                try {
                    return new SdmTurboFirmwareUpgradeArgs(firmwareUpgradeArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboFirmwareUpgradeArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboFirmwareUpgradeResults buildResult() {
                try {
                    return new SdmTurboFirmwareUpgradeResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboFirmwareUpgradeResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }
    /**
     * difLevel is sent as its enum ordinal, so the order of the DifLevel constants must match the
     * codes the library expects. sectorSize is passed through without any range check here.
     */
    @Override
    public void format(DriveInfo driveInfo, int sectorSize, DifLevel difLevel)
            throws OperationException {
        new CallAPI<FormatArgs, FormatResult>() {
            @Override
            protected int apiCall(FormatArgs args, FormatResult result) {
                return getAlsavexLibrary().alsaVexFormat(args, result);
            }

            @Override
            protected FormatArgs buildArgs() {
                FormatArgs formatArgs = new FormatArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                formatArgs.difLevel = difLevel.ordinal();
                formatArgs.sectorSize = sectorSize;
                return formatArgs;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getFormat();
            }

            @Override
            protected FormatResult buildResult() {
                return new FormatResult();
            }

        }.execute();
    }

    /**
     * Sector size and DIF level come from each prepared FormatArgs, so targets in one batch can be
     * given different values. No per-target outcome is read back from the results struct.
     */
    @Override
    public void execOnTurboFormat(FormatArgs[] formatArgs, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboFormatArgs, SdmTurboFormatResults>() {
            @Override
            protected int apiCall(SdmTurboFormatArgs args, SdmTurboFormatResults  results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboFormatGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboFormatArgs buildArgs() {
                try {
                    return new SdmTurboFormatArgs(formatArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboFormatArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboFormatResults buildResult() {
                try {
                    return new SdmTurboFormatResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboFormatResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }
    /**
     * Not tied to a drive, so the capability is fixed to ALLOWED. The location goes to the library
     * as a C string.
     */
    @Override
    public void startLog(String fileLoc) throws OperationException {
        new CallAPI<OpenLogArgs, OpenLogResult>() {
            @Override
            protected int apiCall(OpenLogArgs args, OpenLogResult result) {
                return getAlsavexLibrary().alsaVexOpenLog(args, result);
            }

            @Override
            protected OpenLogArgs buildArgs() {
                OpenLogArgs logArgs = new OpenLogArgs();
                logArgs.filename = StringUtil.javaToCString(fileLoc);
                return logArgs;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected OpenLogResult buildResult() {
                return new OpenLogResult();
            }
        }.execute();
    }

    /**
     * Logs through SLF4J before the library call, so this line appears even when closing fails. No
     * argument struct is built, and the library receives null.
     */
    @Override
    public void stopLog() throws OperationException {
        log.info("Stopping logging");
        new CallAPI<CloseLogArgs, CloseLogResult>() {
            @Override
            protected int apiCall(CloseLogArgs args, CloseLogResult result) {
                return getAlsavexLibrary().alsaVexCloseLog(args, result);
            }

            @Override
            protected CloseLogArgs buildArgs() {
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected CloseLogResult buildResult() {
                return new CloseLogResult();
            }
        }.execute();
    }

    /**
     * Sends one message to the library log. getDriveInfo and execOnTurboGetInfo call this from
     * their catch blocks, so a failure here surfaces from those methods as an OperationException.
     */
    @Override
    public void writeLog(String message) throws OperationException {
        new CallAPI<LogMessageArgs, LogMessageResult>() {
            @Override
            protected int apiCall(LogMessageArgs args, LogMessageResult result) {
                return getAlsavexLibrary().alsaVexLogMessage(args, result);
            }

            @Override
            protected LogMessageArgs buildArgs() {
                LogMessageArgs args = new LogMessageArgs();
                args.message = StringUtil.javaToCString(message);
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected LogMessageResult buildResult() {
                return new LogMessageResult();
            }
        }.execute();
    }

    /**
     * Reads the whole image file into a byte array and sends it together with its length; a
     * 4096-byte file gives a configImageCount of 4096. Any read failure becomes BAD_FILE, and the
     * capability check runs before the file is opened.
     */
    @Override
    public void writeConfig(DriveInfo driveInfo, File imageFile)
            throws OperationException {
        new CallAPI<WriteConfigArgs, WriteConfigResult>() {
            @Override
            protected int apiCall(WriteConfigArgs args, WriteConfigResult result) {
                return getAlsavexLibrary().alsaVexWriteConfig(args, result);
            }

            @Override
            protected WriteConfigArgs buildArgs() {
                WriteConfigArgs args = new WriteConfigArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                byte[] fileData;
                try {
                    fileData = FileUtil.byteArrayFromFile(imageFile);
                } catch (Exception e) {
                    throw new OperationException(OperationResult.BAD_FILE);
                }
                args.configImage = fileData;
                args.configImageCount = fileData.length;
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getWriteConfig();
            }

            @Override
            protected WriteConfigResult buildResult() {
                return new WriteConfigResult();
            }
        }.execute();
    }

    /**
     * Each WriteConfigArgs must already carry its image bytes and count, because this method reads
     * no files and sets no fields.
     */
    @Override
    public void execOnTurboWriteConfig(WriteConfigArgs[] writeConfigArgs, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboWriteConfigArgs, SdmTurboWriteConfigResults>() {
            @Override
            protected int apiCall(SdmTurboWriteConfigArgs args, SdmTurboWriteConfigResults  results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboWriteConfigGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboWriteConfigArgs buildArgs() {
                try {
                    return new SdmTurboWriteConfigArgs(writeConfigArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboWriteConfigArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboWriteConfigResults buildResult() {
                try {
                    return new SdmTurboWriteConfigResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboWriteConfigResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }

    /**
     * Gated on the GetLog capability. The result carries a buffer and a count, and
     * createByteArrayByCount builds the returned array from both.
     */
    @Override
    public byte[] retrieveLog(DriveInfo driveInfo) throws OperationException {
        GetLogResult result = new CallAPI<GetLogArgs, GetLogResult>() {
            @Override
            protected int apiCall(GetLogArgs args, GetLogResult result) {
                return getAlsavexLibrary().alsaVexGetLog(args, result);
            }

            @Override
            protected GetLogArgs buildArgs() {
                return new GetLogArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getGetLog();
            }

            @Override
            protected GetLogResult buildResult() {
                return new GetLogResult();
            }
        }.execute();
        return StringUtil.createByteArrayByCount(result.logData, result.logDataCount);
    }

    /**
     * Returns one combined array built from the target names, log buffers and counts of resultArr
     * entries 0 and 1. Only those two entries are read, whatever targetNumber is, so the results
     * struct must hold both.
     */
    @Override
    public byte[] execOnTurboRetrieveLog(GetLogArgs[] getLogArgs, int targetNumber) throws OperationException {
        SdmTurboGetLogResults sdmTurboGetLogResults;
        sdmTurboGetLogResults = new CallAPI<SdmTurboGetLogArgs, SdmTurboGetLogResults>() {
            @Override
            protected int apiCall(SdmTurboGetLogArgs args, SdmTurboGetLogResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboGetLogGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboGetLogArgs buildArgs() {
                try {
                    return new SdmTurboGetLogArgs(getLogArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboGetLogArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboGetLogResults buildResult() {
                try {
                    return new SdmTurboGetLogResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboGetLogResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();

        return StringUtil.createCombinedByteArrayByCount(sdmTurboGetLogResults.resultArr[0].target, sdmTurboGetLogResults.resultArr[1].target,
                sdmTurboGetLogResults.resultArr[0].logData, sdmTurboGetLogResults.resultArr[1].logData,
                sdmTurboGetLogResults.resultArr[0].logDataCount, sdmTurboGetLogResults.resultArr[1].logDataCount);


    }

    /**
     * statLevel goes across as its ordinal, so the order of the StatisticsLevel constants must
     * match the library's codes. The raw result is logged at info level before being wrapped in
     * DriveStatistics.
     */
    @Override
    public DriveStatistics getDriveStatistics(DriveInfo driveInfo, StatisticsLevel statLevel)
            throws OperationException {
        GetStatisticsResult result = new CallAPI<GetStatisticsArgs, GetStatisticsResult>() {
            @Override
            protected int apiCall(GetStatisticsArgs args,
                                  GetStatisticsResult result) {
                return getAlsavexLibrary().alsaVexGetStatistics(args, result);
            }

            @Override
            protected GetStatisticsArgs buildArgs() {
                GetStatisticsArgs args = new GetStatisticsArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.level = statLevel.ordinal();
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getGetStatistics();
            }

            @Override
            protected GetStatisticsResult buildResult() {
                return new GetStatisticsResult();
            }
        }.execute();

        log.info("SdmService.DriveStatistics:" + result);

        return new DriveStatistics(result);
    }

    /**
     * Returns one DriveStatistics per target, from resultArr[0] up to resultArr[targetNumber - 1].
     * The statistics level is whatever each prepared GetStatisticsArgs holds, not a parameter of
     * this method.
     */
    @Override
    public DriveStatistics[] execOnTurboGetDriveStatistics(GetStatisticsArgs[] statArgs, int targetNumber)
            throws OperationException {
        SdmTurboGetStatisticsResults turboStatResult = new CallAPI<SdmTurboGetStatisticsArgs, SdmTurboGetStatisticsResults>() {
            @Override
            protected int apiCall(SdmTurboGetStatisticsArgs args,
                                  SdmTurboGetStatisticsResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboGetStatisticsGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboGetStatisticsArgs buildArgs() {
                try {
                    return new SdmTurboGetStatisticsArgs(statArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboGetStatisticsArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }
            @Override
            protected SdmTurboGetStatisticsResults buildResult() {
                try {
                    return new SdmTurboGetStatisticsResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboGetStatisticsResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();

        DriveStatistics[] driveStatistics = new DriveStatistics[targetNumber];

        for (int i = 0; i < targetNumber; ++i) {
            driveStatistics[i] = new DriveStatistics(turboStatResult.resultArr[i]);
        }

        return driveStatistics;
    }

    /**
     * Always requests page code 25 and is gated on the statistics capability, the same one
     * getDriveStatistics uses, so a drive allowed statistics is also allowed this page.
     */
    @Override
    public LogPage getLogPage(DriveInfo driveInfo) throws OperationException {
        GetLogPageResult logPageResult = new CallAPI<GetLogPageArgs, GetLogPageResult>() {
            @Override
            protected int apiCall(GetLogPageArgs args, GetLogPageResult result) {
                return getAlsavexLibrary().alsaVexGetLogPage(args, result);
            }

            @Override
            protected GetLogPageArgs buildArgs() {
                GetLogPageArgs args = new GetLogPageArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.pageCode = 25;
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getGetStatistics();
            }

            @Override
            protected GetLogPageResult buildResult() {
                return new ISdmLibrary.GetLogPageResult();
            }
        }.execute();

        log.info("SdmService.LogPage:" + logPageResult);

        return new LogPage(logPageResult);
    }
    /**
     * The page code for each target comes from the prepared GetLogPageArgs; this method doesn't
     * set it the way getLogPage does.
     */
    @Override
    public LogPage[] execOnTurboGetLogPage(GetLogPageArgs[] logPageArgs, int targetNumber) throws OperationException {

        SdmTurboGetLogPageResults turboLogPageResult = new CallAPI<SdmTurboGetLogPageArgs, SdmTurboGetLogPageResults>() {
            @Override
            protected int apiCall(SdmTurboGetLogPageArgs args, SdmTurboGetLogPageResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboGetLogPageGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboGetLogPageArgs buildArgs() {
                try {
                    return new SdmTurboGetLogPageArgs(logPageArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboGetLogPageArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboGetLogPageResults buildResult() {
                try {
                    return new SdmTurboGetLogPageResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboGetLogPageResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();

        LogPage[] turboLogPages = new LogPage[targetNumber];

        for (int i = 0; i < targetNumber; ++i) {
            turboLogPages[i] = new LogPage(turboLogPageResult.resultArr[i]);
        }

        return turboLogPages;
    }
    /**
     * Gated on the drive size capability. getDriveInfo calls this only after checking that
     * capability itself, and replaces a failure with a 1,1 placeholder.
     */
    @Override
    public DriveSize getDriveSize(DriveInfo driveInfo) throws OperationException {
        GetDriveSizeResult getDriveSizeResult = new CallAPI<GetDriveSizeArgs, GetDriveSizeResult>() {
            @Override
            protected int apiCall(GetDriveSizeArgs args, GetDriveSizeResult result) {
                return getAlsavexLibrary().alsaVexGetDriveSize(args, result);
            }

            @Override
            protected GetDriveSizeArgs buildArgs() {
                return new GetDriveSizeArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getDriveSize();
            }

            @Override
            protected GetDriveSizeResult buildResult() {
                return new ISdmLibrary.GetDriveSizeResult();
            }
        }.execute();

        return new DriveSize(getDriveSizeResult);
    }

    /**
     * Returns a single DriveSize built from resultArr[0] only, so with two or more targets the
     * sizes of the others are not returned.
     */
    @Override
    public DriveSize execOnTurboGetDriveSize(GetDriveSizeArgs[] driveSizeArgs, int targetNumber) throws OperationException {

        SdmTurboGetDriveSizeResults getDriveSizeResult = new CallAPI<SdmTurboGetDriveSizeArgs, SdmTurboGetDriveSizeResults>() {
            @Override
            protected int apiCall(SdmTurboGetDriveSizeArgs args, SdmTurboGetDriveSizeResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboGetDriveSizeGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboGetDriveSizeArgs buildArgs() {
                try {
                    return new SdmTurboGetDriveSizeArgs(driveSizeArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboGetDriveSizeArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboGetDriveSizeResults buildResult() {
                try {
                    return new SdmTurboGetDriveSizeResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboGetDriveSizeResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();

        return new DriveSize(getDriveSizeResult.resultArr[0]);
    }
    /**
     * gigabytes is passed through with no range check here; a non-success return code from the
     * library becomes OperationException.
     */
    @Override
    public void resizeGb(DriveInfo driveInfo, int gigabytes) throws OperationException {
        new CallAPI<ResizeGbArgs, ResizeGbResult>() {
            @Override
            protected int apiCall(ResizeGbArgs args, ResizeGbResult result) {
                return getAlsavexLibrary().alsaVexResizeGb(args, result);
            }

            @Override
            protected ResizeGbArgs buildArgs() {
                ResizeGbArgs args = new ResizeGbArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.gigaBytes = gigabytes;
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getResizeGb();
            }

            @Override
            protected ResizeGbResult buildResult() {
                return new ResizeGbResult();
            }

        }.execute();
    }

    /**
     * Per-target sizes come from the prepared ResizeGbArgs. The results struct is not read
     * afterwards, so only the batch return code decides success.
     */
    @Override
    public void execOnTurboResizeGb(ResizeGbArgs[] resizeGbArgs, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboResizeGbArgs, SdmTurboResizeGbResults>() {
            @Override
            protected int apiCall(SdmTurboResizeGbArgs args, SdmTurboResizeGbResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboResizeGbGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboResizeGbArgs buildArgs() {
                try {
                    return new SdmTurboResizeGbArgs(resizeGbArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboResizeGbArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboResizeGbResults buildResult() {
                try {
                    return new SdmTurboResizeGbResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboResizeGbResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }
    /**
     * Gated on the test unit capability; the result struct is wrapped directly in a TestUnitState.
     */
    @Override
    public TestUnitState testUnitState(DriveInfo driveInfo)
            throws OperationException {
        TestUnitResult result = new CallAPI<TestUnitArgs, TestUnitResult>() {
            @Override
            protected int apiCall(TestUnitArgs args, TestUnitResult result) {
                return getAlsavexLibrary().alsaVexTestUnit(args, result);
            }

            @Override
            protected TestUnitArgs buildArgs() {
                return new TestUnitArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getTestUnitState();
            }

            @Override
            protected TestUnitResult buildResult() {
                return new TestUnitResult();
            }

        }.execute();
        return new TestUnitState(result);
    }

    /**
     * Returns one TestUnitState per target in argument order, reading exactly targetNumber entries
     * of resultArr.
     */
    @Override
    public TestUnitState[] execOnTurboTestUnitState(TestUnitArgs[] testUnitArgs, int targetNumber) throws OperationException {

        SdmTurboTestUnitResults turboTestUnits = new CallAPI<SdmTurboTestUnitArgs, SdmTurboTestUnitResults>() {
            @Override
            protected int apiCall(SdmTurboTestUnitArgs args, SdmTurboTestUnitResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboTestUnitGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboTestUnitArgs buildArgs() {
                try {
                    return new SdmTurboTestUnitArgs(testUnitArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboTestUnitArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboTestUnitResults buildResult() {
                try {
                    return new SdmTurboTestUnitResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboTestUnitResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();

        TestUnitState[] testUnitStates = new TestUnitState[targetNumber];
        for (int i = 0; i < targetNumber; ++i) {
            testUnitStates[i] = new TestUnitState(turboTestUnits.resultArr[i]);
        }

        return testUnitStates;
    }
    /**
     * Returns the value the library writes into resultCacheLineFlushSize, not the size argument,
     * so the caller sees what the library reports after the change.
     */
    @Override
    public int setCacheLineFlushSize(DriveInfo driveInfo, int size) throws OperationException {
        SetCacheLineFlushSizeResult result = new CallAPI<SetCacheLineFlushSizeArgs, SetCacheLineFlushSizeResult>() {
            @Override
            protected int apiCall(SetCacheLineFlushSizeArgs args, SetCacheLineFlushSizeResult result) {
                return getAlsavexLibrary().alsaVexSetCacheLineFlushSize(args, result);
            }

            @Override
            protected SetCacheLineFlushSizeArgs buildArgs() {
                SetCacheLineFlushSizeArgs args = new SetCacheLineFlushSizeArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.cacheLineFlushSize = size;
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getSetCacheLineFlushSize();
            }

            @Override
            protected SetCacheLineFlushSizeResult buildResult() {
                return new ISdmLibrary.SetCacheLineFlushSizeResult();
            }
        }.execute();

        return result.resultCacheLineFlushSize;
    }

    /**
     * Only resultArr[0] is read, so a single int stands for the whole batch whatever targetNumber
     * is.
     */
    @Override
    public int execOnTurboSetCacheLineFlushSize(SetCacheLineFlushSizeArgs[] cacheLineFlushSizeArgsArr, int targetNumber) throws OperationException {

        SdmTurboSetCacheLineFlushSizeResults turboSetCacheLineFlushSizeResult = new CallAPI<SdmTurboSetCacheLineFlushSizeArgs, SdmTurboSetCacheLineFlushSizeResults>() {
            @Override
            protected int apiCall(SdmTurboSetCacheLineFlushSizeArgs args, SdmTurboSetCacheLineFlushSizeResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboSetCacheLineFlushSizeGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboSetCacheLineFlushSizeArgs buildArgs() {
                try {
                    return new SdmTurboSetCacheLineFlushSizeArgs(cacheLineFlushSizeArgsArr, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSetCacheLineFlushSizeArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboSetCacheLineFlushSizeResults buildResult() {
                try {
                    return new SdmTurboSetCacheLineFlushSizeResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSetCacheLineFlushSizeResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();

        return turboSetCacheLineFlushSizeResult.resultArr[0].resultCacheLineFlushSize;
    }
    /**
     * Gated on the clear smart alerts capability; nothing comes back beyond success or an
     * OperationException.
     */
    @Override
    public void clearSmartAlerts(DriveInfo driveInfo) throws OperationException {
        new CallAPI<ClearSmartAlertsArgs, ClearSmartAlertsResult>() {
            @Override
            protected int apiCall(ClearSmartAlertsArgs args, ClearSmartAlertsResult result) {
                return getAlsavexLibrary().alsaVexClearSmartAlerts(args, result);
            }

            @Override
            protected ClearSmartAlertsArgs buildArgs() {
                return new ClearSmartAlertsArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getClearSmartAlerts();
            }

            @Override
            protected ClearSmartAlertsResult buildResult() {
                return new ClearSmartAlertsResult();
            }

        }.execute();
    }

    /**
     * Per-target results are not read, so only the batch return code decides success.
     */
    @Override
    public void execOnTurboClearSmartAlerts(ClearSmartAlertsArgs[] clearSmartAlertsArgsArr, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboClearSmartAlertsArgs, SdmTurboClearSmartAlertsResults>() {
            @Override
            protected int apiCall(SdmTurboClearSmartAlertsArgs args, SdmTurboClearSmartAlertsResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboClearSmartAlertsGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboClearSmartAlertsArgs buildArgs() {
                try {
                    return new SdmTurboClearSmartAlertsArgs(clearSmartAlertsArgsArr, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboClearSmartAlertsArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboClearSmartAlertsResults buildResult() {
                try {
                    return new SdmTurboClearSmartAlertsResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboClearSmartAlertsResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }

    /**
     * Gated on the create smart CSV capability. The CSV bytes are built from the result's buffer
     * and its count.
     */
    @Override
    public byte[] createSmartCsv(DriveInfo driveInfo) throws OperationException {
        CreateSmartCsvResult result = new CallAPI<CreateSmartCsvArgs, CreateSmartCsvResult>() {
            @Override
            protected int apiCall(CreateSmartCsvArgs args, CreateSmartCsvResult result) {
                return getAlsavexLibrary().alsaVexCreateSmartCsv(args, result);
            }

            @Override
            protected CreateSmartCsvArgs buildArgs() {
                return new CreateSmartCsvArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getCreateSmartCsv();
            }

            @Override
            protected CreateSmartCsvResult buildResult() {
                return new CreateSmartCsvResult();
            }

        }.execute();
        return StringUtil.createByteArrayByCount(result.csvFileData, result.csvFileDataCount);
    }

    /**
     * Combines the target names, CSV buffers and counts from resultArr entries 0 and 1 into one
     * byte array; no other entries are read.
     */
    @Override
    public byte[] execOnTurboCreateSmartCsv(CreateSmartCsvArgs[] createSmartCsvArgsArr, int targetNumber) throws OperationException {

        SdmTurboCreateSmartCsvResults turboCreateSmartCsvResults = new CallAPI<SdmTurboCreateSmartCsvArgs, SdmTurboCreateSmartCsvResults>() {
            @Override
            protected int apiCall(SdmTurboCreateSmartCsvArgs args, SdmTurboCreateSmartCsvResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboCreateSmartCsvGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboCreateSmartCsvArgs buildArgs() {
                try {
                    return new SdmTurboCreateSmartCsvArgs(createSmartCsvArgsArr, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboCreateSmartCsvArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboCreateSmartCsvResults buildResult() {
                try {
                    return new SdmTurboCreateSmartCsvResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboCreateSmartCsvResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
        return StringUtil.createCombinedByteArrayByCount(turboCreateSmartCsvResults.resultArr[0].target, turboCreateSmartCsvResults.resultArr[1].target,
                turboCreateSmartCsvResults.resultArr[0].csvFileData, turboCreateSmartCsvResults.resultArr[1].csvFileData,
                turboCreateSmartCsvResults.resultArr[0].csvFileDataCount, turboCreateSmartCsvResults.resultArr[1].csvFileDataCount);
    }

    /**
     * Fixed to ALLOWED because every other single-drive gate reads the Capabilities built here.
     * The privilege is decoded with Privilege.fromCode, and the whole result is kept for the
     * per-operation capabilities.
     */
    @Override
    public Capabilities getDriveCapabilities(DriveInfo driveInfo)
            throws OperationException {
        GetDeviceCapabilitiesResult result = new CallAPI<GetDeviceCapabilitiesArgs, GetDeviceCapabilitiesResult>() {
            @Override
            protected int apiCall(GetDeviceCapabilitiesArgs args, GetDeviceCapabilitiesResult result) {
                return getAlsavexLibrary().alsaVexGetDeviceCapabilities(args, result);
            }

            @Override
            protected GetDeviceCapabilitiesArgs buildArgs() {
                return new GetDeviceCapabilitiesArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected GetDeviceCapabilitiesResult buildResult() {
                return new GetDeviceCapabilitiesResult();
            }

        }.execute();
        return new Capabilities(Privilege.fromCode(result.drivePrivilege), result);
    }

    /**
     * When the library reports outFileUsed as 1, null is returned; any other value returns the
     * in-memory bytes built from fieldData and fieldDataCount. Callers must therefore handle a
     * null return.
     */
    @Override
    public byte[] captureFieldData(DriveInfo driveInfo, String dest)
            throws OperationException {

        byte[] fieldData = null;
        CaptureFieldDataResult result = new CallAPI<CaptureFieldDataArgs, CaptureFieldDataResult>() {
            @Override
            protected int apiCall(CaptureFieldDataArgs args, CaptureFieldDataResult result) {
                return getAlsavexLibrary().alsaVexCaptureFieldData(args, result);
            }

            @Override
            protected CaptureFieldDataArgs buildArgs() {
                CaptureFieldDataArgs args = new CaptureFieldDataArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                // dest is stored as a Java String, unlike the device reference, which goes through
                // javaToCString.
                args.outFile = dest;
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getCaptureFieldData();
            }

            @Override
            protected CaptureFieldDataResult buildResult() {
                return new CaptureFieldDataResult();
            }
        }.execute();
        if (result.outFileUsed != 1) {
            fieldData = StringUtil.createByteArrayByCount(result.fieldData, result.fieldDataCount);
        }
        return fieldData;
    }

    /**
     * Combines the target names, field data buffers and counts from resultArr entries 0 and 1.
     * outFileUsed is not checked here as captureFieldData does, so the buffers are read in every
     * case.
     */
    @Override
    public byte[] execOnTurboCaptureFieldData(CaptureFieldDataArgs[] captureFieldDataArgsArr, int targetNumber) throws OperationException {

        SdmTurboCaptureFieldDataResults turboCaptureFieldDataResults = new CallAPI<SdmTurboCaptureFieldDataArgs, SdmTurboCaptureFieldDataResults>() {
            @Override
            protected int apiCall(SdmTurboCaptureFieldDataArgs args, SdmTurboCaptureFieldDataResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboCaptureFieldDataGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboCaptureFieldDataArgs buildArgs() {
                try {
                    return new SdmTurboCaptureFieldDataArgs(captureFieldDataArgsArr, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboCaptureFieldDataArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboCaptureFieldDataResults buildResult() {
                try {
                    return new SdmTurboCaptureFieldDataResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboCaptureFieldDataResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
        return StringUtil.createCombinedByteArrayByCount(turboCaptureFieldDataResults.resultArr[0].target, turboCaptureFieldDataResults.resultArr[1].target,
                turboCaptureFieldDataResults.resultArr[0].fieldData, turboCaptureFieldDataResults.resultArr[1].fieldData,
                turboCaptureFieldDataResults.resultArr[0].fieldDataCount, turboCaptureFieldDataResults.resultArr[1].fieldDataCount);
    }

    /**
     * Always requests DiagnosticType.TYPE1, sent as its ordinal, and is gated on the Bist
     * capability.
     */
    @Override
    public void runDiagnostics(DriveInfo driveInfo) throws OperationException {
        new CallAPI<RunDiagnosticArgs, RunDiagnosticResult>() {
            @Override
            protected int apiCall(RunDiagnosticArgs args, RunDiagnosticResult result) {
                return getAlsavexLibrary().alsaVexRunDiagnostic(args, result);
            }

            @Override
            protected RunDiagnosticArgs buildArgs() {
                RunDiagnosticArgs args = new RunDiagnosticArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.diagnosticType = DiagnosticType.TYPE1.ordinal();
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getBist();
            }

            @Override
            protected RunDiagnosticResult buildResult() {
                return new RunDiagnosticResult();
            }
        }.execute();
    }

    /**
     * The diagnostic type for each target comes from the prepared RunDiagnosticArgs. No per-target
     * outcome is read back.
     */
    @Override
    public void execOnTurboRunDiagnostics(RunDiagnosticArgs[] runDiagnosticArgsArr, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboRunDiagnosticArgs, SdmTurboRunDiagnosticResults>() {
            @Override
            protected int apiCall(SdmTurboRunDiagnosticArgs args, SdmTurboRunDiagnosticResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboRunDiagnosticGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboRunDiagnosticArgs buildArgs() {
                try {
                    return new SdmTurboRunDiagnosticArgs(runDiagnosticArgsArr, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboRunDiagnosticArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboRunDiagnosticResults buildResult() {
                try {
                    return new SdmTurboRunDiagnosticResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboRunDiagnosticResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }

    /**
     * Gated on the factory defaults capability and takes no settings besides the device reference.
     */
    @Override
    public void resetToFactoryDefaults(DriveInfo driveInfo) throws OperationException {
        new CallAPI<SetFactoryDefaultsArgs, SetFactoryDefaultsResult>() {
            @Override
            protected int apiCall(SetFactoryDefaultsArgs args, SetFactoryDefaultsResult result) {
                return getAlsavexLibrary().alsaVexSetFactoryDefaults(args, result);
            }

            @Override
            protected SetFactoryDefaultsArgs buildArgs() {
                return new SetFactoryDefaultsArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getSetFactoryDefaults();
            }

            @Override
            protected SetFactoryDefaultsResult buildResult() {
                return new SetFactoryDefaultsResult();
            }

        }.execute();
    }

    /**
     * Per-target results are not read, so a target that failed inside a batch reporting success
     * goes unnoticed here.
     */
    @Override
    public void execOnTurboResetToFactoryDefaults(SetFactoryDefaultsArgs[] setFactoryDefaultsArgsArr, int targetNumber ) throws OperationException {
        new CallAPI<SdmTurboSetFactoryDefaultsArgs, SdmTurboSetFactoryDefaultsResults>() {
            @Override
            protected int apiCall(SdmTurboSetFactoryDefaultsArgs args, SdmTurboSetFactoryDefaultsResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboSetFactoryDefaultsGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboSetFactoryDefaultsArgs buildArgs() {
                try {
                    return new SdmTurboSetFactoryDefaultsArgs(setFactoryDefaultsArgsArr, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSetFactoryDefaultsArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboSetFactoryDefaultsResults buildResult() {
                try {
                    return new SdmTurboSetFactoryDefaultsResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSetFactoryDefaultsResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }
    /**
     * All six thresholds are copied into one struct and sent together, so a single threshold can't
     * be changed without passing the others; temperature goes into the temperatures field.
     */
    @Override
    public void updateSmartThresholds(DriveInfo driveInfo, int lowFreePages,
                                      int writeErrorRate, int readErrorRate, int eraseErrorRate,
                                      int temperature, int eccCorrection) throws OperationException {
        new CallAPI<SetSmartThresholdsArgs, SetSmartThresholdsResult>() {
            @Override
            protected int apiCall(SetSmartThresholdsArgs args,
                                  SetSmartThresholdsResult result) {
                return getAlsavexLibrary().alsaVexSetSmartThresholds(args, result);
            }

            @Override
            protected SetSmartThresholdsArgs buildArgs() {
                SetSmartThresholdsArgs args = new SetSmartThresholdsArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.lowFreePages = lowFreePages;
                args.writeErrorRate = writeErrorRate;
                args.readErrorRate = readErrorRate;
                args.eraseErrorRate = eraseErrorRate;
                args.temperatures = temperature;
                args.eccCorrection = eccCorrection;
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getSetSmartThresholds();
            }

            @Override
            protected SetSmartThresholdsResult buildResult() {
                return new SetSmartThresholdsResult();
            }
        }.execute();
    }

    /**
     * The batch entry point is alsaVexExecOnTurboSetSmartThreasholdGUI, spelled as it stands in
     * the library interface. Thresholds come from the prepared SetSmartThresholdsArgs.
     */
    @Override
    public void execOnTurboUpdateSmartThresholds(SetSmartThresholdsArgs[] setSmartThresholdsArgsArr, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboSetSmartThresholdArgs, SdmTurboSetSmartThresholdResults>() {
            @Override
            protected int apiCall(SdmTurboSetSmartThresholdArgs args, SdmTurboSetSmartThresholdResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboSetSmartThreasholdGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboSetSmartThresholdArgs buildArgs() {
                try {
                    return new SdmTurboSetSmartThresholdArgs(setSmartThresholdsArgsArr, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSetSmartThresholdArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboSetSmartThresholdResults buildResult() {
                try {
                    return new SdmTurboSetSmartThresholdResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSetSmartThresholdResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }

    /**
     * blocks is a long count of logical blocks, unlike resizeGb's int gigabytes; the two go
     * through different library calls and are gated on different capabilities.
     */
    @Override
    public void resize(DriveInfo driveInfo, long blocks)
            throws OperationException {
        new CallAPI<ResizeArgs, ResizeResult>() {
            @Override
            protected int apiCall(ResizeArgs args, ResizeResult result) {
                return getAlsavexLibrary().alsaVexResize(args, result);
            }

            @Override
            protected ResizeArgs buildArgs() {
                ResizeArgs args = new ResizeArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.logicalBlocks = blocks;
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getResize();
            }

            @Override
            protected ResizeResult buildResult() {
                return new ResizeResult();
            }

        }.execute();
    }

    /**
     * Block counts come from the prepared ResizeArgs. The results struct is not read after the
     * call.
     */
    @Override
    public void execOnTurboResize(ResizeArgs[] rzArgs, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboResizeArgs, SdmTurboResizeResults>() {
            @Override
            protected int apiCall(SdmTurboResizeArgs args, SdmTurboResizeResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboResizeGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboResizeArgs buildArgs() {
                try {
                    return new SdmTurboResizeArgs(rzArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboResizeArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboResizeResults buildResult() {
                try {
                    return new SdmTurboResizeResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboResizeResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }
    /**
     * finishTrace returns the trace data. The two are gated on separate capabilities, so one can
     * be allowed while the other is not.
     */
    @Override
    public void startTrace(DriveInfo driveInfo)
            throws OperationException {
        new CallAPI<StartTraceArgs, StartTraceResult>() {
            @Override
            protected int apiCall(StartTraceArgs args, StartTraceResult result) {
                return getAlsavexLibrary().alsaVexStartTrace(args, result);
            }

            @Override
            protected StartTraceArgs buildArgs() {
                return new StartTraceArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getStartTrace();
            }

            @Override
            protected StartTraceResult buildResult() {
                return new StartTraceResult();
            }
        }.execute();
    }

    /**
     * Per-target results are not read; only the batch return code decides success.
     */
    @Override
    public void execOnTurboStartTrace(StartTraceArgs[] stArgs, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboStartTraceArgs, SdmTurboStartTraceResults>() {
            @Override
            protected int apiCall(SdmTurboStartTraceArgs args, SdmTurboStartTraceResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboStartTraceGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboStartTraceArgs buildArgs() {
                try {
                    return new SdmTurboStartTraceArgs(stArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboStartTraceArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboStartTraceResults buildResult() {
                try {
                    return new SdmTurboStartTraceResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboStartTraceResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }
    /**
     * Gated on the finish trace capability. The returned bytes are built from traceLogData and
     * traceLogDataCount.
     */
    @Override
    public byte[] finishTrace(DriveInfo driveInfo)
            throws OperationException {
        FinishTraceResult result = new CallAPI<FinishTraceArgs, FinishTraceResult>() {
            @Override
            protected int apiCall(FinishTraceArgs args, FinishTraceResult result) {
                return getAlsavexLibrary().alsaVexFinishTrace(args, result);
            }

            @Override
            protected FinishTraceArgs buildArgs() {
                return new FinishTraceArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getFinishTrace();
            }

            @Override
            protected FinishTraceResult buildResult() {
                return new FinishTraceResult();
            }
        }.execute();
        return StringUtil.createByteArrayByCount(result.traceLogData, result.traceLogDataCount);
    }

    /**
     * Combines the target names, trace buffers and counts from resultArr entries 0 and 1 into one
     * array; no other entries are read.
     */
    @Override
    public byte[] execOnTurboFinishTrace(FinishTraceArgs[] ftArgs, int targetNumber) throws OperationException {

        SdmTurboFinishTraceResults turboFinishTraceResults = new CallAPI<SdmTurboFinishTraceArgs, SdmTurboFinishTraceResults>() {
            @Override
            protected int apiCall(SdmTurboFinishTraceArgs args, SdmTurboFinishTraceResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboFinishTraceGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboFinishTraceArgs buildArgs() {
                try {
                    return new SdmTurboFinishTraceArgs(ftArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboFinishTraceArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboFinishTraceResults buildResult() {
                try {
                    return new SdmTurboFinishTraceResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboFinishTraceResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();

        return StringUtil.createCombinedByteArrayByCount(turboFinishTraceResults.resultArr[0].target, turboFinishTraceResults.resultArr[1].target,
                turboFinishTraceResults.resultArr[0].traceLogData, turboFinishTraceResults.resultArr[1].traceLogData,
                turboFinishTraceResults.resultArr[0].traceLogDataCount, turboFinishTraceResults.resultArr[1].traceLogDataCount);
    }
    /**
     * The new serial goes across as a C string next to the device reference, with no length check
     * here.
     */
    @Override
    public void updateSerialNumber(DriveInfo driveInfo, String serial)
            throws OperationException {
        new CallAPI<SetSerialArgs, SetSerialResult>() {
            @Override
            protected int apiCall(SetSerialArgs args, SetSerialResult result) {
                return getAlsavexLibrary().alsaVexSetSerial(args, result);
            }

            @Override
            protected SetSerialArgs buildArgs() {
                SetSerialArgs args = new SetSerialArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.serialNumber = StringUtil.javaToCString(serial);
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getSetSerial();
            }

            @Override
            protected SetSerialResult buildResult() {
                return new SetSerialResult();
            }

        }.execute();
    }
    /**
     * Serial numbers come from the prepared SetSerialArgs; per-target results are not read.
     */
    @Override
    public void execOnTurboUpdateSerialNumber(SetSerialArgs[] serialArgs, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboSetSerialArgs, SdmTurboSetSerialResults>() {
            @Override
            protected int apiCall(SdmTurboSetSerialArgs args, SdmTurboSetSerialResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboSetSerialGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboSetSerialArgs buildArgs() {
                try {
                    return new SdmTurboSetSerialArgs(serialArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSetSerialArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboSetSerialResults buildResult() {
                try {
                    return new SdmTurboSetSerialResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSetSerialResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }
    /**
     * The WWNN string is passed as a C string without any format check here; a rejected value
     * surfaces only as a non-success return code.
     */
    @Override
    public void updateWwnn(DriveInfo driveInfo, String wwnn)
            throws OperationException {
        new CallAPI<SetWwnnArgs, SetWwnnResult>() {
            @Override
            protected int apiCall(SetWwnnArgs args, SetWwnnResult result) {
                return getAlsavexLibrary().alsaVexSetWwnn(args, result);
            }

            @Override
            protected SetWwnnArgs buildArgs() {
                SetWwnnArgs args = new SetWwnnArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.wwnn = StringUtil.javaToCString(wwnn);
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getSetWwnn();
            }

            @Override
            protected SetWwnnResult buildResult() {
                return new SetWwnnResult();
            }

        }.execute();
    }

    /**
     * Values come from the prepared SetWwnnArgs; per-target results are not read.
     */
    @Override
    public void execOnTurboUpdateWwnn(SetWwnnArgs[] setWwnnArgsArr, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboSetWwnnArgs, SdmTurboSetWwnnResults>() {
            @Override
            protected int apiCall(SdmTurboSetWwnnArgs args, SdmTurboSetWwnnResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboSetWwnnGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboSetWwnnArgs buildArgs() {
                try {
                    return new SdmTurboSetWwnnArgs(setWwnnArgsArr, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSetWwnnArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboSetWwnnResults buildResult() {
                try {
                    return new SdmTurboSetWwnnResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSetWwnnResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }
    /**
     * The model string is passed as a C string, gated on the set model capability.
     */
    @Override
    public void updateModel(DriveInfo driveInfo, String model)
            throws OperationException {
        new CallAPI<SetModelArgs, SetModelResult>() {
            @Override
            protected int apiCall(SetModelArgs args, SetModelResult result) {
                return getAlsavexLibrary().alsaVexSetModel(args, result);
            }

            @Override
            protected SetModelArgs buildArgs() {
                SetModelArgs args = new SetModelArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.modelNumber = StringUtil.javaToCString(model);
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getSetModel();
            }

            @Override
            protected SetModelResult buildResult() {
                return new SetModelResult();
            }

        }.execute();
    }
    /**
     * Values come from the prepared SetModelArgs; per-target results are not read.
     */
    @Override
    public void execOnTurboUpdateModel(SetModelArgs[] turboModelArgs, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboSetModelArgs, SdmTurboSetModelResults>() {
            @Override
            protected int apiCall(SdmTurboSetModelArgs args, SdmTurboSetModelResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboSetModelGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboSetModelArgs buildArgs() {
                try {
                    return new SdmTurboSetModelArgs(turboModelArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSetModelArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboSetModelResults buildResult() {
                try {
                    return new SdmTurboSetModelResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSetModelResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }

    /**
     * Gated on the get defects capability. The returned bytes are built from defectData and
     * defectDataCount.
     */
    @Override
    public byte[] retrieveDefects(DriveInfo driveInfo) throws OperationException {
        GetDefectsResult result = new CallAPI<GetDefectsArgs, GetDefectsResult>() {
            @Override
            protected int apiCall(GetDefectsArgs args, GetDefectsResult result) {
                return getAlsavexLibrary().alsaVexGetDefects(args, result);
            }

            @Override
            protected GetDefectsArgs buildArgs() {
                return new GetDefectsArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getGetDefects();
            }

            @Override
            protected GetDefectsResult buildResult() {
                return new ISdmLibrary.GetDefectsResult();
            }
        }.execute();
        return StringUtil.createByteArrayByCount(result.defectData, result.defectDataCount);
    }

    /**
     * Combines the target names, defect buffers and counts from resultArr entries 0 and 1; no
     * other entries are read.
     */
    @Override
    public byte[] execOnTurboRetrieveDefects(GetDefectsArgs[] defectsArgsArr, int targetNumber) throws OperationException {

        SdmTurboGetDefectsResults turboDefectsResult = new CallAPI<SdmTurboGetDefectsArgs, SdmTurboGetDefectsResults>() {
            @Override
            protected int apiCall(SdmTurboGetDefectsArgs args, SdmTurboGetDefectsResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboGetDefectsGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboGetDefectsArgs buildArgs() {
                try {
                    return new SdmTurboGetDefectsArgs(defectsArgsArr, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboGetDefectsArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboGetDefectsResults buildResult() {
                try {
                    return new SdmTurboGetDefectsResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboGetDefectsResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();

        return StringUtil.createCombinedByteArrayByCount(turboDefectsResult.resultArr[0].target, turboDefectsResult.resultArr[1].target,
                turboDefectsResult.resultArr[0].defectData, turboDefectsResult.resultArr[1].defectData,
                turboDefectsResult.resultArr[0].defectDataCount, turboDefectsResult.resultArr[1].defectDataCount);
    }

    /**
     * Only OVERWRITE_48h uses pattern, overwriteCount and invertBit; for every other type they are
     * ignored, and pattern may be null. The type goes across through SanitizeType.getIndex rather
     * than its ordinal.
     */
    @Override
    public void sanitize(DriveInfo driveInfo, SanitizeType type, String pattern, int overwriteCount, int invertBit)
            throws OperationException {
        new CallAPI<SanitizeArgs, SanitizeResult>() {
            @Override
            protected int apiCall(SanitizeArgs args, SanitizeResult result) {
                return getAlsavexLibrary().alsaVexSanitize(args, result);
            }

            @Override
            protected SanitizeArgs buildArgs() {
                SanitizeArgs args = new SanitizeArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.sanitizeType = SanitizeType.getIndex(type);

                if(type == SanitizeType.OVERWRITE_48h) {
                    args.overwriteCount = overwriteCount;
                    args.invertBit = invertBit;

                    // getBytes uses the platform default charset, so a non-ASCII pattern's byte
                    // length can differ between platforms and change the outcome of the length
                    // checks below.
                    byte[] patternFile = pattern.getBytes();
                    // When the lengths differ, the pattern bytes are copied into the preallocated
                    // buffer, which keeps its size. For example, a 4-byte pattern fills bytes 0 to
                    // 3 and leaves the rest of the buffer as it was. A pattern longer than the
                    // buffer is rejected as BAD_FILE. Only a pattern of exactly the buffer's
                    // length replaces the array.
                    if (patternFile.length > args.patternFile.length) {
                        throw new OperationException(OperationResult.BAD_FILE);
                    } else if(args.patternFile.length != patternFile.length) {
                        System.arraycopy(patternFile, 0, args.patternFile, 0, patternFile.length);
                    } else {
                        args.patternFile = patternFile;
                    }
                }

                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getSanitize();
            }

            @Override
            protected SanitizeResult buildResult() {
                return new SanitizeResult();
            }

        }.execute();
    }
    /**
     * Sanitize type, pattern and counts come from each prepared SanitizeArgs, so the pattern
     * handling of sanitize doesn't run here.
     */
    @Override
    public void execOnTurboSanitize(SanitizeArgs[] turboSanArgs, int targetNumber) throws OperationException {
        new CallAPI<SdmTurboSanitizeArgs, SdmTurboSanitizeResults>() {
            @Override
            protected int apiCall(SdmTurboSanitizeArgs args, SdmTurboSanitizeResults results) {
                try {
                    return getAlsavexLibrary().alsaVexExecOnTurboSanitizeGUI(args, results);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "apiCall", JOptionPane.ERROR_MESSAGE);
                }
                return -1;
            }

            @Override
            protected SdmTurboSanitizeArgs buildArgs() {
                try {
                    return new SdmTurboSanitizeArgs(turboSanArgs, targetNumber);
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSanitizeArgs", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected SdmTurboSanitizeResults buildResult() {
                try {
                    return new SdmTurboSanitizeResults();
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    JOptionPane.showMessageDialog(null, sw, "SdmTurboSanitizeResults", JOptionPane.ERROR_MESSAGE);
                }
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }
        }.execute();
    }
    /**
     * beaconState is sent as its enum ordinal, so the order of the BeaconState constants must
     * match the library's codes.
     */
    @Override
    public void setBeaconState(DriveInfo driveInfo, BeaconState beaconState)
            throws OperationException {
        new CallAPI<SetBeaconStateArgs, SetBeaconStateResult>() {
            @Override
            protected int apiCall(SetBeaconStateArgs args, SetBeaconStateResult result) {
                return getAlsavexLibrary().alsaVexSetBeaconState(args, result);
            }

            @Override
            protected SetBeaconStateArgs buildArgs() {
                SetBeaconStateArgs args = new SetBeaconStateArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.beaconState = beaconState.ordinal();
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getSetBeaconState();
            }

            @Override
            protected SetBeaconStateResult buildResult() {
                return new SetBeaconStateResult();
            }
        }.execute();
    }
    /**
     * mode is sent as its ordinal, so the order of the PerformanceMode constants must match the
     * library's codes.
     */
    @Override
    public void setPerformanceMode(DriveInfo driveInfo, PerformanceMode mode)
            throws OperationException {
        new CallAPI<ISdmLibrary.SetPerformanceModeArgs, ISdmLibrary.SetPerformanceModeResult>() {
            @Override
            protected int apiCall(ISdmLibrary.SetPerformanceModeArgs args, ISdmLibrary.SetPerformanceModeResult result) {
                return getAlsavexLibrary().alsaVexSetPerformanceMode(args, result);
            }

            @Override
            protected ISdmLibrary.SetPerformanceModeArgs buildArgs() {
                ISdmLibrary.SetPerformanceModeArgs args = new ISdmLibrary.SetPerformanceModeArgs(StringUtil.javaToCString(driveInfo.getDeviceReference()));
                args.performanceMode = mode.ordinal();
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return driveInfo.getCapabilities().getSetPerformanceMode();
            }

            @Override
            protected ISdmLibrary.SetPerformanceModeResult buildResult() {
                return new ISdmLibrary.SetPerformanceModeResult();
            }
        }.execute();
    }
    /**
     * Returns two strings: the load path, then major and minor joined with a dot. For example,
     * major "7" and minor "2" give "7.2".
     */
    @Override
    public String[] getStoreLibInfo() throws OperationException {
        GetStorelibInfoResult libInfo = new CallAPI<GetStorelibInfoArgs, GetStorelibInfoResult>() {
            @Override
            protected int apiCall(GetStorelibInfoArgs args, GetStorelibInfoResult result) {
                return getAlsavexLibrary().alsaVexGetStorelibVersion(args, result);
            }

            @Override
            protected GetStorelibInfoArgs buildArgs() {
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected GetStorelibInfoResult buildResult() {
                return new GetStorelibInfoResult();
            }
        }.execute();

        String[] libInfoArr = new String[2];
        libInfoArr[0] = StringUtil.cStringToJava(libInfo.loadPath);
        libInfoArr[1] = StringUtil.cStringToJava(libInfo.major) + "." + StringUtil.cStringToJava(libInfo.minor);

        return libInfoArr;
    }
    /**
     * Returns {alsavex version, storelib load path, storelib "major.minor"}. This makes two library
     * calls, and if the storelib query fails the whole call throws, even though the version was
     * already read.
     */
    @Override
    public String[] getLibVersion() throws OperationException {
        // Element 0 comes from this call; elements 1 and 2 are copied from getStoreLibInfo in its
        // own order.
        GetVersionResult version = new CallAPI<GetVersionArgs, GetVersionResult>() {
            @Override
            protected int apiCall(GetVersionArgs args, GetVersionResult result) {
                return getAlsavexLibrary().alsaVexGetVersion(args, result);
            }

            @Override
            protected GetVersionArgs buildArgs() {
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected GetVersionResult buildResult() {
                return new GetVersionResult();
            }
        }.execute();

        String[] storelibInfo = getStoreLibInfo();

        String[] libInfoArr = new String[3];
        libInfoArr[0] = StringUtil.cStringToJava(version.version);
        libInfoArr[1] = storelibInfo[0];
        libInfoArr[2] = storelibInfo[1];

        return libInfoArr;
    }
    /**
     * Returns the checksum int exactly as the library wrote it.
     */
    @Override
    public int getLibChecksum() throws OperationException {
        GetChecksumResult checksum = new CallAPI<GetChecksumArgs, GetChecksumResult>() {
            @Override
            protected int apiCall(GetChecksumArgs args, GetChecksumResult result) {
                return getAlsavexLibrary().alsaVexGetChecksum(args, result);
            }

            @Override
            protected GetChecksumArgs buildArgs() {
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected GetChecksumResult buildResult() {
                return new GetChecksumResult();
            }
        }.execute();

        return checksum.checksum;
    }
    /**
     * Needs no arguments and no drive; the result is wrapped in a SystemName.
     */
    @Override
    public SystemName getSystemName() throws OperationException {
        GetSystemNameResult result = new CallAPI<GetSystemNameArgs, GetSystemNameResult>() {
            @Override
            protected int apiCall(GetSystemNameArgs args, GetSystemNameResult result) {
                return getAlsavexLibrary().alsaVexGetSystemName(args, result);
            }

            @Override
            protected GetSystemNameArgs buildArgs() {
                return null;
            }

            @Override
            protected GetSystemNameResult buildResult() {
                return new GetSystemNameResult();
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

        }.execute();

        return new SystemName(result);
    }
    /**
     * The file name goes across as a C string; the file itself is produced by the library.
     */
    @Override
    public void generateClearPrivilegeFile(String filename) throws OperationException {
        new CallAPI<GenerateClearPrivilegeFileArgs, GenerateClearPrivilegeFileResult>() {
            @Override
            protected int apiCall(GenerateClearPrivilegeFileArgs args, GenerateClearPrivilegeFileResult result) {
                return getAlsavexLibrary().alsaVexGenerateClearPrivilegeFile(args, result);
            }

            @Override
            protected GenerateClearPrivilegeFileArgs buildArgs() {
                GenerateClearPrivilegeFileArgs args = new GenerateClearPrivilegeFileArgs();
                args.filename = StringUtil.javaToCString(filename);
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected GenerateClearPrivilegeFileResult buildResult() {
                return new GenerateClearPrivilegeFileResult();
            }
        }.execute();
    }
    /**
     * Sets the path that getPrivilegePath reads back through its own library call.
     */
    @Override
    public void setPrivilegePath(String path) throws OperationException {
        new CallAPI<SetPrivPathArgs, SetPrivPathResult>() {
            @Override
            protected int apiCall(SetPrivPathArgs args, SetPrivPathResult result) {
                return getAlsavexLibrary().alsaVexSetPrivPath(args, result);
            }

            @Override
            protected SetPrivPathArgs buildArgs() {
                SetPrivPathArgs args = new SetPrivPathArgs();
                args.path = StringUtil.javaToCString(path);
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected SetPrivPathResult buildResult() {
                return new SetPrivPathResult();
            }
        }.execute();
    }
    /**
     * Returns the path as the library reports it, decoded from a C string.
     */
    @Override
    public String getPrivilegePath() throws OperationException {
        GetPrivPathResult gppr = new CallAPI<GetPrivPathArgs, GetPrivPathResult>() {
            @Override
            protected int apiCall(GetPrivPathArgs args, GetPrivPathResult result) {
                return getAlsavexLibrary().alsaVexGetPrivPath(args, result);
            }

            @Override
            protected GetPrivPathArgs buildArgs() {
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected GetPrivPathResult buildResult() {
                return new GetPrivPathResult();
            }
        }.execute();

        return StringUtil.cStringToJava(gppr.path);
    }
    /**
     * Decodes the path from the result's C string buffer.
     */
    @Override
    public String getDefaultPath() throws OperationException {
        GetDefaultPathResult result = new CallAPI<GetDefaultPathArgs, GetDefaultPathResult>() {
            @Override
            protected int apiCall(GetDefaultPathArgs args, GetDefaultPathResult result) {
                return getAlsavexLibrary().alsaVexGetDefaultPath(args, result);
            }

            @Override
            protected GetDefaultPathArgs buildArgs() {
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected GetDefaultPathResult buildResult() {
                return new GetDefaultPathResult();
            }
        }.execute();

        return StringUtil.cStringToJava(result.path);
    }
    /**
     * Same shape as generateClearPrivilegeFile, but through the FAE entry point.
     */
    @Override
    public void generateFaePrivilegeFile(String filename) throws OperationException {
        new CallAPI<GenerateFaeClearPrivilegeFileArgs, GenerateFaeClearPrivilegeFileResult>() {
            @Override
            protected int apiCall(GenerateFaeClearPrivilegeFileArgs args, GenerateFaeClearPrivilegeFileResult result) {
                return getAlsavexLibrary().alsaVexGenerateFaeClearPrivilegeFile(args, result);
            }

            @Override
            protected GenerateFaeClearPrivilegeFileArgs buildArgs() {
                GenerateFaeClearPrivilegeFileArgs args = new GenerateFaeClearPrivilegeFileArgs();
                args.filename = StringUtil.javaToCString(filename);
                return args;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected GenerateFaeClearPrivilegeFileResult buildResult() {
                return new GenerateFaeClearPrivilegeFileResult();
            }
        }.execute();
    }
    /**
     * The raw host privilege code is decoded with Privilege.fromCode, the same decoder
     * getDriveCapabilities uses for drive privilege.
     */
    @Override
    public Privilege getHostPrivilege() throws OperationException {

        GetHostPrivilegeResult result = new CallAPI<GetHostPrivilegeArgs, GetHostPrivilegeResult>() {

            @Override
            protected int apiCall(GetHostPrivilegeArgs args, GetHostPrivilegeResult result) {
                return getAlsavexLibrary().alsaVexGetHostPrivilege(args, result);
            }

            @Override
            protected GetHostPrivilegeArgs buildArgs() {
                return null;
            }

            @Override
            protected Capability driveCapability() {
                return Capability.ALLOWED;
            }

            @Override
            protected GetHostPrivilegeResult buildResult() {
                return new GetHostPrivilegeResult();
            }
        }.execute();

        return Privilege.fromCode(result.hostPrivilege);
    }

    /**
     * Template for one library call. Each subclass supplies the arguments, an empty result, the
     * capability that gates the call, and the native call itself; execute runs them in a fixed
     * order. The class is inner, not static, so the anonymous subclasses can reach
     * getAlsavexLibrary() on the enclosing service.
     */
    protected abstract class CallAPI<A extends ISdmArgs, R extends ISdmResult> {

        /**
         * Set by execute before the native call and returned afterwards. Each anonymous CallAPI
         * object is created for one execute call, so this field is never shared between calls.
         */
        private R result;

        public CallAPI() {}

        /**
         * Called after the capability check and after buildResult. It may return null when the
         * library call takes no arguments, and it may throw OperationException to stop before the
         * call.
         */
        protected abstract A buildArgs();

        /**
         * Supplies the empty struct that the library fills and that execute returns.
         */
        protected abstract R buildResult();

        /**
         * Called twice per execute. Any value other than DENIED or UNSUPPORTED lets the call
         * through.
         */
        protected abstract Capability driveCapability();

        /**
         * Returns the library's raw code, which execute compares with SUCCESS.ordinal().
         */
        protected abstract int apiCall(A args, R result);

        /**
         * Checks capability, builds the result, builds the arguments, calls the library, then
         * checks the code. Because the checks come first, a refused call neither reads files nor
         * touches the library.
         */
        protected R execute() {

            if (this.driveCapability().equals(Capability.DENIED)) {
                throw new CapabilityDeniedException();
            }

            if (this.driveCapability().equals(Capability.UNSUPPORTED)) {
                throw new UnsupportedOperationException("Capability for the drive is not supported");
            }


            // The result exists before buildArgs runs, so a BAD_FILE thrown from buildArgs stops
            // execute after this allocation but before the library call.
            this.result = this.buildResult();

            int apiResult = this.apiCall(this.buildArgs(), this.result);

            // The return code is compared with the ordinal of SUCCESS, so the order of the
            // OperationResult constants must match the library's codes. Any other code, including
            // -1 from a turbo callback, goes to error.
            if (apiResult != OperationResult.SUCCESS.ordinal()) {
                this.error(apiResult);
            }

            return result;
        }

        /**
         * Wraps the raw code in OperationException and throws. A subclass can override this to
         * handle codes differently, since execute calls it instead of throwing directly.
         */
        protected void error(int errorReason) {
            throw new OperationException(errorReason);
        }
    }
}
