/*
 * Drives the running device manager application through its real windows, one test per feature,
 * run in @Order sequence against one shared application started once in start. Later tests rely on
 * state left by earlier ones, such as the firmware upgrade at order 13 whose log line the order 18
 * test reads, and several tests end by putting a tab, interval or beacon back. Small helpers pick
 * a tab, find the table of the showing panel, read a drive's log as UTF-8 text, open and close log
 * viewers, and fire a key binding's action directly.
 */
package com.telranex.device.ui;

import static com.telranex.device.ui.Gui.answer;
import static com.telranex.device.ui.Gui.click;
import static com.telranex.device.ui.Gui.choose;
import static com.telranex.device.ui.Gui.drive;
import static com.telranex.device.ui.Gui.edt;
import static com.telranex.device.ui.Gui.find;
import static com.telranex.device.ui.Gui.info;
import static com.telranex.device.ui.Gui.later;
import static com.telranex.device.ui.Gui.rows;
import static com.telranex.device.ui.Gui.select;
import static com.telranex.device.ui.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telranex.device.ui.task.HealthCheckTask;
import com.telranex.services.model.BeaconState;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveState;
import com.telranex.services.model.SanitizeType;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.DriveListPanel;
import com.telranex.ui.LogViewer;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.jdesktop.application.Application;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * One test per feature of the program, each done the way a user does it in the running program
 * over the hdm stand-in.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DeviceManagerAppTest {
    /**
     * Positions in the four-tab pane that tab() selects; the pane is found as the tabbed pane with
     * exactly four tabs.
     */
    static final int INFO_TAB = 0, SMART_TAB = 1, STATISTICS_TAB = 2, FIRST_AID_TAB = 3;

    /**
     * Static, so JUnit creates one directory for the whole class and every test writes its files
     * into it.
     */
    @TempDir
    static Path dir;
    /**
     * Shared by all tests; set once in start before any test runs.
     */
    static DeviceManagerApp app;

    @BeforeAll
    static void start() {
        app = Gui.start();
    }

    static void tab(int index) {
        edt(() -> {
            find(JTabbedPane.class, t -> t.getTabCount() == 4).setSelectedIndex(index);
            return null;
        });
    }

    /**
     * Finds the panel instance that is showing, so panels on hidden tabs are skipped, then the
     * first table inside it.
     */
    static JTable table(Class<? extends JComponent> panel) {
        return edt(() -> find(find(panel, p -> p.isShowing()), JTable.class, t -> true));
    }

    /**
     * Fetches the drive's log bytes from the service and decodes them as UTF-8.
     */
    static String driveLog(String path) {
        return new String(app.getSdmService().retrieveLog(drive(path)), StandardCharsets.UTF_8);
    }

    @Test
    @Order(1)
    void start_opensMainWindowWithFirstDriveSelected() {
        assertEquals("Device Manager", edt(() -> app.getMainFrame().getTitle()));
        assertNotNull(Gui.button("Firmware"));
        assertNotNull(Gui.button("Help"));
        // Fields of the start helper are compared here rather than the live selection, which later
        // tests change.
        assertEquals("/dev/rssda", Gui.startSelection);
        assertEquals("HDP4C0000703", Gui.startSerialShown);
    }

    @Test
    @Order(2)
    void listAndRescan_showsFleetAndRefreshKeepsSelection() {
        List<String> paths = edt(() -> {
            List<String> p = new ArrayList<String>();
            for (DriveInfo di : app.getDriveList()) {
                p.add(di.getLogicalPath());
            }
            return p;
        });
        // The six drives in the order the application lists them.
        assertEquals(List.of("/dev/rssda", "/dev/rssdt", "/dev/sda", "/dev/sdb", "/dev/sdc", "/dev/vgca0"), paths);
        // sda and sdb are the two ports of one drive, so sda's dual port is the same object the
        // list holds for sdb.
        assertSame(drive("/dev/sdb"), drive("/dev/sda").getDualPort());
        assertEquals(2, drive("/dev/rssdt").getTurboDeviceCount());

        DriveInfo before = select("/dev/sdc");
        JButton refresh = edt(() -> find(find(DriveListPanel.class, p -> true), JButton.class, b -> true));
        later(refresh::doClick);
        // A rescan replaces the DriveInfo objects, so the wait ends when the lookup returns a new
        // instance rather than the one captured before the click.
        waitFor("rescan", () -> drive("/dev/sdc") != before);
        DriveInfo selected = edt(() -> (DriveInfo) find(javax.swing.JList.class, l -> true).getSelectedValue());
        // The list keeps the selection by drive, now pointing at the new sdc object instead of the
        // old one.
        assertSame(drive("/dev/sdc"), selected);

        @SuppressWarnings("unchecked")
        javax.swing.JList<Object> list = edt(() -> find(javax.swing.JList.class, l -> true));
        edt(() -> {
            // The preselect call must move the selection back to rssda.
            find(DriveListPanel.class, p -> true).preselectFirstStecDrive();
            return null;
        });
        assertSame(drive("/dev/rssda"), edt(list::getSelectedValue));

        // A DriveInfo given an empty DriveState is run through the list's cell renderer directly,
        // and the rendered cell must hold a label reading ERROR.
        DriveInfo noDeviceState = app.getSdmService().getDriveInfo("/dev/sdc");
        noDeviceState.updateDriveState(new DriveState());
        assertNotNull(edt(() -> find((Container) list.getCellRenderer().getListCellRendererComponent(list, noDeviceState, 0, false, false),
                JLabel.class, l -> "ERROR".equals(l.getText()))));
    }

    @Test
    @Order(3)
    void driveInformation_showsValuesAndOneColumnPerTurboTarget() {
        select("/dev/sda");
        tab(INFO_TAB);
        waitFor("sda info", () -> "HDS4A0000801".equals(info("Serial Number")));
        assertEquals("SIMDRIVE", info("Vendor").trim());
        assertEquals("SAS4-800", info("Model"));
        // The maximum LBA is shown with thousands separators followed by the capacity in GB.
        assertEquals("1,562,824,367 (800 GB)", info("Max LBA"));
        assertEquals("MAXIMUM CAPACITY", info("Performance Mode"));

        select("/dev/rssdt");
        waitFor("turbo info", () -> "HDPTE0000405".equals(info("Serial Number")));
        // Row 3 is the serial row; the turbo drive reported two targets earlier, so the row holds
        // the label and one serial per target.
        List<String> serialRow = rows(table(DriveInfoPanel.class)).get(3);
        assertEquals(List.of("Serial Number", "HDPTE0000405", "HDPTE0000406"), serialRow);
        // Waits for the toolbar button to have a width, so the next test does not start while the
        // toolbar is still being laid out after the selection change.
        waitFor("toolbar laid out for the new selection", () -> edt(() -> Gui.button("Firmware").getWidth() > 0));
    }

    @Test
    @Order(3)
    void driveInformation_mappingTableShowsEachLayout() {
        tab(INFO_TAB);
        // Each pair is a drive and the expected mapping table text: the name of column 1 followed
        // by the rows, giving Mount Point for sda and sdc and Drive Letter with two partitions for
        // rssda.
        for (String[] c : new String[][] {{"/dev/sda", "Mount Point[[/dev/sda, /srv/data, xfs]]"},
                {"/dev/sdc", "Mount Point[[/dev/sdc, /home, home, ext4]]"},
                {"/dev/rssda", "Drive Letter[[/dev/rssda, /dev/rssda1, ext4], [/dev/rssda, /dev/rssda2, xfs]]"}}) {
            select(c[0]);
            waitFor("mapping of " + c[0], () -> c[1].equals(edt(() -> {
                JTable t = find(find(DriveInfoPanel.class, p -> true), JTable.class,
                        x -> x.getColumnCount() > 1 && "Drive Name".equals(x.getColumnName(0)));
                return t == null ? null : t.getColumnName(1) + rows(t);
            })));
        }
    }

    @Test
    @Order(4)
    void changeSerial_showsNewSerialInInfoTableAndList() {
        DriveInfo di = select("/dev/rssda");
        tab(INFO_TAB);
        click("btnChangeSerial");
        Gui.input("SN-CHANGED-4");
        waitFor("new serial in info table", () -> "SN-CHANGED-4".equals(info("Serial Number")));
        // Both the DriveInfo captured before the change and a fresh copy from the service must
        // carry the new serial.
        assertEquals("SN-CHANGED-4", di.getSerialNumber());
        assertEquals("SN-CHANGED-4", app.getSdmService().getDriveInfo("/dev/rssda").getSerialNumber());
    }

    @Test
    @Order(5)
    void sasSmart_setsThresholdsWritesCsvAndClearsAlerts() throws IOException {
        DriveInfo di = select("/dev/sda");
        tab(SMART_TAB);
        JTable smart = table(SasSmartPanel.class);
        // The SAS panel shows 13 rows, with Temperature at row 4.
        waitFor("SMART rows", () -> rows(smart).size() == 13);
        assertEquals("Temperature", rows(smart).get(4).get(1));

        edt(() -> {
            // Column 4 of row 4 is the threshold cell; writing 30 there and pressing the update
            // button stores it on the drive state.
            smart.getModel().setValueAt("30", 4, 4);
            return null;
        });
        click("btnUpdateThresholds");
        waitFor("threshold stored", () -> edt(() -> di.getDriveState().getSasSmartTemperature().getThreshold() == 30));
        // With the threshold at 30, the drive state reports the temperature attribute as exceeded.
        assertTrue(di.getDriveState().getSasSmartTemperature().isExceeded());

        File csv = dir.resolve("HDS4A0000801.csv").toFile();
        click("btnCreateSmartCsv");
        choose(csv);
        waitFor("csv file", () -> csv.length() > 0);
        assertTrue(Files.readString(csv.toPath()).contains(",Temperature,"));
        // The CSV line carries the attribute number, the name, a value, the threshold 30 and FAIL
        // as its status.
        assertTrue(Files.readString(csv.toPath()).matches("(?s).*194,Temperature,\\d+,30,FAIL.*"));

        click("btnClearSmartAlerts");
        // The confirmation message names the drive's serial, and afterwards the service reports no
        // alert condition.
        assertTrue(answer("Clear Smart Alerts", "OK").contains("HDS4A0000801"));
        assertFalse(app.getSdmService().getDriveState(di).hasAlertCondition());
    }

    @Test
    @Order(6)
    void sataSmart_showsTheSataAttributes() {
        select("/dev/sdc");
        tab(SMART_TAB);
        JTable sata = table(SataSmartPanel.class);
        waitFor("SATA rows", () -> rows(sata).size() > 20);
        List<String> first = rows(sata).get(0);
        // The attribute column is written in hex with a 0x prefix, and each row has the six
        // columns of the SATA panel.
        assertEquals("0x01", first.get(0));
        assertEquals("Raw Read Error Rate", first.get(1));
        assertEquals(6, first.size());
    }

    @Test
    @Order(6)
    void sataSmart_csvHoldsTheSataAttributes() throws IOException {
        select("/dev/sdc");
        tab(SMART_TAB);
        JTable sata = table(SataSmartPanel.class);
        // Thirty rows means every attribute in the panel's list is reported for sdc, none skipped.
        waitFor("SATA rows", () -> rows(sata).size() == 30);
        File csv = dir.resolve("HDM6B0000402.csv").toFile();
        click("btnCreateSmartCsv");
        choose(csv);
        waitFor("csv file", () -> csv.length() > 0);
        String text = Files.readString(csv.toPath());
        // 31 lines: one more than the 30 table rows.
        assertEquals(31, text.lines().count());
        for (List<String> r : rows(sata)) {
            // Rebuilds each row's CSV line, which orders fields differently from the table. For a
            // row starting 0x01, substring(2) gives "01", parsed as hex to 1, so the line starts
            // "1,Raw Read Error Rate," followed by value, threshold, a number, and the status
            // last.
            String line = Integer.parseInt(r.get(0).substring(2), 16) + "," + r.get(1) + "," + r.get(3) + "," + r.get(4);
            assertTrue(text.matches("(?s).*\\n" + line + ",\\d+," + r.get(2) + "\\n.*"), line);
        }
    }

    @Test
    @Order(7)
    void statistics_showsCountersAndClearZeroesThem() {
        DriveInfo di = select("/dev/rssda");
        tab(STATISTICS_TAB);
        JTable stats = table(StatisticsPanel.class);
        // Waits until statistics are loaded and the Read Commands count is not zero, so the later
        // drop to zero proves Clear worked.
        waitFor("statistics", () -> edt(() -> di.getDriveStatistics() != null) && !"0".equals(rows(stats).get(0).get(1)));
        assertEquals("Read Commands", rows(stats).get(0).get(0));

        click("Clear");
        waitFor("cleared statistics", () -> edt(() -> di.getDriveStatistics().getReadCommands() == 0)
                && "0".equals(rows(stats).get(0).get(1)));
        // Returns to the Info tab for the tests that follow.
        tab(INFO_TAB);
    }

    static void interval(String choice) {
        edt(() -> {
            // The interval combo is found as the one whose first item is "Current".
            find(JComboBox.class, c -> "Current".equals(c.getItemAt(0))).setSelectedItem(choice);
            return null;
        });
    }

    @Test
    @Order(7)
    void statistics_currentFollowsWhatTheDriveDid() {
        select("/dev/sdc");
        tab(STATISTICS_TAB);
        JTable stats = table(StatisticsPanel.class);
        interval("Current");
        // Proceeds only when fewer than 40 seconds of the minute have passed, leaving at least 20
        // seconds for the diagnostic and the refresh to land in the same minute.
        waitFor("a minute with time left", () -> System.currentTimeMillis() / 1000 % 60 < 40);
        tab(FIRST_AID_TAB);
        click("btnRunDiagnostics");
        answer("Run Diagnostics", "OK");
        tab(STATISTICS_TAB);
        click("Refresh");
        // The Current view must show the diagnostic's reads rather than the lifetime total: with
        // commas removed, "12,345,678" becomes 12345678, which lies in the accepted range above
        // 1,000,000 and below 1,000,000,000.
        waitFor("the diagnostic's reads, not the lifetime's", () -> {
            long reads = Long.parseLong(rows(stats).get(0).get(1).replace(",", ""));
            return reads > 1000000 && reads < 1000000000;
        });
        // Puts the interval back to Lifetime so later tests see the lifetime counters.
        interval("Lifetime");
        tab(INFO_TAB);
    }

    @Test
    @Order(8)
    void captureFieldData_savesTheDataFile() throws IOException {
        select("/dev/sda");
        tab(FIRST_AID_TAB);
        File out = dir.resolve("HDS4A0000801-field.dat").toFile();
        click("btnGenerateFieldData");
        // One message comes before the file chooser and one after the file is written; the file
        // must then contain the drive's serial.
        answer("Capture Field Data", "OK");
        choose(out);
        answer("Capture Field Data", "OK");
        assertTrue(Files.readString(out.toPath()).contains("HDS4A0000801"));
    }

    @Test
    @Order(9)
    void runDiagnostics_reportsSuccessAndDriveIsOnlineAgain() {
        DriveInfo di = select("/dev/sda");
        tab(FIRST_AID_TAB);
        click("btnRunDiagnostics");
        assertEquals("Diagnostics ran successfully", answer("Run Diagnostics", "OK"));
        // The drive must return to ready before its log is checked for the passed diagnostic.
        Gui.waitReady(di);
        assertTrue(driveLog("/dev/sda").contains("diagnostic type 1 passed"));
    }

    @Test
    @Order(10)
    void resetToFactory_restoresDefaults() {
        DriveInfo di = select("/dev/vgca0");
        // The beacon is set to FLASHING first so the reset's return to OFF can be observed.
        app.getSdmService().setBeaconState(di, BeaconState.FLASHING);
        tab(FIRST_AID_TAB);
        click("btnResetToFactoryDefaults");
        answer("Reset to Factory Defaults", "Yes");
        answer("Reset to Factory Defaults", "OK");
        assertEquals(BeaconState.OFF, app.getSdmService().getDriveState(di).getBeaconState());
        assertTrue(driveLog("/dev/vgca0").contains("factory defaults restored"));
    }

    @Test
    @Order(11)
    void setCacheLineFlushSize_reportsTheNewSize() {
        select("/dev/vgca0");
        tab(FIRST_AID_TAB);
        click("btnSetCacheLineFlushSize");
        JDialog d = Gui.dialogWith("Accept");
        edt(() -> {
            find(d, JComboBox.class, c -> true).setSelectedItem("16");
            return null;
        });
        click("Accept");
        // The expected text has two spaces before the equals sign, matched exactly.
        assertEquals("Cache Line Flush Size  = 16", answer("Set Cache Line Flush Size", "OK"));

        click("btnSetCacheLineFlushSize");
        Gui.dialogWith("Accept");
        // Cancelling the second dialog must leave the size at 16.
        click("Cancel");
        assertEquals("Cache Line Flush Size  = 16", answer("Set Cache Line Flush Size", "OK"));
    }

    @Test
    @Order(12)
    void changeBeacon_flipsTheBeaconLabel() {
        select("/dev/vgca0");
        tab(FIRST_AID_TAB);
        waitFor("beacon off", () -> edt(() -> find(JLabel.class, l -> "beaconOff".equals(l.getName())) != null));
        click("btnChangeDriveBeaconStatus");
        answer("Change Drive Beacon Status", "OK");
        waitFor("beacon flashing", () -> edt(() -> find(JLabel.class,
                l -> "beaconFlashing".equals(l.getName()) && "Flashing".equals(l.getText())) != null));

        // Switching away and back checks that the label is rebuilt from the drive's state; the
        // second toggle puts the beacon back to OFF for later tests.
        select("/dev/sdc");
        select("/dev/vgca0");
        waitFor("beacon still flashing", () -> edt(() -> find(JLabel.class, l -> "beaconFlashing".equals(l.getName())) != null));
        click("btnChangeDriveBeaconStatus");
        answer("Change Drive Beacon Status", "OK");
        waitFor("beacon off again", () -> app.getSdmService().getDriveState(drive("/dev/vgca0")).getBeaconState() == BeaconState.OFF);
    }

    @Test
    @Order(13)
    void firmwareUpgrade_showsTheNewVersion() throws IOException {
        select("/dev/sda");
        tab(INFO_TAB);
        File image = dir.resolve("fw-5.0.1.bin").toFile();
        // The image's first line carries the version the info table must show after the upgrade.
        Files.writeString(image.toPath(), "FWIMAGE5.0.1\nimage\n");
        click("Firmware");
        choose(image);
        answer("Firmware Upgrade", "Yes");
        assertTrue(answer("Firmware Upgrade Complete", "OK").startsWith("Firmware Upgrade Complete"));
        waitFor("new version", () -> "5.0.1".equals(info("Firmware Version")));
    }

    @Test
    @Order(14)
    void format_setsTheChosenSectorSizeAndDif() {
        DriveInfo di = select("/dev/sda");
        tab(INFO_TAB);
        click("Format");
        answer("Format / Erase Drive", "Yes");
        JDialog d = Gui.dialogWith("Format");
        edt(() -> {
            // The sector size combo is the one holding Integer items; choosing index 1 in the
            // other combo yields DIF Type 1.
            find(d, JComboBox.class, c -> c.getItemAt(0) instanceof Integer).setSelectedItem(4096);
            find(d, JComboBox.class, c -> !(c.getItemAt(0) instanceof Integer)).setSelectedIndex(1);
            return null;
        });
        later(edt(() -> find(d, JButton.class, b -> "Format".equals(b.getText())))::doClick);
        waitFor("new sector size", () -> "4096".equals(info("Sector Size")));
        assertEquals("Type 1", info("DIF Level"));
        assertEquals(4096, di.getSectorSize());
    }

    @Test
    @Order(15)
    void sanitize_overwriteWithPatternReachesTheDrive() throws IOException {
        DriveInfo di = select("/dev/sdc");
        File pattern = dir.resolve("pattern.bin").toFile();
        // A two-byte pattern file; the dialog only needs a non-empty path under 512 bytes.
        Files.write(pattern.toPath(), new byte[] {0x5a, (byte) 0xa5});
        click("Sanitize");
        answer("Drive Sanitize", "Yes");
        JDialog d = Gui.dialogWith("Sanitize");
        edt(() -> {
            find(d, JComboBox.class, c -> true).setSelectedItem(SanitizeType.OVERWRITE_48h);
            find(d, JTextField.class, f -> "patternFile".equals(f.getName())).setText(pattern.getAbsolutePath());
            find(d, JSpinner.class, s -> true).setValue(3);
            find(d, JCheckBox.class, c -> true).setSelected(true);
            return null;
        });
        later(edt(() -> find(d, JButton.class, b -> "Sanitize".equals(b.getText())))::doClick);
        // The log line must echo the spinner's 3 and the checked box as invert 1, showing the
        // dialog's values reached the drive.
        waitFor("sanitize logged", () -> driveLog("/dev/sdc").contains("sanitize type 5 done: 3 overwrite pass(es), invert 1"));
        Gui.waitReady(di);
    }

    @Test
    @Order(16)
    void resize_setsTheNewCapacity() {
        DriveInfo di = select("/dev/rssda");
        tab(INFO_TAB);
        click("Resize");
        answer("Resize Drive", "Yes");
        JDialog d = Gui.dialogWith("Resize");
        JFormattedTextField gigabytes = edt(() -> find(d, JFormattedTextField.class, f -> true));
        // The field gets focus before its text is set, and the button is clicked only once it
        // becomes enabled.
        edt(gigabytes::requestFocusInWindow);
        waitFor("focus", () -> edt(gigabytes::hasFocus));
        edt(() -> {
            gigabytes.setText("600");
            return null;
        });
        JButton resize = edt(() -> find(d, JButton.class, b -> "Resize".equals(b.getText())));
        waitFor("resize enabled", () -> edt(resize::isEnabled));
        later(resize::doClick);
        // Both the DriveInfo capacity and the Max LBA text must show 600 GB.
        waitFor("new capacity", () -> di.getCapacityInGB() == 600);
        waitFor("info table", () -> info("Max LBA").endsWith("(600 GB)"));
    }

    @Test
    @Order(17)
    void performanceMode_showsTheNewMode() {
        select("/dev/rssda");
        tab(INFO_TAB);
        toMaximumPerformance();
        waitFor("new mode", () -> "MAXIMUM PERFORMANCE".equals(info("Performance Mode")));
    }

    /** Sets the selected drive to Maximum Performance through the toolbar's dialog. */
    static void toMaximumPerformance() {
        // Two confirmations surround the dialog: one before it opens and one after the new mode is
        // chosen.
        click("Perf Mode");
        answer("Performance Mode", "Yes");
        JDialog d = Gui.dialogWith("Change Performance Mode");
        edt(() -> {
            find(d, JRadioButton.class, r -> "Maximum Performance".equals(r.getText())).setSelected(true);
            return null;
        });
        click("Change Performance Mode");
        answer("Drive Performance Mode", "Yes");
    }

    static String viewerText(String button) {
        click(button);
        // Waits until a log viewer exists and its text area is non-empty, then returns that text.
        waitFor("log text", () -> edt(() -> {
            JTextArea area = find(LogViewer.class, v -> true) == null ? null
                    : find(find(LogViewer.class, v -> true), JTextArea.class, t -> true);
            return area != null && !area.getText().isEmpty();
        }));
        return edt(() -> find(find(LogViewer.class, v -> true), JTextArea.class, t -> true).getText());
    }

    static void closeViewer() {
        JDialog d = Gui.dialogWith("Close");
        click("Close");
        // Waits for the viewer to stop showing so the next test does not find it.
        waitFor("viewer closed", () -> !edt(d::isShowing));
    }

    @Test
    @Order(18)
    void getLog_showsTheDriveLogAndSavesIt() throws IOException {
        select("/dev/sda");
        String log = viewerText("Get Log");
        // The upgrade at order 13 left this line in the drive log.
        assertTrue(log.contains("firmware upgraded from"));
        File saved = dir.resolve("HDS4A0000801.log").toFile();
        click("Save to Disk");
        choose(saved);
        answer("Log Viewer", "OK");
        // The saved file must match the shown text exactly.
        assertEquals(log, Files.readString(saved.toPath()));

        LogViewer viewer = edt(() -> find(LogViewer.class, v -> true));
        edt(() -> {
            // Reloading must bring back the same log content.
            viewer.refreshLog();
            return null;
        });
        waitFor("log loaded again", () -> edt(() -> find(viewer, JTextArea.class, t -> true).getText()).contains("firmware upgraded from"));
        closeViewer();
    }

    @Test
    @Order(19)
    void writeConfig_appliesTheConfigFile() throws IOException {
        DriveInfo di = select("/dev/rssda");
        File config = dir.resolve("config.bin").toFile();
        // 512 zero bytes; the drive log must report that size.
        Files.write(config.toPath(), new byte[512]);
        click("Config");
        choose(config);
        answer("Write Config", "Yes");
        waitFor("config logged", () -> driveLog("/dev/rssda").contains("config written (512 bytes"));
        Gui.waitReady(di);
    }

    @Test
    @Order(20)
    void defects_showsTheDefectList() {
        select("/dev/sda");
        assertTrue(viewerText("Defects").contains("LBA"));
        closeViewer();
    }

    @Test
    @Order(21)
    void trace_showsTheCommandsSeenWhileTracing() {
        select("/dev/sda");
        click("Trace");
        // Stopping the trace opens a viewer whose text must include GetInfo, a command the program
        // issued while tracing.
        answer("Tracing /dev/sda", "Stop Trace");
        JDialog viewer = Gui.dialogWith("Close");
        waitFor("trace text", () -> !edt(() -> find(viewer, JTextArea.class, t -> true).getText()).isEmpty());
        assertTrue(edt(() -> find(viewer, JTextArea.class, t -> true).getText()).contains("GetInfo"));
        closeViewer();
    }

    @Test
    @Order(22)
    void helpAndAbout_showVersionsAndOpenTheHelpPage() {
        click("Help");
        JDialog about = Gui.dialogWith("HDM Help");
        // The about dialog shows the library version label; its help button must open a frame
        // titled Device Manager Help, which the wait disposes once found.
        assertNotNull(edt(() -> find(about, JLabel.class, l -> l.getText().equals("HDM Version: hdm-stand-in 1.0.0"))));
        click("HDM Help");
        waitFor("help window", () -> edt(() -> {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing() && w instanceof javax.swing.JFrame && "Device Manager Help".equals(((javax.swing.JFrame) w).getTitle())) {
                    w.dispose();
                    return true;
                }
            }
            return false;
        }));
        if (edt(about::isShowing)) {
            later(about::dispose);
        }

        // The clickable header is found as a label with mouse listeners and empty text; a
        // synthetic click on it must open a message with the version and host name.
        JLabel header = edt(() -> find(JLabel.class, l -> l.getMouseListeners().length > 0 && "".equals(l.getText())));
        later(() -> header.dispatchEvent(new java.awt.event.MouseEvent(header, java.awt.event.MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, 1, 1, 1, false)));
        JDialog aboutMessage = Gui.dialogWith("OK");
        assertTrue(edt(() -> String.valueOf(find(aboutMessage, javax.swing.JOptionPane.class, p -> true).getMessage()))
                .contains("HDM Version: hdm-stand-in 1.0.0\nHost Name: "));
        later(aboutMessage::dispose);
    }

    @Test
    @Order(23)
    void privilegeKeystrokes_setThePathAndWriteThePrivilegeFile() throws IOException {
        JComponent main = edt(() -> (JComponent) app.getMainFrame().getContentPane());
        Path privDir = Files.createDirectories(dir.resolve("priv"));
        // Alt+Shift+P sets the privilege file folder and Alt+Shift+D writes sdmpriv.cdat there,
        // which must name the drive's serial.
        keystroke(main, "alt shift P");
        choose(privDir.toFile());
        answer("File Save", "Yes");
        assertTrue(answer("Set Privilege File Path", "OK").contains(privDir.toFile().getCanonicalPath()));

        keystroke(main, "alt shift D");
        answer("Generate Privilege File", "OK");
        assertTrue(Files.readString(privDir.resolve("sdmpriv.cdat")).contains("HDS4A0000801"));
    }

    static void keystroke(JComponent main, String stroke) {
        later(() -> {
            // Looks up the binding in the window-wide input map and runs the bound action directly
            // instead of sending key events; an unbound stroke fails with a null action.
            Object name = main.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(stroke));
            main.getActionMap().get(name).actionPerformed(new ActionEvent(main, ActionEvent.ACTION_PERFORMED, stroke));
        });
    }

    @Test
    @Order(24)
    void healthCheck_raisesAndClearsASmartAlert() {
        DriveInfo di = drive("/dev/vgca0");
        // Only the fifth threshold differs between the two calls: 20 makes the health check raise
        // a SMART ALERT, 70 lets it clear the alert and set the status back to ONLINE.
        app.getSdmService().updateSmartThresholds(di, 10, 50, 50, 50, 20, 50);
        Application.getInstance().getContext().getTaskService("default").execute(new HealthCheckTask(app));
        waitFor("alert raised", () -> edt(() -> "SMART ALERT".equals(di.getStatusMessage()) && di.getDriveState().hasAlertCondition()));

        app.getSdmService().updateSmartThresholds(di, 10, 50, 50, 50, 70, 50);
        Application.getInstance().getContext().getTaskService("default").execute(new HealthCheckTask(app));
        waitFor("alert cleared", () -> edt(() -> "ONLINE".equals(di.getStatusMessage()) && !di.getDriveState().hasAlertCondition()));
    }

    @Test
    @Order(25)
    void libraryLog_holdsTheSessionLines() throws IOException {
        BaseApplication.get().getSdmService().writeLog("library log test line");
        // The library log is read from .hdm/hdmlogfile.txt under the HOME directory and must hold
        // the session's version lines and the line just written.
        String log = Files.readString(Path.of(System.getenv("HOME"), ".hdm", "hdmlogfile.txt"));
        assertTrue(log.contains("SDMGUI Version: 1.0.0"));
        assertTrue(log.contains("library log test line"));
        assertTrue(log.contains("SDMAPILIB Version: hdm-stand-in 1.0.0"));
    }
}
