/*
 * Each test drives the running program from the test thread through the Gui helpers: it clicks
 * buttons, answers dialogs and picks files, then polls with waitFor until both the service's
 * per-target DriveInfo objects and the on-screen tables show the change on both targets. The
 * program is launched once and shared through the static app field, so each test starts with a
 * rescan that reselects the turbo device and gives the test the DriveInfo the newest scan built.
 * Results are checked against the targets as the SDM service returns them, not only against what
 * the UI shows.
 */
package com.telranex.device.ui;

import static com.telranex.device.ui.Gui.answer;
import static com.telranex.device.ui.Gui.choose;
import static com.telranex.device.ui.Gui.click;
import static com.telranex.device.ui.Gui.drive;
import static com.telranex.device.ui.Gui.edt;
import static com.telranex.device.ui.Gui.find;
import static com.telranex.device.ui.Gui.later;
import static com.telranex.device.ui.Gui.rows;
import static com.telranex.device.ui.Gui.select;
import static com.telranex.device.ui.Gui.waitFor;
import static com.telranex.device.ui.DeviceManagerAppTest.FIRST_AID_TAB;
import static com.telranex.device.ui.DeviceManagerAppTest.INFO_TAB;
import static com.telranex.device.ui.DeviceManagerAppTest.SMART_TAB;
import static com.telranex.device.ui.DeviceManagerAppTest.STATISTICS_TAB;
import static com.telranex.device.ui.DeviceManagerAppTest.closeViewer;
import static com.telranex.device.ui.DeviceManagerAppTest.tab;
import static com.telranex.device.ui.DeviceManagerAppTest.table;
import static com.telranex.device.ui.DeviceManagerAppTest.viewerText;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telranex.services.model.DriveInfo;
import com.telranex.ui.DriveListPanel;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The features that take a turbo branch, done on the stand-in's turbo device turbo:/dev/rssdt with
 * its targets /dev/rssdt0 and /dev/rssdt1.
 */
class TurboDeviceTest {
    /**
     * Static, so JUnit fills it once for the class; it holds the firmware image and the field data
     * file written by the tests.
     */
    @TempDir
    static Path dir;
    static DeviceManagerApp app;
    /**
     * Reassigned before each test by rescanAndSelectTurbo.
     */
    DriveInfo turbo;

    @BeforeAll
    static void start() {
        // Gui.start launches the program only on its first call, so every test class in the JVM
        // gets the same app.
        app = Gui.start();
    }

    /** A rescan, so that the list holds the turbo device as the scan builds it. */
    @BeforeEach
    void rescanAndSelectTurbo() {
        // The old object lets the wait below see the rescan finish: it ends only once drive
        // returns a different DriveInfo instance for the same path.
        DriveInfo before = drive("/dev/rssdt");
        // The first JButton found inside the drive list panel is taken as its refresh button.
        JButton refresh = edt(() -> find(find(DriveListPanel.class, p -> true), JButton.class, b -> true));
        // Clicked with later so the test thread is not held while the click runs.
        later(refresh::doClick);
        waitFor("rescan", () -> drive("/dev/rssdt") != before);
        turbo = select("/dev/rssdt");
        assertTrue(turbo.isTurboDevice());
    }

    static DriveInfo target(int i) {
        // Reads the target straight from the service by path, for example i = 1 gives
        // "/dev/rssdt1".
        return app.getSdmService().getDriveInfo("/dev/rssdt" + i);
    }

    static String targetLog(int i) {
        return new String(app.getSdmService().retrieveLog(target(i)), StandardCharsets.UTF_8);
    }

    /** The info table row with this label: the label, then one cell per target. */
    static List<String> infoRow(String label) {
        // Returns null when no row has the label, so a comparison with an expected list fails
        // instead of throwing.
        return rows(table(DriveInfoPanel.class)).stream().filter(r -> r.get(0).equals(label)).findFirst().orElse(null);
    }

    @Test
    void firmwareUpgrade_sendsTheImageToEachTargetAndCompletes() throws IOException {
        tab(INFO_TAB);
        File image = dir.resolve("fw-6.2.0.bin").toFile();
        Files.writeString(image.toPath(), "FWIMAGE6.2.0\nimage\n");
        click("Firmware");
        choose(image);
        // The confirmation appears after the file is chosen, so the calls follow the order the
        // dialogs appear in.
        answer("Firmware Upgrade", "Yes");
        assertTrue(answer("Firmware Upgrade Complete", "OK").startsWith("Firmware Upgrade Complete"));
        // Row 5 of the info table is expected to be the firmware row; the check is polled because
        // the table is refreshed after the completion dialog.
        waitFor("new version in both columns", () -> List.of("Firmware Version", "6.2.0", "6.2.0")
                .equals(rows(table(DriveInfoPanel.class)).get(5)));
        assertEquals("6.2.0", target(0).getFirmwareVersion());
        assertEquals("6.2.0", target(1).getFirmwareVersion());
    }

    @Test
    void format_formatsBothTargets() {
        click("Format");
        answer("Format / Erase Drive", "Yes");
        JDialog d = Gui.dialogWith("Format");
        edt(() -> {
            // The sector size box is the combo box whose first item is an Integer; 4096 is boxed
            // to match.
            find(d, JComboBox.class, c -> c.getItemAt(0) instanceof Integer).setSelectedItem(4096);
            return null;
        });
        // The button is found on the event thread but clicked later, because the format it starts
        // can open further dialogs.
        later(edt(() -> find(d, JButton.class, b -> "Format".equals(b.getText())))::doClick);
        waitFor("both targets formatted", () -> target(0).getSectorSize() == 4096 && target(1).getSectorSize() == 4096);
        Gui.waitReady(turbo);
        assertTrue(turbo.isTurboDevice());
        assertEquals(List.of("Sector Size", "4096", "4096"), infoRow("Sector Size"));
    }

    @Test
    void resize_givesEachTargetHalfTheBlocks() {
        // Shown with later because setVisible on a modal dialog blocks until the dialog closes.
        later(() -> new ResizeDialog(turbo).setVisible(true));
        JDialog d = Gui.dialogWith("Resize");
        assertTrue(edt(() -> find(d, JLabel.class, l -> l.getText().matches("Min: +8, Max: +800")) != null));
        // The dialog is closed unused; the resize itself runs through a ResizeTask below.
        later(d::dispose);

        // Each target is expected to end with half of target 0's maximum, for example 800 blocks
        // gives 400 per target.
        long blocks = target(0).getUserMax();
        app.getContext().getTaskService("default").execute(
                new com.telranex.device.ui.task.ResizeTask(app, turbo, blocks));
        waitFor("both targets resized", () -> target(0).getUsableCapacityInSectors() == blocks / 2
                && target(1).getUsableCapacityInSectors() == blocks / 2);
        Gui.waitReady(turbo);
        assertTrue(turbo.isTurboDevice());
    }

    @Test
    void performanceMode_showsTheNewModeOfEachTarget() {
        tab(INFO_TAB);
        // The encryption row is checked before the mode change as a baseline for the two-target
        // layout.
        assertEquals(List.of("Encryption", "None", "None"), infoRow("Encryption"));
        DeviceManagerAppTest.toMaximumPerformance();
        waitFor("new mode in both columns", () -> List.of("Performance Mode", "MAXIMUM PERFORMANCE", "MAXIMUM PERFORMANCE")
                .equals(infoRow("Performance Mode")));
        Gui.waitReady(turbo);
        assertEquals(List.of("Status", "ONLINE", "ONLINE"), infoRow("Status"));
    }

    @Test
    void getLogAndDefects_showBothTargets() {
        String log = viewerText("Get Log");
        assertTrue(log.contains("/dev/rssdt0") && log.contains("/dev/rssdt1"), log);
        closeViewer();
        String defects = viewerText("Defects");
        assertTrue(defects.contains("/dev/rssdt1") && defects.contains("LBA"), defects);
        closeViewer();
    }

    @Test
    void trace_showsTheCommandsOfBothTargets() {
        click("Trace");
        answer("Tracing /dev/rssdt", "Stop Trace");
        JDialog viewer = Gui.dialogWith("Close");
        waitFor("trace text", () -> edt(() -> find(viewer, javax.swing.JTextArea.class, t -> true).getText()).contains("/dev/rssdt1"));
        closeViewer();
    }

    @Test
    void statistics_showOneColumnPerTarget() {
        tab(STATISTICS_TAB);
        JTable stats = table(StatisticsPanel.class);
        // Three cells means the label plus one column per target; a third cell other than "0"
        // shows target 1's statistics have arrived.
        waitFor("per-target statistics", () -> edt(() -> turbo.getTurboTarget(1).getDriveStatistics() != null)
                && rows(stats).get(0).size() == 3 && !"0".equals(rows(stats).get(0).get(2)));
        tab(INFO_TAB);
    }

    @Test
    void firstAid_diagnosticsCacheLineAndFieldDataOnBothTargets() throws IOException {
        tab(FIRST_AID_TAB);
        click("btnRunDiagnostics");
        assertEquals("Diagnostics ran successfully", answer("Run Diagnostics", "OK"));
        // Checked in target 1's log from the service, not in the UI.
        assertTrue(targetLog(1).contains("diagnostic type 1 passed"));

        // A rescan between steps makes each feature run against a freshly scanned turbo device.
        rescanAndSelectTurbo();
        tab(FIRST_AID_TAB);
        click("btnSetCacheLineFlushSize");
        JDialog d = Gui.dialogWith("Accept");
        edt(() -> {
            find(d, JComboBox.class, c -> true).setSelectedItem("32");
            return null;
        });
        click("Accept");
        // The expected message has two spaces before the equals sign.
        assertEquals("Cache Line Flush Size  = 32", answer("Set Cache Line Flush Size", "OK"));

        rescanAndSelectTurbo();
        tab(FIRST_AID_TAB);
        File out = dir.resolve("turbo-field.dat").toFile();
        click("btnGenerateFieldData");
        // The first dialog comes before the file chooser and the second reports the result, so the
        // same title is answered twice.
        answer("Capture Field Data", "OK");
        choose(out);
        answer("Capture Field Data", "OK");
        String data = Files.readString(out.toPath());
        assertTrue(data.contains("/dev/rssdt0") && data.contains("/dev/rssdt1"));
        tab(INFO_TAB);
    }

    @Test
    void smart_thresholdsGoToBothTargetsAndTheRowShowsTheAlert() {
        tab(SMART_TAB);
        JTable smart = table(SasSmartPanel.class);
        // The turbo layout is expected to have seven columns and at least 13 rows before row 4 is
        // edited.
        waitFor("turbo SMART rows", () -> rows(smart).size() >= 13 && rows(smart).get(0).size() == 7);
        edt(() -> {
            // Writes the new threshold into row 4, column 6 of the model on the event thread, as
            // an edit of that cell would.
            smart.getModel().setValueAt("40", 4, 6);
            return null;
        });
        click("btnUpdateThresholds");
        waitFor("thresholds stored", () -> app.getSdmService().getDriveState(target(1)).getSasSmartTemperature().getThreshold() == 40
                && app.getSdmService().getDriveState(target(0)).getSasSmartTemperature().getThreshold() == 40);
        // Columns 2 and 4 of row 4 hold the status for target 0 and target 1.
        waitFor("FAIL shown for both targets", () -> "FAIL".equals(rows(smart).get(4).get(2)) && "FAIL".equals(rows(smart).get(4).get(4)));
        assertTrue(edt(() -> turbo.getDriveState().hasAlertCondition()));

        click("btnClearSmartAlerts");
        answer("Clear Smart Alerts", "OK");
        // Only the first target's status cell is checked here, together with the turbo device's
        // own alert flag.
        waitFor("alert cleared", () -> "OK".equals(rows(smart).get(4).get(2)) && !edt(() -> turbo.getDriveState().hasAlertCondition()));
        tab(INFO_TAB);
    }
}
