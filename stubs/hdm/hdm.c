/*
 * hdm.c - a stand-in for the `hdm` device library that simulates a fixed fleet
 * of drives in memory (no hardware is touched).
 *
 * Every alsaVex* function that the Java interface alsavex.ISdmLibrary declares
 * is exported. A call returns 1 on success and an OperationResult code 0..10
 * otherwise (3 unknown target, 4 unsupported, 5 bad request, 9 bad file).
 *
 * The fleet: one dual-ported SAS drive seen as /dev/sda and /dev/sdb, a SATA
 * drive /dev/sdc, a PCIe card /dev/rssda, an FMAXII card /dev/vgca0 and the
 * turbo device turbo:/dev/rssdt with the two targets /dev/rssdt0 and
 * /dev/rssdt1. The parent path also answers as a drive: it reports the
 * identity of target 0 and every change goes to both targets.
 *
 * All state sits behind one mutex. Every result is computed from the state
 * that the calls made so far have built. A firmware image starts with the
 * magic "FWIMAGE", then the new version text, ended by '\n'.
 *
 * The structs mirror the Java structs field for field, in getFieldOrder()
 * order, with natural alignment (the layout JNA uses).
 */
#include <errno.h>
#include <pthread.h>
#include <pwd.h>
#include <stdarg.h>
#include <stddef.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <sys/utsname.h>
#include <time.h>
#include <unistd.h>

#define VERSION "hdm-stand-in 1.0.0"
#define TURBO_PATH "turbo:/dev/rssdt"
#define NDRV 6
#define LOG_MAX ((1 << 20) - 1)
#define TRACE_MAX ((1 << 18) - 1)
#define LIFE_THR 10

enum { RC_UNKNOWN, RC_OK, RC_PENDING, RC_BADDEV, RC_UNSUP, RC_BADREQ, RC_BADFILE = 9 };

/* ---------------------------------------------------------------- structs */

typedef struct { char target[128]; } TargetArgs;
typedef TargetArgs GetInfoArgs, GetStateArgs, GetLogArgs, GetDefectsArgs, StartTraceArgs,
    FinishTraceArgs, SetFactoryDefaultsArgs, GetDriveSizeArgs, TestUnitArgs, ClearSmartAlertsArgs,
    CreateSmartCsvArgs, GetDeviceCapabilitiesArgs, GetDrivePrivilegeArgs, SdmTurboInputArgs;
typedef struct { int32_t operationResult; char target[128]; } PlainResult;
typedef PlainResult FirmwareUpgradeResult, FormatResult, SanitizeResult, RunDiagnosticResult,
    SetFactoryDefaultsResult, SetSmartThresholdsResult, ResizeResult, ResizeGbResult,
    StartTraceResult, WriteConfigResult, SetSerialResult, SetWwnnResult, SetModelResult,
    ClearSmartAlertsResult, SetMsidResult, SetBeaconStateResult, SetPerformanceModeResult;
typedef struct { int32_t operationResult; } StatusResult;
typedef StatusResult CloseLogResult, LogMessageResult, OpenLogResult, SetPrivPathResult,
    GenerateClearPrivilegeFileResult, GenerateFaeClearPrivilegeFileResult, DelayResult;
typedef struct { char filename[256]; } FileArgs;
typedef FileArgs OpenLogArgs, GenerateClearPrivilegeFileArgs, GenerateFaeClearPrivilegeFileArgs;
typedef struct { int32_t operationResult; char path[256]; } PathResult;
typedef PathResult GetPrivPathResult, GetDefaultPathResult;
typedef void ScanLocalArgs, CloseLogArgs, GetVersionArgs, GetStorelibInfoArgs, GetChecksumArgs,
    GetSystemNameArgs, GetHostPrivilegeArgs, GetPrivPathArgs, GetDefaultPathArgs;

typedef struct { int32_t operationResult; char devices[32768]; int32_t devicesCount; } ScanLocalResult;
typedef struct { int32_t operationResult, isTurbo, targetCnt; char turboTarget[4096]; } SdmTurboResults;
typedef struct { char device[128], device2[128], serialNumber[64], wwnn[64]; } SdmGen4PcieInfo;
typedef struct { char target[128], filename[256]; const unsigned char *firmwareImage; } FirmwareUpgradeArgs;
typedef struct { char target[128]; int32_t sectorSize, difLevel; } FormatArgs;
typedef struct {
    char target[128]; int32_t sanitizeType; char patternFile[512]; int32_t overwriteCount, invertBit;
} SanitizeArgs;
typedef struct { char target[128]; int32_t level; } GetStatisticsArgs;
typedef struct {
    int32_t operationResult; char target[128]; int32_t level;
    int64_t readCommands, readCommandHits, readBlocks, readBlockHits, readStalled, writeCommands,
        writeBlocks, eraseCommands, writeOddStart, writeOddEnd, writeStalled, nandReadCommands,
        nandReadBlocks, nandWriteCommands, nandWriteBlocks, nandReadBefWrite;
} GetStatisticsResult;
typedef struct { char target[128]; int32_t pageCode; } GetLogPageArgs;
typedef struct {
    int32_t operationResult; char target[128];
    int64_t nrReads, nrWrites, logicalReadBlocksTransmitted, logicalWriteBlocksReceived,
        readCommandProcessingIntervals, writeCommandProcessingIntervals,
        weightedReadPlushWriteCommands, weightedReadPlushWriteCommandProcessingIntervals,
        idleTimeIntervals;
    int32_t idleTimeIntervalDescriptorExponent, idleTimeIntervalDescriptorInteger;
} GetLogPageResult;
typedef struct { char target[128]; const char *outFile; } CaptureFieldDataArgs;
typedef struct {
    int32_t operationResult; char target[128]; char fieldData[1179648];
    int32_t fieldDataCount, outFileUsed;
} CaptureFieldDataResult;
typedef struct { char target[128]; int32_t diagnosticType; } RunDiagnosticArgs;
typedef struct {
    char target[128];
    int32_t lowFreePages, writeErrorRate, readErrorRate, eraseErrorRate, temperatures, eccCorrection;
} SetSmartThresholdsArgs;
typedef struct { char target[128]; int64_t logicalBlocks; } ResizeArgs;
typedef struct { char target[128]; int32_t gigaBytes; } ResizeGbArgs;
typedef struct { int32_t operationResult; char target[128]; char logData[1048576]; int32_t logDataCount; } GetLogResult;
typedef struct { int32_t operationResult; char target[128]; char defectData[1048576]; int32_t defectDataCount; } GetDefectsResult;
typedef struct { int32_t operationResult; char target[128]; char traceLogData[262144]; int32_t traceLogDataCount; } FinishTraceResult;
typedef struct { int32_t operationResult; char target[128]; char csvFileData[262144]; int32_t csvFileDataCount; } CreateSmartCsvResult;
typedef struct { char target[128]; char configImage[512]; int32_t configImageCount; } WriteConfigArgs;
typedef struct { char target[128]; char serialNumber[64]; } SetSerialArgs;
typedef struct { char target[128]; char wwnn[64]; } SetWwnnArgs;
typedef struct { char target[128]; char modelNumber[64]; } SetModelArgs;
typedef struct { char target[128]; char msid[64]; } SetMsidArgs;
typedef struct { int32_t operationResult; char target[128]; int64_t hostBlocks; int32_t userBlocks; } GetDriveSizeResult;
typedef struct { int32_t operationResult; char target[128]; int32_t deviceState, hasAlert; } TestUnitResult;
typedef struct { char target[128]; int32_t cacheLineFlushSize; } SetCacheLineFlushSizeArgs;
typedef struct { int32_t operationResult; char target[128]; int32_t resultCacheLineFlushSize; } SetCacheLineFlushSizeResult;
typedef struct { char target[128]; int32_t beaconState; } SetBeaconStateArgs;
typedef struct { char target[128]; int32_t performanceMode; } SetPerformanceModeArgs;
typedef struct { int32_t operationResult; char target[128]; int32_t drivePrivilege; } GetDrivePrivilegeResult;
typedef struct { int32_t operationResult, hostPrivilege; } GetHostPrivilegeResult;
typedef struct { int32_t operationResult, checksum; } GetChecksumResult;
typedef struct { char message[2048]; } LogMessageArgs;
typedef struct { char path[256]; } SetPrivPathArgs;
typedef struct {
    int32_t operationResult; char version[128], storelibLoadPath[129], storelibVersion[30];
} GetVersionResult;
typedef struct { char loadPath[129], major[10], minor[20]; } GetStorelibInfoResult;
typedef struct { int32_t operationResult, majorName, minorName, version; char hostName[64]; } GetSystemNameResult;
typedef struct { int32_t delay; } DelayArgs;
typedef struct {
    int32_t operationResult; char target[128]; int32_t drivePrivilege;
    int32_t capaGetInfo, capaGetState, capaFirmwareUpgrade, capaFormat, capaSanitize,
        capaGetStatistics, capaCaptureFieldData, capaRunDiagnostic, capaSetFactoryDefaults,
        capaSetSmartThresholds, capaResize, capaGetLog, capaGetDefects, capaStartTrace,
        capaFinishTrace, capaWriteConfig, capaSetSerial, capaSetWwnn, capaSetModel,
        capaGetDriveSize, capaResizeGb, capaTestUnit, capaSetCacheLineFlushSize,
        capaClearSmartAlerts, capaSetMsid, capaCreateSmartCsv, capaSetBeaconState,
        capaSetPerformanceMode, capaGetDrivePrivilege, capaGetDeviceCapabilities;
} GetDeviceCapabilitiesResult;
typedef struct {
    int32_t operationResult; char target[128];
    char modelName[64], firmwareVersion[32], bootLoaderVersion[32], hardwareConfigVersion[32], xRomVersion[32];
    int64_t usableCapacityInSectors, defaultCapacityInSectors;
    int32_t capacityInGB, sectorSize;
    char devicePath[64], logicalPath[64];
    int32_t driveType, connectType;
    char serialNumber[64], wwnn[64];
    int32_t difLevel, supportedSectorSizes[6], supportedSectorSizesCount, supportedDifLevels[4],
        supportedDifLevelsCount, supportedDiagnostics[5], supportedDiagnosticsCount,
        supportedSanitizeTypes[8], supportedSanitizeTypesCount;
    int64_t userMin, userMax;
    int32_t nandTotal, channels, logical, nandBlock, memSize, firmwareType, pciVendorId,
        pciSubsystemVendorId, pciDeviceId, pciSubsystemDeviceId, pciBusNumber, pciDeviceNumber,
        pciFunctionNumber;
    char pcieLinkSpeed[16], pcieLinkLanes[16], driverVersion[32];
    int32_t encryptionMode;
    char rawDeviceName[4096];
    int32_t driveMajorNumber, driveMinorNumber;
    char mountPoint[4096], volumeName[4096], fileSystemType[64];
    int32_t numLogicalPartitions;
    char logicalDriveListAsStr[4609], driverFileSystemListAsStr[4609];
} GetInfoResult;

/* SATA SMART groups: Attr, [Exceeded,] Value, Threshold, ValueRaw (24 bytes each) */
#define SATA_E(n) int32_t n##Attr, n##Exceeded, n##Value, n##Threshold; int64_t n##ValueRaw;
#define SATA_N(n) int32_t n##Attr, n##Value, n##Threshold; int64_t n##ValueRaw;
typedef struct {
    int32_t operationResult; char target[128];
    int32_t deviceState, beaconState, performanceMode, percentDone, smartReadErrorsRate,
        smartReadErrorsExceeded, smartWriteErrorsRate, smartWriteErrorsExceeded,
        smartEccCorrectionRate, smartEccCorrectionExceeded, smartEraseErrorRate,
        smartEraseErrorExceeded, smartPowerOnHours, smartPowerCycleCount, smartTemperature,
        smartTemperatureExceeded, smartFreeBlocksPercentage, smartFreeBlocksPercentageExceeded,
        smartPowerBackupConditionFault, smartTranslationTableRebuildCount,
        smartTranslationTableRebuildRequired, smartRomCheckFault, smartWrongFirmwareFault,
        smartFlashDieMoreThanHalfBadFault, estimatedRemainingLifePercentage,
        estimatedRemainingLifeThreshold, estimatedRemainingLifeExceeded;
    int64_t highestEraseCount;
    int32_t smartReadErrorRateThreshold, smartWriteErrorRateThreshold, smartEccCorrectionThreshold,
        smartEraseErrorRateThreshold, smartTemperatureThreshold, smartLowFreepagesThreshold;
    SATA_E(sataSmartRawReadErrorRate)
    SATA_E(sataSmartThroughputPerformance)
    SATA_E(sataSmartReallocatedBlockCount)
    SATA_N(sataSmartPowerOnHours)
    SATA_N(sataSmartPowerCycleCount)
    SATA_N(sataSmartSoftReadErrorRate)
    int32_t sataSmartEraseCountRateAttr, sataSmartEraseCountValue, sataSmartEraseCountThreshold;
    int64_t sataSmartEraseCountValueRaw;
    SATA_N(sataSmartRecoveryEventCount)
    SATA_N(sataSmartWearLevelingCount)
    SATA_N(sataSmartUnexpectedPowerLoss)
    SATA_N(sataSmartReservedBlockCount)
    SATA_N(sataSmartProgramFailCount)
    SATA_N(sataSmartEraseFailCount)
    SATA_N(sataSmartRuntimeBadBlock)
    int32_t sataSmartEndotendErrorDetectionAttr, sataSmartEndotendErrorDetectionValue,
        sataSmartEndotendErrorDetectionThreshold;
    int64_t sataSmartEndtoendErrorDetectionValueRaw;
    SATA_N(sataSmartReportedUncorrectableErrors)
    SATA_N(sataSmartCommandTimeout)
    SATA_N(sataSmartCurrentTemperature)
    SATA_N(sataSmartCorrectableErrorCount)
    SATA_N(sataSmartOfflineSurfaceScan)
    SATA_N(sataSmartUDMACRCErrorCount)
    SATA_N(sataSmartWriteCount)
    SATA_N(sataSmartFirmwareLogicTrapCount)
    SATA_N(sataSmartUncorrectableErrorCount)
    SATA_N(sataSmartReadRetryRate)
    int32_t sataSmartVolatileMemoryBackupSourceFailureExceeded,
        sataSmartVolatileMemoryBackupSourceFailureAttr,
        sataSmartVolatileMemoryBackupSourceFailureValue,
        sataSmartVolatileMemoryBackupSourceFailureThreshold;
    int64_t sataSmartVolatileMemoryBackupSourceFailureValueRaw;
    SATA_N(sataSmartSsdLifeRemaining)
    SATA_N(sataSmartLinkErrorEvents)
    SATA_N(sataSmartHostBlocksWritten)
    SATA_N(sataSmartHostBlocksRead)
} GetStateResult;

/* ------------------------------------------------------------ text buffer */

typedef struct { char *p; size_t n, cap; } buf;

static void bput(buf *b, const char *fmt, ...) __attribute__((format(printf, 2, 3)));
static void bput(buf *b, const char *fmt, ...)
{
    va_list ap;
    va_start(ap, fmt);
    int k = vsnprintf(NULL, 0, fmt, ap);
    va_end(ap);
    if (k < 0)
        return;
    if (b->n + k + 1 > b->cap) {
        size_t cap = (b->n + k + 1) * 2;
        char *p = realloc(b->p, cap);
        if (!p)
            return;
        b->p = p, b->cap = cap;
    }
    va_start(ap, fmt);
    vsnprintf(b->p + b->n, k + 1, fmt, ap);
    va_end(ap);
    b->n += k;
}

static void btrim(buf *b, size_t max) /* drop the oldest lines beyond max bytes */
{
    if (b->n <= max)
        return;
    char *nl = memchr(b->p + (b->n - max), '\n', max);
    size_t cut = nl ? (size_t)(nl - b->p) + 1 : b->n - max;
    memmove(b->p, b->p + cut, b->n - cut + 1);
    b->n -= cut;
}

static int bout(char *dst, size_t cap, const buf *b) /* copy, NUL-terminated */
{
    size_t k = b->n < cap ? b->n : cap - 1;
    if (k)
        memcpy(dst, b->p, k);
    dst[k] = 0;
    return (int)k;
}

static void cpy(char *dst, size_t cap, const char *src)
{
    size_t k = src ? strnlen(src, cap - 1) : 0;
    memcpy(dst, src ? src : "", k);
    dst[k] = 0;
}

static int64_t now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_REALTIME, &ts);
    return (int64_t)ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

static void stamp(char *s, size_t cap, int with_ms)
{
    int64_t ms = now_ms();
    time_t t = ms / 1000;
    struct tm tm;
    localtime_r(&t, &tm);
    size_t k = strftime(s, cap, with_ms ? "%H:%M:%S" : "%Y-%m-%d %H:%M:%S", &tm);
    if (with_ms)
        snprintf(s + k, cap - k, ".%03d", (int)(ms % 1000));
}

/* ------------------------------------------------------------- the fleet */

typedef struct { time_t t; int64_t c[3]; } snap;

enum { T_FREE, T_WRITE, T_READ, T_ERASE, T_TEMP, T_ECC };   /* thresholds, in args order */
enum { E_READ, E_WRITE, E_ECC, E_ERASE };                   /* error rates */
enum { A_READ = 1, A_WRITE = 2, A_ECC = 4, A_ERASE = 8, A_TEMP = 16, A_FREE = 32, A_LIFE = 64 };

typedef struct {
    const char *name;
    int type, conn, gb, bus, temp0, cycles, poh0, ss, dif, perf, beacon, cline;
    char model[64], serial[64], wwnn[64], msid[64], fw[32], boot[32], hw[32], xrom[32];
    char speed[16], lanes[16];
    int sizes[6], nsizes, difs[4], ndifs, san[8], nsan;
    int64_t sec512, defsec, usable, umin, umax;
    int thr[6], rate[4], cleared, rebuilds, diags, tracing, cfglen;
    unsigned cfgsum;
    int64_t c[3], on[3], clr[3]; /* read cmds, write cmds, erases: now, power-on, last clear */
    int64_t ton, tclr;
    snap ring[64];
    long nsnap;
    int64_t defects[8];
    int ndef;
    buf log, trace;
} drive;

static const struct spec {
    const char *name, *model, *serial, *wwnn, *fw, *boot, *hw, *xrom, *speed, *lanes;
    int type, conn, gb, bus, temp, cycles, poh, passes, rate[4];
    int nsizes, sizes[6], ndifs, difs[4], nsan, san[8];
    const char *mount, *vol, *fs, *ldrives, *lfs; /* how the host maps it: "_endstr_" ends each list item */
    int nldrives;
} fleet[NDRV] = {
    {"/dev/sda", "SIMDRIVESAS4-800", "HDS4A0000801", "3000000000A00801", "4.2.0", "4.0.1", "A2", "", "", "",
     6, 1, 800, 0, 38, 112, 7300, 400, {2, 1, 3, 0}, 4, {512, 520, 528, 4096}, 4, {1, 2, 3, 4}, 5, {0, 1, 2, 3, 4},
     "/srv/data", "", "xfs", "", "", 0},
    {"/dev/sdc", "SIMDRIVEM16-400", "HDM6B0000402", "3000000000B00402", "2.1.3", "2.0.0", "B1", "", "", "",
     8, 1, 400, 0, 33, 57, 2100, 120, {1, 0, 2, 0}, 2, {512, 4096}, 1, {1}, 3, {5, 6, 7},
     "/home", "home", "ext4", "", "", 0},
    {"/dev/rssda", "SIMDRIVEP4-700", "HDP4C0000703", "3000000000C00703", "3.0.1", "3.0.0", "C1", "1.4", "5.0GT/s", "8",
     10, 4, 700, 3, 45, 31, 5200, 260, {0, 2, 1, 1}, 2, {512, 4096}, 1, {1}, 2, {0, 4},
     "", "", "", "/dev/rssda1_endstr_/dev/rssda2_endstr_", "ext4_endstr_xfs_endstr_", 2},
    {"/dev/vgca0", "SIMDRIVEFMX2-1000", "HDF2D0001004", "3000000000D01004", "5.1.0", "5.0.2", "D3", "2.0", "5.0GT/s", "8",
     25, 4, 1000, 4, 47, 18, 900, 40, {0, 0, 1, 0}, 2, {512, 4096}, 1, {1}, 0, {0}},
    {"/dev/rssdt0", "SIMDRIVEPT-400", "HDPTE0000405", "3000000000E00405", "3.0.1", "3.0.0", "E1", "1.4", "8.0GT/s", "4",
     10, 4, 400, 5, 42, 20, 3000, 90, {1, 0, 0, 0}, 2, {512, 4096}, 1, {1}, 2, {0, 4}},
    {"/dev/rssdt1", "SIMDRIVEPT-400", "HDPTE0000406", "3000000000E00406", "3.0.1", "3.0.0", "E1", "1.4", "8.0GT/s", "4",
     10, 4, 400, 6, 43, 20, 3000, 90, {0, 1, 0, 0}, 2, {512, 4096}, 1, {1}, 2, {0, 4}},
};

/* every path that answers; the first NSCAN are what a scan lists (-1 = turbo parent) */
static const struct { const char *path; int drv; } paths[] = {
    {"/dev/sda", 0}, {"/dev/sdb", 0}, {"/dev/sdc", 1}, {"/dev/rssda", 2}, {"/dev/vgca0", 3},
    {TURBO_PATH, -1}, {"/dev/rssdt0", 4}, {"/dev/rssdt1", 5},
};
#define NSCAN 6
#define NPATHS (int)(sizeof paths / sizeof paths[0])

static const int default_thr[6] = {10, 50, 50, 50, 70, 50};

static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
static int inited;
static drive drv[NDRV];
static char defpath[256], privpath[256];
static FILE *logfile;

static int64_t gb2sec(int64_t gb, int ss)
{
    return ss >= 4096 ? 12212046 + (gb - 50) * 244188 : 97696368 + (gb - 50) * 1953504;
}

static int sec2gb(int64_t s, int ss)
{
    if (!s)
        return 0;
    return (int)(ss >= 4096 ? 50 + (s - 12212046) / 244188 : 50 + (s - 97696368) / 1953504);
}

static void geometry(drive *d)
{
    d->defsec = d->usable = d->umax = gb2sec(d->gb, d->ss);
    d->umin = d->umax / 100;
}

static void logev(drive *d, const char *fmt, ...) __attribute__((format(printf, 2, 3)));
static void logev(drive *d, const char *fmt, ...)
{
    char ts[32], line[512];
    va_list ap;
    va_start(ap, fmt);
    vsnprintf(line, sizeof line, fmt, ap);
    va_end(ap);
    stamp(ts, sizeof ts, 0);
    bput(&d->log, "[%s] %s\n", ts, line);
    btrim(&d->log, LOG_MAX);
}

static int cmp64(const void *a, const void *b)
{
    int64_t x = *(const int64_t *)a, y = *(const int64_t *)b;
    return (x > y) - (x < y);
}

static void init(void)
{
    int64_t t = now_ms();
    for (int i = 0; i < NDRV; i++) {
        const struct spec *s = &fleet[i];
        drive *d = &drv[i];
        d->name = s->name, d->type = s->type, d->conn = s->conn, d->gb = s->gb, d->bus = s->bus;
        d->temp0 = s->temp, d->cycles = s->cycles + 1, d->poh0 = s->poh;
        cpy(d->model, 64, s->model), cpy(d->serial, 64, s->serial), cpy(d->wwnn, 64, s->wwnn);
        cpy(d->fw, 32, s->fw), cpy(d->boot, 32, s->boot), cpy(d->hw, 32, s->hw), cpy(d->xrom, 32, s->xrom);
        cpy(d->speed, 16, s->speed), cpy(d->lanes, 16, s->lanes);
        memcpy(d->sizes, s->sizes, sizeof d->sizes), d->nsizes = s->nsizes;
        memcpy(d->difs, s->difs, sizeof d->difs), d->ndifs = s->ndifs;
        memcpy(d->san, s->san, sizeof d->san), d->nsan = s->nsan;
        memcpy(d->thr, default_thr, sizeof d->thr), memcpy(d->rate, s->rate, sizeof d->rate);
        d->ss = 512, d->dif = 1, d->perf = 0, d->beacon = 1, d->cline = 8;
        geometry(d);
        d->sec512 = d->defsec;
        /* what the drive served before this power-on: its factory passes over the whole capacity */
        d->c[0] = d->c[1] = (int64_t)s->passes * d->sec512 / 8;
        d->c[2] = (int64_t)s->passes * d->sec512 / 2048;
        memcpy(d->on, d->c, sizeof d->c);
        d->ton = t;
        /* a small grown-defect list derived from the serial number */
        uint64_t h = 1469598103934665603ULL;
        for (const char *p = s->serial; *p; p++)
            h = (h ^ (unsigned char)*p) * 1099511628211ULL;
        d->ndef = 2 + (int)(h % 5);
        for (int k = 0; k < d->ndef; k++) {
            h = h * 6364136223846793005ULL + 1442695040888963407ULL;
            d->defects[k] = (int64_t)((h >> 17) % (uint64_t)d->sec512);
        }
        qsort(d->defects, d->ndef, sizeof d->defects[0], cmp64);
        logev(d, "power-on: %s serial %s firmware %s, %lld sectors of %d bytes, power cycle %d",
              d->model, d->serial, d->fw, (long long)d->usable, d->ss, d->cycles);
    }
    const char *home = getenv("HOME");
    struct passwd *pw = (home && *home) ? NULL : getpwuid(getuid());
    if (!home || !*home)
        home = pw ? pw->pw_dir : "/tmp";
    if (strlen(home) > sizeof defpath - 8)
        home = "/tmp";
    snprintf(defpath, sizeof defpath, "%s%s.hdm/", home, home[strlen(home) - 1] == '/' ? "" : "/");
    if (mkdir(defpath, 0755) != 0 && errno != EEXIST)
        fprintf(stderr, "hdm: cannot create %s: %s\n", defpath, strerror(errno));
    memcpy(privpath, defpath, sizeof privpath);
    inited = 1;
}

static void lock(void)
{
    pthread_mutex_lock(&mu);
    if (!inited)
        init();
}

static void unlock(void) { pthread_mutex_unlock(&mu); }

typedef struct { drive *d[2]; int n, parent; } sel;

static int find(const char *t, sel *s)
{
    if (!memchr(t, 0, 128))
        return RC_BADDEV;
    for (int i = 0; i < NPATHS; i++) {
        if (strcmp(t, paths[i].path))
            continue;
        s->parent = paths[i].drv < 0;
        s->n = s->parent ? 2 : 1;
        s->d[0] = &drv[s->parent ? 4 : paths[i].drv];
        s->d[1] = &drv[5];
        return RC_OK;
    }
    return RC_BADDEV;
}

/* one served call: counts its commands and, while tracing, records it */
static void served(drive *d, const char *op, int64_t rd, int64_t wr, int64_t er)
{
    time_t now = time(NULL);
    if (!d->nsnap || d->ring[(d->nsnap - 1) % 64].t / 60 != now / 60) {
        snap *s = &d->ring[d->nsnap++ % 64];
        s->t = now;
        memcpy(s->c, d->c, sizeof d->c);
    }
    d->c[0] += rd, d->c[1] += wr, d->c[2] += er;
    if (d->tracing) {
        char ts[32];
        stamp(ts, sizeof ts, 1);
        bput(&d->trace, "%s %-22s read cmds %lld, write cmds %lld, erases %lld\n", ts, op,
             (long long)rd, (long long)wr, (long long)er);
        btrim(&d->trace, TRACE_MAX);
    }
}

static int is_sata(int type) { return type == 7 || type == 8 || type == 9 || type == 12 || type == 13; }
static int in_list(const int *l, int n, int v)
{
    for (int i = 0; i < n; i++)
        if (l[i] == v)
            return 1;
    return 0;
}

/* the 16 statistics counters derived from the read, write and erase command counts */
static void vec(const int64_t c[3], int64_t v[16])
{
    int64_t rc = c[0], wc = c[1], hits = rc * 3 / 8, os = wc / 5, oe = wc / 7;
    int64_t nrc = rc - hits + os + oe, nwc = wc + wc / 4;
    int64_t t[16] = {rc, hits, rc * 8, hits * 8, rc / 64, wc, wc * 8, c[2],
                     os, oe, wc / 50, nrc, nrc * 8, nwc, nwc * 8, os + oe};
    memcpy(v, t, sizeof t);
}

static int temperature(const drive *d) { return d->temp0 + 4 * d->perf; }
static int poh(const drive *d) { return d->poh0 + (int)((now_ms() - d->ton) / 3600000); }
static int freepct(const drive *d) { return 100 - 2 * d->ndef - (int)(10 * d->usable / d->umax); }
static int life(const drive *d)
{
    int64_t v[16];
    vec(d->c, v);
    int64_t l = 100 - v[14] * 100 / (d->sec512 * 3000); /* rated for 3000 full drive writes */
    return l < 0 ? 0 : (int)l;
}

static int alerts(const drive *d) /* the SMART conditions that stand, minus the cleared ones */
{
    int a = 0;
    a |= d->rate[E_READ] > d->thr[T_READ] ? A_READ : 0;
    a |= d->rate[E_WRITE] > d->thr[T_WRITE] ? A_WRITE : 0;
    a |= d->rate[E_ECC] > d->thr[T_ECC] ? A_ECC : 0;
    a |= d->rate[E_ERASE] > d->thr[T_ERASE] ? A_ERASE : 0;
    a |= temperature(d) > d->thr[T_TEMP] ? A_TEMP : 0;
    a |= freepct(d) < d->thr[T_FREE] ? A_FREE : 0;
    a |= life(d) < LIFE_THR ? A_LIFE : 0;
    return a & ~d->cleared;
}

/* ------------------------------------------------------ identity and state */

static void fill_info(GetInfoResult *r, const drive *d, const char *path)
{
    const struct spec *s = &fleet[d - drv];
    cpy(r->modelName, 64, d->model), cpy(r->firmwareVersion, 32, d->fw);
    cpy(r->bootLoaderVersion, 32, d->boot), cpy(r->hardwareConfigVersion, 32, d->hw);
    cpy(r->xRomVersion, 32, d->xrom);
    r->usableCapacityInSectors = d->usable, r->defaultCapacityInSectors = d->defsec;
    r->capacityInGB = sec2gb(d->usable, d->ss), r->sectorSize = d->ss;
    cpy(r->devicePath, 64, path), cpy(r->logicalPath, 64, path);
    r->driveType = d->type, r->connectType = d->conn;
    cpy(r->serialNumber, 64, d->serial), cpy(r->wwnn, 64, d->wwnn);
    r->difLevel = d->dif;
    memcpy(r->supportedSectorSizes, d->sizes, sizeof d->sizes), r->supportedSectorSizesCount = d->nsizes;
    memcpy(r->supportedDifLevels, d->difs, sizeof d->difs), r->supportedDifLevelsCount = d->ndifs;
    r->supportedDiagnostics[0] = 1, r->supportedDiagnosticsCount = 1;
    memcpy(r->supportedSanitizeTypes, d->san, sizeof d->san), r->supportedSanitizeTypesCount = d->nsan;
    r->userMin = d->umin, r->userMax = d->umax;
    if (d->conn == 4) {
        r->pciBusNumber = d->bus, r->pciDeviceNumber = 0, r->pciFunctionNumber = 0;
        cpy(r->pcieLinkSpeed, 16, d->speed), cpy(r->pcieLinkLanes, 16, d->lanes);
        cpy(r->driverVersion, 32, strchr(VERSION, ' ') + 1);
    }
    r->encryptionMode = 0;
    if (s->mount) {
        cpy(r->rawDeviceName, 64, path), cpy(r->mountPoint, 4096, s->mount);
        cpy(r->volumeName, 4096, s->vol), cpy(r->fileSystemType, 64, s->fs);
        r->numLogicalPartitions = s->nldrives;
        cpy(r->logicalDriveListAsStr, 4609, s->ldrives), cpy(r->driverFileSystemListAsStr, 4609, s->lfs);
    }
}

static void fill_state(GetStateResult *r, const drive *d)
{
    int a = alerts(d), fr = freepct(d), lf = life(d), tp = temperature(d);
    int64_t v[16];
    vec(d->c, v);
    r->deviceState = 1, r->beaconState = d->beacon, r->performanceMode = d->perf, r->percentDone = 0;
    r->smartReadErrorsRate = d->rate[E_READ], r->smartReadErrorsExceeded = !!(a & A_READ);
    r->smartWriteErrorsRate = d->rate[E_WRITE], r->smartWriteErrorsExceeded = !!(a & A_WRITE);
    r->smartEccCorrectionRate = d->rate[E_ECC], r->smartEccCorrectionExceeded = !!(a & A_ECC);
    r->smartEraseErrorRate = d->rate[E_ERASE], r->smartEraseErrorExceeded = !!(a & A_ERASE);
    r->smartPowerOnHours = poh(d), r->smartPowerCycleCount = d->cycles;
    r->smartTemperature = tp, r->smartTemperatureExceeded = !!(a & A_TEMP);
    r->smartFreeBlocksPercentage = fr, r->smartFreeBlocksPercentageExceeded = !!(a & A_FREE);
    r->smartPowerBackupConditionFault = 0, r->smartTranslationTableRebuildCount = d->rebuilds;
    r->smartTranslationTableRebuildRequired = 0, r->smartRomCheckFault = 0;
    r->smartWrongFirmwareFault = 0, r->smartFlashDieMoreThanHalfBadFault = 0;
    r->estimatedRemainingLifePercentage = lf, r->estimatedRemainingLifeThreshold = LIFE_THR;
    r->estimatedRemainingLifeExceeded = !!(a & A_LIFE);
    r->highestEraseCount = v[14] / d->sec512 + 1;
    r->smartReadErrorRateThreshold = d->thr[T_READ], r->smartWriteErrorRateThreshold = d->thr[T_WRITE];
    r->smartEccCorrectionThreshold = d->thr[T_ECC], r->smartEraseErrorRateThreshold = d->thr[T_ERASE];
    r->smartTemperatureThreshold = d->thr[T_TEMP], r->smartLowFreepagesThreshold = d->thr[T_FREE];
    if (!is_sata(d->type))
        return;
#define NORM(x) ((x) >= 100 ? 0 : 100 - (x))
#define SG(g, id, val, th, raw) (r->g##Attr = (id), r->g##Value = (val), r->g##Threshold = (th), r->g##ValueRaw = (raw))
    SG(sataSmartRawReadErrorRate, 1, NORM(d->rate[E_READ]), NORM(d->thr[T_READ]), d->rate[E_READ]);
    r->sataSmartRawReadErrorRateExceeded = !!(a & A_READ);
    SG(sataSmartThroughputPerformance, 2, NORM(d->rate[E_WRITE]), NORM(d->thr[T_WRITE]), d->rate[E_WRITE]);
    r->sataSmartThroughputPerformanceExceeded = !!(a & A_WRITE);
    SG(sataSmartReallocatedBlockCount, 5, fr, d->thr[T_FREE], d->ndef);
    r->sataSmartReallocatedBlockCountExceeded = !!(a & A_FREE);
    SG(sataSmartPowerOnHours, 9, 100, 0, poh(d));
    SG(sataSmartPowerCycleCount, 12, 100, 0, d->cycles);
    SG(sataSmartSoftReadErrorRate, 13, NORM(d->rate[E_ECC]), NORM(d->thr[T_ECC]), d->rate[E_ECC]);
    r->sataSmartEraseCountRateAttr = 100, r->sataSmartEraseCountValue = lf;
    r->sataSmartEraseCountThreshold = 0, r->sataSmartEraseCountValueRaw = v[7];
    SG(sataSmartRecoveryEventCount, 176, NORM(d->rate[E_ECC]), 0, d->rate[E_ECC]);
    SG(sataSmartWearLevelingCount, 173, lf, 0, r->highestEraseCount);
    SG(sataSmartUnexpectedPowerLoss, 174, 100, 0, 0);
    SG(sataSmartReservedBlockCount, 170, fr, d->thr[T_FREE], fr);
    SG(sataSmartProgramFailCount, 171, NORM(d->rate[E_WRITE]), 0, d->rate[E_WRITE]);
    SG(sataSmartEraseFailCount, 172, NORM(d->rate[E_ERASE]), NORM(d->thr[T_ERASE]), d->rate[E_ERASE]);
    SG(sataSmartRuntimeBadBlock, 183, 100 - d->ndef, 0, d->ndef);
    r->sataSmartEndotendErrorDetectionAttr = 184, r->sataSmartEndotendErrorDetectionValue = 100;
    r->sataSmartEndotendErrorDetectionThreshold = 0, r->sataSmartEndtoendErrorDetectionValueRaw = 0;
    SG(sataSmartReportedUncorrectableErrors, 187, 100, 0, 0);
    SG(sataSmartCommandTimeout, 188, 100, 0, 0);
    SG(sataSmartCurrentTemperature, 194, NORM(tp), NORM(d->thr[T_TEMP]), tp);
    SG(sataSmartCorrectableErrorCount, 195, NORM(d->rate[E_ECC]), 0, d->rate[E_ECC]);
    SG(sataSmartOfflineSurfaceScan, 197, 100, 0, d->diags);
    SG(sataSmartUDMACRCErrorCount, 199, 100, 0, 0);
    SG(sataSmartWriteCount, 206, 100, 0, v[5]);
    SG(sataSmartFirmwareLogicTrapCount, 207, 100, 0, 0);
    SG(sataSmartUncorrectableErrorCount, 198, 100, 0, 0);
    SG(sataSmartReadRetryRate, 200, NORM(d->rate[E_READ]), 0, d->rate[E_READ]);
    SG(sataSmartVolatileMemoryBackupSourceFailure, 175, 100, 10, 0);
    r->sataSmartVolatileMemoryBackupSourceFailureExceeded = 0;
    SG(sataSmartSsdLifeRemaining, 231, lf, LIFE_THR, lf);
    SG(sataSmartLinkErrorEvents, 218, 100, 0, 0);
    SG(sataSmartHostBlocksWritten, 241, 100, 0, v[6]);
    SG(sataSmartHostBlocksRead, 242, 100, 0, v[2]);
#undef SG
}

static int do_GetInfo(const GetInfoArgs *a, GetInfoResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    fill_info(r, s.d[0], a->target);
    served(s.d[0], "GetInfo", 1, 0, 0);
    if (s.parent) { /* target 0's identity, the capacity of both */
        const drive *d1 = s.d[1];
        served(s.d[1], "GetInfo", 1, 0, 0);
        r->usableCapacityInSectors += d1->usable, r->defaultCapacityInSectors += d1->defsec;
        r->capacityInGB += sec2gb(d1->usable, d1->ss);
        r->userMin += d1->umin, r->userMax += d1->umax;
        r->driveType = 22;
        cpy(r->logicalPath, 64, strrchr(a->target, ':') + 1);
    }
    return RC_OK;
}

static int do_GetDeviceCapabilities(const GetDeviceCapabilitiesArgs *a, GetDeviceCapabilitiesResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    int32_t allowed[30];
    for (int i = 0; i < 30; i++)
        allowed[i] = 3;
    memcpy((char *)r + offsetof(GetDeviceCapabilitiesResult, capaGetInfo), allowed, sizeof allowed);
    r->drivePrivilege = 1;
    served(s.d[0], "GetDeviceCapabilities", 1, 0, 0);
    return RC_OK;
}

static int do_GetDrivePrivilege(const GetDrivePrivilegeArgs *a, GetDrivePrivilegeResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    r->drivePrivilege = 1;
    served(s.d[0], "GetDrivePrivilege", 1, 0, 0);
    return RC_OK;
}

static int do_GetState(const GetStateArgs *a, GetStateResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    served(s.d[0], "GetState", 1, 0, 0);
    fill_state(r, s.d[0]);
    return RC_OK;
}

static int do_GetDriveSize(const GetDriveSizeArgs *a, GetDriveSizeResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    const drive *d = s.d[0];
    int fits = d->usable <= INT32_MAX;
    r->hostBlocks = fits ? d->usable : 1, r->userBlocks = fits ? (int32_t)d->usable : 1;
    served(s.d[0], "GetDriveSize", 1, 0, 0);
    return RC_OK;
}

static int do_TestUnit(const TestUnitArgs *a, TestUnitResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    served(s.d[0], "TestUnit", 1, 0, 0);
    r->deviceState = 1, r->hasAlert = alerts(s.d[0]) != 0;
    return RC_OK;
}

/* ------------------------------------------------------------ identity edits */

static int set_ident(const char *t, const char *val, int which, const char *op)
{
    static const char *what[] = {"serial number", "model", "WWNN", "MSID"};
    char v[64];
    sel s;
    int rc = find(t, &s);
    if (rc != RC_OK)
        return rc;
    cpy(v, sizeof v, val);
    if (!v[strspn(v, " ")])
        return RC_BADREQ;
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        char *f = which == 0 ? d->serial : which == 1 ? d->model : which == 2 ? d->wwnn : d->msid;
        served(d, op, 0, 1, 0);
        logev(d, "%s changed from \"%s\" to \"%s\"", what[which], f, v);
        cpy(f, 64, v);
    }
    return RC_OK;
}

static int do_SetSerial(const SetSerialArgs *a, SetSerialResult *r) { return set_ident(a->target, a->serialNumber, 0, "SetSerial"); }
static int do_SetModel(const SetModelArgs *a, SetModelResult *r) { return set_ident(a->target, a->modelNumber, 1, "SetModel"); }
static int do_SetWwnn(const SetWwnnArgs *a, SetWwnnResult *r) { return set_ident(a->target, a->wwnn, 2, "SetWwnn"); }
static int do_SetMsid(const SetMsidArgs *a, SetMsidResult *r) { return set_ident(a->target, a->msid, 3, "SetMsid"); }

/* -------------------------------------------------------------- maintenance */

static int fw_image(const unsigned char *p, char ver[32]) /* no length: peek at most 16 bytes */
{
    int i;
    if (!p)
        return RC_BADFILE;
    for (i = 0; i < 7; i++)
        if (p[i] != (unsigned char)"FWIMAGE"[i])
            return RC_BADFILE;
    for (; i < 16 && p[i] != '\n'; i++) {
        if (p[i] < 0x20 || p[i] > 0x7e)
            return RC_BADFILE;
        ver[i - 7] = p[i];
    }
    if (i == 16 || i == 7)
        return RC_BADFILE;
    ver[i - 7] = 0;
    return RC_OK;
}

static int fw_file(const char *path, char ver[32])
{
    unsigned char b[7 + 32];
    FILE *f = fopen(path, "rb");
    if (!f)
        return RC_BADFILE;
    size_t n = fread(b, 1, sizeof b, f), i;
    fclose(f);
    if (n < 7 || memcmp(b, "FWIMAGE", 7))
        return RC_BADFILE;
    for (i = 7; i < n && i < 7 + 31 && b[i] != '\n'; i++) {
        if (b[i] < 0x20 || b[i] > 0x7e)
            return RC_BADFILE;
        ver[i - 7] = b[i];
    }
    if (i == 7 || (i < n && b[i] != '\n'))
        return RC_BADFILE;
    ver[i - 7] = 0;
    return RC_OK;
}

static int do_FirmwareUpgrade(const FirmwareUpgradeArgs *a, FirmwareUpgradeResult *r)
{
    char ver[32], path[256];
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    cpy(path, sizeof path, a->filename);
    rc = path[0] ? fw_file(path, ver) : fw_image(a->firmwareImage, ver);
    if (rc != RC_OK)
        return rc;
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        served(d, "FirmwareUpgrade", 0, 256, 0);
        logev(d, "firmware upgraded from %s to %s (%s)", d->fw, ver, path[0] ? path : "image");
        cpy(d->fw, 32, ver);
    }
    return RC_OK;
}

static int do_Format(const FormatArgs *a, FormatResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        if ((a->sectorSize && !in_list(d->sizes, d->nsizes, a->sectorSize)) ||
            (a->difLevel && !in_list(d->difs, d->ndifs, a->difLevel)))
            return RC_BADREQ;
    }
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        d->ss = a->sectorSize ? a->sectorSize : d->ss;
        d->dif = a->difLevel ? a->difLevel : d->dif;
        geometry(d);
        d->rebuilds++;
        served(d, "Format", 0, 1, d->defsec * d->ss >> 20);
        logev(d, "format: sector size %d, DIF level %d, %lld sectors (%d GB)", d->ss, d->dif,
              (long long)d->usable, sec2gb(d->usable, d->ss));
    }
    return RC_OK;
}

static int do_Sanitize(const SanitizeArgs *a, SanitizeResult *r)
{
    static const int passes[] = {0, 0, 3, 3, 3, 7, 1, 0, 0}; /* by type + 1 */
    char pat[512];
    int t = a->sanitizeType;
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    if (t < -1 || t > 7)
        return RC_BADREQ;
    if (t != -1 && !in_list(s.d[0]->san, s.d[0]->nsan, t))
        return RC_UNSUP;
    cpy(pat, sizeof pat, a->patternFile);
    if (t == 5 && pat[0] && access(pat, R_OK) != 0)
        return RC_BADFILE;
    int np = t == 5 ? (a->overwriteCount > 0 ? a->overwriteCount : 1) : passes[t + 1];
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        served(d, "Sanitize", 0, np * (d->usable * d->ss / 4096), t == 7 ? 0 : d->usable * d->ss >> 20);
        memset(d->rate, 0, sizeof d->rate);
        d->cleared = 0, d->rebuilds++;
        memcpy(d->clr, d->c, sizeof d->c), d->tclr = now_ms();
        if (t == 5)
            logev(d, "sanitize type 5 done: %d overwrite pass(es), invert %d, pattern \"%s\"", np,
                  a->invertBit, pat);
        else
            logev(d, "sanitize type %d done: %d overwrite pass(es), %lld sectors", t, np,
                  (long long)d->usable);
    }
    return RC_OK;
}

static int resize1(drive *d, int64_t sec, int apply)
{
    if (sec < -1)
        return RC_BADREQ;
    if (sec <= 0)
        sec = d->defsec;
    if (sec < d->umin || sec > d->umax)
        return RC_BADREQ;
    if (apply) {
        served(d, "Resize", 0, 1, 0);
        logev(d, "resize: %lld -> %lld sectors (%d GB)", (long long)d->usable, (long long)sec,
              sec2gb(sec, d->ss));
        d->usable = sec;
    }
    return RC_OK;
}

static int resize_sel(const char *t, int64_t blocks, int gb)
{
    sel s;
    int rc = find(t, &s);
    if (rc != RC_OK)
        return rc;
    for (int apply = 0; apply < 2; apply++)
        for (int k = 0; k < s.n; k++) {
            drive *d = s.d[k];
            int64_t b = gb ? (blocks > 0 ? gb2sec(blocks / s.n, d->ss) : blocks) : blocks > 0 ? blocks / s.n : blocks;
            if ((rc = resize1(d, b, apply)) != RC_OK)
                return rc;
        }
    return RC_OK;
}

static int do_Resize(const ResizeArgs *a, ResizeResult *r) { return resize_sel(a->target, a->logicalBlocks, 0); }
static int do_ResizeGb(const ResizeGbArgs *a, ResizeGbResult *r) { return resize_sel(a->target, a->gigaBytes, 1); }

static int do_SetPerformanceMode(const SetPerformanceModeArgs *a, SetPerformanceModeResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    if (a->performanceMode != 0 && a->performanceMode != 1)
        return RC_BADREQ;
    for (int k = 0; k < s.n; k++) {
        served(s.d[k], "SetPerformanceMode", 0, 1, 0);
        logev(s.d[k], "performance mode %d -> %d", s.d[k]->perf, a->performanceMode);
        s.d[k]->perf = a->performanceMode;
    }
    return RC_OK;
}

static int do_SetBeaconState(const SetBeaconStateArgs *a, SetBeaconStateResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    if (a->beaconState != 0 && a->beaconState != 1)
        return RC_BADREQ;
    for (int k = 0; k < s.n; k++) {
        served(s.d[k], "SetBeaconState", 0, 1, 0);
        logev(s.d[k], "beacon %s", a->beaconState == 0 ? "flashing" : "off");
        s.d[k]->beacon = a->beaconState;
    }
    return RC_OK;
}

static int do_SetCacheLineFlushSize(const SetCacheLineFlushSizeArgs *a, SetCacheLineFlushSizeResult *r)
{
    static const int ok[] = {2, 4, 8, 16, 32};
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    /* 0 (what the dialog's Cancel sends) asks for the current size and changes nothing */
    if (a->cacheLineFlushSize != 0 && !in_list(ok, 5, a->cacheLineFlushSize))
        return RC_BADREQ;
    for (int k = 0; k < s.n; k++) {
        served(s.d[k], "SetCacheLineFlushSize", 0, 1, 0);
        if (a->cacheLineFlushSize == 0)
            continue;
        logev(s.d[k], "cache line flush size %d -> %d", s.d[k]->cline, a->cacheLineFlushSize);
        s.d[k]->cline = a->cacheLineFlushSize;
    }
    r->resultCacheLineFlushSize = s.d[0]->cline;
    return RC_OK;
}

static int do_SetSmartThresholds(const SetSmartThresholdsArgs *a, SetSmartThresholdsResult *r)
{
    int t[6] = {a->lowFreePages, a->writeErrorRate, a->readErrorRate, a->eraseErrorRate,
                a->temperatures, a->eccCorrection};
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    for (int i = 0; i < 6; i++)
        if (t[i] < 0 || t[i] > 999)
            return RC_BADREQ;
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        served(d, "SetSmartThresholds", 0, 1, 0);
        memcpy(d->thr, t, sizeof t);
        d->cleared = 0;
        logev(d, "SMART thresholds: low free pages %d, write %d, read %d, erase %d, temperature %d, ECC %d",
              t[T_FREE], t[T_WRITE], t[T_READ], t[T_ERASE], t[T_TEMP], t[T_ECC]);
    }
    return RC_OK;
}

static int do_ClearSmartAlerts(const ClearSmartAlertsArgs *a, ClearSmartAlertsResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        served(d, "ClearSmartAlerts", 0, 1, 0);
        int was = alerts(d);
        memset(d->rate, 0, sizeof d->rate);
        d->cleared = 0;
        d->cleared = alerts(d); /* conditions that still stand are acknowledged */
        logev(d, "SMART alerts cleared (flags were 0x%02x)", was);
    }
    return RC_OK;
}

static int do_SetFactoryDefaults(const SetFactoryDefaultsArgs *a, SetFactoryDefaultsResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        served(d, "SetFactoryDefaults", 0, 1, 0);
        memcpy(d->thr, default_thr, sizeof d->thr);
        d->beacon = 1, d->perf = 0, d->cline = 8, d->usable = d->defsec;
        d->cleared = 0;
        d->cleared = alerts(d);
        logev(d, "factory defaults restored: default thresholds, beacon off, performance mode 0, "
                 "cache line flush size 8, %lld sectors", (long long)d->usable);
    }
    return RC_OK;
}

static int do_RunDiagnostic(const RunDiagnosticArgs *a, RunDiagnosticResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    if (a->diagnosticType != 1)
        return RC_UNSUP;
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        served(d, "RunDiagnostic", d->usable * d->ss / 4096, 0, 0);
        d->diags++;
        logev(d, "diagnostic type 1 passed: %lld sectors verified, %d grown defects, alert flags 0x%02x",
              (long long)d->usable, d->ndef, alerts(d));
    }
    return RC_OK;
}

static int do_WriteConfig(const WriteConfigArgs *a, WriteConfigResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    int n = a->configImageCount;
    unsigned sum = 0;
    if (n >= 1 && n <= 512)
        for (int i = 0; i < n; i++)
            sum += (unsigned char)a->configImage[i];
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        served(d, "WriteConfig", 0, 1, 0);
        d->cfglen = n >= 1 && n <= 512 ? n : -1, d->cfgsum = sum;
        if (d->cfglen > 0)
            logev(d, "config written (%d bytes, checksum %u)", n, sum);
        else
            logev(d, "config written (length unknown)");
    }
    return RC_OK;
}

/* ---------------------------------------------------------------- statistics */

static void stats_of(const drive *d, int level, int64_t out[16])
{
    int64_t b[3] = {0, 0, 0}, v[16], w[16];
    const int64_t *base = d->on;
    if (level == 1 && d->nsnap) /* the interval in progress: since the latest snapshot */
        base = d->ring[(d->nsnap - 1) % 64].c;
    if (level == 2 || level == 3) { /* the latest snapshot at least 5 min / 1 h old */
        time_t t = time(NULL) - (level == 2 ? 300 : 3600), best = 0;
        for (int i = 0; i < (d->nsnap < 64 ? d->nsnap : 64); i++)
            if (d->ring[i].t <= t && d->ring[i].t > best)
                best = d->ring[i].t, base = d->ring[i].c;
    }
    if (level != 5)
        for (int i = 0; i < 3; i++)
            b[i] = base[i] > d->clr[i] ? base[i] : d->clr[i];
    vec(d->c, v), vec(b, w);
    for (int i = 0; i < 16; i++)
        out[i] += v[i] - w[i];
}

static int do_GetStatistics(const GetStatisticsArgs *a, GetStatisticsResult *r)
{
    int64_t v[16] = {0};
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    if (a->level < 1 || a->level > 6)
        return RC_BADREQ;
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        served(d, "GetStatistics", a->level == 6 ? 0 : 1, a->level == 6, 0);
        if (a->level == 6) {
            memcpy(d->clr, d->c, sizeof d->c), d->tclr = now_ms();
            logev(d, "statistics cleared");
        }
        stats_of(d, a->level == 6 ? 4 : a->level, v);
    }
    r->level = a->level;
    r->readCommands = v[0], r->readCommandHits = v[1], r->readBlocks = v[2], r->readBlockHits = v[3];
    r->readStalled = v[4], r->writeCommands = v[5], r->writeBlocks = v[6], r->eraseCommands = v[7];
    r->writeOddStart = v[8], r->writeOddEnd = v[9], r->writeStalled = v[10];
    r->nandReadCommands = v[11], r->nandReadBlocks = v[12], r->nandWriteCommands = v[13];
    r->nandWriteBlocks = v[14], r->nandReadBefWrite = v[15];
    return RC_OK;
}

static int do_GetLogPage(const GetLogPageArgs *a, GetLogPageResult *r)
{
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    if (a->pageCode != 25)
        return RC_UNSUP;
    int64_t idle = 0, v[16] = {0};
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        int64_t w[16] = {0};
        served(d, "GetLogPage", 1, 0, 0);
        stats_of(d, 4, w); /* since power-on, or since the last clear */
        int64_t busy = w[0] + 4 * w[4] + 2 * w[5] + 4 * w[10];
        int64_t el = now_ms() - (d->tclr > d->ton ? d->tclr : d->ton);
        idle += el > busy ? el - busy : 0;
        for (int i = 0; i < 16; i++)
            v[i] += w[i];
    }
    r->nrReads = v[0], r->nrWrites = v[5];
    r->logicalReadBlocksTransmitted = v[2], r->logicalWriteBlocksReceived = v[6];
    r->readCommandProcessingIntervals = v[0] + 4 * v[4]; /* intervals of 1 ms */
    r->writeCommandProcessingIntervals = 2 * v[5] + 4 * v[10];
    r->weightedReadPlushWriteCommands = v[0] + v[5];
    r->weightedReadPlushWriteCommandProcessingIntervals =
        r->readCommandProcessingIntervals + r->writeCommandProcessingIntervals;
    r->idleTimeIntervals = idle;
    r->idleTimeIntervalDescriptorExponent = 3, r->idleTimeIntervalDescriptorInteger = 1;
    return RC_OK;
}

/* ------------------------------------------------------ text-returning calls */

static void text_log(drive *d, buf *o) { bput(o, "%.*s", (int)d->log.n, d->log.p ? d->log.p : ""); }

static void text_defects(drive *d, buf *o)
{
    bput(o, "Grown defect list of %s (serial %s): %d entries, LBAs in %d-byte sectors\n", d->name,
         d->serial, d->ndef, d->ss);
    for (int i = 0; i < d->ndef; i++)
        bput(o, "%3d  LBA %12lld  (0x%llx)\n", i + 1, (long long)(d->defects[i] * 512 / d->ss),
             (unsigned long long)(d->defects[i] * 512 / d->ss));
}

/* the SATA attributes as GetState reports them; a status only where the SATA panel counts the flag */
static void text_csv_sata(const drive *d, buf *o)
{
    GetStateResult st = {0};
    fill_state(&st, d);
    int nf = st.sataSmartLinkErrorEventsAttr != -1; /* the new form: no RawRead/Throughput flags */
#define SR(g, name, ex) {st.g##Attr, name, st.g##Value, st.g##Threshold, st.g##ValueRaw, ex}
    struct { int id; const char *name; int v, t; int64_t raw; int ex; } row[] = {
        SR(sataSmartRawReadErrorRate, "Raw Read Error Rate", nf ? -1 : st.sataSmartRawReadErrorRateExceeded),
        SR(sataSmartThroughputPerformance, "Throughput Performance", nf ? -1 : st.sataSmartThroughputPerformanceExceeded),
        SR(sataSmartReallocatedBlockCount, "Reallocated Block Count", st.sataSmartReallocatedBlockCountExceeded),
        SR(sataSmartPowerOnHours, "Power On Hours", -1),
        SR(sataSmartPowerCycleCount, "Power Cycle Count", -1),
        SR(sataSmartSoftReadErrorRate, "Soft Read Error Rate", -1),
        {st.sataSmartEraseCountRateAttr, "Erase Count", st.sataSmartEraseCountValue,
         st.sataSmartEraseCountThreshold, st.sataSmartEraseCountValueRaw, -1},
        SR(sataSmartRecoveryEventCount, "Recovery Event Count", -1),
        SR(sataSmartWearLevelingCount, "Wear Leveling Count", -1),
        SR(sataSmartUnexpectedPowerLoss, "Unexpected Power Loss", -1),
        SR(sataSmartReservedBlockCount, "Reserved Block Count", -1),
        SR(sataSmartProgramFailCount, "Program Fail Count", -1),
        SR(sataSmartEraseFailCount, "Erase Fail Count", -1),
        SR(sataSmartRuntimeBadBlock, "Runtime Bad Block", -1),
        {st.sataSmartEndotendErrorDetectionAttr, "End-to-end Error Detection", st.sataSmartEndotendErrorDetectionValue,
         st.sataSmartEndotendErrorDetectionThreshold, st.sataSmartEndtoendErrorDetectionValueRaw, -1},
        SR(sataSmartReportedUncorrectableErrors, "Reported Uncorrectable Errors", -1),
        SR(sataSmartCommandTimeout, "Command Timeout", -1),
        SR(sataSmartCurrentTemperature, "Current Temperature", -1),
        SR(sataSmartCorrectableErrorCount, "Correctable Error Count", -1),
        SR(sataSmartOfflineSurfaceScan, "Offline Surface Scan", -1),
        SR(sataSmartUDMACRCErrorCount, "UDMA CRC Error Count", -1),
        SR(sataSmartWriteCount, "Write Count", -1),
        SR(sataSmartFirmwareLogicTrapCount, "Firmware Logic Trap Count", -1),
        SR(sataSmartUncorrectableErrorCount, "Uncorrectable Errors", -1),
        SR(sataSmartReadRetryRate, "Read Retry Rate", -1),
        SR(sataSmartVolatileMemoryBackupSourceFailure, "Volatile Memory Backup Source Failure",
           nf ? st.sataSmartVolatileMemoryBackupSourceFailureExceeded : -1),
        SR(sataSmartSsdLifeRemaining, "SSD Life Remaining", -1),
        SR(sataSmartLinkErrorEvents, "Link Error Events", -1),
        SR(sataSmartHostBlocksWritten, "Host Blocks Written", -1),
        SR(sataSmartHostBlocksRead, "Host Blocks Read", -1),
    };
#undef SR
    bput(o, "id,name,value,threshold,raw,status\n");
    for (size_t i = 0; i < sizeof row / sizeof row[0]; i++)
        if (row[i].id >= 0)
            bput(o, "%d,%s,%d,%d,%lld,%s\n", row[i].id, row[i].name, row[i].v, row[i].t, (long long)row[i].raw,
                 row[i].ex < 0 ? "N/A" : row[i].ex ? "FAIL" : "OK");
}

static void text_csv(drive *d, buf *o)
{
    if (is_sata(d->type)) {
        text_csv_sata(d, o);
        return;
    }
    int a = alerts(d);
    struct { int id; const char *name; int v, t, bit; } row[] = {
        {1, "Read Error Rate", d->rate[E_READ], d->thr[T_READ], A_READ},
        {2, "Write Error Rate", d->rate[E_WRITE], d->thr[T_WRITE], A_WRITE},
        {3, "ECC Correction Rate", d->rate[E_ECC], d->thr[T_ECC], A_ECC},
        {4, "Erase Error Rate", d->rate[E_ERASE], d->thr[T_ERASE], A_ERASE},
        {194, "Temperature", temperature(d), d->thr[T_TEMP], A_TEMP},
        {196, "Free Blocks Percentage", freepct(d), d->thr[T_FREE], A_FREE},
        {9, "Power-On Hours", poh(d), -1, 0},
        {18, "Power Cycle Count", d->cycles, -1, 0},
        {225, "Translation Table Rebuild", d->rebuilds, -1, 0},
        {233, "Estimated Remaining Life", life(d), LIFE_THR, A_LIFE},
    };
    bput(o, "id,name,value,threshold,status\n");
    for (size_t i = 0; i < sizeof row / sizeof row[0]; i++) {
        bput(o, "%d,%s,%d,", row[i].id, row[i].name, row[i].v);
        if (row[i].t < 0)
            bput(o, "N/A,OK\n");
        else
            bput(o, "%d,%s\n", row[i].t, a & row[i].bit ? "FAIL" : "OK");
    }
}

static void text_field(drive *d, buf *o)
{
    static const char *cn[16] = {"readCommands", "readCommandHits", "readBlocks", "readBlockHits",
        "readStalled", "writeCommands", "writeBlocks", "eraseCommands", "writeOddStart", "writeOddEnd",
        "writeStalled", "nandReadCommands", "nandReadBlocks", "nandWriteCommands", "nandWriteBlocks",
        "nandReadBefWrite"};
    int64_t v[16];
    vec(d->c, v);
    bput(o, "Field data of %s\nmodel: %s\nserial: %s\nwwnn: %s\nfirmware: %s (boot loader %s, hardware %s, xrom %s)\n",
         d->name, d->model, d->serial, d->wwnn, d->fw, d->boot, d->hw, d->xrom);
    bput(o, "drive type: %d\nsector size: %d, DIF level: %d\ncapacity: %lld sectors (%d GB), default %lld, limits %lld..%lld\n",
         d->type, d->ss, d->dif, (long long)d->usable, sec2gb(d->usable, d->ss), (long long)d->defsec,
         (long long)d->umin, (long long)d->umax);
    bput(o, "performance mode: %d\nbeacon: %s\ncache line flush size: %d\n", d->perf,
         d->beacon == 0 ? "flashing" : "off", d->cline);
    if (d->cfglen)
        bput(o, "config: %d bytes, checksum %u\n", d->cfglen, d->cfgsum);
    bput(o, "state: ready, alert flags 0x%02x, tracing %s\n\n-- SMART --\n", alerts(d), d->tracing ? "on" : "off");
    text_csv(d, o);
    bput(o, "\n-- lifetime statistics --\n");
    for (int i = 0; i < 16; i++)
        bput(o, "%s: %lld\n", cn[i], (long long)v[i]);
    bput(o, "\n-- defects --\n");
    text_defects(d, o);
    bput(o, "\n-- log --\n");
    text_log(d, o);
}

static int text_sel(const char *t, const char *op, void (*fn)(drive *, buf *), char *dst, size_t cap, int32_t *count)
{
    buf o = {0};
    sel s;
    int rc = find(t, &s);
    if (rc != RC_OK)
        return rc;
    for (int k = 0; k < s.n; k++) {
        size_t n0 = o.n;
        if (s.parent)
            bput(&o, "== %s ==\n", s.d[k]->name);
        fn(s.d[k], &o);
        served(s.d[k], op, 1 + (int64_t)(o.n - n0) / 4096, 0, 0);
    }
    *count = bout(dst, cap, &o);
    free(o.p);
    return RC_OK;
}

static int do_GetLog(const GetLogArgs *a, GetLogResult *r)
{
    return text_sel(a->target, "GetLog", text_log, r->logData, sizeof r->logData, &r->logDataCount);
}

static int do_GetDefects(const GetDefectsArgs *a, GetDefectsResult *r)
{
    return text_sel(a->target, "GetDefects", text_defects, r->defectData, sizeof r->defectData, &r->defectDataCount);
}

static int do_CreateSmartCsv(const CreateSmartCsvArgs *a, CreateSmartCsvResult *r)
{
    return text_sel(a->target, "CreateSmartCsv", text_csv, r->csvFileData, sizeof r->csvFileData, &r->csvFileDataCount);
}

static int do_CaptureFieldData(const CaptureFieldDataArgs *a, CaptureFieldDataResult *r)
{
    r->outFileUsed = 0;
    return text_sel(a->target, "CaptureFieldData", text_field, r->fieldData, sizeof r->fieldData, &r->fieldDataCount);
}

static int do_StartTrace(const StartTraceArgs *a, StartTraceResult *r)
{
    char ts[32];
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    stamp(ts, sizeof ts, 0);
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        d->trace.n = 0, d->tracing = 1;
        bput(&d->trace, "Command trace of %s, started %s\n", d->name, ts);
        served(d, "StartTrace", 0, 1, 0);
        logev(d, "trace started");
    }
    return RC_OK;
}

static int do_FinishTrace(const FinishTraceArgs *a, FinishTraceResult *r)
{
    buf o = {0};
    sel s;
    int rc = find(a->target, &s);
    if (rc != RC_OK)
        return rc;
    if (!s.d[0]->tracing && !(s.n > 1 && s.d[1]->tracing))
        return RC_BADREQ;
    for (int k = 0; k < s.n; k++) {
        drive *d = s.d[k];
        if (!d->tracing)
            continue;
        served(d, "FinishTrace", 1 + (int64_t)d->trace.n / 4096, 0, 0);
        if (s.parent)
            bput(&o, "== %s ==\n", d->name);
        bput(&o, "%.*s", (int)d->trace.n, d->trace.p);
        logev(d, "trace finished (%zu bytes)", d->trace.n);
        d->tracing = 0;
        free(d->trace.p), d->trace = (buf){0};
    }
    r->traceLogDataCount = bout(r->traceLogData, sizeof r->traceLogData, &o);
    free(o.p);
    return RC_OK;
}

/* ----------------------------------------------------- single-drive exports */

#define API(N, A, R)                                         \
    int alsaVex##N(const A *a, R *r)                         \
    {                                                        \
        if (!a || !r)                                        \
            return RC_BADREQ;                                 \
        lock();                                              \
        int rc = do_##N(a, r);                               \
        r->operationResult = rc;                             \
        cpy(r->target, sizeof r->target, a->target);         \
        unlock();                                            \
        return rc;                                           \
    }

API(GetInfo, GetInfoArgs, GetInfoResult)
API(GetDeviceCapabilities, GetDeviceCapabilitiesArgs, GetDeviceCapabilitiesResult)
API(GetDrivePrivilege, GetDrivePrivilegeArgs, GetDrivePrivilegeResult)
API(GetState, GetStateArgs, GetStateResult)
API(GetDriveSize, GetDriveSizeArgs, GetDriveSizeResult)
API(TestUnit, TestUnitArgs, TestUnitResult)
API(SetSerial, SetSerialArgs, SetSerialResult)
API(SetModel, SetModelArgs, SetModelResult)
API(SetWwnn, SetWwnnArgs, SetWwnnResult)
API(SetMsid, SetMsidArgs, SetMsidResult)
API(FirmwareUpgrade, FirmwareUpgradeArgs, FirmwareUpgradeResult)
API(Format, FormatArgs, FormatResult)
API(Sanitize, SanitizeArgs, SanitizeResult)
API(Resize, ResizeArgs, ResizeResult)
API(ResizeGb, ResizeGbArgs, ResizeGbResult)
API(SetPerformanceMode, SetPerformanceModeArgs, SetPerformanceModeResult)
API(SetBeaconState, SetBeaconStateArgs, SetBeaconStateResult)
API(SetCacheLineFlushSize, SetCacheLineFlushSizeArgs, SetCacheLineFlushSizeResult)
API(SetSmartThresholds, SetSmartThresholdsArgs, SetSmartThresholdsResult)
API(ClearSmartAlerts, ClearSmartAlertsArgs, ClearSmartAlertsResult)
API(SetFactoryDefaults, SetFactoryDefaultsArgs, SetFactoryDefaultsResult)
API(RunDiagnostic, RunDiagnosticArgs, RunDiagnosticResult)
API(WriteConfig, WriteConfigArgs, WriteConfigResult)
API(GetStatistics, GetStatisticsArgs, GetStatisticsResult)
API(GetLogPage, GetLogPageArgs, GetLogPageResult)
API(GetLog, GetLogArgs, GetLogResult)
API(GetDefects, GetDefectsArgs, GetDefectsResult)
API(CreateSmartCsv, CreateSmartCsvArgs, CreateSmartCsvResult)
API(CaptureFieldData, CaptureFieldDataArgs, CaptureFieldDataResult)
API(StartTrace, StartTraceArgs, StartTraceResult)
API(FinishTrace, FinishTraceArgs, FinishTraceResult)

/* ------------------------------------------- turbo batch exports (per target) */

#define TURBO(FN, TN, A, R, OP)                                                       \
    typedef struct { A argArr[32]; int32_t turboPcieCnt; } SdmTurbo##TN##Args;       \
    typedef struct { int32_t operationResult; R resultArr[32]; } SdmTurbo##TN##Results; \
    int alsaVexExecOnTurbo##FN##GUI(const SdmTurbo##TN##Args *a, SdmTurbo##TN##Results *r) \
    {                                                                                 \
        int rc = RC_OK;                                                                \
        if (!a || !r)                                                                 \
            return RC_BADREQ;                                                          \
        if (a->turboPcieCnt < 1 || a->turboPcieCnt > 32)                              \
            return r->operationResult = RC_BADREQ;                                     \
        lock();                                                                       \
        for (int i = 0; i < a->turboPcieCnt; i++) {                                   \
            int k = do_##OP(&a->argArr[i], &r->resultArr[i]);                         \
            r->resultArr[i].operationResult = k;                                      \
            cpy(r->resultArr[i].target, sizeof r->resultArr[i].target, a->argArr[i].target); \
            if (k != RC_OK && rc == RC_OK)                                              \
                rc = k;                                                               \
        }                                                                             \
        r->operationResult = rc;                                                      \
        unlock();                                                                     \
        return rc;                                                                    \
    }

TURBO(GetInfo, GetInfo, GetInfoArgs, GetInfoResult, GetInfo)
TURBO(State, State, GetStateArgs, GetStateResult, GetState)
TURBO(SetSmartThreashold, SetSmartThreshold, SetSmartThresholdsArgs, SetSmartThresholdsResult, SetSmartThresholds)
TURBO(CreateSmartCsv, CreateSmartCsv, CreateSmartCsvArgs, CreateSmartCsvResult, CreateSmartCsv)
TURBO(ClearSmartAlerts, ClearSmartAlerts, ClearSmartAlertsArgs, ClearSmartAlertsResult, ClearSmartAlerts)
TURBO(FirmwareUpgrade, FirmwareUpgrade, FirmwareUpgradeArgs, FirmwareUpgradeResult, FirmwareUpgrade)
TURBO(Sanitize, Sanitize, SanitizeArgs, SanitizeResult, Sanitize)
TURBO(Resize, Resize, ResizeArgs, ResizeResult, Resize)
TURBO(ResizeGb, ResizeGb, ResizeGbArgs, ResizeGbResult, ResizeGb)
TURBO(WriteConfig, WriteConfig, WriteConfigArgs, WriteConfigResult, WriteConfig)
TURBO(GetDriveSize, GetDriveSize, GetDriveSizeArgs, GetDriveSizeResult, GetDriveSize)
TURBO(GetLog, GetLog, GetLogArgs, GetLogResult, GetLog)
TURBO(Format, Format, FormatArgs, FormatResult, Format)
TURBO(SetSerial, SetSerial, SetSerialArgs, SetSerialResult, SetSerial)
TURBO(SetMsid, SetMsid, SetMsidArgs, SetMsidResult, SetMsid)
TURBO(SetModel, SetModel, SetModelArgs, SetModelResult, SetModel)
TURBO(SetWwnn, SetWwnn, SetWwnnArgs, SetWwnnResult, SetWwnn)
TURBO(RunDiagnostic, RunDiagnostic, RunDiagnosticArgs, RunDiagnosticResult, RunDiagnostic)
TURBO(SetFactoryDefaults, SetFactoryDefaults, SetFactoryDefaultsArgs, SetFactoryDefaultsResult, SetFactoryDefaults)
TURBO(SetCacheLineFlushSize, SetCacheLineFlushSize, SetCacheLineFlushSizeArgs, SetCacheLineFlushSizeResult, SetCacheLineFlushSize)
TURBO(TestUnit, TestUnit, TestUnitArgs, TestUnitResult, TestUnit)
TURBO(GetDefects, GetDefects, GetDefectsArgs, GetDefectsResult, GetDefects)
TURBO(GetStatistics, GetStatistics, GetStatisticsArgs, GetStatisticsResult, GetStatistics)
TURBO(GetLogPage, GetLogPage, GetLogPageArgs, GetLogPageResult, GetLogPage)
TURBO(GetDrivePrivileges, GetDrivePrivileges, GetDrivePrivilegeArgs, GetDrivePrivilegeResult, GetDrivePrivilege)
TURBO(CaptureFieldData, CaptureFieldData, CaptureFieldDataArgs, CaptureFieldDataResult, CaptureFieldData)
TURBO(StartTrace, StartTrace, StartTraceArgs, StartTraceResult, StartTrace)
TURBO(FinishTrace, FinishTrace, FinishTraceArgs, FinishTraceResult, FinishTrace)

/* ------------------------------------------------------- discovery exports */

static int scan(ScanLocalResult *r)
{
    if (!r)
        return RC_BADREQ;
    lock();
    for (int i = 0; i < NSCAN; i++)
        cpy(r->devices + 128 * i, 128, paths[i].path);
    r->devicesCount = NSCAN;
    r->operationResult = RC_OK;
    unlock();
    return RC_OK;
}

int alsaVexScanLocal(const ScanLocalArgs *a, ScanLocalResult *r) { return scan(r); }
int alsaVexScanLocalTurbo(const ScanLocalArgs *a, ScanLocalResult *r) { return scan(r); }

int alsaVexGetPcieFromTurboGUI(const SdmTurboInputArgs *a, SdmTurboResults *r)
{
    sel s;
    if (!a || !r)
        return RC_BADREQ;
    lock();
    int rc = find(a->target, &s);
    if (rc == RC_OK) {
        r->isTurbo = s.parent, r->targetCnt = s.parent ? s.n : 0;
        for (int k = 0; k < s.n; k++) {
            if (s.parent)
                cpy(r->turboTarget + 128 * k, 128, s.d[k]->name);
            served(s.d[k], "GetPcieFromTurbo", 1, 0, 0);
        }
    }
    r->operationResult = rc;
    unlock();
    return rc;
}

/* ------------------------------------------ library, log, paths, privilege */

int alsaVexOpenLog(const OpenLogArgs *a, OpenLogResult *r)
{
    char name[256], full[512], ts[32];
    lock();
    cpy(name, sizeof name, a && a->filename[0] ? a->filename : "hdmlogfile.txt");
    snprintf(full, sizeof full, "%s%s", name[0] == '/' ? "" : defpath, name);
    if (logfile)
        fclose(logfile);
    if (!(logfile = fopen(full, "a")))
        fprintf(stderr, "hdm: cannot open log %s: %s\n", full, strerror(errno));
    stamp(ts, sizeof ts, 0);
    fprintf(logfile ? logfile : stderr, "[%s] %s: log opened\n", ts, VERSION);
    fflush(logfile ? logfile : stderr);
    if (r)
        r->operationResult = RC_OK;
    unlock();
    return RC_OK;
}

int alsaVexLogMessage(const LogMessageArgs *a, LogMessageResult *r)
{
    char ts[32];
    lock();
    stamp(ts, sizeof ts, 0);
    fprintf(logfile ? logfile : stderr, "[%s] %s\n", ts, a ? a->message : "");
    fflush(logfile ? logfile : stderr);
    if (r)
        r->operationResult = RC_OK;
    unlock();
    return RC_OK;
}

int alsaVexCloseLog(const CloseLogArgs *a, CloseLogResult *r)
{
    char ts[32];
    lock();
    if (logfile) {
        stamp(ts, sizeof ts, 0);
        fprintf(logfile, "[%s] %s: log closed\n", ts, VERSION);
        fclose(logfile);
        logfile = NULL;
    }
    if (r)
        r->operationResult = RC_OK;
    unlock();
    return RC_OK;
}

int alsaVexGetVersion(const GetVersionArgs *a, GetVersionResult *r)
{
    if (!r)
        return RC_BADREQ;
    cpy(r->version, sizeof r->version, VERSION);
    cpy(r->storelibLoadPath, sizeof r->storelibLoadPath, "none");
    cpy(r->storelibVersion, sizeof r->storelibVersion, strchr(VERSION, ' ') + 1);
    return r->operationResult = RC_OK;
}

int alsaVexGetStorelibVersion(const GetStorelibInfoArgs *a, GetStorelibInfoResult *r)
{
    const char *num = strchr(VERSION, ' ') + 1, *dot = strchr(num, '.');
    if (!r)
        return RC_BADREQ;
    cpy(r->loadPath, sizeof r->loadPath, "none");
    cpy(r->major, (size_t)(dot - num) + 1 < sizeof r->major ? (size_t)(dot - num) + 1 : sizeof r->major, num);
    cpy(r->minor, sizeof r->minor, dot + 1);
    return RC_OK;
}

int alsaVexGetChecksum(const GetChecksumArgs *a, GetChecksumResult *r)
{
    int sum = 0;
    if (!r)
        return RC_BADREQ;
    for (const char *p = VERSION; *p; p++)
        sum += (unsigned char)*p;
    r->checksum = sum;
    return r->operationResult = RC_OK;
}

int alsaVexGetSystemName(const GetSystemNameArgs *a, GetSystemNameResult *r)
{
    struct utsname u;
    if (!r)
        return RC_BADREQ;
    if (gethostname(r->hostName, sizeof r->hostName) != 0)
        r->hostName[0] = 0;
    r->hostName[sizeof r->hostName - 1] = 0;
    if (uname(&u) == 0)
        sscanf(u.release, "%d.%d.%d", &r->majorName, &r->minorName, &r->version);
    return r->operationResult = RC_OK;
}

int alsaVexGetHostPrivilege(const GetHostPrivilegeArgs *a, GetHostPrivilegeResult *r)
{
    if (!r)
        return RC_BADREQ;
    r->hostPrivilege = 1;
    return r->operationResult = RC_OK;
}

int alsaVexGetDefaultPath(const GetDefaultPathArgs *a, GetDefaultPathResult *r)
{
    if (!r)
        return RC_BADREQ;
    lock();
    if (mkdir(defpath, 0755) != 0 && errno != EEXIST)
        fprintf(stderr, "hdm: cannot create %s: %s\n", defpath, strerror(errno));
    cpy(r->path, sizeof r->path, defpath);
    unlock();
    return r->operationResult = RC_OK;
}

int alsaVexGetPrivPath(const GetPrivPathArgs *a, GetPrivPathResult *r)
{
    if (!r)
        return RC_BADREQ;
    lock();
    cpy(r->path, sizeof r->path, privpath);
    unlock();
    return r->operationResult = RC_OK;
}

int alsaVexSetPrivPath(const SetPrivPathArgs *a, SetPrivPathResult *r)
{
    int rc = RC_BADREQ;
    size_t n = a ? strnlen(a->path, sizeof a->path) : 0;
    lock();
    if (n && n < sizeof privpath - 1) {
        memcpy(privpath, a->path, n);
        if (privpath[n - 1] != '/')
            privpath[n++] = '/';
        privpath[n] = 0;
        rc = RC_OK;
    }
    unlock();
    if (r)
        r->operationResult = rc;
    return rc;
}

static int priv_file(const FileArgs *a, int fae)
{
    char name[256], full[512];
    int rc = RC_OK;
    lock();
    for (int i = 0; i < NDRV; i++)
        if (!drv[i].serial[strspn(drv[i].serial, " ")])
            rc = RC_UNSUP;
    if (rc == RC_OK) {
        cpy(name, sizeof name, a && a->filename[0] ? a->filename : "sdmpriv.cdat");
        snprintf(full, sizeof full, "%s%s", name[0] == '/' ? "" : privpath, name);
        FILE *f = fopen(full, "w");
        if (!f)
            rc = RC_BADFILE;
        else {
            if (fae)
                fprintf(f, "FAE\n");
            for (int i = 0; i < NDRV; i++)
                fprintf(f, "%s\n", drv[i].serial);
            rc = fclose(f) == 0 ? RC_OK : RC_BADFILE;
        }
    }
    unlock();
    return rc;
}

int alsaVexGenerateClearPrivilegeFile(const GenerateClearPrivilegeFileArgs *a, GenerateClearPrivilegeFileResult *r)
{
    int rc = priv_file(a, 0);
    if (r)
        r->operationResult = rc;
    return rc;
}

int alsaVexGenerateFaeClearPrivilegeFile(const GenerateFaeClearPrivilegeFileArgs *a, GenerateFaeClearPrivilegeFileResult *r)
{
    int rc = priv_file(a, 1);
    if (r)
        r->operationResult = rc;
    return rc;
}

int alsaVexDelay(const DelayArgs *a, DelayResult *r)
{
    int rc = a && a->delay >= 0 ? RC_OK : RC_BADREQ;
    if (rc == RC_OK)
        usleep((useconds_t)(a->delay < 10000 ? a->delay : 10000) * 1000); /* milliseconds, at most 10 s */
    if (r)
        r->operationResult = rc;
    return rc;
}

int alsaVexCallback(void *data, void *context) { return RC_UNSUP; }
