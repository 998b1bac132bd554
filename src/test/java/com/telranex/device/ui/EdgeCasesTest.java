/*
 * Runs the device manager's service and Swing panels against edge cases: denied or unsupported
 * capabilities, unknown devices, sizes out of range, failed tasks, table formatting, sanitize
 * input rules and library calls made to fail for one drive. Every test shares the application and
 * service created once in start(). Swing work goes through the imported Gui helpers, which either
 * return a value from the event thread or schedule work without waiting, while waitFor polls until
 * a condition holds and answer closes a titled message dialog and returns its text. whileFailing
 * swaps the service's library for a proxy and puts the native library back in a finally block.
 */
package com.telranex.device.ui;

import static com.telranex.device.ui.Gui.answer;
import static com.telranex.device.ui.Gui.edt;
import static com.telranex.device.ui.Gui.find;
import static com.telranex.device.ui.Gui.later;
import static com.telranex.device.ui.Gui.rows;
import static com.telranex.device.ui.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telranex.common.StringUtil;
import com.telranex.device.ui.task.FirmwareUpgradeTask;
import com.telranex.device.ui.task.FormatTask;
import com.telranex.device.ui.task.ReadStatisticsTask;
import com.telranex.services.CapabilityDeniedException;
import com.telranex.services.ISdmService;
import com.telranex.services.OperationException;
import com.telranex.services.SdmService;
import com.telranex.services.model.Capabilities;
import com.telranex.services.model.Capability;
import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DifLevel;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveState;
import com.telranex.services.model.DriveStatistics;
import com.telranex.services.model.OperationResult;
import com.telranex.services.model.Privilege;
import com.telranex.services.model.SanitizeType;
import com.telranex.services.model.StatisticsLevel;
import com.telranex.ui.events.DriveInfoEvent;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import alsavex.ISdmLibrary;
import alsavex.ISdmNativeLibrary;

/**
 * The rules, branches and error paths that the features rest on.
 */
class EdgeCasesTest {
    /**
     * JUnit creates this directory once for the class, because the field is static; only the
     * firmware test writes a file into it.
     */
    @TempDir
    static Path dir;
    static DeviceManagerApp app;
    static ISdmService service;

    /**
     * Runs once before all tests, so state left on a drive by one test is still there for the
     * next.
     */
    @BeforeAll
    static void start() {
        app = Gui.start();
        service = app.getSdmService();
    }

    /**
     * Decodes the drive's log as UTF-8 text; tests search it for the marker each operation writes
     * once it reaches the drive.
     */
    static String driveLog(DriveInfo di) {
        return new String(service.retrieveLog(di), StandardCharsets.UTF_8);
    }

    @Test
    void capabilityGate_deniedAndUnsupportedStopTheCallBeforeTheDrive() {
        DriveInfo di = service.getDriveInfo("/dev/sdc");
        ISdmLibrary.GetDeviceCapabilitiesResult caps = new ISdmLibrary.GetDeviceCapabilitiesResult();
        // Under OEM privilege these two codes make format denied and resize unsupported, as the
        // assertions below expect.
        caps.capaFormat = 1;
        caps.capaResize = 2;
        di.updateCapabilities(new Capabilities(Privilege.OEM, caps));

        assertThrows(CapabilityDeniedException.class, () -> service.format(di, 512, DifLevel.NONE));
        // The size -1 is invalid, yet the unsupported error comes first, so the capability check
        // runs before the size is checked.
        assertThrows(UnsupportedOperationException.class, () -> service.resize(di, -1));
        // No format or resize entry in the log shows that neither call got past the gate to the
        // drive.
        assertFalse(driveLog(di).contains("format:"));
        assertFalse(driveLog(di).contains("resize:"));
    }

    @Test
    void unknownDeviceAndOutOfRangeSize_areReportedWithTheirResult() {
        OperationException unknown = assertThrows(OperationException.class, () -> service.getDriveInfo("/dev/nothing"));
        assertEquals(OperationResult.BAD_DEVICE_REFERENCE, unknown.getOperationResult());

        DriveInfo di = service.getDriveInfo("/dev/vgca0");
        // One sector past getUserMax is the smallest size out of range; it must fail with
        // BAD_REQUEST.
        OperationException tooBig = assertThrows(OperationException.class, () -> service.resize(di, di.getUserMax() + 1));
        assertEquals(OperationResult.BAD_REQUEST, tooBig.getOperationResult());
        // The rejected resize leaves the usable capacity as it was.
        assertEquals(di.getUsableCapacityInSectors(), service.getDriveInfo("/dev/vgca0").getUsableCapacityInSectors());
    }

    @Test
    void resizeDialog_enablesResizeOnlyWithinTheDriveLimits() {
        DriveInfo di = Gui.drive("/dev/vgca0");
        // Shown through later so that the test thread is not held while the dialog is open.
        later(() -> new ResizeDialog(di).setVisible(true));
        JDialog d = Gui.dialogWith("Resize");
        JFormattedTextField gigabytes = edt(() -> find(d, JFormattedTextField.class, f -> true));
        JButton resize = edt(() -> find(d, JButton.class, b -> "Resize".equals(b.getText())));
        // The test waits for the field to have focus before it sets any text.
        edt(gigabytes::requestFocusInWindow);
        waitFor("focus", () -> edt(gigabytes::hasFocus));

        long max = di.getResizeGbMax(), min = di.getResizeGbMin();
        // Each pair is {gigabytes, 1 if Resize should be enabled}; with min 10 and max 100 the
        // inputs are 101 (disabled, red), 9 (disabled, white, since only a value above max turns
        // red) and 55 (enabled, white).
        for (long[] c : new long[][] {{max + 1, 0}, {min - 1, 0}, {(min + max) / 2, 1}}) {
            edt(() -> {
                gigabytes.setText(Long.toString(c[0]));
                return null;
            });
            // Polled rather than read once, because the button and colour may change after setText
            // returns.
            waitFor("check of " + c[0], () -> edt(() -> resize.isEnabled() == (c[1] == 1)
                    && gigabytes.getBackground().equals(c[0] > max ? Color.red : Color.white)));
        }
        later(d::dispose);
    }

    @Test
    void failedTask_reportsTheResultAndPutsTheDriveBackOnline() throws IOException {
        DriveInfo di = Gui.drive("/dev/sdc");
        // A block size of 1000 makes the format fail; answer presses OK on the error dialog and
        // returns its message.
        later(() -> app.getContext().getTaskService("default").execute(new FormatTask(app, di, 1000, DifLevel.NONE)));
        assertTrue(answer("Error", "OK").contains("(error: Bad Request)"));
        // After a failed task the drive must show ONLINE again and report a ready state.
        waitFor("online again", () -> edt(() -> "ONLINE".equals(di.getStatusMessage()) && di.getDeviceState().isReady()));

        File noImage = dir.resolve("not-firmware.bin").toFile();
        // Plain text, not a firmware image, so the upgrade must fail with Bad File.
        Files.writeString(noImage.toPath(), "no firmware here\n");
        later(() -> app.getContext().getTaskService("default").execute(new FirmwareUpgradeTask(app, di, noImage)));
        assertTrue(answer("Error", "OK").contains("(error: Bad File)"));
    }

    @Test
    void statisticsTable_showsEachCounterInItsOwnRow() {
        DriveInfo di = service.getDriveInfo("/dev/sdc");
        ISdmLibrary.GetStatisticsResult r = new ISdmLibrary.GetStatisticsResult();
        // Each counter gets a distinct value so the order of the rows can be checked.
        r.readCommands = 1;
        r.readCommandHits = 2;
        r.readBlocks = 3;
        r.readBlockHits = 4;
        r.readStalled = 5;
        r.writeCommands = 6;
        r.writeBlocks = 7;
        r.writeStalled = 8;
        r.writeOddStart = 9;
        r.writeOddEnd = 10;
        // A value of -1 is expected to show as " N/A", with its leading space.
        r.eraseCommands = -1;
        r.nandReadCommands = 12;
        r.nandReadBlocks = 13;
        r.nandWriteCommands = 14;
        // 1500 checks digit grouping, which appears as "1,500".
        r.nandWriteBlocks = 1500;
        r.nandReadBefWrite = 16;
        di.updateDriveStatistics(new DriveStatistics(r));
        JTable table = edt(() -> {
            StatisticsPanel panel = new StatisticsPanel();
            panel.updateDriveInfo(di);
            return find(panel, JTable.class, t -> true);
        });
        List<String> values = new ArrayList<String>();
        // Column 1 holds each counter's value; the order must match the list below.
        for (List<String> row : rows(table)) {
            values.add(row.get(1));
        }
        assertEquals(List.of("1", "2", "3", "4", "5", "6", "7", "8", "9", "10", " N/A", "12", "13", "14", "1,500", "16"), values);
    }

    @Test
    void sataSmartRows_skipAbsentAttributesAndShowFailures() {
        ISdmLibrary.GetStateResult state = new ISdmLibrary.GetStateResult();
        state.sataSmartRawReadErrorRateAttr = 1;
        state.sataSmartRawReadErrorRateValue = 100;
        state.sataSmartRawReadErrorRateThreshold = 50;
        state.sataSmartReallocatedBlockCountAttr = 5;
        state.sataSmartReallocatedBlockCountExceeded = 1;
        // An attribute id of -1 leaves Link Error Events without a row.
        state.sataSmartLinkErrorEventsAttr = -1;
        state.sataSmartHostBlocksReadAttr = 242;
        state.sataSmartHostBlocksReadValueRaw = 1234567;
        DriveInfo sata = service.getDriveInfo("/dev/sdc");
        sata.updateDriveState(new DriveState(state));

        String[][] rows = SataSmartPanel.createSmartData(sata);
        // Out of all the rows, row 0 is read error rate with threshold 50 and raw value 0, row 2
        // is reallocated blocks with its exceeded flag, and row 28 is host blocks read.
        assertEquals(29, rows.length);
        assertEquals(List.of("0x01", "Raw Read Error Rate", "OK", "100", "50", "0"), List.of(rows[0]));
        assertEquals("FAIL", rows[2][2]);
        // Attribute 242 is shown in hex as 0xf2, and the raw value is shown with grouping.
        assertEquals(List.of("0xf2", "1,234,567"), List.of(rows[28][0], rows[28][5]));

        DriveInfo sas = service.getDriveInfo("/dev/sda");
        // The same state on the /dev/sda drive gives no SATA SMART rows at all.
        sas.updateDriveState(new DriveState(state));
        assertEquals(0, SataSmartPanel.createSmartData(sas).length);
    }

    @Test
    void sanitizeDialog_sendsOverwriteInputsOnlyForTheOverwriteType() {
        DriveInfo sata = Gui.drive("/dev/sdc");
        later(() -> new SanitizeDialog(sata).setVisible(true));
        JDialog d = Gui.dialogWith("Sanitize");
        JTextField pattern = edt(() -> find(d, JTextField.class, f -> "patternFile".equals(f.getName())));
        edt(() -> {
            // The overwrite type enables the pattern file field.
            find(d, JComboBox.class, c -> true).setSelectedItem(SanitizeType.OVERWRITE_48h);
            return null;
        });
        assertTrue(edt(pattern::isEnabled));
        later(edt(() -> find(d, JButton.class, b -> "Sanitize".equals(b.getText())))::doClick);
        // Pressing Sanitize with no pattern file shows a prompt, and the dialog stays open so a
        // file can be chosen.
        assertEquals("Please choose a pattern file.", answer("Drive Sanitize", "OK"));
        assertTrue(edt(d::isShowing));

        edt(() -> {
            find(d, JComboBox.class, c -> true).setSelectedItem(SanitizeType.BLOCKERASE_48h);
            // The spinner is set to 5 under block erase, but the log must report 0 passes, so
            // passes are sent only for the overwrite type.
            find(d, JSpinner.class, s -> true).setValue(5);
            return null;
        });
        assertFalse(edt(pattern::isEnabled));
        later(edt(() -> find(d, JButton.class, b -> "Sanitize".equals(b.getText())))::doClick);
        waitFor("block erase logged", () -> driveLog(sata).contains("sanitize type 6 done: 0 overwrite pass(es)"));
        // Waits until the drive is ready again, so later tests do not find it busy.
        Gui.waitReady(sata);
    }

    /** Runs the body while the library fails the named call for the drive at this path. */
    static void whileFailing(String call, String path, Runnable body) {
        // Calls to equals compare by identity. A call named call whose first argument's target
        // field decodes to path returns FAILED_ON_DEVICE as its ordinal, and every other call goes
        // to the native library. The && means the target field is read by reflection only when the
        // method name matches.
        SdmService.getInstanceWithLibrary((ISdmLibrary) Proxy.newProxyInstance(ISdmLibrary.class.getClassLoader(),
                new Class<?>[] {ISdmLibrary.class}, (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals(call)
                        && path.equals(StringUtil.cStringToJava((byte[]) args[0].getClass().getField("target").get(args[0])))
                        ? OperationResult.FAILED_ON_DEVICE.ordinal() : method.invoke(ISdmNativeLibrary.INSTANCE, args)));
        try {
            body.run();
        } finally {
            // The native library is put back even when body throws, so later tests see normal
            // behaviour.
            SdmService.getInstanceWithLibrary(ISdmNativeLibrary.INSTANCE);
        }
    }

    static DriveInfo turboInfo() {
        // Two turbo targets are queried with count 2, and index 1 is /dev/rssdt1.
        ISdmLibrary.GetInfoArgs[] args = {new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString("/dev/rssdt0")),
                new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString("/dev/rssdt1"))};
        return service.execOnTurboGetInfo(args, 2);
    }

    @Test
    void failedCapabilityOrStateQuery_leavesADriveThatTheTabsCanShow() {
        whileFailing("alsaVexGetDeviceCapabilities", "/dev/sda", () -> {
            DriveInfo sda = service.getDriveInfo("/dev/sda");
            // A failed capability query leaves the capability UNKNOWN while the drive still
            // reports READY.
            assertEquals(Capability.UNKNOWN, sda.getCapabilities().getSetModel());
            assertEquals(DeviceState.READY, sda.getDeviceState());
        });

        AtomicReference<DriveInfo> turbo = new AtomicReference<DriveInfo>();
        // Only target 1 fails, so the turbo drive is built with one target whose capabilities are
        // unknown.
        whileFailing("alsaVexGetDeviceCapabilities", "/dev/rssdt1", () -> turbo.set(turboInfo()));
        assertEquals(Capability.UNKNOWN, turbo.get().getTurboTarget(1).getCapabilities().getGetState());
        edt(() -> {
            SasSmartPanel panel = new SasSmartPanel();
            panel.infoUpdated(new DriveInfoEvent(this, turbo.get()));
            JTable table = find(panel, JTable.class, t -> true);
            for (int r = 0; r < table.getRowCount(); r++) {
                // Rendering column 4 of every row must not throw for a target with unknown
                // capabilities; the block asserts nothing else.
                table.prepareRenderer(table.getCellRenderer(r, 4), r, 4);
            }
            return null;
        });

        // This time the state query of target 1 fails, while its capabilities are read normally.
        whileFailing("alsaVexGetState", "/dev/rssdt1", () -> turbo.set(turboInfo()));
        AtomicReference<JTable> info = new AtomicReference<JTable>();
        later(() -> {
            DriveInfoPanel panel = new DriveInfoPanel();
            panel.updateDriveInfo(turbo.get());
            info.set(find(panel, JTable.class, t -> true));
        });
        // The status row must show ONLINE for target 0 and ERROR for target 1; polled because the
        // panel is built through later.
        waitFor("status of each target", () -> info.get() != null
                && List.of("Status", "ONLINE", "ERROR").equals(rows(info.get()).get(0)));
    }

    @Test
    void statisticsOfADriveThatChanged_askForARescanWithoutAnError() {
        DriveInfo changed = service.getDriveInfo("/dev/sdc");
        // Points the drive at a path that does not exist, as happens after the configuration
        // changes.
        changed.updateDeviceReference("/dev/gone");
        AtomicReference<Throwable> edtError = new AtomicReference<Throwable>();
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Catches exceptions that escape any thread, the event thread included; the previous
        // handler is put back in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> edtError.set(e));
        try {
            later(() -> app.getContext().getTaskService("default").execute(
                    new ReadStatisticsTask(app, changed, StatisticsLevel.SINCE_MADE, false)));
            // The task must report the change in this dialog rather than fail with an uncaught
            // exception.
            answer("Error: Device Configuration Has Changed", "OK");
            Gui.waitReady(changed);
            // Null means no exception escaped while the rescan was requested.
            assertNull(edtError.get());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
    }
}
