/*
 * Maps a native library's exported functions onto Java through JNA: each function takes one
 * argument struct and one result struct, modelled as Structure subclasses whose getFieldOrder
 * lists fix the byte layout the native side must match. A caller fills an Args struct, usually
 * through a constructor that places target bytes into a 128-byte field. JNA writes that struct to
 * native memory before the call, and the native function fills the Result, which JNA reads back
 * into the Java fields afterwards. The int constants give the codes held in fields such as
 * operationResult, deviceState or driveType. The SdmTurbo pairs pack up to 32 per-target structs
 * by value into one call.
 */
package alsavex;

import com.sun.jna.Library;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Because the interface extends JNA's Library, JNA can bind an instance of it at run time. Each
 * abstract method is then matched by its exact name to an exported native symbol, and each
 * constant is an implicit public static final int. Renaming a method changes which symbol is
 * looked up. Changing a parameter type changes what JNA marshals. Both must therefore track the
 * native declarations.
 */
public interface ISdmLibrary extends Library {
    // ALSAVEX
    class ScanLocalArgs extends Structure implements ISdmArgs {
        /**
         * An empty field order gives this argument struct no native fields, so it carries nothing
         * to alsaVexScanLocal or alsaVexScanLocalTurbo. Everything those calls produce comes back
         * in the ScanLocalResult they are paired with.
         */
        @Override
        protected List getFieldOrder() {
            return new ArrayList();
        }
    }

    /**
     * Result of a local scan. The native side writes a code into operationResult, fills the fixed
     * devices buffer and sets devicesCount. With 4-byte ints the struct is 4 + 32768 + 4 = 32776
     * bytes, and the same layout serves both scan functions.
     */
    class ScanLocalResult extends Structure implements ISdmResult {
        /**
         * Compared against the OperationResult_ constants. A Java int field not yet written holds
         * 0, which equals OperationResult_Unknown, so an unfilled result and an Unknown result
         * look the same.
         */
        public int operationResult;
        /**
         * Inline array, not a pointer: JNA copies all 32768 bytes into the struct's memory on
         * write and back on read. Its length is therefore part of the layout and must match the
         * native buffer size.
         */
        public byte devices[] = new byte[32768];
        /**
         * Sits at offset 4 + 32768 = 32772, so resizing devices moves this field and the native
         * struct must change with it. Nothing on the Java side compares this value with the buffer
         * length before a caller uses it.
         */
        public int devicesCount;

        @Override
        protected List getFieldOrder() {
            // The names must match the public fields character for character and in native order.
            // JNA lays fields out in the order of this list rather than by reflection order, and
            // it rejects the structure when the list and the public fields disagree.
            return Arrays.asList("operationResult", "devices", "devicesCount");
        }
    }

    /**
     * Both Structure parameters reach native code as pointers. JNA writes scanLocalArgs to native
     * memory before the call and reads scanLocalResult back after it returns, so results are in
     * the Java fields without an explicit read(). The int return is handed back unchanged and is
     * separate from scanLocalResult.operationResult.
     */
    int alsaVexScanLocal(ScanLocalArgs scanLocalArgs, ScanLocalResult scanLocalResult);

    /**
     * Argument struct holding only the 128-byte target. The same 128-byte target opens almost
     * every per-target Args struct below, and most Result structs echo a 128-byte target right
     * after operationResult.
     */
    class GetInfoArgs extends Structure implements ISdmArgs {
        /**
         * Starts zero-filled, so any bytes past a shorter copied array stay 0.
         */
        public byte target[] = new byte[128];

        /**
         * Puts the caller's bytes into the 128-byte field. Precondition: target is non-null and at
         * most 128 bytes long. A null array fails on target.length with a NullPointerException,
         * and a longer one makes System.arraycopy throw IndexOutOfBoundsException.
         */
        public GetInfoArgs(byte[] target) {
            // Any length other than 128 is copied into the existing zeroed array, which keeps the
            // field at 128 bytes and so keeps the native layout. For example, a 10-byte array
            // fills indexes 0 to 9 and leaves 10 to 127 at 0. Exactly 128 bytes takes the else
            // branch, which adopts the caller's array itself. Later changes to that array by the
            // caller, or by JNA reading the struct back after a call, are then shared.
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        /**
         * Leaves target all zero. JNA's Structure.newInstance, used whenever JNA must create a
         * struct of this type itself, looks for a public no-argument constructor.
         */
        public GetInfoArgs() {
        }

        @Override
        protected List getFieldOrder() {
            // Only one field, so the native struct is exactly 128 bytes with no padding.
            return Arrays.asList("target");
        }
    }

    /**
     * Codes that native calls write into the operationResult fields, running consecutively from 0
     * to 10.
     */
    int OperationResult_Unknown = 0;
    /**
     * An equality test against this exact value separates success from Pending (2) and from every
     * Failed code from 3 to 10. A test of "not Unknown" would let those through.
     */
    int OperationResult_Success = 1;
    /**
     * Pending is 2. Code that treats every value other than Success as an error will treat this
     * one the same way.
     */
    int OperationResult_Pending = 2;
    int OperationResult_FailedBadDeviceReference = 3;
    int OperationResult_FailedUnsupportedOperation = 4;
    int OperationResult_FailedBadRequest = 5;
    int OperationResult_FailedInRoute = 6;
    int OperationResult_FailedTimeout = 7;
    int OperationResult_FailedOnDevice = 8;
    int OperationResult_FailedBadFile = 9;
    /**
     * Highest code, 10. A value above it, or a negative one, matches no constant here, so
     * switch-based handling of operationResult needs a default branch.
     */
    int OperationResult_FailedInsufficientResources = 10;


    /**
     * Strings come back as fixed byte arrays, numbers as 32-bit int or 64-bit long fields, and
     * several enum-like ints take codes from the constant groups below. Its target has the same
     * 128-byte size as GetInfoArgs.target. A caller can therefore feed result.target into another
     * Args constructor, whose equal-length branch adopts the array without copying.
     */
    class GetInfoResult extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Passing this array to new GetStateArgs(info.target) takes the equal-length branch, so
         * both structs then share one array. A later read of either struct overwrites what the
         * other sees.
         */
        public byte target[] = new byte[128];
        /**
         * JNA does no string conversion for byte arrays, so a reader has to find where the text
         * ends. Native.toString(modelName), for example, stops at the first zero byte.
         */
        public byte modelName[] = new byte[64];
        public byte firmwareVersion[] = new byte[32];
        public byte bootLoaderVersion[] = new byte[32];
        public byte hardwareConfigVersion[] = new byte[32];
        public byte xRomVersion[] = new byte[32];
        /**
         * A Java long maps to a 64-bit native integer. The fields above end at offset 4 + 128 + 64
         * + 4 × 32 = 324, so where long is 8-byte aligned, JNA inserts 4 bytes of padding and this
         * field starts at 328. Adding or removing a byte array above shifts that padding.
         */
        public long usableCapacityInSectors;
        public long defaultCapacityInSectors;
        /**
         * A 32-bit int, unlike the two sector counts above it; both ints follow directly at
         * offsets 344 and 348 with no padding.
         */
        public int capacityInGB;
        public int sectorSize;
        public byte devicePath[] = new byte[64];
        public byte logicalPath[] = new byte[64];
        public int driveType; // possible values: DriveType_Unknown, DriveType_Gen2Fc, DriveType_Gen2Sas, DriveType_Gen3Fc, DriveType_Gen3Sas, DriveType_Gen4Fc, DriveType_Gen4Sas, DriveType_Mach8, DriveType_Mach16, DriveType_Mach16SasAtt, DriveType_Gen4Pcie, DriveType_ZeusRam, DriveType_s620,DriveType_s620SasAtt, DriveType_s840, DriveType_MRaidVol, DriveType_MRaidSas, DriveType_MRaidSata, DriveType_Pseudo, DriveType_DevStub, DriveType_Scsi, DriveType_Sata, DriveType_Gen4PcieTurbo, DriveType_SC, DriveType_SCP, DriveType_FMAXII, DriveType_FMAXIII, DriveType_Other
        public int connectType; // possible values: ConnectType_Unknown, ConnectType_Hba, ConnectType_Sid, ConnectType_Lun, ConnectType_Pci
        public byte serialNumber[] = new byte[64];
        public byte wwnn[] = new byte[64];
        public int difLevel; // possible values: DifLevel_Unknown, DifLevel_None, DifLevel_Type1, DifLevel_Type2, DifLevel_Type3
        /**
         * Each of the four supported arrays is followed by its count, and the existing comments
         * give each count a maximum equal to its array's length: 6, 4, 5 and 8. Reading entries up
         * to a count stays inside its array only while the count respects that maximum, and no
         * Java code clamps it.
         */
        public int supportedSectorSizes[] = new int[6];
        public int supportedSectorSizesCount; // maximal value: 6
        public int supportedDifLevels[] = new int[4];
        public int supportedDifLevelsCount; // maximal value: 4
        public int supportedDiagnostics[] = new int[5];
        public int supportedDiagnosticsCount; // maximal value: 5
        /**
         * If these entries are compared with the SanitizeType_ constants, note that 0 equals
         * SanitizeType_Erase, because that group's Unknown is -1.
         */
        public int supportedSanitizeTypes[] = new int[8];
        public int supportedSanitizeTypesCount; // maximal value: 8
        /**
         * Where long is 8-byte aligned, this field starts at 728 with no padding. The int block
         * from capacityInGB through supportedSanitizeTypesCount ends exactly on that 8-byte
         * boundary.
         */
        public long userMin;
        public long userMax;
        public int nandTotal;
        public int channels;
        public int logical;
        public int nandBlock;
        public int memSize;
        public int firmwareType;
        public int pciVendorId;
        public int pciSubsystemVendorId;
        public int pciDeviceId;
        public int pciSubsystemDeviceId;
        public int pciBusNumber;
        public int pciDeviceNumber;
        public int pciFunctionNumber;
        /**
         * The link speed and lane fields are 16-byte arrays rather than ints, unlike the PCI
         * identifiers above them, so reading them needs the same zero-byte handling as the other
         * byte fields.
         */
        public byte pcieLinkSpeed[] = new byte[16];
        public byte pcieLinkLanes[] = new byte[16];
        public byte driverVersion[] = new byte[32];
        public int encryptionMode; // possible values: EncryptionMode_None, EncryptionMode_Crypto, EncryptionMode_TCG, EncryptionMode_TCG_FIPS
        /**
         * The three 4096-byte fields and the two 4609-byte fields make up most of the struct: 3 ×
         * 4096 + 2 × 4609 = 21506 bytes. JNA copies all of them back on every read, whatever they
         * hold.
         */
        public byte rawDeviceName[] = new byte[4096];
        public int driveMajorNumber;
        public int driveMinorNumber;
        public byte mountPoint[] = new byte[4096];
        public byte volumeName[] = new byte[4096];
        public byte fileSystemType[] = new byte[64];
        public int numLogicalPartitions;
        /**
         * The odd length 4609 leaves the running offset off any 4-byte boundary. JNA rounds the
         * struct's total size up to its alignment, and a matching native declaration has to
         * produce the same trailing padding.
         */
        public byte logicalDriveListAsStr[] = new byte[4609];
        public byte driverFileSystemListAsStr[] = new byte[4609];

        @Override
        protected List getFieldOrder() {
            // Follows the declaration order field for field. A field added to the class but not to
            // this list makes JNA reject the struct, and one listed at the wrong position shifts
            // every later offset.
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "modelName",
                    "firmwareVersion",
                    "bootLoaderVersion",
                    "hardwareConfigVersion",
                    "xRomVersion",
                    "usableCapacityInSectors",
                    "defaultCapacityInSectors",
                    "capacityInGB",
                    "sectorSize",
                    "devicePath",
                    "logicalPath",
                    "driveType",
                    "connectType",
                    "serialNumber",
                    "wwnn",
                    "difLevel",
                    "supportedSectorSizes",
                    "supportedSectorSizesCount",
                    "supportedDifLevels",
                    "supportedDifLevelsCount",
                    "supportedDiagnostics",
                    "supportedDiagnosticsCount",
                    "supportedSanitizeTypes",
                    "supportedSanitizeTypesCount",
                    "userMin",
                    "userMax",
                    "nandTotal",
                    "channels",
                    "logical",
                    "nandBlock",
                    "memSize",
                    "firmwareType",
                    "pciVendorId",
                    "pciSubsystemVendorId",
                    "pciDeviceId",
                    "pciSubsystemDeviceId",
                    "pciBusNumber",
                    "pciDeviceNumber",
                    "pciFunctionNumber",
                    "pcieLinkSpeed",
                    "pcieLinkLanes",
                    "driverVersion",
                    "encryptionMode",
                    "rawDeviceName",
                    "driveMajorNumber",
                    "driveMinorNumber",
                    "mountPoint",
                    "volumeName",
                    "fileSystemType",
                    "numLogicalPartitions",
                    "logicalDriveListAsStr",
                    "driverFileSystemListAsStr");
        }
    }

    /**
     * getInfoArgs normally comes from the target constructor, and getInfoResult can be a fresh,
     * all-zero instance. After the call returns, JNA has read getInfoResult back, so the byte
     * fields hold whatever native code wrote and are ready for conversion.
     */
    int alsaVexGetInfo(GetInfoArgs getInfoArgs, GetInfoResult getInfoResult);

    /**
     * Same shape as GetInfoArgs: only the 128-byte target, so the native struct is 128 bytes.
     */
    class GetStateArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        /**
         * Same copy-or-adopt rule as GetInfoArgs. A 128-byte array is shared with the caller, a
         * shorter one is copied and zero-padded, and a longer one throws.
         */
        public GetStateArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public GetStateArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList("target");
        }
    }

    /**
     * Codes for deviceState in GetStateResult and TestUnitResult, running from 0 to 5. Unknown is
     * 0, the same value an unwritten int field holds.
     */
    int DeviceState_Unknown = 0;
    int DeviceState_Ready = 1;
    int DeviceState_Offline = 2;
    int DeviceState_BusyFormatting = 3;
    int DeviceState_Unsafe = 4;
    int DeviceState_BusySanitize = 5;

    /**
     * Unlike most groups here, Unknown is the highest value (2) and 0 is BeaconState_Flashing. A
     * zeroed beaconState field therefore reads as Flashing, not Unknown.
     */
    int BeaconState_Flashing = 0;
    int BeaconState_Off = 1;
    int BeaconState_Unknown = 2;

    /**
     * Only two codes. Because 0 is MaximumCapacity, a SetPerformanceModeArgs whose performanceMode
     * is never assigned sends that code.
     */
    int PerformanceMode_MaximumCapacity = 0;
    int PerformanceMode_MaximumPerformance = 1;

    /**
     * 0 is EncryptionMode_None; this group has no Unknown code, so an unwritten field reads as
     * None.
     */
    int EncryptionMode_None = 0;
    int EncryptionMode_Crypto = 1;
    int EncryptionMode_TCG = 2;
    int EncryptionMode_TCG_FIPS = 3;

    /**
     * DifLevel_None is 1, not 0. A FormatArgs whose difLevel is left at its default of 0 therefore
     * sends DifLevel_Unknown.
     */
    int DifLevel_Unknown = 0;
    int DifLevel_None = 1;
    int DifLevel_Type1 = 2;
    int DifLevel_Type2 = 3;
    int DifLevel_Type3 = 4;

    /**
     * Codes for GetInfoResult.connectType, 0 to 4, with Unknown at 0.
     */
    int ConnectType_Unknown = 0;
    int ConnectType_Hba = 1;
    int ConnectType_Sid = 2;
    int ConnectType_Lun = 3;
    int ConnectType_Pci = 4;

    /**
     * Unknown is -1 here and the real types start at 0. A SanitizeArgs left at its default
     * sanitizeType of 0 therefore sends SanitizeType_Erase, not Unknown. The non-negative codes
     * number eight, 0 to 7.
     */
    int SanitizeType_Unknown = -1;
    int SanitizeType_Erase = 0;
    int SanitizeType_Dod = 1;
    int SanitizeType_Afssi = 2;
    int SanitizeType_Nsa = 3;
    int SanitizeType_Plus = 4;
    int SanitizeType_48hOverwrite = 5;
    int SanitizeType_48hBlockErase = 6;
    int SanitizeType_48hCryptographicErase = 7;

    /**
     * Codes for GetStatisticsArgs.level, 0 to 6, with Unknown at 0, so a default-constructed args
     * struct sends Unknown.
     */
    int StatisticsLevel_Unknown = 0;
    int StatisticsLevel_InProgress = 1;
    int StatisticsLevel_Last5Minutes = 2;
    int StatisticsLevel_Last1Hour = 3;
    int StatisticsLevel_SinceReset = 4;
    int StatisticsLevel_SinceMade = 5;
    int StatisticsLevel_Clear = 6;

    /**
     * Values 0 to 4 for the drivePrivilege and hostPrivilege fields, with Unknown at 0. Nothing in
     * this interface treats the numbers as a ranking, so compare them by equality.
     */
    int Privilege_Unknown = 0;
    int Privilege_Oem = 1;
    int Privilege_Super = 2;
    int Privilege_Fae = 3;
    int Privilege_Eng = 4;

    /**
     * Each capa field in GetDeviceCapabilitiesResult takes one of these. Unknown is 0 and Denied
     * is 1, so a zeroed field is not mistaken for a denial.
     */
    int Capability_Unknown = 0;
    int Capability_Denied = 1;
    int Capability_Unsupported = 2;
    int Capability_Allowed = 3;

    /**
     * Codes for RunDiagnosticArgs.diagnosticType, 0 to 5, with Unknown at 0.
     */
    int DiagnosticType_Unknown = 0;
    int DiagnosticType_Type1 = 1;
    int DiagnosticType_Type2 = 2;
    int DiagnosticType_Type3 = 3;
    int DiagnosticType_Type4 = 4;
    int DiagnosticType_Type5 = 5;

    /**
     * Twenty-eight codes, 0 to 27, for GetInfoResult.driveType. Other is the last one, so a value
     * above 27 matches no constant.
     */
    int DriveType_Unknown = 0;
    int DriveType_Gen2Fc = 1;
    int DriveType_Gen2Sas = 2;
    int DriveType_Gen3Fc = 3;
    int DriveType_Gen3Sas = 4;
    int DriveType_Gen4Fc = 5;
    int DriveType_Gen4Sas = 6;
    int DriveType_Mach8 = 7;
    int DriveType_Mach16 = 8;
    int DriveType_Mach16SasAtt = 9;
    int DriveType_Gen4Pcie = 10;
    int DriveType_ZeusRam = 11;
    int DriveType_s620 = 12;
    int DriveType_s620SasAtt = 13;
    int DriveType_s840 = 14;
    int DriveType_MRaidVol = 15;
    int DriveType_MRaidSas = 16;
    int DriveType_MRaidSata = 17;
    int DriveType_Pseudo = 18;
    int DriveType_DevStub = 19;
    int DriveType_Scsi = 20;
    int DriveType_Sata = 21;
    int DriveType_Gen4PcieTurbo = 22;
    int DriveType_SC = 23;
    int DriveType_SCP = 24;
    int DriveType_FMAXII = 25;
    int DriveType_FMAXIII = 26;
    int DriveType_Other = 27;



    /**
     * After operationResult and target come four state ints, a block of smart ints and one long,
     * then repeating per-attribute groups. Each sataSmart group holds Attr, sometimes Exceeded,
     * then Value and Threshold as ints, followed by a 64-bit ValueRaw. Where long is 8-byte
     * aligned, a group with three ints before its long gets 4 bytes of padding and a group with
     * four gets none, so every group spans 24 bytes.
     */
    class GetStateResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        public int deviceState; // possible values: DeviceState_Unknown, DeviceState_Ready, DeviceState_Offline, DeviceState_BusyFormatting, DeviceState_Unsafe, DeviceState_BusySanitize
        public int beaconState; // possible values: BeaconState_Flashing, BeaconState_Off, BeaconState_Unknown
        public int performanceMode; // possible values: PerformanceMode_MaximumCapacity, PerformanceMode_MaximumPerformance
        public int percentDone;
        public int smartReadErrorsRate;
        public int smartReadErrorsExceeded;
        public int smartWriteErrorsRate;
        public int smartWriteErrorsExceeded;
        public int smartEccCorrectionRate;
        public int smartEccCorrectionExceeded;
        public int smartEraseErrorRate;
        public int smartEraseErrorExceeded;
        public int smartPowerOnHours;
        public int smartPowerCycleCount;
        public int smartTemperature;
        public int smartTemperatureExceeded;
        public int smartFreeBlocksPercentage;
        public int smartFreeBlocksPercentageExceeded;
        public int smartPowerBackupConditionFault;
        public int smartTranslationTableRebuildCount;
        public int smartTranslationTableRebuildRequired;
        public int smartRomCheckFault;
        public int smartWrongFirmwareFault;
        public int smartFlashDieMoreThanHalfBadFault;
        public int estimatedRemainingLifePercentage;
        public int estimatedRemainingLifeThreshold;
        public int estimatedRemainingLifeExceeded;
        /**
         * The only long among the smart fields. It starts at offset 240, since 4 + 128 + 4 × 4 +
         * 23 × 4 = 240, which is already 8-byte aligned.
         */
        public long highestEraseCount;
        public int smartReadErrorRateThreshold;
        public int smartWriteErrorRateThreshold;
        public int smartEccCorrectionThreshold;
        public int smartEraseErrorRateThreshold;
        public int smartTemperatureThreshold;
        public int smartLowFreepagesThreshold;
        /**
         * First sataSmart group. It starts at offset 272, after highestEraseCount and the six
         * threshold ints, and with four ints before its long it needs no padding.
         */
        public int sataSmartRawReadErrorRateAttr;
        public int sataSmartRawReadErrorRateExceeded;
        public int sataSmartRawReadErrorRateValue;
        public int sataSmartRawReadErrorRateThreshold;
        public long sataSmartRawReadErrorRateValueRaw;
        public int sataSmartThroughputPerformanceAttr;
        public int sataSmartThroughputPerformanceExceeded;
        public int sataSmartThroughputPerformanceValue;
        public int sataSmartThroughputPerformanceThreshold;
        public long sataSmartThroughputPerformanceValueRaw;
        public int sataSmartReallocatedBlockCountAttr;
        public int sataSmartReallocatedBlockCountExceeded;
        public int sataSmartReallocatedBlockCountValue;
        public int sataSmartReallocatedBlockCountThreshold;
        public long sataSmartReallocatedBlockCountValueRaw;
        /**
         * This group has only three ints before its long. With 8-byte long alignment, 4 bytes of
         * padding follow the Threshold field and ValueRaw starts 16 bytes into the group.
         */
        public int sataSmartPowerOnHoursAttr;
        public int sataSmartPowerOnHoursValue;
        public int sataSmartPowerOnHoursThreshold;
        public long sataSmartPowerOnHoursValueRaw;
        public int sataSmartPowerCycleCountAttr;
        public int sataSmartPowerCycleCountValue;
        public int sataSmartPowerCycleCountThreshold;
        public long sataSmartPowerCycleCountValueRaw;
        public int sataSmartSoftReadErrorRateAttr;
        public int sataSmartSoftReadErrorRateValue;
        public int sataSmartSoftReadErrorRateThreshold;
        public long sataSmartSoftReadErrorRateValueRaw;
        public int sataSmartEraseCountRateAttr;
        public int sataSmartEraseCountValue;
        public int sataSmartEraseCountThreshold;
        public long sataSmartEraseCountValueRaw;
        public int sataSmartRecoveryEventCountAttr;
        public int sataSmartRecoveryEventCountValue;
        public int sataSmartRecoveryEventCountThreshold;
        public long sataSmartRecoveryEventCountValueRaw;
        public int sataSmartWearLevelingCountAttr;
        public int sataSmartWearLevelingCountValue;
        public int sataSmartWearLevelingCountThreshold;
        public long sataSmartWearLevelingCountValueRaw;
        public int sataSmartUnexpectedPowerLossAttr;
        public int sataSmartUnexpectedPowerLossValue;
        public int sataSmartUnexpectedPowerLossThreshold;
        public long sataSmartUnexpectedPowerLossValueRaw;
        public int sataSmartReservedBlockCountAttr;
        public int sataSmartReservedBlockCountValue;
        public int sataSmartReservedBlockCountThreshold;
        public long sataSmartReservedBlockCountValueRaw;
        public int sataSmartProgramFailCountAttr;
        public int sataSmartProgramFailCountValue;
        public int sataSmartProgramFailCountThreshold;
        public long sataSmartProgramFailCountValueRaw;
        public int sataSmartEraseFailCountAttr;
        public int sataSmartEraseFailCountValue;
        public int sataSmartEraseFailCountThreshold;
        public long sataSmartEraseFailCountValueRaw;
        public int sataSmartRuntimeBadBlockAttr;
        public int sataSmartRuntimeBadBlockValue;
        public int sataSmartRuntimeBadBlockThreshold;
        public long sataSmartRuntimeBadBlockValueRaw;
        /**
         * getFieldOrder matches each of these names character for character, including the
         * different spelling used by the ValueRaw field below. A rename must change both the field
         * and its string.
         */
        public int sataSmartEndotendErrorDetectionAttr;
        public int sataSmartEndotendErrorDetectionValue;
        public int sataSmartEndotendErrorDetectionThreshold;
        public long sataSmartEndtoendErrorDetectionValueRaw;
        public int sataSmartReportedUncorrectableErrorsAttr;
        public int sataSmartReportedUncorrectableErrorsValue;
        public int sataSmartReportedUncorrectableErrorsThreshold;
        public long sataSmartReportedUncorrectableErrorsValueRaw;
        public int sataSmartCommandTimeoutAttr;
        public int sataSmartCommandTimeoutValue;
        public int sataSmartCommandTimeoutThreshold;
        public long sataSmartCommandTimeoutValueRaw;
        public int sataSmartCurrentTemperatureAttr;
        public int sataSmartCurrentTemperatureValue;
        public int sataSmartCurrentTemperatureThreshold;
        public long sataSmartCurrentTemperatureValueRaw;
        public int sataSmartCorrectableErrorCountAttr;
        public int sataSmartCorrectableErrorCountValue;
        public int sataSmartCorrectableErrorCountThreshold;
        public long sataSmartCorrectableErrorCountValueRaw;
        public int sataSmartOfflineSurfaceScanAttr;
        public int sataSmartOfflineSurfaceScanValue;
        public int sataSmartOfflineSurfaceScanThreshold;
        public long sataSmartOfflineSurfaceScanValueRaw;
        public int sataSmartUDMACRCErrorCountAttr;
        public int sataSmartUDMACRCErrorCountValue;
        public int sataSmartUDMACRCErrorCountThreshold;
        public long sataSmartUDMACRCErrorCountValueRaw;
        public int sataSmartWriteCountAttr;
        public int sataSmartWriteCountValue;
        public int sataSmartWriteCountThreshold;
        public long sataSmartWriteCountValueRaw;
        public int sataSmartFirmwareLogicTrapCountAttr;
        public int sataSmartFirmwareLogicTrapCountValue;
        public int sataSmartFirmwareLogicTrapCountThreshold;
        public long sataSmartFirmwareLogicTrapCountValueRaw;
        public int sataSmartUncorrectableErrorCountAttr;
        public int sataSmartUncorrectableErrorCountValue;
        public int sataSmartUncorrectableErrorCountThreshold;
        public long sataSmartUncorrectableErrorCountValueRaw;
        public int sataSmartReadRetryRateAttr;
        public int sataSmartReadRetryRateValue;
        public int sataSmartReadRetryRateThreshold;
        public long sataSmartReadRetryRateValueRaw;
        /**
         * In this group Exceeded comes before Attr, while in the earlier groups that have it,
         * Exceeded follows Attr. getFieldOrder repeats this order, and the native layout has to
         * match it.
         */
        public int sataSmartVolatileMemoryBackupSourceFailureExceeded;
        public int sataSmartVolatileMemoryBackupSourceFailureAttr;
        public int sataSmartVolatileMemoryBackupSourceFailureValue;
        public int sataSmartVolatileMemoryBackupSourceFailureThreshold;
        public long sataSmartVolatileMemoryBackupSourceFailureValueRaw;
        public int sataSmartSsdLifeRemainingAttr;
        public int sataSmartSsdLifeRemainingValue;
        public int sataSmartSsdLifeRemainingThreshold;
        public long sataSmartSsdLifeRemainingValueRaw;
        public int sataSmartLinkErrorEventsAttr;
        public int sataSmartLinkErrorEventsValue;
        public int sataSmartLinkErrorEventsThreshold;
        public long sataSmartLinkErrorEventsValueRaw;
        public int sataSmartHostBlocksWrittenAttr;
        public int sataSmartHostBlocksWrittenValue;
        public int sataSmartHostBlocksWrittenThreshold;
        public long sataSmartHostBlocksWrittenValueRaw;
        public int sataSmartHostBlocksReadAttr;
        public int sataSmartHostBlocksReadValue;
        public int sataSmartHostBlocksReadThreshold;
        public long sataSmartHostBlocksReadValueRaw;


        @Override
        protected List getFieldOrder() {
            // Lists every field in declaration order, including the Exceeded-before-Attr position
            // in the volatile-memory group. Moving one name shifts the offsets of everything
            // listed after it.
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "deviceState",
                    "beaconState",
                    "performanceMode",
                    "percentDone",
                    "smartReadErrorsRate",
                    "smartReadErrorsExceeded",
                    "smartWriteErrorsRate",
                    "smartWriteErrorsExceeded",
                    "smartEccCorrectionRate",
                    "smartEccCorrectionExceeded",
                    "smartEraseErrorRate",
                    "smartEraseErrorExceeded",
                    "smartPowerOnHours",
                    "smartPowerCycleCount",
                    "smartTemperature",
                    "smartTemperatureExceeded",
                    "smartFreeBlocksPercentage",
                    "smartFreeBlocksPercentageExceeded",
                    "smartPowerBackupConditionFault",
                    "smartTranslationTableRebuildCount",
                    "smartTranslationTableRebuildRequired",
                    "smartRomCheckFault",
                    "smartWrongFirmwareFault",
                    "smartFlashDieMoreThanHalfBadFault",
                    "estimatedRemainingLifePercentage",
                    "estimatedRemainingLifeThreshold",
                    "estimatedRemainingLifeExceeded",
                    "highestEraseCount",
                    "smartReadErrorRateThreshold",
                    "smartWriteErrorRateThreshold",
                    "smartEccCorrectionThreshold",
                    "smartEraseErrorRateThreshold",
                    "smartTemperatureThreshold",
                    "smartLowFreepagesThreshold",
                    "sataSmartRawReadErrorRateAttr",
                    "sataSmartRawReadErrorRateExceeded",
                    "sataSmartRawReadErrorRateValue",
                    "sataSmartRawReadErrorRateThreshold",
                    "sataSmartRawReadErrorRateValueRaw",
                    "sataSmartThroughputPerformanceAttr",
                    "sataSmartThroughputPerformanceExceeded",
                    "sataSmartThroughputPerformanceValue",
                    "sataSmartThroughputPerformanceThreshold",
                    "sataSmartThroughputPerformanceValueRaw",
                    "sataSmartReallocatedBlockCountAttr",
                    "sataSmartReallocatedBlockCountExceeded",
                    "sataSmartReallocatedBlockCountValue",
                    "sataSmartReallocatedBlockCountThreshold",
                    "sataSmartReallocatedBlockCountValueRaw",
                    "sataSmartPowerOnHoursAttr",
                    "sataSmartPowerOnHoursValue",
                    "sataSmartPowerOnHoursThreshold",
                    "sataSmartPowerOnHoursValueRaw",
                    "sataSmartPowerCycleCountAttr",
                    "sataSmartPowerCycleCountValue",
                    "sataSmartPowerCycleCountThreshold",
                    "sataSmartPowerCycleCountValueRaw",
                    "sataSmartSoftReadErrorRateAttr",
                    "sataSmartSoftReadErrorRateValue",
                    "sataSmartSoftReadErrorRateThreshold",
                    "sataSmartSoftReadErrorRateValueRaw",
                    "sataSmartEraseCountRateAttr",
                    "sataSmartEraseCountValue",
                    "sataSmartEraseCountThreshold",
                    "sataSmartEraseCountValueRaw",
                    "sataSmartRecoveryEventCountAttr",
                    "sataSmartRecoveryEventCountValue",
                    "sataSmartRecoveryEventCountThreshold",
                    "sataSmartRecoveryEventCountValueRaw",
                    "sataSmartWearLevelingCountAttr",
                    "sataSmartWearLevelingCountValue",
                    "sataSmartWearLevelingCountThreshold",
                    "sataSmartWearLevelingCountValueRaw",
                    "sataSmartUnexpectedPowerLossAttr",
                    "sataSmartUnexpectedPowerLossValue",
                    "sataSmartUnexpectedPowerLossThreshold",
                    "sataSmartUnexpectedPowerLossValueRaw",
                    "sataSmartReservedBlockCountAttr",
                    "sataSmartReservedBlockCountValue",
                    "sataSmartReservedBlockCountThreshold",
                    "sataSmartReservedBlockCountValueRaw",
                    "sataSmartProgramFailCountAttr",
                    "sataSmartProgramFailCountValue",
                    "sataSmartProgramFailCountThreshold",
                    "sataSmartProgramFailCountValueRaw",
                    "sataSmartEraseFailCountAttr",
                    "sataSmartEraseFailCountValue",
                    "sataSmartEraseFailCountThreshold",
                    "sataSmartEraseFailCountValueRaw",
                    "sataSmartRuntimeBadBlockAttr",
                    "sataSmartRuntimeBadBlockValue",
                    "sataSmartRuntimeBadBlockThreshold",
                    "sataSmartRuntimeBadBlockValueRaw",
                    "sataSmartEndotendErrorDetectionAttr",
                    "sataSmartEndotendErrorDetectionValue",
                    "sataSmartEndotendErrorDetectionThreshold",
                    "sataSmartEndtoendErrorDetectionValueRaw",
                    "sataSmartReportedUncorrectableErrorsAttr",
                    "sataSmartReportedUncorrectableErrorsValue",
                    "sataSmartReportedUncorrectableErrorsThreshold",
                    "sataSmartReportedUncorrectableErrorsValueRaw",
                    "sataSmartCommandTimeoutAttr",
                    "sataSmartCommandTimeoutValue",
                    "sataSmartCommandTimeoutThreshold",
                    "sataSmartCommandTimeoutValueRaw",
                    "sataSmartCurrentTemperatureAttr",
                    "sataSmartCurrentTemperatureValue",
                    "sataSmartCurrentTemperatureThreshold",
                    "sataSmartCurrentTemperatureValueRaw",
                    "sataSmartCorrectableErrorCountAttr",
                    "sataSmartCorrectableErrorCountValue",
                    "sataSmartCorrectableErrorCountThreshold",
                    "sataSmartCorrectableErrorCountValueRaw",
                    "sataSmartOfflineSurfaceScanAttr",
                    "sataSmartOfflineSurfaceScanValue",
                    "sataSmartOfflineSurfaceScanThreshold",
                    "sataSmartOfflineSurfaceScanValueRaw",
                    "sataSmartUDMACRCErrorCountAttr",
                    "sataSmartUDMACRCErrorCountValue",
                    "sataSmartUDMACRCErrorCountThreshold",
                    "sataSmartUDMACRCErrorCountValueRaw",
                    "sataSmartWriteCountAttr",
                    "sataSmartWriteCountValue",
                    "sataSmartWriteCountThreshold",
                    "sataSmartWriteCountValueRaw",
                    "sataSmartFirmwareLogicTrapCountAttr",
                    "sataSmartFirmwareLogicTrapCountValue",
                    "sataSmartFirmwareLogicTrapCountThreshold",
                    "sataSmartFirmwareLogicTrapCountValueRaw",
                    "sataSmartUncorrectableErrorCountAttr",
                    "sataSmartUncorrectableErrorCountValue",
                    "sataSmartUncorrectableErrorCountThreshold",
                    "sataSmartUncorrectableErrorCountValueRaw",
                    "sataSmartReadRetryRateAttr",
                    "sataSmartReadRetryRateValue",
                    "sataSmartReadRetryRateThreshold",
                    "sataSmartReadRetryRateValueRaw",
                    "sataSmartVolatileMemoryBackupSourceFailureExceeded",
                    "sataSmartVolatileMemoryBackupSourceFailureAttr",
                    "sataSmartVolatileMemoryBackupSourceFailureValue",
                    "sataSmartVolatileMemoryBackupSourceFailureThreshold",
                    "sataSmartVolatileMemoryBackupSourceFailureValueRaw",
                    "sataSmartSsdLifeRemainingAttr",
                    "sataSmartSsdLifeRemainingValue",
                    "sataSmartSsdLifeRemainingThreshold",
                    "sataSmartSsdLifeRemainingValueRaw",
                    "sataSmartLinkErrorEventsAttr",
                    "sataSmartLinkErrorEventsValue",
                    "sataSmartLinkErrorEventsThreshold",
                    "sataSmartLinkErrorEventsValueRaw",
                    "sataSmartHostBlocksWrittenAttr",
                    "sataSmartHostBlocksWrittenValue",
                    "sataSmartHostBlocksWrittenThreshold",
                    "sataSmartHostBlocksWrittenValueRaw",
                    "sataSmartHostBlocksReadAttr",
                    "sataSmartHostBlocksReadValue",
                    "sataSmartHostBlocksReadThreshold",
                    "sataSmartHostBlocksReadValueRaw"
            );
        }
    }

    /**
     * JNA writes getStateArgs before the call and reads getStateResult back after it. A caller can
     * reuse one GetStateResult across calls, since each read overwrites every field from native
     * memory.
     */
    int alsaVexGetState(GetStateArgs getStateArgs, GetStateResult getStateResult);

    /**
     * Besides the target and a 256-byte filename, this struct carries a ByteBuffer field. JNA
     * stores that field as the address of the buffer's native memory instead of inlining its
     * contents, and only a direct buffer has such an address. On a 64-bit platform the struct is
     * 128 + 256 + 8 = 392 bytes, while the image itself lives in the separate buffer.
     */
    class FirmwareUpgradeArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public byte filename[] = new byte[256];
        /**
         * Allocated per instance, including by the no-argument constructor, so every
         * FirmwareUpgradeArgs reserves 1048576 bytes outside the Java heap. No separate length
         * field travels with the address.
         */
        public ByteBuffer firmwareImage = ByteBuffer.allocateDirect(1048576); // 1024 * 1024 // byte[] -> Java NIO contiguous buffer

        /**
         * Same copy-or-adopt rule for target as the other Args structs; filename and firmwareImage
         * are left for the caller to fill.
         */
        public FirmwareUpgradeArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public FirmwareUpgradeArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "filename",
                    "firmwareImage");
        }
    }

    /**
     * Like most write-type results here, it holds only operationResult and an echoed 128-byte
     * target: 132 bytes in all.
     */
    class FirmwareUpgradeResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    /**
     * The buffer address is taken when JNA writes the args struct. Because the struct's field
     * holds the buffer, the buffer stays reachable for the whole call.
     */
    int alsaVexFirmwareUpgrade(FirmwareUpgradeArgs firmwareUpgradeArgs, FirmwareUpgradeResult firmwareUpgradeResult);

    /**
     * A target followed by two ints, 136 bytes in all. The target constructor does not set
     * sectorSize or difLevel, so both stay 0 unless assigned, and a difLevel of 0 is
     * DifLevel_Unknown.
     */
    class FormatArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        /**
         * Plain int, passed through unchanged. Nothing here checks it against
         * GetInfoResult.supportedSectorSizes.
         */
        public int sectorSize;
        public int difLevel; // possible values: DifLevel_Unknown, DifLevel_None, DifLevel_Type1, DifLevel_Type2, DifLevel_Type3

        public FormatArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public FormatArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "sectorSize",
                    "difLevel");
        }
    }

    /**
     * Format reports back only operationResult and the echoed target, 132 bytes.
     */
    class FormatResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    /**
     * The result's target is read back into its own array, separate from formatArgs.target unless
     * the caller made them share one.
     */
    int alsaVexFormat(FormatArgs formatArgs, FormatResult formatResult);

    /**
     * Layout is target 128, sanitizeType 4, patternFile 512, overwriteCount 4 and invertBit 4.
     * That totals 652 bytes with no padding, since every field falls on a 4-byte boundary.
     */
    class SanitizeArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public int sanitizeType; // possible values: SanitizeType_Unknown, SanitizeType_Erase, SanitizeType_Dod, SanitizeType_Afssi, SanitizeType_Nsa, SanitizeType_Plus, SanitizeType_48hOverwrite, SanitizeType_48hBlockErase, SanitizeType_48hCryptographicErase
        /**
         * Fixed 512 bytes inline. No constructor fills it, so a caller copies a shorter value into
         * the existing array rather than assigning a new one, which would change the inline size.
         */
        public byte patternFile[] = new byte[512];
        public int overwriteCount;
        /**
         * Sent as a raw 32-bit int; nothing here restricts its value.
         */
        public int invertBit;

        public SanitizeArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public SanitizeArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "sanitizeType",
                    "patternFile",
                    "overwriteCount",
                    "invertBit");
        }
    }

    /**
     * Holds only the status and target echo, 132 bytes.
     */
    class SanitizeResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexSanitize(SanitizeArgs sanitizeArgs, SanitizeResult sanitizeResult);

    /**
     * The target followed by level, 132 bytes. level defaults to 0, which is
     * StatisticsLevel_Unknown.
     */
    class GetStatisticsArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public int level; // possible values: StatisticsLevel_Unknown, StatisticsLevel_InProgress, StatisticsLevel_Last5Minutes, StatisticsLevel_Last1Hour, StatisticsLevel_SinceReset, StatisticsLevel_SinceMade, StatisticsLevel_Clear

        public GetStatisticsArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public GetStatisticsArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "level");
        }
    }

    /**
     * Every counter is 64-bit. operationResult, target and level take 4 + 128 + 4 = 136 bytes, a
     * multiple of 8, so the sixteen longs follow with no padding and the struct is 136 + 16 × 8 =
     * 264 bytes.
     */
    class GetStatisticsResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        /**
         * Plain int echo of a level code. It has no values comment, but it holds the same kind of
         * code as GetStatisticsArgs.level.
         */
        public int level;
        public long readCommands;
        public long readCommandHits;
        public long readBlocks;
        public long readBlockHits;
        public long readStalled;
        public long writeCommands;
        public long writeBlocks;
        public long eraseCommands;
        public long writeOddStart;
        public long writeOddEnd;
        public long writeStalled;
        public long nandReadCommands;
        public long nandReadBlocks;
        public long nandWriteCommands;
        public long nandWriteBlocks;
        public long nandReadBefWrite;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "level",
                    "readCommands",
                    "readCommandHits",
                    "readBlocks",
                    "readBlockHits",
                    "readStalled",
                    "writeCommands",
                    "writeBlocks",
                    "eraseCommands",
                    "writeOddStart",
                    "writeOddEnd",
                    "writeStalled",
                    "nandReadCommands",
                    "nandReadBlocks",
                    "nandWriteCommands",
                    "nandWriteBlocks",
                    "nandReadBefWrite");
        }
    }

    /**
     * The args struct is written once before the call and the 264-byte result read once after it;
     * JNA does no repeated polling here.
     */
    int alsaVexGetStatistics(GetStatisticsArgs getStatisticsArgs, GetStatisticsResult getStatisticsResult);

    /**
     * pageCode is a raw int passed through; no constant group in this interface names its values.
     */
    class GetLogPageArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public int pageCode;

        public GetLogPageArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public GetLogPageArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "pageCode");
        }
    }

    /**
     * operationResult and target end at 132, so with 8-byte long alignment 4 bytes of padding come
     * before nrReads at 136. The nine longs end at 208, and the two trailing ints end at 216,
     * already a multiple of 8.
     */
    class GetLogPageResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        public long nrReads;
        public long nrWrites;
        public long logicalReadBlocksTransmitted;
        public long logicalWriteBlocksReceived;
        public long readCommandProcessingIntervals;
        public long writeCommandProcessingIntervals;
        public long weightedReadPlushWriteCommands;
        public long weightedReadPlushWriteCommandProcessingIntervals;
        public long idleTimeIntervals;
        public int idleTimeIntervalDescriptorExponent;
        public int idleTimeIntervalDescriptorInteger;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "nrReads",
                    "nrWrites",
                    "logicalReadBlocksTransmitted",
                    "logicalWriteBlocksReceived",
                    "readCommandProcessingIntervals",
                    "writeCommandProcessingIntervals",
                    "weightedReadPlushWriteCommands",
                    "weightedReadPlushWriteCommandProcessingIntervals",
                    "idleTimeIntervals",
                    "idleTimeIntervalDescriptorExponent",
                    "idleTimeIntervalDescriptorInteger");
        }
    }

    /**
     * The result's longs are read back as signed Java longs, so a native unsigned count above
     * Long.MAX_VALUE would appear negative.
     */
    int alsaVexGetLogPage(GetLogPageArgs getLogPageArgs, GetLogPageResult getLogPageResult);

    /**
     * outFile is a Java String. JNA writes a String field as a pointer to a NUL-terminated copy it
     * allocates in native memory, using its default encoding, so the struct holds just that
     * pointer after target. A null outFile is written as a null pointer.
     */
    class CaptureFieldDataArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public String outFile;

        public CaptureFieldDataArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public CaptureFieldDataArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "outFile");
        }
    }

    /**
     * Each instance is 4 + 128 + 1179648 + 4 + 4 = 1179788 bytes. fieldDataCount and outFileUsed
     * come after the large buffer, and JNA reads the whole buffer back after every call, whatever
     * fieldDataCount says.
     */
    class CaptureFieldDataResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        public byte fieldData[] = new byte[1179648]; // 1024 * 1024 * 9 / 8
        public int fieldDataCount;
        public int outFileUsed;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "fieldData",
                    "fieldDataCount",
                    "outFileUsed");
        }
    }

    /**
     * JNA keeps the native copy of outFile alive while the args struct refers to it, so the string
     * stays valid for the duration of the call.
     */
    int alsaVexCaptureFieldData(CaptureFieldDataArgs captureFieldDataArgs, CaptureFieldDataResult captureFieldDataResult);

    /**
     * The target followed by diagnosticType, 132 bytes. A default diagnosticType of 0 is
     * DiagnosticType_Unknown.
     */
    class RunDiagnosticArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public int diagnosticType; // possible values: DiagnosticType_Unknown, DiagnosticType_Type1, DiagnosticType_Type2, DiagnosticType_Type3, DiagnosticType_Type4, DiagnosticType_Type5

        public RunDiagnosticArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public RunDiagnosticArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "diagnosticType");
        }
    }

    /**
     * Holds only the status and target echo, 132 bytes.
     */
    class RunDiagnosticResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexRunDiagnostic(RunDiagnosticArgs runDiagnosticArgs, RunDiagnosticResult runDiagnosticResult);

    /**
     * Target only; the call takes no further parameters.
     */
    class SetFactoryDefaultsArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        public SetFactoryDefaultsArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public SetFactoryDefaultsArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target");
        }
    }

    class SetFactoryDefaultsResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexSetFactoryDefaults(SetFactoryDefaultsArgs setFactoryDefaultsArgs, SetFactoryDefaultsResult setFactoryDefaultsResult);

    /**
     * Six int thresholds follow the target, making 152 bytes. They carry no range checks on the
     * Java side, and no field marks which of them to change, so all six are sent on every call.
     */
    class SetSmartThresholdsArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public int lowFreePages;
        public int writeErrorRate;
        public int readErrorRate;
        public int eraseErrorRate;
        public int temperatures;
        public int eccCorrection;

        public SetSmartThresholdsArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public SetSmartThresholdsArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "lowFreePages",
                    "writeErrorRate",
                    "readErrorRate",
                    "eraseErrorRate",
                    "temperatures",
                    "eccCorrection");
        }
    }

    /**
     * Returns only status and target; thresholds that take effect are read back through
     * GetStateResult's threshold fields, not here.
     */
    class SetSmartThresholdsResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexSetSmartThresholds(SetSmartThresholdsArgs setSmartThresholdsArgs, SetSmartThresholdsResult setSmartThresholdsResult);

    /**
     * target is 128 bytes, already a multiple of 8, so logicalBlocks follows at offset 128 with no
     * padding and the struct is 136 bytes. ResizeGbArgs instead takes a 32-bit size.
     */
    class ResizeArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public long logicalBlocks;

        public ResizeArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public ResizeArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "logicalBlocks");
        }
    }

    class ResizeResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    /**
     * logicalBlocks is a signed 64-bit long, so Java code can express values only up to
     * Long.MAX_VALUE.
     */
    int alsaVexResize(ResizeArgs resizeArgs, ResizeResult resizeResult);

    /**
     * Target only; the log is returned whole in the result.
     */
    class GetLogArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        public GetLogArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public GetLogArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target");
        }
    }

    /**
     * The struct is 4 + 128 + 1048576 + 4 = 1048712 bytes. JNA reads the full buffer back after
     * the call. Arrays.copyOf(logData, logDataCount) keeps only the counted part, but only while
     * the count is between 0 and 1048576.
     */
    class GetLogResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        public byte logData[] = new byte[1048576]; // 1024 * 1024
        public int logDataCount;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "logData",
                    "logDataCount");
        }
    }

    int alsaVexGetLog(GetLogArgs getLogArgs, GetLogResult getLogResult);

    /**
     * Target only, same layout as GetLogArgs.
     */
    class GetDefectsArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        public GetDefectsArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public GetDefectsArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target");
        }
    }

    /**
     * Same 1048712-byte layout as GetLogResult: a 1 MiB inline buffer followed by its count.
     */
    class GetDefectsResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        public byte defectData[] = new byte[1048576]; // 1024 * 1024
        public int defectDataCount;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "defectData",
                    "defectDataCount");
        }
    }

    int alsaVexGetDefects(GetDefectsArgs getDefectsArgs, GetDefectsResult getDefectsResult);

    /**
     * StartTrace and FinishTrace take identical argument layouts. The only input the two calls
     * share is the target bytes; no handle passes between them.
     */
    class StartTraceArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        public StartTraceArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public StartTraceArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target");
        }
    }

    class StartTraceResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexStartTrace(StartTraceArgs startTraceArgs, StartTraceResult startTraceResult);

    class FinishTraceArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        public FinishTraceArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public FinishTraceArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target");
        }
    }

    /**
     * The struct is 4 + 128 + 262144 + 4 = 262280 bytes, and traceLogDataCount follows the 256 KiB
     * buffer.
     */
    class FinishTraceResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        public byte traceLogData[] = new byte[262144];
        public int traceLogDataCount;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "traceLogData",
                    "traceLogDataCount");
        }
    }

    int alsaVexFinishTrace(FinishTraceArgs finishTraceArgs, FinishTraceResult finishTraceResult);

    /**
     * configImage is an inline 512-byte array, unlike the firmware image, which travels as a
     * pointer. The struct is 128 + 512 + 4 = 644 bytes, and configImageCount travels beside the
     * array as a plain int not tied to its length.
     */
    class WriteConfigArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        /**
         * Shorter data must be copied into this array instead of assigned, because a shorter array
         * would change the inline size JNA lays out and shift configImageCount.
         */
        public byte configImage[] = new byte[512];
        public int configImageCount;

        public WriteConfigArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public WriteConfigArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "configImage",
                    "configImageCount");
        }
    }

    class WriteConfigResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexWriteConfig(WriteConfigArgs writeConfigArgs, WriteConfigResult writeConfigResult);

    /**
     * target and a 64-byte serialNumber, 192 bytes. The one-argument constructor leaves
     * serialNumber all zero.
     */
    class SetSerialArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public byte serialNumber[] = new byte[64];

        public SetSerialArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        /**
         * Applies the copy-or-adopt rule to each array independently. For example, a 16-byte
         * serial is copied into the zeroed 64-byte field, while a 64-byte one becomes the field
         * itself and stays shared with the caller. A serial longer than 64 bytes makes
         * System.arraycopy throw.
         */
        public SetSerialArgs(byte[] target, byte[] serialNumber) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
            if (serialNumber.length != this.serialNumber.length)
                System.arraycopy(serialNumber, 0, this.serialNumber, 0, serialNumber.length);
            else
                this.serialNumber = serialNumber;
        }

        public SetSerialArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "serialNumber");
        }
    }

    class SetSerialResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexSetSerial(SetSerialArgs setSerialArgs, SetSerialResult setSerialResult);

    /**
     * Same 192-byte shape as SetSerialArgs, with the second array named wwnn.
     */
    class SetWwnnArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public byte wwnn[] = new byte[64];

        public SetWwnnArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        /**
         * Same two-array rule: a wwnn of exactly 64 bytes is adopted and shared, and a shorter one
         * is copied into index 0 onward with the rest left at 0.
         */
        public SetWwnnArgs(byte[] target, byte[] wwnn) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
            if (wwnn.length != this.wwnn.length)
                System.arraycopy(wwnn, 0, this.wwnn, 0, wwnn.length);
            else
                this.wwnn = wwnn;
        }

        public SetWwnnArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "wwnn");
        }
    }

    class SetWwnnResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexSetWwnn(SetWwnnArgs setWwnnArgs, SetWwnnResult setWwnnResult);

    /**
     * Same 192-byte shape again. The field is named modelNumber here, while GetInfoResult's
     * 64-byte field of the same size is named modelName.
     */
    class SetModelArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public byte modelNumber[] = new byte[64];

        public SetModelArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        /**
         * Each array is checked against its own field length: 128 for target and 64 for
         * modelNumber.
         */
        public SetModelArgs(byte[] target, byte[] modelNumber) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
            if (modelNumber.length != this.modelNumber.length)
                System.arraycopy(modelNumber, 0, this.modelNumber, 0, modelNumber.length);
            else
                this.modelNumber = modelNumber;
        }

        public SetModelArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "modelNumber");
        }
    }

    class SetModelResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexSetModel(SetModelArgs setModelArgs, SetModelResult setModelResult);

    class GetDriveSizeArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        public GetDriveSizeArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public GetDriveSizeArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target");
        }
    }

    /**
     * hostBlocks is a 64-bit long and userBlocks a 32-bit int. With 8-byte long alignment,
     * hostBlocks starts at 136 after 4 bytes of padding and userBlocks at 144, and the struct is
     * padded to 152 bytes.
     */
    class GetDriveSizeResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        public long hostBlocks;
        public int userBlocks;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "hostBlocks",
                    "userBlocks");
        }
    }

    int alsaVexGetDriveSize(GetDriveSizeArgs getDriveSizeArgs, GetDriveSizeResult getDriveSizeResult);

    /**
     * The target followed by a 32-bit gigaBytes, 132 bytes in all. It holds at most
     * Integer.MAX_VALUE, against the 64-bit logicalBlocks of ResizeArgs.
     */
    class ResizeGbArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public int gigaBytes;

        public ResizeGbArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public ResizeGbArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "gigaBytes");
        }
    }

    class ResizeGbResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexResizeGb(ResizeGbArgs resizeGbArgs, ResizeGbResult resizeGbResult);

    class TestUnitArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        public TestUnitArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public TestUnitArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target");
        }
    }

    /**
     * The struct is 4 + 128 + 4 + 4 = 140 bytes. deviceState uses the DeviceState_ codes and
     * hasAlert is a plain int.
     */
    class TestUnitResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        public int deviceState; // possible values: DeviceState_Unknown, DeviceState_Ready, DeviceState_Offline, DeviceState_BusyFormatting, DeviceState_Unsafe, DeviceState_BusySanitize
        public int hasAlert;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "deviceState",
                    "hasAlert");
        }
    }

    int alsaVexTestUnit(TestUnitArgs testUnitArgs, TestUnitResult testUnitResult);

    class SetCacheLineFlushSizeArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public int cacheLineFlushSize;

        public SetCacheLineFlushSizeArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public SetCacheLineFlushSizeArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "cacheLineFlushSize");
        }
    }

    /**
     * The result carries its own resultCacheLineFlushSize after target, apart from the requested
     * cacheLineFlushSize in the args; 136 bytes in all.
     */
    class SetCacheLineFlushSizeResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        public int resultCacheLineFlushSize;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "resultCacheLineFlushSize");
        }
    }

    int alsaVexSetCacheLineFlushSize(SetCacheLineFlushSizeArgs setCacheLineFlushSizeArgs, SetCacheLineFlushSizeResult setCacheLineFlushSizeResult);

    /**
     * Target only, the same 128-byte layout as the other single-field Args.
     */
    class ClearSmartAlertsArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        public ClearSmartAlertsArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public ClearSmartAlertsArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target");
        }
    }

    class ClearSmartAlertsResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexClearSmartAlerts(ClearSmartAlertsArgs clearSmartAlertsArgs, ClearSmartAlertsResult clearSmartAlertsResult);

    /**
     * Only a one-argument constructor exists, so msid stays all zero unless the caller fills the
     * 64-byte array. SetSerialArgs, SetWwnnArgs and SetModelArgs each have a two-array
     * constructor.
     */
    class SetMsidArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public byte msid[] = new byte[64];

        public SetMsidArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public SetMsidArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "msid");
        }
    }

    class SetMsidResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexSetMsid(SetMsidArgs setMsidArgs, SetMsidResult setMsidResult);

    class CreateSmartCsvArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        public CreateSmartCsvArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public CreateSmartCsvArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target");
        }
    }

    /**
     * The same 262280-byte shape as FinishTraceResult: a 256 KiB buffer followed by its count.
     */
    class CreateSmartCsvResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        public byte csvFileData[] = new byte[262144];
        public int csvFileDataCount;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "csvFileData",
                    "csvFileDataCount");
        }
    }

    int alsaVexCreateSmartCsv(CreateSmartCsvArgs createSmartCsvArgs, CreateSmartCsvResult createSmartCsvResult);

    class GetDrivePrivilegeArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        public GetDrivePrivilegeArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public GetDrivePrivilegeArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target");
        }
    }

    /**
     * 136 bytes; drivePrivilege holds one of the Privilege_ codes.
     */
    class GetDrivePrivilegeResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        public int drivePrivilege; // possible values: Privilege_Unknown, Privilege_Oem, Privilege_Super, Privilege_Fae, Privilege_Eng

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "drivePrivilege");
        }
    }

    int alsaVexGetDrivePrivilege(GetDrivePrivilegeArgs getDrivePrivilegeArgs, GetDrivePrivilegeResult getDrivePrivilegeResult);

    /**
     * No fields and no target: this query names no target at all.
     */
    class GetHostPrivilegeArgs extends Structure implements ISdmArgs {
        @Override
        protected List getFieldOrder() {
            return new ArrayList();
        }
    }

    /**
     * No target echo, just two ints, 8 bytes.
     */
    class GetHostPrivilegeResult extends Structure implements ISdmResult {
        public int operationResult;
        public int hostPrivilege; // possible values: Privilege_Unknown, Privilege_Oem, Privilege_Super, Privilege_Fae, Privilege_Eng

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "hostPrivilege");
        }
    }

    int alsaVexGetHostPrivilege(GetHostPrivilegeArgs getHostPrivilegeArgs, GetHostPrivilegeResult getHostPrivilegeResult);

    /**
     * message is 2048 bytes inline with no constructor, so a caller copies text into it. Bytes
     * after the copied text stay 0, while a full 2048-byte message leaves no zero byte inside the
     * array.
     */
    class LogMessageArgs extends Structure implements ISdmArgs {
        public byte message[] = new byte[2048];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "message");
        }
    }

    /**
     * Only a status int, 4 bytes.
     */
    class LogMessageResult extends Structure implements ISdmResult {
        public int operationResult;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult");
        }
    }

    int alsaVexLogMessage(LogMessageArgs logMessageArgs, LogMessageResult logMessageResult);

    /**
     * A single 256-byte path, no constructor.
     */
    class SetPrivPathArgs extends Structure implements ISdmArgs {
        public byte path[] = new byte[256];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "path");
        }
    }

    class SetPrivPathResult extends Structure implements ISdmResult {
        public int operationResult;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult");
        }
    }

    int alsaVexSetPrivPath(SetPrivPathArgs setPrivPathArgs, SetPrivPathResult setPrivPathResult);

    class GetPrivPathArgs extends Structure implements ISdmArgs {
        @Override
        protected List getFieldOrder() {
            return new ArrayList();
        }
    }

    /**
     * Its path is the same 256-byte size as SetPrivPathArgs.path, so bytes read here fit a later
     * set request without truncation.
     */
    class GetPrivPathResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte path[] = new byte[256];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "path");
        }
    }

    int alsaVexGetPrivPath(GetPrivPathArgs getPrivPathArgs, GetPrivPathResult getPrivPathResult);

    class GetDefaultPathArgs extends Structure implements ISdmArgs {
        @Override
        protected List getFieldOrder() {
            return new ArrayList();
        }
    }

    /**
     * Same 260-byte layout as GetPrivPathResult: a status followed by a 256-byte path.
     */
    class GetDefaultPathResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte path[] = new byte[256];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "path");
        }
    }

    int alsaVexGetDefaultPath(GetDefaultPathArgs getDefaultPathArgs, GetDefaultPathResult getDefaultPathResult);

    /**
     * A 256-byte filename with no constructor; the caller copies the name in.
     */
    class GenerateClearPrivilegeFileArgs extends Structure implements ISdmArgs {
        public byte filename[] = new byte[256];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "filename");
        }
    }

    class GenerateClearPrivilegeFileResult extends Structure implements ISdmResult {
        public int operationResult;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult");
        }
    }

    int alsaVexGenerateClearPrivilegeFile(GenerateClearPrivilegeFileArgs generateClearPrivilegeFileArgs, GenerateClearPrivilegeFileResult generateClearPrivilegeFileResult);

    /**
     * The same layout as GenerateClearPrivilegeFileArgs, but it is passed to a separate native
     * function.
     */
    class GenerateFaeClearPrivilegeFileArgs extends Structure implements ISdmArgs {
        public byte filename[] = new byte[256];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "filename");
        }
    }

    class GenerateFaeClearPrivilegeFileResult extends Structure implements ISdmResult {
        public int operationResult;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult");
        }
    }

    int alsaVexGenerateFaeClearPrivilegeFile(GenerateFaeClearPrivilegeFileArgs generateFaeClearPrivilegeFileArgs, GenerateFaeClearPrivilegeFileResult generateFaeClearPrivilegeFileResult);

    /**
     * A 256-byte filename, the same size as the other filename and path fields here.
     */
    class OpenLogArgs extends Structure implements ISdmArgs {
        public byte filename[] = new byte[256];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "filename");
        }
    }

    class OpenLogResult extends Structure implements ISdmResult {
        public int operationResult;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult");
        }
    }

    int alsaVexOpenLog(OpenLogArgs openLogArgs, OpenLogResult openLogResult);

    /**
     * OpenLog and CloseLog carry no handle between them: the open call takes only a filename and
     * the close call takes nothing.
     */
    class CloseLogArgs extends Structure implements ISdmArgs {
        @Override
        protected List getFieldOrder() {
            return new ArrayList();
        }
    }

    class CloseLogResult extends Structure implements ISdmResult {
        public int operationResult;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult");
        }
    }

    int alsaVexCloseLog(CloseLogArgs closeLogArgs, CloseLogResult closeLogResult);

    class GetVersionArgs extends Structure implements ISdmArgs {
        @Override
        protected List getFieldOrder() {
            return new ArrayList();
        }
    }

    /**
     * Fields total 4 + 128 + 129 + 30 = 291 bytes, which JNA rounds up to 292 for int alignment.
     */
    class GetVersionResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte version[] = new byte[128];
        public byte storelibLoadPath[] = new byte[129];
        public byte storelibVersion[] = new byte[30];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "version",
                    "storelibLoadPath",
                    "storelibVersion");
        }
    }

    int alsaVexGetVersion(GetVersionArgs getVersionArgs, GetVersionResult getVersionResult);

    class GetStorelibInfoArgs extends Structure implements ISdmArgs {
        @Override
        protected List getFieldOrder() {
            return new ArrayList();
        }
    }

    /**
     * Unlike every other result here, it has no operationResult and starts with loadPath, so the
     * only other value the call yields is its int return. All fields are bytes, so there is no
     * padding: 129 + 10 + 20 = 159 bytes.
     */
    class GetStorelibInfoResult extends Structure implements ISdmResult {
        public byte loadPath[] = new byte[129];
        public byte major[] = new byte[10];
        public byte minor[] = new byte[20];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "loadPath",
                    "major",
                    "minor");
        }
    }

    /**
     * The method name differs from its struct names. JNA binds by this method name, so the name
     * must stay as the native export is spelled.
     */
    int alsaVexGetStorelibVersion(GetStorelibInfoArgs getStorelibInfoArgs, GetStorelibInfoResult getStorelibInfoResult);

    class GetChecksumArgs extends Structure implements ISdmArgs {
        @Override
        protected List getFieldOrder() {
            return new ArrayList();
        }
    }

    /**
     * Two ints, 8 bytes; checksum is read as a signed int, so values with the top bit set appear
     * negative in Java.
     */
    class GetChecksumResult extends Structure implements ISdmResult {
        public int operationResult;
        public int checksum;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "checksum");
        }
    }

    int alsaVexGetChecksum(GetChecksumArgs getChecksumArgs, GetChecksumResult getChecksumResult);

    /**
     * A single int inside a struct, 4 bytes; no unit is stated here.
     */
    class DelayArgs extends Structure implements ISdmArgs {
        public int delay;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "delay");
        }
    }

    class DelayResult extends Structure implements ISdmResult {
        public int operationResult;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult");
        }
    }

    int alsaVexDelay(DelayArgs delayArgs, DelayResult delayResult);

    class GetSystemNameArgs extends Structure implements ISdmArgs {
        @Override
        protected List getFieldOrder() {
            return new ArrayList();
        }
    }

    /**
     * Three ints followed by a 64-byte hostName, 80 bytes. majorName and minorName are numeric,
     * with no constant group naming their values.
     */
    class GetSystemNameResult extends Structure implements ISdmResult {
        public int operationResult;
        public int majorName;
        public int minorName;
        public int version;
        public byte hostName[] = new byte[64];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "majorName",
                    "minorName",
                    "version",
                    "hostName");
        }
    }

    int alsaVexGetSystemName(GetSystemNameArgs getSystemNameArgs, GetSystemNameResult getSystemNameResult);

    class GetDeviceCapabilitiesArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        public GetDeviceCapabilitiesArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public GetDeviceCapabilitiesArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target");
        }
    }

    /**
     * Thirty capa fields, each a Capability_ code, follow drivePrivilege, giving 4 + 128 + 4 + 30
     * × 4 = 256 bytes. The order in getFieldOrder fixes which native slot each capa field reads.
     */
    class GetDeviceCapabilitiesResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];
        public int drivePrivilege; // possible values: Privilege_Unknown, Privilege_Oem, Privilege_Super, Privilege_Fae, Privilege_Eng
        public int capaGetInfo; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaGetState; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaFirmwareUpgrade; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaFormat; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaSanitize; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaGetStatistics; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaCaptureFieldData; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaRunDiagnostic; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaSetFactoryDefaults; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaSetSmartThresholds; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaResize; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaGetLog; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaGetDefects; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaStartTrace; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaFinishTrace; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaWriteConfig; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaSetSerial; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaSetWwnn; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaSetModel; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaGetDriveSize; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaResizeGb; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaTestUnit; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaSetCacheLineFlushSize; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaClearSmartAlerts; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaSetMsid; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaCreateSmartCsv; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaSetBeaconState; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaSetPerformanceMode; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaGetDrivePrivilege; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed
        public int capaGetDeviceCapabilities; // possible values: Capability_Unknown, Capability_Denied, Capability_Unsupported, Capability_Allowed

        @Override
        protected List getFieldOrder() {
            // Thirty-three names, one per field. Swapping two capa names here would silently swap
            // the values they receive.
            return Arrays.asList(
                    "operationResult",
                    "target",
                    "drivePrivilege",
                    "capaGetInfo",
                    "capaGetState",
                    "capaFirmwareUpgrade",
                    "capaFormat",
                    "capaSanitize",
                    "capaGetStatistics",
                    "capaCaptureFieldData",
                    "capaRunDiagnostic",
                    "capaSetFactoryDefaults",
                    "capaSetSmartThresholds",
                    "capaResize",
                    "capaGetLog",
                    "capaGetDefects",
                    "capaStartTrace",
                    "capaFinishTrace",
                    "capaWriteConfig",
                    "capaSetSerial",
                    "capaSetWwnn",
                    "capaSetModel",
                    "capaGetDriveSize",
                    "capaResizeGb",
                    "capaTestUnit",
                    "capaSetCacheLineFlushSize",
                    "capaClearSmartAlerts",
                    "capaSetMsid",
                    "capaCreateSmartCsv",
                    "capaSetBeaconState",
                    "capaSetPerformanceMode",
                    "capaGetDrivePrivilege",
                    "capaGetDeviceCapabilities");
        }
    }

    int alsaVexGetDeviceCapabilities(GetDeviceCapabilitiesArgs getDeviceCapabilitiesArgs, GetDeviceCapabilitiesResult getDeviceCapabilitiesResult);

    /**
     * beaconState defaults to 0, which is BeaconState_Flashing, so a struct built with only a
     * target sends the Flashing code.
     */
    class SetBeaconStateArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public int beaconState; // possible values: BeaconState_Flashing, BeaconState_Off, BeaconState_Unknown

        public SetBeaconStateArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public SetBeaconStateArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "beaconState");
        }
    }

    class SetBeaconStateResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexSetBeaconState(SetBeaconStateArgs setBeaconStateArgs, SetBeaconStateResult setBeaconStateResult);

    /**
     * performanceMode defaults to 0, the PerformanceMode_MaximumCapacity code, unless the caller
     * assigns it.
     */
    class SetPerformanceModeArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];
        public int performanceMode; // possible values: PerformanceMode_MaximumCapacity, PerformanceMode_MaximumPerformance

        public SetPerformanceModeArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public SetPerformanceModeArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target",
                    "performanceMode");
        }
    }

    class SetPerformanceModeResult extends Structure implements ISdmResult {
        public int operationResult;
        public byte target[] = new byte[128];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "target");
        }
    }

    int alsaVexSetPerformanceMode(SetPerformanceModeArgs setPerformanceModeArgs, SetPerformanceModeResult setPerformanceModeResult);

    /**
     * Declared as a plain native function taking two raw Pointers and returning an int. JNA passes
     * each Pointer as its native address without conversion, and a null Pointer as a null address.
     */
    int alsaVexCallback(Pointer alsaVexCallbackData, Pointer alsaVexCallbackContext); // note: void* alsaVexCallbackContext doesn't need to be function pointer

    /**
     * Four fixed byte arrays: 128 + 128 + 64 + 64 = 384 bytes, with no constructor.
     */
    class SdmGen4PcieInfo extends Structure implements ISdmArgs {
        public byte device[] = new byte[128];
        public byte device2[] = new byte[128];
        public byte serialNumber[] = new byte[64];
        public byte wwnn[] = new byte[64];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "device",
                    "device2",
                    "serialNumber",
                    "wwnn");
        }
    }

    class SdmTurboInputArgs extends Structure implements ISdmArgs {
        public byte target[] = new byte[128];

        /**
         * Same copy-or-adopt rule for the 128-byte target as every other Args constructor.
         */
        public SdmTurboInputArgs(byte[] target) {
            if (target.length != this.target.length)
                System.arraycopy(target, 0, this.target, 0, target.length);
            else
                this.target = target;
        }

        public SdmTurboInputArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "target");
        }
    }

    /**
     * The struct is 4 + 4 + 4 + 4096 = 4108 bytes. targetCnt is a plain int, and nothing on the
     * Java side relates it to the 4096-byte block.
     */
    class SdmTurboResults extends Structure implements ISdmResult {
        public int operationResult;
        public int isTurbo;
        public int targetCnt;
        public byte turboTarget[] = new byte[4096];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "isTurbo",
                    "targetCnt",
                    "turboTarget");
        }
    }

    /**
     * Shares ScanLocalArgs and ScanLocalResult with alsaVexScanLocal, so its output lands in the
     * same 32768-byte devices buffer and devicesCount layout.
     */
    int alsaVexScanLocalTurbo(ScanLocalArgs scanLocalArgs, ScanLocalResult scanLocalResult);

    /**
     * Takes a single target through SdmTurboInputArgs and fills one SdmTurboResults.
     */
    int alsaVexGetPcieFromTurboGUI(SdmTurboInputArgs sdmTurboInputArgs, SdmTurboResults sdmTurboResults);

    // internal structures for module communication
    class SdmTurboContext extends Structure implements ISdmArgs {
        /**
         * Holds native addresses and ints only: one Pointer, two inline arrays of 32 Pointers
         * each, and three ints. On a 64-bit platform that is 8 + 32 × 8 + 32 × 8 + 3 × 4 = 532
         * bytes, padded to 536. Pointer width changes the size on other platforms.
         */
        public Pointer alsaVex;
        /**
         * A null entry is written as a null address. JNA allocates nothing behind these Pointers,
         * so a non-null entry must already point at live native memory, such as a Structure's
         * getPointer().
         */
        public Pointer[] argArr = new Pointer[32];
        public Pointer[] resultArr = new Pointer[32];
        public int turboPcieCnt;
        public int mode;
        public int cmd;

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "alsaVex",
                    "argArr",
                    "resultArr",
                    "turboPcieCnt",
                    "mode",
                    "cmd"
            );
        }
    }

    // GetInfo
    class SdmTurboGetInfoArgs extends Structure implements ISdmArgs {
        /**
         * A Structure[] field is laid out by JNA as consecutive copies of the element struct, not
         * as pointers. This array therefore takes 32 × 128 = 4096 bytes, and with turboPcieCnt the
         * struct is 4100 bytes.
         */
        public GetInfoArgs argArr[] = new GetInfoArgs[32];
        public int turboPcieCnt;

        /**
         * Copies element references, not contents, into the 32 slots, so the caller's structs are
         * the ones JNA writes and reads. More than 32 args throws ArrayIndexOutOfBoundsException,
         * and fewer leave the remaining slots as they were. turboPcieCnt is stored as given and
         * never compared with args.length; three args with a count of 5, for example, are accepted
         * here.
         */
        public SdmTurboGetInfoArgs(GetInfoArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboGetInfoArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    /**
     * Thirty-two GetInfoResult structs inline after operationResult. Each is over 22000 bytes, so
     * this struct exceeds 700000 bytes and JNA reads all of it back after the call.
     */
    class SdmTurboGetInfoResults extends Structure implements ISdmResult {
        public int operationResult;
        public GetInfoResult resultArr[] = new GetInfoResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    /**
     * One call carries all batched targets. Per-target outcomes are in each resultArr element's
     * own operationResult, apart from the batch-level operationResult.
     */
    int alsaVexExecOnTurboGetInfoGUI(SdmTurboGetInfoArgs sdmTurboGetInfoArgs, SdmTurboGetInfoResults sdmTurboGetInfoResults);

    // GetState
    class SdmTurboStateArgs extends Structure implements ISdmArgs {
        /**
         * Thirty-two inline GetStateArgs of 128 bytes plus the count: 4100 bytes.
         */
        public GetStateArgs argArr[] = new GetStateArgs[32];
        public int turboPcieCnt;

        /**
         * Same reference-copying loop: args beyond 32 throw, and turboPcieCnt is taken as given.
         */
        public SdmTurboStateArgs(GetStateArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboStateArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboStateResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two full GetStateResult structs inline. With 8-byte long alignment, the array
         * starts after 4 bytes of padding behind operationResult.
         */
        public GetStateResult resultArr[] = new GetStateResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    /**
     * The state batch is read back whole after the call, all 32 slots, however many targets
     * turboPcieCnt named.
     */
    int alsaVexExecOnTurboStateGUI(SdmTurboStateArgs sdmTurboStateArgs, SdmTurboStateResults sdmTurboStateResults);

    // SetSmartThreshold
    class SdmTurboSetSmartThresholdArgs extends Structure implements ISdmArgs {
        /**
         * Each SetSmartThresholdsArgs is 152 bytes, so the array is 4864 bytes and the struct
         * 4868.
         */
        public SetSmartThresholdsArgs argArr[] = new SetSmartThresholdsArgs[32];
        public int turboPcieCnt;

        /**
         * Copies element references. Thresholds set on a caller's element after construction still
         * reach native code, because that same object is what JNA writes.
         */
        public SdmTurboSetSmartThresholdArgs(SetSmartThresholdsArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboSetSmartThresholdArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboSetSmartThresholdResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results: 4224 bytes plus operationResult.
         */
        public SetSmartThresholdsResult resultArr[] = new SetSmartThresholdsResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    /**
     * JNA binds this method by its exact name, so the name must stay as the native export spells
     * it.
     */
    int alsaVexExecOnTurboSetSmartThreasholdGUI(SdmTurboSetSmartThresholdArgs sdmTurboSetSmartThresholdArgs, SdmTurboSetSmartThresholdResults sdmTurboSetSmartThresholdResults);

    // CreateSmartCsv
    class SdmTurboCreateSmartCsvArgs extends Structure implements ISdmArgs {
        /**
         * Thirty-two inline 128-byte CreateSmartCsvArgs, 4100 bytes with the count.
         */
        public CreateSmartCsvArgs argArr[] = new CreateSmartCsvArgs[32];
        public int turboPcieCnt;

        public SdmTurboCreateSmartCsvArgs(CreateSmartCsvArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboCreateSmartCsvArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboCreateSmartCsvResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Each CreateSmartCsvResult is 262280 bytes, so this struct is 4 + 32 × 262280 = 8392964
         * bytes, all read back after the call.
         */
        public CreateSmartCsvResult resultArr[] = new CreateSmartCsvResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboCreateSmartCsvGUI(SdmTurboCreateSmartCsvArgs sdmTurboCreateSmartCsvArgs, SdmTurboCreateSmartCsvResults sdmTurboCreateSmartCsvResults);

    // ClearSmartAlerts
    class SdmTurboClearSmartAlertsArgs extends Structure implements ISdmArgs {
        /**
         * Thirty-two inline 128-byte ClearSmartAlertsArgs, 4100 bytes with the count.
         */
        public ClearSmartAlertsArgs argArr[] = new ClearSmartAlertsArgs[32];
        public int turboPcieCnt;

        public SdmTurboClearSmartAlertsArgs(ClearSmartAlertsArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboClearSmartAlertsArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboClearSmartAlertsResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results after operationResult, 4228 bytes.
         */
        public ClearSmartAlertsResult resultArr[] = new ClearSmartAlertsResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboClearSmartAlertsGUI(SdmTurboClearSmartAlertsArgs sdmTurboClearSmartAlertsArgs, SdmTurboClearSmartAlertsResults sdmTurboClearSmartAlertsResults);

    // FirmwareUpgrade
    class SdmTurboFirmwareUpgradeArgs extends Structure implements ISdmArgs {
        /**
         * Each FirmwareUpgradeArgs inlines its target and filename but holds the image only as a
         * buffer address. On a 64-bit platform each element is 392 bytes, and the array is 12544
         * bytes.
         */
        public FirmwareUpgradeArgs argArr[] = new FirmwareUpgradeArgs[32];
        public int turboPcieCnt;

        /**
         * Same copying loop as the other batch constructors. The difference is the autoRead switch
         * below.
         */
        public SdmTurboFirmwareUpgradeArgs(FirmwareUpgradeArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
            // Reading the elements back would give each a new direct buffer, whose pointer
            // cannot match the one in native memory, so these args are not read after the call.
            setAutoRead(false);
        }

        /**
         * This form skips setAutoRead(false), so an instance made with it is still read back after
         * a call.
         */
        public SdmTurboFirmwareUpgradeArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboFirmwareUpgradeResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results; only this results struct is read back when the args have
         * auto-read switched off.
         */
        public FirmwareUpgradeResult resultArr[] = new FirmwareUpgradeResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboFirmwareUpgradeGUI(SdmTurboFirmwareUpgradeArgs sdmTurboFirmwareUpgradeArgs, SdmTurboFirmwareUpgradeResults sdmTurboFirmwareUpgradeResults);

    // Sanitize
    class SdmTurboSanitizeArgs extends Structure implements ISdmArgs {
        /**
         * Each SanitizeArgs is 652 bytes, so the array is 20864 bytes and the struct 20868.
         */
        public SanitizeArgs argArr[] = new SanitizeArgs[32];
        public int turboPcieCnt;

        /**
         * Copies element references. sanitizeType, patternFile and the other per-target fields
         * come from each caller-built element, so different targets may use different settings.
         */
        public SdmTurboSanitizeArgs(SanitizeArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboSanitizeArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboSanitizeResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results after operationResult.
         */
        public SanitizeResult resultArr[] = new SanitizeResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboSanitizeGUI(SdmTurboSanitizeArgs sdmTurboSanitizeArgs, SdmTurboSanitizeResults sdmTurboSanitizeResults);

    // Resize
    class SdmTurboResizeArgs extends Structure implements ISdmArgs {
        /**
         * Each ResizeArgs is 136 bytes with 8-byte alignment. The array is 4352 bytes, and with
         * the count the struct rounds to 4360.
         */
        public ResizeArgs argArr[] = new ResizeArgs[32];
        public int turboPcieCnt;

        public SdmTurboResizeArgs(ResizeArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboResizeArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboResizeResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results after operationResult.
         */
        public ResizeResult resultArr[] = new ResizeResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboResizeGUI(SdmTurboResizeArgs sdmTurboResizeArgs, SdmTurboResizeResults sdmTurboResizeResults);

    // ResizeGb
    class SdmTurboResizeGbArgs extends Structure implements ISdmArgs {
        /**
         * Each ResizeGbArgs is 132 bytes, so the array is 4224 bytes and the struct 4228.
         */
        public ResizeGbArgs argArr[] = new ResizeGbArgs[32];
        public int turboPcieCnt;

        public SdmTurboResizeGbArgs(ResizeGbArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboResizeGbArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboResizeGbResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results after operationResult.
         */
        public ResizeGbResult resultArr[] = new ResizeGbResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboResizeGbGUI(SdmTurboResizeGbArgs sdmTurboResizeGbArgs, SdmTurboResizeGbResults sdmTurboResizeGbResults);

    // WriteConfig
    class SdmTurboWriteConfigArgs extends Structure implements ISdmArgs {
        /**
         * Each WriteConfigArgs is 644 bytes, so the array is 20608 bytes and the struct 20612.
         */
        public WriteConfigArgs argArr[] = new WriteConfigArgs[32];
        public int turboPcieCnt;

        /**
         * Copies element references; each element's configImage and configImageCount travel as the
         * caller set them.
         */
        public SdmTurboWriteConfigArgs(WriteConfigArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboWriteConfigArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboWriteConfigResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results after operationResult.
         */
        public WriteConfigResult resultArr[] = new WriteConfigResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboWriteConfigGUI(SdmTurboWriteConfigArgs sdmTurboWriteConfigArgs, SdmTurboWriteConfigResults sdmTurboWriteConfigResults);

    // GetDriveSize
    class SdmTurboGetDriveSizeArgs extends Structure implements ISdmArgs {
        /**
         * Thirty-two inline 128-byte GetDriveSizeArgs, 4100 bytes with the count.
         */
        public GetDriveSizeArgs argArr[] = new GetDriveSizeArgs[32];
        public int turboPcieCnt;

        public SdmTurboGetDriveSizeArgs(GetDriveSizeArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboGetDriveSizeArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboGetDriveSizeResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Each GetDriveSizeResult is 152 bytes with 8-byte alignment. After operationResult and 4
         * bytes of padding, the array takes 4864 bytes, for 4872 in all.
         */
        public GetDriveSizeResult resultArr[] = new GetDriveSizeResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboGetDriveSizeGUI(SdmTurboGetDriveSizeArgs sdmTurboGetDriveSizeArgs, SdmTurboGetDriveSizeResults sdmTurboGetDriveSizeResults);

    // GetLog
    class SdmTurboGetLogArgs extends Structure implements ISdmArgs {
        /**
         * Thirty-two inline 128-byte GetLogArgs, 4100 bytes with the count.
         */
        public GetLogArgs argArr[] = new GetLogArgs[32];
        public int turboPcieCnt;

        public SdmTurboGetLogArgs(GetLogArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboGetLogArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboGetLogResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Each GetLogResult is 1048712 bytes, so this struct is 4 + 32 × 1048712 = 33558788 bytes,
         * and JNA reads all of it back after the call.
         */
        public GetLogResult resultArr[] = new GetLogResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboGetLogGUI(SdmTurboGetLogArgs sdmTurboGetLogArgs, SdmTurboGetLogResults sdmTurboGetLogResults);

    // Format
    class SdmTurboFormatArgs extends Structure implements ISdmArgs {
        /**
         * Each FormatArgs is 136 bytes of 4-byte fields, so the array is 4352 bytes and the struct
         * 4356.
         */
        public FormatArgs argArr[] = new FormatArgs[32];
        public int turboPcieCnt;

        /**
         * Copies element references. sectorSize and difLevel stay per element, at 0 wherever the
         * caller did not assign them.
         */
        public SdmTurboFormatArgs(FormatArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboFormatArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboFormatResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results after operationResult.
         */
        public FormatResult resultArr[] = new FormatResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboFormatGUI(SdmTurboFormatArgs sdmTurboFormatArgs, SdmTurboFormatResults sdmTurboFormatResults);

    // SetSerial
    class SdmTurboSetSerialArgs extends Structure implements ISdmArgs {
        /**
         * Each SetSerialArgs is 192 bytes, so the array is 6144 bytes and the struct 6148.
         */
        public SetSerialArgs argArr[] = new SetSerialArgs[32];
        public int turboPcieCnt;

        public SdmTurboSetSerialArgs(SetSerialArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboSetSerialArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboSetSerialResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results after operationResult.
         */
        public SetSerialResult resultArr[] = new SetSerialResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboSetSerialGUI(SdmTurboSetSerialArgs sdmTurboSetSerialArgs, SdmTurboSetSerialResults sdmTurboSetSerialResults);

    // SetMsid
    class SdmTurboSetMsidArgs extends Structure implements ISdmArgs {
        /**
         * Each SetMsidArgs is 192 bytes, so the struct is 6148 bytes. Elements built with the
         * one-argument constructor send an all-zero msid.
         */
        public SetMsidArgs argArr[] = new SetMsidArgs[32];
        public int turboPcieCnt;

        public SdmTurboSetMsidArgs(SetMsidArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboSetMsidArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboSetMsidResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results after operationResult.
         */
        public SetMsidResult resultArr[] = new SetMsidResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboSetMsidGUI(SdmTurboSetMsidArgs sdmTurboSetMsidArgs, SdmTurboSetMsidResults sdmTurboSetMsidResults);

    // SetModel
    class SdmTurboSetModelArgs extends Structure implements ISdmArgs {
        /**
         * Each SetModelArgs is 192 bytes, so the struct is 6148 bytes.
         */
        public SetModelArgs argArr[] = new SetModelArgs[32];
        public int turboPcieCnt;

        public SdmTurboSetModelArgs(SetModelArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboSetModelArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboSetModelResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results after operationResult.
         */
        public SetModelResult resultArr[] = new SetModelResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboSetModelGUI(SdmTurboSetModelArgs sdmTurboSetModelArgs, SdmTurboSetModelResults sdmTurboSetModelResults);

    // SetWwnn
    class SdmTurboSetWwnnArgs extends Structure implements ISdmArgs {
        /**
         * Each SetWwnnArgs is 192 bytes, so the struct is 6148 bytes.
         */
        public SetWwnnArgs argArr[] = new SetWwnnArgs[32];
        public int turboPcieCnt;

        public SdmTurboSetWwnnArgs(SetWwnnArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboSetWwnnArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboSetWwnnResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results after operationResult.
         */
        public SetWwnnResult resultArr[] = new SetWwnnResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboSetWwnnGUI(SdmTurboSetWwnnArgs sdmTurboSetWwnnArgs, SdmTurboSetWwnnResults sdmTurboSetWwnnResults);

    // RunDiagnostic
    class SdmTurboRunDiagnosticArgs extends Structure implements ISdmArgs {
        /**
         * Each RunDiagnosticArgs is 132 bytes, so the struct is 4228 bytes.
         */
        public RunDiagnosticArgs argArr[] = new RunDiagnosticArgs[32];
        public int turboPcieCnt;

        public SdmTurboRunDiagnosticArgs(RunDiagnosticArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboRunDiagnosticArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboRunDiagnosticResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results after operationResult.
         */
        public RunDiagnosticResult resultArr[] = new RunDiagnosticResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboRunDiagnosticGUI(SdmTurboRunDiagnosticArgs sdmTurboRunDiagnosticArgs, SdmTurboRunDiagnosticResults sdmTurboRunDiagnosticResults);

        // SetFactoryDefaults
        class SdmTurboSetFactoryDefaultsArgs extends Structure implements ISdmArgs {
            /**
             * Thirty-two inline 128-byte SetFactoryDefaultsArgs, 4100 bytes with the count.
             */
            public SetFactoryDefaultsArgs argArr[] = new SetFactoryDefaultsArgs[32];
            public int turboPcieCnt;
    
            public SdmTurboSetFactoryDefaultsArgs(SetFactoryDefaultsArgs[] args, int turboPcieCnt) {
                for (int i = 0; i < args.length; i++)
                    argArr[i] = args[i];
                this.turboPcieCnt = turboPcieCnt;
            }
    
            public SdmTurboSetFactoryDefaultsArgs() {
            }
    
            @Override
            protected List getFieldOrder() {
                return Arrays.asList(
                        "argArr",
                        "turboPcieCnt");
            }
        }
    
        class SdmTurboSetFactoryDefaultsResults extends Structure implements ISdmResult {
            public int operationResult;
            /**
             * Thirty-two 132-byte results after operationResult.
             */
            public SetFactoryDefaultsResult resultArr[] = new SetFactoryDefaultsResult[32];
    
            @Override
            protected List getFieldOrder() {
                return Arrays.asList(
                        "operationResult",
                        "resultArr");
            }
        }
    
    int alsaVexExecOnTurboSetFactoryDefaultsGUI(SdmTurboSetFactoryDefaultsArgs sdmTurboSetFactoryDefaultsArgs, SdmTurboSetFactoryDefaultsResults sdmTurboSetFactoryDefaultsResults);

// SetCacheLineFlushSize
    class SdmTurboSetCacheLineFlushSizeArgs extends Structure implements ISdmArgs {
        /**
         * Each SetCacheLineFlushSizeArgs is 132 bytes, so the struct is 4228 bytes.
         */
        public SetCacheLineFlushSizeArgs argArr[] = new SetCacheLineFlushSizeArgs[32];
        public int turboPcieCnt;

        public SdmTurboSetCacheLineFlushSizeArgs(SetCacheLineFlushSizeArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboSetCacheLineFlushSizeArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboSetCacheLineFlushSizeResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Each result is 136 bytes, including resultCacheLineFlushSize, so this struct is 4 + 32 ×
         * 136 = 4356 bytes.
         */
        public SetCacheLineFlushSizeResult resultArr[] = new SetCacheLineFlushSizeResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboSetCacheLineFlushSizeGUI(SdmTurboSetCacheLineFlushSizeArgs sdmTurboSetCacheLineFlushSizeArgs, SdmTurboSetCacheLineFlushSizeResults sdmTurboSetCacheLineFlushSizeResults);
        


    // TestUnit
    class SdmTurboTestUnitArgs extends Structure implements ISdmArgs {
        /**
         * Thirty-two inline 128-byte TestUnitArgs, 4100 bytes with the count.
         */
        public TestUnitArgs argArr[] = new TestUnitArgs[32];
        public int turboPcieCnt;

        public SdmTurboTestUnitArgs(TestUnitArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboTestUnitArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboTestUnitResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Each TestUnitResult is 140 bytes, so this struct is 4 + 32 × 140 = 4484 bytes.
         */
        public TestUnitResult resultArr[] = new TestUnitResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboTestUnitGUI(SdmTurboTestUnitArgs sdmTurboTestUnitArgs, SdmTurboTestUnitResults sdmTurboTestUnitResults);

    // GetDefects
    class SdmTurboGetDefectsArgs extends Structure implements ISdmArgs {
        /**
         * Thirty-two inline 128-byte GetDefectsArgs, 4100 bytes with the count.
         */
        public GetDefectsArgs argArr[] = new GetDefectsArgs[32];
        public int turboPcieCnt;

        public SdmTurboGetDefectsArgs(GetDefectsArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboGetDefectsArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboGetDefectsResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Each GetDefectsResult is 1048712 bytes, so this struct is 33558788 bytes, the same as
         * the log batch.
         */
        public GetDefectsResult resultArr[] = new GetDefectsResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboGetDefectsGUI(SdmTurboGetDefectsArgs sdmTurboGetDefectsArgs, SdmTurboGetDefectsResults sdmTurboGetDefectsResults);

    // GetStatistics
    class SdmTurboGetStatisticsArgs extends Structure implements ISdmArgs {
        /**
         * Each GetStatisticsArgs is 132 bytes, so the struct is 4228 bytes, and each element
         * carries its own level.
         */
        public GetStatisticsArgs argArr[] = new GetStatisticsArgs[32];
        public int turboPcieCnt;

        public SdmTurboGetStatisticsArgs(GetStatisticsArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboGetStatisticsArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboGetStatisticsResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Each GetStatisticsResult is 264 bytes with 8-byte alignment. After operationResult and 4
         * bytes of padding, the array takes 8448 bytes, for 8456 in all.
         */
        public GetStatisticsResult resultArr[] = new GetStatisticsResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboGetStatisticsGUI(SdmTurboGetStatisticsArgs sdmTurboGetStatisticsArgs, SdmTurboGetStatisticsResults sdmTurboGetStatisticsResults);

    // GetLogPage
    class SdmTurboGetLogPageArgs extends Structure implements ISdmArgs {
        /**
         * Each GetLogPageArgs is 132 bytes, so the struct is 4228 bytes, and each element carries
         * its own pageCode.
         */
        public GetLogPageArgs argArr[] = new GetLogPageArgs[32];
        public int turboPcieCnt;

        public SdmTurboGetLogPageArgs(GetLogPageArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboGetLogPageArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboGetLogPageResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Each GetLogPageResult is 216 bytes. After 4 bytes of padding behind operationResult, the
         * struct is 8 + 32 × 216 = 6920 bytes.
         */
        public GetLogPageResult resultArr[] = new GetLogPageResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboGetLogPageGUI(SdmTurboGetLogPageArgs sdmTurboGetLogPageArgs, SdmTurboGetLogPageResults sdmTurboGetLogPageResults);

    // GetDrivePrivilege
    class SdmTurboGetDrivePrivilegesArgs extends Structure implements ISdmArgs {
        /**
         * Thirty-two inline 128-byte GetDrivePrivilegeArgs, 4100 bytes with the count.
         */
        public GetDrivePrivilegeArgs argArr[] = new GetDrivePrivilegeArgs[32];
        public int turboPcieCnt;

        public SdmTurboGetDrivePrivilegesArgs(GetDrivePrivilegeArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboGetDrivePrivilegesArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboGetDrivePrivilegesResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Each result is 136 bytes, so this struct is 4 + 32 × 136 = 4356 bytes.
         */
        public GetDrivePrivilegeResult resultArr[] = new GetDrivePrivilegeResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboGetDrivePrivilegesGUI(SdmTurboGetDrivePrivilegesArgs sdmTurboGetDrivePrivilegesArgs, SdmTurboGetDrivePrivilegesResults sdmTurboGetDrivePrivilegesResults);

    // CaptureFieldData
    class SdmTurboCaptureFieldDataArgs extends Structure implements ISdmArgs {
        /**
         * Each CaptureFieldDataArgs holds its outFile as a pointer. On a 64-bit platform each
         * element is 136 bytes and the struct rounds to 4360.
         */
        public CaptureFieldDataArgs argArr[] = new CaptureFieldDataArgs[32];
        public int turboPcieCnt;

        public SdmTurboCaptureFieldDataArgs(CaptureFieldDataArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboCaptureFieldDataArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboCaptureFieldDataResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Each CaptureFieldDataResult is 1179788 bytes, so this struct is 4 + 32 × 1179788 =
         * 37753220 bytes, the largest here.
         */
        public CaptureFieldDataResult resultArr[] = new CaptureFieldDataResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboCaptureFieldDataGUI(SdmTurboCaptureFieldDataArgs sdmTurboCaptureFieldDataArgs, SdmTurboCaptureFieldDataResults sdmTurboCaptureFieldDataResults);

    // StartTrace
    class SdmTurboStartTraceArgs extends Structure implements ISdmArgs {
        /**
         * Thirty-two inline 128-byte StartTraceArgs, 4100 bytes with the count.
         */
        public StartTraceArgs argArr[] = new StartTraceArgs[32];
        public int turboPcieCnt;

        public SdmTurboStartTraceArgs(StartTraceArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboStartTraceArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboStartTraceResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Thirty-two 132-byte results after operationResult.
         */
        public StartTraceResult resultArr[] = new StartTraceResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    int alsaVexExecOnTurboStartTraceGUI(SdmTurboStartTraceArgs sdmTurboStartTraceArgs, SdmTurboStartTraceResults sdmTurboStartTraceResults);

    // FinishTrace
    class SdmTurboFinishTraceArgs extends Structure implements ISdmArgs {
        /**
         * Thirty-two inline 128-byte FinishTraceArgs, 4100 bytes with the count.
         */
        public FinishTraceArgs argArr[] = new FinishTraceArgs[32];
        public int turboPcieCnt;

        public SdmTurboFinishTraceArgs(FinishTraceArgs[] args, int turboPcieCnt) {
            for (int i = 0; i < args.length; i++)
                argArr[i] = args[i];
            this.turboPcieCnt = turboPcieCnt;
        }

        public SdmTurboFinishTraceArgs() {
        }

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "argArr",
                    "turboPcieCnt");
        }
    }

    class SdmTurboFinishTraceResults extends Structure implements ISdmResult {
        public int operationResult;
        /**
         * Each FinishTraceResult is 262280 bytes, so this struct is 8392964 bytes.
         */
        public FinishTraceResult resultArr[] = new FinishTraceResult[32];

        @Override
        protected List getFieldOrder() {
            return Arrays.asList(
                    "operationResult",
                    "resultArr");
        }
    }

    /**
     * Like every batch call, its args and results structs are written and read as single blocks of
     * native memory.
     */
    int alsaVexExecOnTurboFinishTraceGUI(SdmTurboFinishTraceArgs sdmTurboFinishTraceArgs, SdmTurboFinishTraceResults sdmTurboFinishTraceResults);

}
