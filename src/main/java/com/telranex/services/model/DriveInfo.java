/*
 * Holds one drive's identity, firmware versions, capacity, PCI placement and supported features.
 * The constructor fills it from a native info result, and the update methods refresh it later. A
 * second instance can be linked through dualPort: most update methods store the same value or
 * shared object in that peer, while the updatePort variants change only this instance. A turbo
 * drive keeps an array of target instances, and updateInfoForTurbo folds its first two targets
 * into this one. Resize limits, gigabyte conversions, the vendor and model split and the short
 * serial are computed on demand from stored fields. Equality, hashing and ordering rest on a few
 * identity fields, and ordering falls back to the logical path.
 */
package com.telranex.services.model;

import com.telranex.common.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

/**
 * Because of Serializable, every non-transient field object must itself be serializable when an
 * instance is written out; this includes the nested state, statistics and size objects and the
 * peer and target instances. Comparable is used raw, so compareTo takes any Object and casts it.
 */
public class DriveInfo implements Comparable, Serializable {

    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(DriveInfo.class);
    /**
     * Separator the constructor uses to split the native list strings; String.split treats it as a
     * regular expression, and since it has no special characters it matches literally.
     */
    public static final String VIRIDENT_TOKEN_DELIM = "_endstr_";
    private String modelName;
    private String firmwareVersion;
    private String bootLoaderVersion;
    private String hardwareConfigVersion;
    private String xRomVersion;
    /**
     * Sector counts: getMaxLba derives the last address from the usable count, and turbo
     * aggregation sums both counts over two targets.
     */
    private long usableCapacityInSectors;
    private long defaultCapacityInSectors;
    private int capacityInGB;
    private int sectorSize;
    private String logicalPath;
    private String devicePath;
    private DriveType driveType;
    private ConnectType connectType;
    private String serialNumber;
    private String wwnn;
    private DifLevel difLevel;
    private List<Integer> supportedSectorSizes;
    private List<DifLevel> supportedDifLevels;
    private List<DiagnosticType> supportedDiagnostics;
    private List<SanitizeType> supportedSanitizeTypes;
    /**
     * Raw user size bounds from the device; userMax feeds every resize limit below, and userMin is
     * returned as the minimum for the SC and SCP drive types.
     */
    private long userMin;
    private long userMax;
    private int nandTotal;
    private int channels;
    private int logical;
    private int nandBlock;
    private int memSize;
    private int firmwareType;
    private int pciBusNumber;
    private int pciDeviceNumber;
    private int pciFunctionNumber;
    private String pcieLinkSpeed;
    private String pcieLinkLanes;
    private String driverVersion;
    private EncryptionMode encryptionMode;
    private String rawDeviceName;
    private int driveMajorNumber;
    private int driveMinorNumber;
    private String mountPoint;
    private String volumeName;
    private String fileSystemType;
    private int numLogicalPartitions;
    /**
     * Each list is filled by splitting one delimited native string, and String.split drops
     * trailing empty tokens.
     */
    private String[] logicalDriveList;
    private String[] driverFileSystemList;
    private String deviceReference;
    private DriveState driveState;
    private DriveStatistics driveStatistics;
    private LogPage logPage;
    private Capabilities capabilities;
    private DriveSize driveSize;
    /**
     * Linked peer that the propagating update methods keep in step; it stays null until
     * updateDualPort attaches one.
     */
    private DriveInfo dualPort;
    private boolean isTurbo;
    /**
     * Target instances of a turbo drive; null until initTurboTargets or a turbo updateInfo builds
     * the array.
     */
    private DriveInfo[] turboTargets;
    private boolean tcgAvailable;
    private String statusMessage;

    /**
     * Refreshes identity, version, capacity and PCI fields from a newer reading of the same drive,
     * and routes the drive size through updateDriveSize so the peer receives it too. Paths, drive
     * type, state, statistics and log page are left untouched, so a refresh does not clear what
     * other update methods stored.
     */
    public void updateInfo(DriveInfo info) {
        modelName = info.modelName();
        firmwareVersion = info.getFirmwareVersion();
        bootLoaderVersion = info.getBootLoaderVersion();
        hardwareConfigVersion = info.getHardwareConfigVersion();
        xRomVersion = info.getXRomVersion();
        usableCapacityInSectors = info.getUsableCapacityInSectors();
        defaultCapacityInSectors = info.getDefaultCapacityInSectors();
        capacityInGB = info.getCapacityInGB();
        sectorSize = info.getSectorSize();
        serialNumber = info.getSerialNumber();
        wwnn = info.getWwnn();
        difLevel = info.getDifLevel();
        pciBusNumber = info.getPciBusNumber();
        pciDeviceNumber = info.getPciDeviceNumber();
        pciFunctionNumber = info.getPciFunctionNumber();
        pcieLinkSpeed = info.getPcieLinkSpeed();
        pcieLinkLanes = info.getPcieLinkLanes();
        driverVersion = info.getDriverVersion();
        userMax = info.getUserMax();
        userMin = info.getUserMin();
        updateDriveSize(info.getDriveSize());
        // Copies the same values into the linked peer so both instances report identical identity,
        // version and capacity fields.
        if (dualPort != null) {
            dualPort.modelName = info.modelName();
            dualPort.firmwareVersion = info.getFirmwareVersion();
            dualPort.bootLoaderVersion = info.getBootLoaderVersion();
            dualPort.hardwareConfigVersion = info.getHardwareConfigVersion();
            dualPort.xRomVersion = info.getXRomVersion();
            dualPort.usableCapacityInSectors = info.getUsableCapacityInSectors();
            dualPort.defaultCapacityInSectors = info.getDefaultCapacityInSectors();
            dualPort.capacityInGB = info.getCapacityInGB();
            dualPort.sectorSize = info.getSectorSize();
            dualPort.serialNumber = info.getSerialNumber();
            dualPort.wwnn = info.getWwnn();
            dualPort.difLevel = info.getDifLevel();
            dualPort.pciBusNumber = info.getPciBusNumber();
            dualPort.pciDeviceNumber = info.getPciDeviceNumber();
            dualPort.pciFunctionNumber = info.getPciFunctionNumber();
            dualPort.pcieLinkSpeed = info.getPcieLinkSpeed();
            dualPort.pcieLinkLanes = info.getPcieLinkLanes();
            dualPort.driverVersion = info.getDriverVersion();
        }
        // The turbo flag comes from the source. When set, the target array is rebuilt to the
        // source's count and holds the source's own target objects rather than copies, so in-place
        // changes to those objects show through both. When the source is not turbo, the existing
        // targets stay as they are.
        isTurbo = info.isTurbo;
        if(isTurbo) {
            int numberOfTurboTargets = info.getTurboDeviceCount();
            turboTargets = new DriveInfo[numberOfTurboTargets];
            for (int i = 0; i < numberOfTurboTargets; i++) {
                turboTargets[i] = info.getTurboTarget(i);
            }
        }
    }
    /**
     * Builds a combined view of a turbo drive from its targets. Identity, versions, PCI placement,
     * state, capabilities, size and feature lists come from target 0, while capacities, user
     * bounds and the NAND, channel, logical, block and memory counts are the sum of targets 0 and
     * 1. With 800 GB in each target, capacityInGB becomes 1600. Nothing changes unless the drive
     * is turbo and has at least two targets; any target beyond index 1 is not counted.
     */
    public void updateInfoForTurbo() {
        // When isTurbo is true the target array must already exist, because its length is read
        // without a null check.
        if (isTurbo) {
            if (turboTargets.length > 1) {
                modelName = getTurboTarget(0).modelName();
                firmwareVersion = getTurboTarget(0).getFirmwareVersion();
                bootLoaderVersion = getTurboTarget(0).getBootLoaderVersion();
                hardwareConfigVersion = getTurboTarget(0).getHardwareConfigVersion();
                xRomVersion = getTurboTarget(0).getXRomVersion();
                usableCapacityInSectors = getTurboTarget(0).getUsableCapacityInSectors() + getTurboTarget(1).getUsableCapacityInSectors();
                defaultCapacityInSectors = getTurboTarget(0).getDefaultCapacityInSectors() + getTurboTarget(1).getDefaultCapacityInSectors();
                capacityInGB = getTurboTarget(0).getCapacityInGB() +  getTurboTarget(1).getCapacityInGB();
                sectorSize = getTurboTarget(0).getSectorSize();
                serialNumber = getTurboTarget(0).getSerialNumber();
                wwnn = getTurboTarget(0).getWwnn();
                difLevel = getTurboTarget(0).getDifLevel();
                pciBusNumber = getTurboTarget(0).getPciBusNumber();
                pciDeviceNumber = getTurboTarget(0).getPciDeviceNumber();
                pciFunctionNumber = getTurboTarget(0).getPciFunctionNumber();
                pcieLinkSpeed = getTurboTarget(0).getPcieLinkSpeed();
                pcieLinkLanes = getTurboTarget(0).getPcieLinkLanes();
                driverVersion = getTurboTarget(0).getDriverVersion();
                statusMessage = getTurboTarget(0).getStatusMessage();
                driveState = getTurboTarget(0).getDriveState();
                // State, capabilities and size become the same objects that target 0 holds, so
                // in-place changes to them through target 0 are visible here too.
                capabilities = getTurboTarget(0).getCapabilities();
                driveSize =  getTurboTarget(0).getDriveSize();
                supportedSectorSizes = getTurboTarget(0).getSupportedSectorSizes();
                supportedDifLevels = getTurboTarget(0).getSupportedDifLevels();
                supportedSanitizeTypes = getTurboTarget(0).getSupportedSanitizeTypes();
                userMin = getTurboTarget(0).userMin + getTurboTarget(1).userMin;
                userMax = getTurboTarget(0).userMax + getTurboTarget(1).userMax;
                nandTotal = getTurboTarget(0).nandTotal + getTurboTarget(1).nandTotal;
                channels = getTurboTarget(0).channels + getTurboTarget(1).channels;
                logical = getTurboTarget(0).logical + getTurboTarget(1).logical;
                nandBlock = getTurboTarget(0).nandBlock + getTurboTarget(1).nandBlock;
                memSize = getTurboTarget(0).memSize + getTurboTarget(1).memSize;
                supportedDiagnostics = getTurboTarget(0).supportedDiagnostics;
          }
        }
    }

    public boolean isTcgAvailable() {
        return tcgAvailable;
    }

    /**
     * Builds an instance from one native info result. Text fields pass through
     * StringUtil.cStringToJava, numeric codes map to enums through their fromCode or fromValue
     * factories, and other numbers are copied as is. State, statistics, log page, capabilities,
     * size, peer and turbo data are not in the result and start as null or false until the update
     * methods set them.
     */
    public DriveInfo(ISdmLibrary.GetInfoResult result, String deviceReference) {
        this.deviceReference = deviceReference;
        modelName = StringUtil.cStringToJava(result.modelName);
        // Only the model name is trimmed at construction; the serial number is kept as read and
        // trimmed on each read by getSerialNumber.
        if (modelName != null) {
            modelName = modelName.trim();
        }
        firmwareVersion = StringUtil.cStringToJava(result.firmwareVersion);
        bootLoaderVersion = StringUtil.cStringToJava(result.bootLoaderVersion);
        hardwareConfigVersion = StringUtil.cStringToJava(result.hardwareConfigVersion);
        xRomVersion = StringUtil.cStringToJava(result.xRomVersion);
        usableCapacityInSectors = result.usableCapacityInSectors;
        defaultCapacityInSectors = result.defaultCapacityInSectors;
        capacityInGB = result.capacityInGB;
        sectorSize = result.sectorSize;
        logicalPath = StringUtil.cStringToJava(result.logicalPath);
        devicePath = StringUtil.cStringToJava(result.devicePath);
        driveType = DriveType.fromCode(result.driveType);
        connectType = ConnectType.fromCode(result.connectType);
        serialNumber = StringUtil.cStringToJava(result.serialNumber);
        wwnn = StringUtil.cStringToJava(result.wwnn);
        encryptionMode  = EncryptionMode.fromValue(result.encryptionMode);
        difLevel = DifLevel.fromCode(result.difLevel);
        // Each supported-feature list is sized and filled from its own count field, so only the
        // first count entries of the native array are read; a zero count gives an empty list, not
        // null.
        supportedSectorSizes = new ArrayList<Integer>(result.supportedSectorSizesCount);
        for(int i = 0; i < result.supportedSectorSizesCount; i++) {
            supportedSectorSizes.add(result.supportedSectorSizes[i]);
        }
        supportedDifLevels = new ArrayList<DifLevel>(result.supportedDifLevelsCount);

        for(int i = 0; i < result.supportedDifLevelsCount; i++) {
            supportedDifLevels.add(DifLevel.fromCode(result.supportedDifLevels[i]));
        }
        supportedDiagnostics = new ArrayList<DiagnosticType>(result.supportedDiagnosticsCount);
        for(int i = 0; i < result.supportedDiagnosticsCount; i++) {
            supportedDiagnostics.add(DiagnosticType.fromCode(result.supportedDiagnostics[i]));
        }
        supportedSanitizeTypes = new ArrayList<SanitizeType>(result.supportedSanitizeTypesCount);
        for(int i = 0; i < result.supportedSanitizeTypesCount; i++) {
            supportedSanitizeTypes.add(SanitizeType.fromCode(result.supportedSanitizeTypes[i]));
        }
        userMin = result.userMin;
        userMax = result.userMax;
        nandTotal = result.nandTotal;
        channels = result.channels;
        logical = result.logical;
        nandBlock = result.nandBlock;
        memSize = result.memSize;
        firmwareType = result.firmwareType;
        pciBusNumber = result.pciBusNumber;
        pciDeviceNumber = result.pciDeviceNumber;
        pciFunctionNumber = result.pciFunctionNumber;
        pcieLinkSpeed = StringUtil.cStringToJava(result.pcieLinkSpeed);
        pcieLinkLanes = StringUtil.cStringToJava(result.pcieLinkLanes);
        driverVersion = StringUtil.cStringToJava(result.driverVersion);
        rawDeviceName = StringUtil.cStringToJava(result.rawDeviceName);
        driveMajorNumber = result.driveMajorNumber;
        driveMinorNumber = result.driveMinorNumber;
        mountPoint = StringUtil.cStringToJava(result.mountPoint);
        volumeName = StringUtil.cStringToJava(result.volumeName);
        fileSystemType = StringUtil.cStringToJava(result.fileSystemType);
        numLogicalPartitions = result.numLogicalPartitions;
        logicalDriveList = new String[64];
        driverFileSystemList = new String[64];
        // The joined native strings are split on the delimiter, so x_endstr_y gives the two
        // entries x and y, and an empty string gives a one-element array holding an empty string.
        logicalDriveList = StringUtil.cStringToJava(result.logicalDriveListAsStr).split(VIRIDENT_TOKEN_DELIM);
        driverFileSystemList = StringUtil.cStringToJava(result.driverFileSystemListAsStr).split(VIRIDENT_TOKEN_DELIM);
    }

    /**
     * Creates an instance with every field unset; initTurboTargets uses it for placeholder
     * targets. Methods that dereference paths, drive type or state need those set first.
     */
    public DriveInfo() {

    }

    public String getDeviceReference() {
        return deviceReference;
    }

    /**
     * Returns null rather than failing when no drive state has been stored yet.
     */
    public DeviceState getDeviceState() {
        return driveState != null ? driveState.getDeviceState() : null;
    }

    /**
     * Changes the stored state objects in place, so this instance and any linked peer must already
     * hold a drive state; if they hold separate objects, both receive the new device state.
     */
    public void updateDeviceState(DeviceState deviceState) {
        driveState.updateDeviceState(deviceState);
        if (dualPort != null) {
            dualPort.driveState.updateDeviceState(deviceState);
        }
    }

    /**
     * Changes only this instance's state object. If the peer shares that object through
     * updateDriveState, the change still shows there.
     */
    public void updatePortDeviceState(DeviceState deviceState) {
        driveState.updateDeviceState(deviceState);
    }

    /**
     * Stores one state object in both this instance and the peer, so later in-place changes
     * through either are seen by both.
     */
    public void updateDriveState(DriveState driveState) {
        this.driveState = driveState;
        if (dualPort != null) {
            dualPort.driveState = driveState;
        }
    }

    /**
     * Replaces only this instance's state, which ends any sharing of the state object with the
     * peer.
     */
    public void updatePortDriveState(DriveState driveState) {
        this.driveState = driveState;
    }

    /**
     * This setter, like the statistics, log page, size, capabilities and status setters after it,
     * stores the same reference in the peer when one is linked.
     */
    public void updateDriveStatistics(DriveStatistics driveStatistics) {
        this.driveStatistics = driveStatistics;
        if (dualPort != null) {
            dualPort.driveStatistics = driveStatistics;
        }
    }

    public void updateLogPage(LogPage logPage) {
        this.logPage = logPage;
        if (dualPort != null) {
            dualPort.logPage = logPage;
        }

    }
    public void updateDriveSize(DriveSize driveSize) {
        this.driveSize = driveSize;
        if (dualPort != null) {
            dualPort.driveSize = driveSize;
        }
    }
    public void updateCapabilities(Capabilities capabilities) {
        this.capabilities = capabilities;
        if (dualPort != null) {
            dualPort.capabilities = capabilities;
        }
    }
    
    public void updateStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
        if (dualPort != null) {
            dualPort.statusMessage = statusMessage;
        }
    }

    /**
     * Peer-free variant of updateStatusMessage, leaving the peer's message unchanged.
     */
    public void updatePortStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    /**
     * Links the peer one way only. The peer's own dualPort is not set here, so propagation runs
     * from this instance to the peer and not back unless the peer is linked as well.
     */
    public void updateDualPort(DriveInfo dualPort) {
        this.dualPort = dualPort;
    }

    public void updateLogicalPath(String logicalPath) {
        this.logicalPath = logicalPath;
    }

    public void updateModelName(String modelName) {
        this.modelName = modelName;
    }

    public void updateSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void updateCapacityInGB(int capacityInGB) {
        this.capacityInGB = capacityInGB;
    }

    /**
     * Switching turbo on also sets the turbo drive type; switching it off leaves the drive type as
     * it was.
     */
    public void setTurboDevice(boolean isTurbo) {
        this.isTurbo = isTurbo;
        if (isTurbo) {
            driveType = DriveType.gen4pcieturbo;
        }
    }

    /**
     * Fills every slot with an empty placeholder, so getTurboTarget returns an object rather than
     * null before real targets arrive; a size of zero gives an empty array.
     */
    public void initTurboTargets(int turboSize) {
        turboTargets = new DriveInfo[turboSize];
        for (int i = 0; i < turboSize; i++) {
            turboTargets[i] = new DriveInfo();
        }
    }

    /**
     * Copies references into the existing array up to the shorter of the two lengths: extra
     * incoming targets are dropped, and extra slots keep their current entries. Nothing happens
     * unless the drive is turbo. The array must already exist, built by initTurboTargets or
     * updateInfo.
     */
    public void updateTurboTarget(DriveInfo[] turboTargets) {
        if (isTurbo && turboTargets != null) {
            for (int i = 0; i < turboTargets.length && i < this.turboTargets.length; i++) {
                this.turboTargets[i] = turboTargets[i];
            }
        }
    }

    public void updateDriveTypeToTurbo() {
        driveType = DriveType.gen4pcieturbo;
    }

    public void updateDeviceReference(String deviceReference) {
        this.deviceReference = deviceReference;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Capabilities getCapabilities() {
        return capabilities;
    }

    public DriveSize getDriveSize() {
        return driveSize;
    }

    public DriveStatistics getDriveStatistics() {
        return driveStatistics;
    }

    public LogPage getLogPage() {
        return logPage;
    }

    public DriveState getDriveState() {
        return driveState;
    }

    /**
     * Returns the stored model name as is, unlike getModelName, which strips the leading eight
     * characters.
     */
    public String modelName() {
        return modelName;
    }

    /**
     * A name containing the fixed marker substring is returned whole. Otherwise the first eight
     * characters are dropped, so ABCDEFGHX100 gives X100. A name of eight characters or fewer, or
     * a null name, gives an empty string.
     */
    public String getModelName() {
        if (modelName != null) {
            if (modelName.indexOf("FlashMAX") != -1) {
                return modelName;
            } else if (modelName.length() > 8) {
                return modelName.substring(8, modelName.length());
            }
        }
        return "";
    }

    /**
     * Counterpart of getModelName: a name containing the marker maps to a fixed vendor string, and
     * otherwise the first eight characters are returned, so ABCDEFGHX100 gives ABCDEFGH. A name of
     * exactly eight characters is returned whole here, while getModelName returns empty for it;
     * shorter or null names give UNKNOWN.
     */
    public String getVendorName() {
        if (modelName != null) {
            if (modelName.indexOf("FlashMAX") != -1) {
                return "Virident";
            } else if (modelName != null && modelName.length() >= 8) {
                return modelName.substring(0, 8);
            }
        }
        return "UNKNOWN";
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getBootLoaderVersion() {
        return bootLoaderVersion;
    }

    public String getHardwareConfigVersion() {
        return hardwareConfigVersion;
    }

    public String getXRomVersion() {
        return xRomVersion;
    }

    public DriveType getDriveType() {
        return driveType;
    }

    public int getCapacityInGB() {
        return capacityInGB;
    }

    public long getUsableCapacityInSectors() {
        return usableCapacityInSectors;
    }
    
    public long getDefaultCapacityInSectors() {
        return defaultCapacityInSectors;
    }

    /**
     * The last addressable sector is one below the usable count, so 1000 sectors give 999, and a
     * zero count gives -1.
     */
    public long getMaxLba() {
        return usableCapacityInSectors - 1;
    }

    public int getSectorSize() {
        return sectorSize;
    }

    public ConnectType getConnectType() {
        return connectType;
    }

    /**
     * Paths shorter than 15 characters are returned whole. Longer ones are cut to start at a 'D',
     * the first one when the os.name property starts with SunOS and the last one otherwise. A
     * longer path must contain that letter, or substring throws, and the path itself must be
     * non-null.
     */
    public String getLogicalPath() {
        if (logicalPath.length() < 15) {
            return logicalPath;
        } else {
            String os_name = java.lang.System.getProperty("os.name");
            if (os_name != null && os_name.startsWith("SunOS")) {
                return logicalPath.substring(logicalPath.indexOf('D'));
            } else {
                return logicalPath.substring(logicalPath.lastIndexOf('D'));
            }
        }
    }

    public String getDevicePath() {
        return devicePath;
    }

    /**
     * Trims on every read and passes a null serial through unchanged.
     */
    public String getSerialNumber() {
        if (serialNumber != null) {
            return serialNumber.trim();
        } else {
            return serialNumber;
        }
    }

    /**
     * Returns the last six characters of the trimmed serial, so ABC123456 gives 123456. When the
     * trimmed serial is shorter than six, the start index equals the length and the result is
     * empty; a null serial also gives an empty string.
     */
    public String getPartialSerialNumber() {
        if (serialNumber == null) {
            return "";
        } else {
            return getSerialNumber().substring(getSerialNumber().length() - (getSerialNumber().length() < 6 ? 0 : 6), getSerialNumber().length());
        }
    }

    public String getWwnn() {
        return wwnn;
    }

    public DifLevel getDifLevel() {
        return difLevel;
    }

    public List<Integer> getSupportedSectorSizes() {
        return supportedSectorSizes;
    }

    public List<DifLevel> getSupportedDifLevels() {
        return supportedDifLevels;
    }

    public List<SanitizeType> getSupportedSanitizeTypes() {
        return supportedSanitizeTypes;
    }

    public int getPciBusNumber() {
        return pciBusNumber;
    }

    public int getPciDeviceNumber() {
        return pciDeviceNumber;
    }

    public int getPciFunctionNumber() {
        return pciFunctionNumber;
    }

    public String getPcieLinkSpeed() {
        return pcieLinkSpeed;
    }

    public String getPcieLinkLanes() {
        return pcieLinkLanes;
    }

    public String getDriverVersion() {
        return driverVersion;
    }

    public EncryptionMode getEncryptionMode() {
        return encryptionMode;
    }

    public String getRawDeviceName() {
        return rawDeviceName;
    }

    public int getDriveMajorNumber() {
        return driveMajorNumber;
    }

    public int getDriveMinorNumber() {
        return driveMinorNumber;
    }

    public String getMountPoint() {
        return mountPoint;
    }

    public String getVolumeName() {
        return volumeName;
    }

    public String getFileSystemType() {
        return fileSystemType;
    }

    public int getNumLogicalPartitions() {
        return numLogicalPartitions;
    }

    public String[] getLogicalDriveList() {
        return logicalDriveList;
    }

    public String[] getDriverFileSystemList() {
        return driverFileSystemList;
    }

    public long getUserMin() {
        return userMin;
    }

    public long getUserMax() {
        return userMax;
    }

    public int getNandTotal() {
        return nandTotal;
    }

    public int getChannels() {
        return channels;
    }

    public int getLogical() {
        return logical;
    }

    public int getNandBlock() {
        return nandBlock;
    }

    public int getMemSize() {
        return memSize;
    }

    public int getFirmwareType() {
        return firmwareType;
    }

    /**
     * Both block helpers return -1 when no drive size is stored, and the resize methods treat -1,
     * like 0, as meaning no block scaling.
     */
    private int getUserBlocks() {
        return driveSize == null ? -1 : driveSize.getUserBlocks();
    }

    private long getHostBlocks() {
        return driveSize == null ? -1 : driveSize.getHostBlocks();
    }

    /**
     * Takes userMax less one thirtieth of it in integer division, so 3000 gives 3000 - 100 = 2900.
     * When a drive size with nonzero user blocks is present, that result is multiplied by
     * hostBlocks / userBlocks in integer arithmetic: 8 host blocks to 1 user block gives 23200,
     * and 7 to 2 gives a factor of 3.
     */
    public long getResizeMax() {
        long max = getUserMax() - getUserMax() / 30;

        if (getUserBlocks() == 0 || getUserBlocks() == -1) {
            return max;
        } else {
            return max * (getHostBlocks() / getUserBlocks());
        }
    }

    /**
     * SC and SCP drive types return the device's own userMin. Other types take one percent of
     * userMax, so 3000 gives 30, and then apply the same block scaling as getResizeMax.
     */
    public long getResizeMin() {
        if (getDriveType() == DriveType.SC || getDriveType() == DriveType.SCP) {
            return getUserMin();
        }
        long min = 1 * getUserMax() / 100;

        if (getUserBlocks() == 0 || getUserBlocks() == -1) {
            return min;
        } else {
            return min * (getHostBlocks() / getUserBlocks());
        }
    }

    /**
     * Same one-percent minimum and block scaling as getResizeMin, but for every drive type, with
     * no SC or SCP exception.
     */
    public long getResizeSuperMin() {
        long min = 1 * getUserMax() / 100;

        if (getUserBlocks() == 0 || getUserBlocks() == -1) {
            return min;
        } else {
            return min * (getHostBlocks() / getUserBlocks());
        }
    }

    /**
     * SC and SCP types convert userMax straight to gigabytes through sectorsToGigabytes. Other
     * types convert the scaled resize maximum to decimal gigabytes: 2,000,000 sectors of 512 bytes
     * is 1,024,000,000 bytes, giving 1 after truncation.
     */
    public long getResizeGbMax() {
        long max;
        if (getDriveType() == DriveType.SC || getDriveType() == DriveType.SCP) {
            max = sectorsToGigabytes(getUserMax());
        } else {
            // getResizeMax returns a long, so the product with the int sector size is computed in
            // long and does not wrap at int range.
            max = getResizeMax() * getSectorSize() / (1000 * 1000 * 1000);
        }
        return max;
    }

    /**
     * Converts the resize minimum the same decimal way and has no SC or SCP branch, so for those
     * types it converts userMin times the sector size.
     */
    public long getResizeGbMin() {
        return getResizeMin() * getSectorSize() / (1000 * 1000 * 1000);
    }
    
    // Linear mapping anchored at 50 GB; the constants depend on the sector size.
    public long sectorsToGigabytes(long sectors) {
        // Zero maps straight to zero instead of going through the formula. With sectors of 4096
        // bytes or more, 12212046 sectors gives 50 and each further 244188 sectors adds one;
        // smaller sectors use 97696368 for 50 and 1953504 per gigabyte. Division truncates toward
        // zero, so values between steps round toward the 50 GB anchor.
        if(sectors == 0){
            return 0;
        }
        if (sectorSize >= 4096) {
            return 50L + ((sectors - 12212046) / 244188L);
        } else {
            return 50L + ((sectors - 97696368) / 1953504L);
        }
    }

    /**
     * Inverse of sectorsToGigabytes with the same anchors and step sizes: 51 gigabytes at
     * 4096-byte sectors gives 12212046 + 244188 = 12456234, and converting that back yields 51.
     * Zero again maps straight to zero.
     */
    public long gigabytesToSectors(long gigabytes) {
        if(gigabytes == 0){
            return 0;
        }
        if (sectorSize >= 4096) {
            return 12212046 + ((gigabytes - 50) * 244188L);
        } else {
            return 97696368 + ((gigabytes - 50) * 1953504L);
        }
    }

    /**
     * This check and the two below test membership of the drive type. driveType must be set,
     * because equals is called on it.
     */
    public boolean isSata() {
        return (driveType.equals(DriveType.mach16) || driveType.equals(DriveType.mach16sasatt) || driveType.equals(DriveType.s620) || driveType.equals(DriveType.s620sasatt) || driveType.equals(DriveType.mach8));
    }

    /**
     * Lists the drive types reported as able to have a second port. It does not check whether a
     * peer is actually linked; getDualPort returns that.
     */
    public boolean supportsDualPort() {
        return (driveType.equals(DriveType.gen2fc) || driveType.equals(DriveType.gen3fc)|| driveType.equals(DriveType.gen4fc) ||
                driveType.equals(DriveType.gen2sas) || driveType.equals(DriveType.gen3sas)|| driveType.equals(DriveType.gen4sas) ||
                driveType.equals(DriveType.zeusram) || driveType.equals(DriveType.s840));
    }

    public DriveInfo getDualPort() {
        return dualPort;
    }

    public boolean isSmartSupported() {
        return (driveType.equals(DriveType.gen2fc) || driveType.equals(DriveType.gen3fc)|| driveType.equals(DriveType.gen4fc) ||
                driveType.equals(DriveType.gen2sas) || driveType.equals(DriveType.gen3sas)|| driveType.equals(DriveType.gen4sas) ||
                driveType.equals(DriveType.s840) ||
                driveType.equals(DriveType.zeusram) || driveType.equals(DriveType.mach16)
                || driveType.equals(DriveType.mach16sasatt) || driveType.equals(DriveType.s620) || driveType.equals(DriveType.s620sasatt) || driveType.equals(DriveType.mach8)
                || driveType.equals(DriveType.gen4pcie) || driveType.equals(DriveType.gen4pcieturbo) || driveType.equals(DriveType.SC) || driveType.equals(DriveType.SCP)
                || driveType.equals(DriveType.FMAXII) || driveType.equals(DriveType.FMAXIII));
    }

    public boolean isTurboDevice() {
        return isTurbo;
    }

    public DriveInfo[] getTurboTargets() {
        return turboTargets;
    }

    /**
     * Indexes the target array directly: an index outside the array throws
     * ArrayIndexOutOfBoundsException, and a missing array throws NullPointerException.
     */
    public DriveInfo getTurboTarget(int deviceNumber) {
        return turboTargets[deviceNumber];
    }

    /**
     * Reports 0 rather than failing when no target array exists.
     */
    public int getTurboDeviceCount() {
        return turboTargets != null ? turboTargets.length : 0;
    }

    /**
     * Matches more loosely than equals: the same object, a matching non-blank serial number, or a
     * matching non-blank WWNN. Serials are compared untrimmed, so differences in padding make them
     * unequal. A blank serial falls through to the WWNN check, and a null argument gives false
     * unless both references are the same.
     */
    public boolean sameDriveAs(DriveInfo drv) {
        if (this == drv) {
            return true;
        }
        if (serialNumber != null && drv != null && !serialNumber.trim().equals("")) {
            if (serialNumber.equals(drv.serialNumber)) {
                return true;
            }
        }
        if (wwnn != null && drv != null && !wwnn.trim().equals("")) {
            if (wwnn.equals(drv.wwnn)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The string includes resize limits computed at call time, so it reflects the current user
     * bounds and drive size rather than stored values.
     */
    @Override
    public String toString() {
        String response = "DriveInfo{"
                + "modelName='" + modelName + '\''
                + ", deviceReference='" + deviceReference + '\''
                + ", driveType=" + driveType
                + ", serialNumber='" + serialNumber + '\''
                + ", wwnn='" + wwnn + '\''
                + ", firmwareVersion='" + firmwareVersion + '\''
                + ", bootLoaderVersion='" + bootLoaderVersion + '\''
                + ", hardwareConfigVersion='" + hardwareConfigVersion + '\''
                + ", xRomVersion='" + xRomVersion + '\''
                + ", usableCapacityInSectors=" + usableCapacityInSectors
                + ", defaultCapacityInSectors=" + defaultCapacityInSectors
                + ", capacityInGB=" + capacityInGB
                + ", sectorSize=" + sectorSize
                + ", logicalPath='" + logicalPath + '\''
                + ", devicePath='" + devicePath + '\''
                + ", connectType=" + connectType
                + ", difLevel=" + difLevel
                + ", supportedSectorSizes=" + supportedSectorSizes
                + ", supportedDifLevels=" + supportedDifLevels
                + ", supportedDiagnostics=" + supportedDiagnostics
                + ", supportedSanitizeTypes=" + supportedSanitizeTypes
                + ", userMin=" + userMin
                + ", userMax=" + userMax
                + ", nandTotal=" + nandTotal
                + ", channels=" + channels
                + ", logical=" + logical
                + ", nandBlock=" + nandBlock
                + ", memSize=" + memSize
                + ", firmwareType=" + firmwareType
                + ", driveState=" + driveState
                + ", driveStatistics=" + driveStatistics
                + ", logInfo=" + logPage
                + ", driveSize=" + driveSize
                + ", capabilities=" + capabilities
                + ", resizeMin=" + getResizeMin()
                + ", resizeMax=" + getResizeMax()
                + ", pciBusNumber=" + pciBusNumber
                + ", pciDeviceNumber=" + pciDeviceNumber
                + ", pciFunctionNumber=" + pciFunctionNumber
                + ", pcieLinkSpeed=" + pcieLinkSpeed
                + ", pcieLinkLanes=" + pcieLinkLanes
                + ", driverVersion=" + driverVersion
                + ", isTurbo=" + isTurbo
                + '}';

        // Each target is printed in full through its own toString, and every entry is followed by
        // a comma and space, including the last.
        if (isTurbo) {
            response += "  Targets = [";
            for(int i = 0; i < getTurboDeviceCount(); i++){
                response += getTurboTarget(i).toString() + ", ";
            }
            response += "]";
        }
        return response;
    }

    /**
     * Equality uses five fields — model name, firmware version, logical path, serial number and
     * WWNN — each compared null-safely. State, capacity and turbo data do not affect it. The
     * runtime class must match exactly, so an instance of a subclass is not equal to a plain
     * instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        DriveInfo that = (DriveInfo) o;

        if (firmwareVersion != null ? !firmwareVersion.equals(that.firmwareVersion) : that.firmwareVersion != null) {
            return false;
        }

        if (modelName != null ? !modelName.equals(that.modelName) : that.modelName != null) {
            return false;
        }

        if (logicalPath != null ? !logicalPath.equals(that.logicalPath) : that.logicalPath != null) {
            return false;
        }

        if (serialNumber != null ? !serialNumber.equals(that.serialNumber) : that.serialNumber != null) {
            return false;
        }

        if (wwnn != null ? !wwnn.equals(that.wwnn) : that.wwnn != null) {
            return false;
        }

        return true;
    }

    /**
     * Combines the same five fields as equals with the multiply-by-31 scheme, so equal instances
     * get equal hashes; the order of fields differs from equals, which does not affect that.
     */
    @Override
    public int hashCode() {
        int result = modelName != null ? modelName.hashCode() : 0;
        result = 31 * result + (firmwareVersion != null ? firmwareVersion.hashCode() : 0);
        result = 31 * result + (logicalPath != null ? logicalPath.hashCode() : 0);
        result = 31 * result + (serialNumber != null ? serialNumber.hashCode() : 0);
        result = 31 * result + (wwnn != null ? wwnn.hashCode() : 0);
        return result;
    }

    /**
     * Returns 0 for equal instances and otherwise orders by logical path. The argument must be a
     * DriveInfo, or the cast throws ClassCastException, and both logical paths must be non-null.
     */
    @Override
    public int compareTo(Object o) {
        if (this.equals(o)) {
            return 0;
        }

        DriveInfo drv = (DriveInfo) o;
        return this.logicalPath.compareTo(drv.logicalPath);
    }
}
