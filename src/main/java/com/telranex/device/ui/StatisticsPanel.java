/*
 * Shows a drive's read, write and NAND counters, or the counters of the 19h log page, in a
 * read-only table with one value column per device: a single column for a plain drive, or one
 * column per target for a turbo device. updateDriveInfo(DriveInfo) is called directly or through
 * infoUpdated. It stores the drive, sets the column count and headers, then calls
 * updateDriveInfo(), which refreshes the buttons and rebuilds the table from whatever statistics
 * or log page the drive already holds. The two dropdown actions fetch new data from the SDM
 * service inside the handler, store it on the DriveInfo and its turbo targets, and redraw the
 * table. Refresh and Clear pass the same fields to a ReadStatisticsTask instead. driveInfo, level,
 * isLogPage and pcie are shared by all these paths, so a drive must be supplied before any action
 * runs.
 */
package com.telranex.device.ui;

import com.telranex.common.ExceptionUtil;
import com.telranex.common.StringUtil;
import com.telranex.device.ui.task.ReadStatisticsTask;
import com.telranex.services.OperationException;
import com.telranex.services.model.Capability;
import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveStatistics;
import com.telranex.services.model.DriveType;
import com.telranex.services.model.LogPage;
import com.telranex.services.model.OperationResult;
import com.telranex.services.model.StatisticsLevel;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.SDMButton;
import com.telranex.ui.events.DriveInfoEvent;
import com.telranex.ui.events.DriveInfoListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

/**
 * Registered as a DriveInfoListener, so each drive info event replaces the panel's drive and
 * redraws the table through updateDriveInfo.
 */
public class StatisticsPanel extends JPanel implements DriveInfoListener {

    final static Logger log = LoggerFactory.getLogger(StatisticsPanel.class);

    /**
     * Both strings are the exact combo items, and the log page action compares the selection to
     * them with equals, so changing either text changes which branch a selection takes.
     */
    public final static String log_page_19h = "19h (Performance Statistics)";
    public final static String log_page_37h = "37h (SSD Performance)";

    private JTable statisticsTable;
    private JComboBox logPagesDropdown;
    private JComboBox statisticsSinceDropdown;

    /**
     * Null until the first updateDriveInfo call; the dropdown actions and the refresh tasks expect
     * it to be set by the time they run.
     */
    private DriveInfo driveInfo;
    /**
     * US grouping is fixed, so 1234567 renders as 1,234,567 whatever the platform locale is.
     */
    NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
    
    /**
     * The constructor selects index 1, the 37h page, as the default.
     */
    private String[] logPages = { log_page_19h, log_page_37h};

    /**
     * Order matters: the constructor selects index 4, Lifetime, which matches the initial
     * dataSince and level.
     */
    private String[] sinceChoices = { "Current", "Last 5 Minutes", "By Hour", "Since Power On", "Lifetime" };;

    private String[] statsHeader;

    /**
     * Text of the last interval the interval action handled. JComboBox fires its action even when
     * the selection is unchanged, so a selection equal to this text is ignored.
     */
    private String dataSince = "Lifetime";
    /**
     * Last log page the log page action handled. It is compared with the full combo text, so this
     * initial short value equals neither item and the first selection of either page is handled.
     */
    private String selectedLogPage = "37h";
    
    /**
     * Passed to refresh tasks and, as its ordinal, placed in turbo statistics requests.
     */
    private StatisticsLevel level = StatisticsLevel.SINCE_MADE; //set default as lifetime

    private SDMButton refreshButton;

    private SDMButton clearButton;

    private JLabel statsLabel;
    
    JScrollPane statisticsScrollPane;

    /**
     * True while the table shows the 19h log page rather than the statistics. It picks the table
     * model, hides the Clear button and is passed to the refresh and clear tasks.
     */
    private boolean isLogPage=false;
    
    /**
     * Number of value columns: the turbo target count, or 1 for a single drive.
     * updateDriveInfo(DriveInfo) sets it, and the table builders and turbo request arrays are
     * sized from it.
     */
    private int pcie = 1;

    /**
     * Row labels for the statistics table. createDataModel fills row n from a fixed getter, so
     * this order must stay in step with the assignments there.
     */
    private String[] propertyNames = {
    		"Read Commands",
    		"Read Command Hits",
    		"Read Blocks",
    		"Read Block Hits",
    		"Read Stalled",
    		"Write Commands",
    		"Write Blocks",
    		"Write Stalled",
    		"Write Odd Start",
    		"Write Odd End",
    		"Erase Commands",
    		"Nand Read Commands",
    		"Nand Read Blocks",
    		"Nand Write Commands",
    		"Nand Write Blocks",
    		"Nand Read before Write"
    };

    public StatisticsLevel getStatisticsLevel(){
        return level;
    }
    
    public boolean checkLogPage(){
        return isLogPage;
    }
    public DriveInfo getDriveInfo(){
        return driveInfo;
    }
    /**
     * Builds the table first because the scroll pane wraps it, and registers each action before
     * the combo or button that looks it up by name. Any exception is logged and leaves the panel
     * partly built.
     */
    public StatisticsPanel() {
        try {
            // Two cells per row, so each label is followed by its control; entries added with span
            // take a whole row.
            this.setLayout(new MigLayout("wrap 2, fill, insets 10 10 0 20"));

            this.setBackground(Color.WHITE);

            createStatisticsTable();

            // Maps the chosen interval text to a StatisticsLevel, fetches statistics for that
            // level at once and redraws the table. On any failure the combo, level and dataSince
            // return to Lifetime.
            getActionMap().put("onSelectedStatisticsLevel", new AbstractAction() {

                public void actionPerformed(ActionEvent e) {

                    JComboBox dropDown = (JComboBox) e.getSource();

                    String selectedItem = (String) dropDown.getSelectedItem();

                    // Choosing the interval already handled does nothing, which avoids a second
                    // fetch when the combo fires for an unchanged selection.
                    if (!selectedItem.equals(dataSince))
                    {
                        dataSince = selectedItem;

                        if (selectedItem.equals("Current"))
                        {
                            level = StatisticsLevel.IN_PROGRESS;
                        }
                        else if (selectedItem.equals("Last 5 Minutes"))
                        {
                            level = StatisticsLevel.LAST_5_MINUTES;
                        }
                        else if (selectedItem.equals("By Hour"))
                        {
                            level = StatisticsLevel.LAST_1_HOUR;
                        }
                        else if (selectedItem.equals("Since Power On"))
                        {
                            level = StatisticsLevel.SINCE_RESET;
                        }
                        else if (selectedItem.equals("Lifetime"))
                        {
                            level = StatisticsLevel.SINCE_MADE;
                        }
                        log.info("StatisticsLevel:"+level);
                        try
                        {
                            // A turbo device is queried once for all its targets. Each argument
                            // carries the target's device reference as a C string plus the level's
                            // ordinal, so the order of the StatisticsLevel constants decides the
                            // number the call receives.
                            if (driveInfo.isTurboDevice())
                            {
                                ISdmLibrary.GetStatisticsArgs[] args = new ISdmLibrary.GetStatisticsArgs[pcie];
                                for (int i=0; i < driveInfo.getTurboDeviceCount(); i++)
                                {
                                	args[i] = new ISdmLibrary.GetStatisticsArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
                                	args[i].level = level.ordinal();
                                }
                                // Result i belongs to target i; the first result is also stored on
                                // the drive itself.
                                DriveStatistics [] statsRetn = BaseApplication.get().getSdmService().execOnTurboGetDriveStatistics(args, driveInfo.getTurboDeviceCount());
                                for (int i=0; i < statsRetn.length; i++)
                                {
                                	driveInfo.getTurboTarget(i).updateDriveStatistics(statsRetn[i]);
                                }
                                driveInfo.updateDriveStatistics(statsRetn[0]);
                            }
                            else
                            {
                                // A single drive is asked directly for the chosen level.
                                DriveStatistics stats = BaseApplication.get().getSdmService().getDriveStatistics(driveInfo, level);
                                driveInfo.updateDriveStatistics(stats);
                            }
                            // refresh the statistics table
                            updateDriveInfo(driveInfo);
                            
                        } catch (OperationException ex) {
                            // Unsupported interval: the user is told, and the combo and both
                            // fields go back to Lifetime. The drive keeps the statistics it held
                            // before the request.
                            if (ex.getOperationResult() == OperationResult.UNSUPPORTED_OPERATION) {
                                log.error("GetStatistics request for interval: "+selectedItem+" not supported for device: "+driveInfo.getDeviceReference());
                                JOptionPane.showMessageDialog(null, "Device does not support retrieving statistics for interval: "+selectedItem);
                                dropDown.setSelectedItem("Lifetime");
                                level = StatisticsLevel.SINCE_MADE;
                                dataSince = "Lifetime";
                            } else {
                                // Other service failures are written to the service log with the
                                // stack trace, and the selection falls back to Lifetime as for an
                                // unsupported interval.
                                String error = "OperationException caught retrieving statistics request for interval: "+selectedItem+" for device: "+ driveInfo.getDeviceReference();
                                log.error(error);
                                BaseApplication.get().getSdmService().writeLog(error + "\nException: " + ex.getMessage()
                                        + "\n" + ExceptionUtil.stackTraceToString(ex));
                                dropDown.setSelectedItem("Lifetime");
                                level = StatisticsLevel.SINCE_MADE;
                                dataSince = "Lifetime";
                            }
                        } catch (Exception ex) {
                            // Any other exception gets the same logging and the same Lifetime
                            // fallback.
                            String error = "Exception caught retrieving statistics request for interval: "+selectedItem+" for device: "+ driveInfo.getDeviceReference();                            
                            log.error(error);
                            BaseApplication.get().getSdmService().writeLog(error + "\nException: " + ex.getMessage()
                                    + "\n" + ExceptionUtil.stackTraceToString(ex));
                            dropDown.setSelectedItem("Lifetime");
                            level = StatisticsLevel.SINCE_MADE;
                            dataSince = "Lifetime";
                        }

                    }
                }

            });
            
            // Switching to 37h fetches statistics for the current level and clears isLogPage.
            // Switching to 19h reads the 19h log page unless the drive type is one listed below,
            // which instead keeps 37h. The table is redrawn after either outcome.
            getActionMap().put("onSelectedLogPage", new AbstractAction() {

                public void actionPerformed(ActionEvent e) {

                    JComboBox dropDown = (JComboBox) e.getSource();

                    String selectedItem = (String) dropDown.getSelectedItem();
                    // Choosing the page already handled does nothing.
                    if (!selectedItem.equals(selectedLogPage))
                    {
                        selectedLogPage = selectedItem;
                        
                        // 37h brings back the interval controls and Clear. The null checks allow
                        // for the action running before these controls are created in the
                        // constructor.
                        if (selectedItem.equals(log_page_37h)) {
                            if (statsLabel != null){
                                statsLabel.setVisible(true);
                            }
                            if (statisticsSinceDropdown != null){
                                statisticsSinceDropdown.setVisible(true);
                            }
                            if (clearButton != null){
                                clearButton.setVisible(true);
                            }
                            // Same fetch as the interval action, using the level already chosen.
                            // Errors are reported but the page still switches, because isLogPage
                            // is cleared after the try.
                            try {
                                if (driveInfo.isTurboDevice())
                                {
                                    ISdmLibrary.GetStatisticsArgs[] args = new ISdmLibrary.GetStatisticsArgs[pcie];
                                    for (int i=0; i < driveInfo.getTurboDeviceCount(); i++)
                                    {
                                    	args[i] = new ISdmLibrary.GetStatisticsArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
                                    	args[i].level = level.ordinal();
                                    }
                                    DriveStatistics [] statsRetn = BaseApplication.get().getSdmService().execOnTurboGetDriveStatistics(args, driveInfo.getTurboDeviceCount());
                                    for (int i=0; i < statsRetn.length; i++)
                                    {
                                    	driveInfo.getTurboTarget(i).updateDriveStatistics(statsRetn[i]);
                                    }
                                    driveInfo.updateDriveStatistics(statsRetn[0]);
                                }
                                else
                                {
                                    DriveStatistics stats = BaseApplication.get().getSdmService().getDriveStatistics(driveInfo, level);
                                    driveInfo.updateDriveStatistics(stats);
                                }

                            } catch (OperationException ex) {
                                if (ex.getOperationResult() == OperationResult.UNSUPPORTED_OPERATION) {
                                    log.error("GetStatistics request for log page: "+selectedItem+" not supported for device: "+driveInfo.getDeviceReference());
                                    JOptionPane.showMessageDialog(null, "Device does not support retrieving statistics for log page: "+selectedItem);
                                } else {
                                    String error = "OperationException caught retrieving statistics request for log page: "+selectedItem+" for device: "+ driveInfo.getDeviceReference();
                                    log.error(error);
                                    BaseApplication.get().getSdmService().writeLog(error + "\nException: " + ex.getMessage()
                                            + "\n" + ExceptionUtil.stackTraceToString(ex));
                                }
                            } catch (Exception ex) {
                                String error = "Exception caught retrieving statistics request for log page: "+selectedItem+" for device: "+ driveInfo.getDeviceReference();                            
                                log.error(error);
                                BaseApplication.get().getSdmService().writeLog(error + "\nException: " + ex.getMessage()
                                        + "\n" + ExceptionUtil.stackTraceToString(ex));
                            }
                            isLogPage = false;
                            
                        } 
                        //Check to make sure device type is correct to call retrieving log pages
                        else if (driveInfo.getDriveType() !=  DriveType.mach8 && 
                                driveInfo.getDriveType() != DriveType.mach16 && 
                                driveInfo.getDriveType() !=  DriveType.sata &&
                                driveInfo.getDriveType() != DriveType.FMAXII &&
                                driveInfo.getDriveType() != DriveType.FMAXIII){
                            // 19h is read only for drive types outside the listed ones. The
                            // interval controls and Clear are hidden here, since they apply only
                            // to the statistics.
                            if (statsLabel != null){
                                statsLabel.setVisible(false);
                            }
                            if (statisticsSinceDropdown != null){
                                statisticsSinceDropdown.setVisible(false);
                            }
                            if (clearButton != null){
                                clearButton.setVisible(false);
                            }
                            try {
                                if (driveInfo.isTurboDevice())
                                {
                                    // One log page request per turbo target. Page code 25 is 19h
                                    // written in hex; the single-drive call below passes no page
                                    // code.
                                    ISdmLibrary.GetLogPageArgs[] args = new ISdmLibrary.GetLogPageArgs[pcie];
                                    for (int i=0; i < driveInfo.getTurboDeviceCount(); i++)
                                    {
                                    	args[i] = new ISdmLibrary.GetLogPageArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
                                    	args[i].pageCode = 25; //19h
                                    }
                                    LogPage [] statsRetn = BaseApplication.get().getSdmService().execOnTurboGetLogPage(args, driveInfo.getTurboDeviceCount());
                                    for (int i=0; i < statsRetn.length; i++)
                                    {
                                    	driveInfo.getTurboTarget(i).updateLogPage(statsRetn[i]);
                                    }
                                    // Log page i goes to target i, and the first is also stored on
                                    // the drive itself, as with statistics.
                                    driveInfo.updateLogPage(statsRetn[0]);
                                }
                                else
                                {
                                    LogPage pg = BaseApplication.get().getSdmService().getLogPage(driveInfo);
                                    driveInfo.updateLogPage(pg);
                                }

                            } catch (OperationException ex) {
                                // An unsupported page only produces a message; the panel still
                                // switches to the log page view.
                                if (ex.getOperationResult() == OperationResult.UNSUPPORTED_OPERATION) {
                                    log.error("GetStatistics request for log page: "+selectedItem+" not supported for device: "+driveInfo.getDeviceReference());
                                    JOptionPane.showMessageDialog(null, "Device does not support retrieving statistics from log page: "+selectedItem);
                                } else {
                                    String error = "OperationException caught retrieving statistics request for log page: "+selectedItem+" for device: "+ driveInfo.getDeviceReference();
                                    log.error(error);
                                    BaseApplication.get().getSdmService().writeLog(error + "\nException: " + ex.getMessage()
                                            + "\n" + ExceptionUtil.stackTraceToString(ex));
                                }
                            } catch (Exception ex) {
                                String error = "Exception caught retrieving statistics request for log page: "+selectedItem+" for device: "+ driveInfo.getDeviceReference();                            
                                log.error(error);
                                BaseApplication.get().getSdmService().writeLog(error + "\nException: " + ex.getMessage()
                                        + "\n" + ExceptionUtil.stackTraceToString(ex));
                            }   
                            // Set even when the read failed, so the table then shows the log page
                            // rows filled from whatever log page the drive already held.
                            isLogPage = true;
                        }
                        else {
                            // The listed drive types stay on 37h, and isLogPage is left unchanged.
                            log.error("Log page: "+selectedItem + " not supported for device");
                            JOptionPane.showMessageDialog(null, "Log Page "+selectedItem + " is not supported for this device");
                            // Back to 37h, whose statistics the table still shows, and its
                            // interval choice painted again.
                            selectedLogPage = log_page_37h;
                            dropDown.setSelectedItem(log_page_37h);
                            repaint();
                        }
                        // refresh the statistics table
                        updateDriveInfo(driveInfo);
                    }
                }
            });

            // Shown only while the drive's statistics capability is not DENIED, and hidden while
            // there is no drive. The answer is computed on every call from the drive, not stored.
            logPagesDropdown = new JComboBox(logPages) {

                @Override
                public boolean isVisible() {
                    if (driveInfo != null && driveInfo.getCapabilities() != null) {
                        return !driveInfo.getCapabilities().getGetStatistics().equals(Capability.DENIED);
                    }
                    return false;
                }
            };
            //set default to 37h
            logPagesDropdown.setSelectedIndex(1);
            // The action is attached after the default is selected, so that selection runs no
            // fetch while driveInfo is still null.
            logPagesDropdown.setAction(getActionMap().get("onSelectedLogPage"));
            add(new JLabel("Log Page:"));
            add(logPagesDropdown,"align left");
            
            // Hidden while 19h is selected; otherwise it follows the same capability rule as the
            // log page combo.
            statisticsSinceDropdown = new JComboBox(sinceChoices) {

                @Override
                public boolean isVisible() {
                    if (driveInfo != null && driveInfo.getCapabilities() != null) {
                        if (logPagesDropdown.getSelectedItem().equals(log_page_19h)){
                            return false;
                        }
                        return !driveInfo.getCapabilities().getGetStatistics().equals(Capability.DENIED);
                    }
                    return false;
                }

            };
            statisticsSinceDropdown.setSelectedIndex(4);
            // Attached after Lifetime is selected, for the same reason as the log page combo.
            statisticsSinceDropdown.setAction(getActionMap().get("onSelectedStatisticsLevel"));
            statsLabel = new JLabel("Statistics Time Period:");
            add(statsLabel);
            add(statisticsSinceDropdown);

            statisticsScrollPane = new JScrollPane(statisticsTable);
            statisticsScrollPane.getViewport().setBackground(Color.white);
            // The table spans the full row and grows horizontally with the panel.
            add(statisticsScrollPane, "span, growx");

            // Holds the Refresh and Clear buttons, right-aligned under the table.
            JPanel formatterPanel = new JPanel(new MigLayout("wrap 2,fill"));
            formatterPanel.setBackground(Color.WHITE);
            add(formatterPanel, "span 3, align right");

            // Refresh reads again through the application's default task service, using the
            // current drive, level and page view.
            getActionMap().put("onRefreshStatistics", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    Application
                            .getInstance()
                            .getContext()
                            .getTaskService("default")
                            .execute(
                                    new ReadStatisticsTask(Application.getInstance(),
                                            driveInfo, level, isLogPage ));
                }
            });

            // Clear runs the same task with StatisticsLevel.CLEAR in place of the chosen level.
            getActionMap().put("onClearStatistics", new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    Application
                            .getInstance()
                            .getContext()
                            .getTaskService("default")
                            .execute(
                                    new ReadStatisticsTask(Application.getInstance(),
                                            driveInfo, StatisticsLevel.CLEAR, isLogPage ));
                }
            });

            // These overrides answer the button's capability and device state queries from the
            // current drive. With no drive, or no capabilities or state, they report UNSUPPORTED
            // and UNSAFE.
            formatterPanel.add(refreshButton = new SDMButton(
                    getActionMap().get("onRefreshStatistics"), "Refresh") {
                protected com.telranex.services.model.Capability getCapability() {
                    if (driveInfo != null && driveInfo.getCapabilities() != null) {
                        return driveInfo.getCapabilities().getGetStatistics();
                    }
                    return Capability.UNSUPPORTED;
                }

                protected DeviceState getDeviceState() {
                    if (driveInfo != null && driveInfo.getDeviceState() != null) {
                        return driveInfo.getDeviceState();
                    }
                    return DeviceState.UNSAFE;
                }
            });
            refreshButton.setText("Refresh");

            formatterPanel.add(clearButton = new SDMButton(
                    getActionMap().get("onClearStatistics"), "Clear") {
                protected com.telranex.services.model.Capability getCapability() {
                    if (driveInfo != null && driveInfo.getCapabilities() != null) {
                        return driveInfo.getCapabilities().getGetStatistics();
                    }
                    return Capability.UNSUPPORTED;
                }

                protected DeviceState getDeviceState() {
                    if (driveInfo != null && driveInfo.getDeviceState() != null) {
                        return driveInfo.getDeviceState();
                    }
                    return DeviceState.UNSAFE;
                }
                
                // Computed on every call, so Clear is hidden whenever the log page is shown.
                public boolean isVisible(){
                    return !isLogPage;
                }
            });
            clearButton.setText("Clear");

        } catch (Exception e){
            // Construction failures are written to the service log with the stack trace rather
            // than thrown to the caller.
            String error = "Exception caught initializing statistics panel";
            log.error(error);
            BaseApplication.get().getSdmService().writeLog(error+"\nException: "+e.getMessage()+"\n"+ExceptionUtil.stackTraceToString(e));
        }
    }

    /**
     * Builds one row per property name, with the name column followed by one value column per
     * device. For pcie 2, each row is {name, target 0 value, target 1 value}. A null drive gives
     * no rows at all.
     */
    private String[][] createDataModel(DriveInfo driveInfo) {
        if (driveInfo == null)
            return new String[0][];

        // Each row is allocated again in the loop with the name in column 0; the value cells start
        // as null.
        String[][] output = new String[propertyNames.length][1 + pcie];
        for (int i = 0; i < propertyNames.length; i++) {
            output[i] = new String[1 + pcie];
            output[i][0] = propertyNames[i];
        }

        try {
            for (int i = 0; i < pcie; i++)
            {
            	DriveStatistics stats;
            	if (driveInfo.isTurboDevice())
            	{
            		stats = driveInfo.getTurboTarget(i).getDriveStatistics();
            	}
            	else
            	{
            		stats = driveInfo.getDriveStatistics();
            	}
            	// Stops at the first device without statistics, so its cells and any later ones
            	// stay null, while earlier targets keep their values.
            	if (stats == null)
            		return output;
            	
                // Row n here must match propertyNames[n]. Every count except erase is grouped with
                // nf; erase shows N/A when it is -1.
                output[0][i+1] = "" + nf.format(stats.getReadCommands());
                output[1][i+1] = "" + nf.format(stats.getReadCommandHits());
                output[2][i+1] = "" + nf.format(stats.getReadBlocks());
                output[3][i+1] = "" + nf.format(stats.getReadBlockHits());
                output[4][i+1] = "" + nf.format(stats.getReadStalled());
                output[5][i+1] = "" + nf.format(stats.getWriteCommands());
                output[6][i+1] = "" + nf.format(stats.getWriteBlocks());
                output[7][i+1] = "" + nf.format(stats.getWriteStalled());
                output[8][i+1] = "" + nf.format(stats.getWriteOddStart());
                output[9][i+1] = "" + nf.format(stats.getWriteOddEnd());
                //Show N/A for erase commands if value unknown
                if((stats.getEraseCommands()) == -1)
                	output[10][i+1] =" N/A"; 
                else 
                	output[10][i+1] = "" + stats.getEraseCommands();
                output[11][i+1] = "" + nf.format(stats.getNandReadCommands());
                output[12][i+1] = "" + nf.format(stats.getNandReadBlocks());
                output[13][i+1] = "" + nf.format(stats.getNandWriteCommands());
                output[14][i+1] = "" + nf.format(stats.getNandWriteBlocks());
                output[15][i+1] = "" + nf.format(stats.getNandReadBefWrite());
            
            }
        } catch (Exception e){
            // A failure part way is logged, and the rows filled so far are still returned.
            String error = "Exception creating statistics panel data";
            log.error(error);
            BaseApplication.get().getSdmService().writeLog(error+"\nException: "+e.getMessage()+"\n"+ExceptionUtil.stackTraceToString(e));
        }

        return output;
    }
    
    /**
     * Row labels for the 19h view, in the order createLogModel assigns its rows.
     */
    private String[] logPropertyNames = {
    		"Number of Reads",
    		"Number of Writes",
    		"Number of Logical Read Blocks Transmitted",
    		"Number of Logical Write Blocks Received",
    		"Read Command Processing Intervals",
    		"Write Command Processing Intervals",
    		"Weighted Number of Read + Write Commands",
    		"Weighted Number of Read + Write Command Processing Intervals",
    		"Idle Time Intervals",
    		"Idle Time Interval Descriptor - Exponent",
    		"Idle Time Interval Descriptor - Integer"
    };
    
    /**
     * Same shape as createDataModel, with the 11 log page rows. It stops at the first device
     * without a log page and returns the rows built so far on a failure.
     */
    private String[][] createLogModel(DriveInfo driveInfo) {
        if (driveInfo == null)
            return new String[0][];

        String[][] output = new String[logPropertyNames.length][1 + pcie];
        for (int i = 0; i < logPropertyNames.length; i++) {
            output[i] = new String[1 + pcie];
            output[i][0] = logPropertyNames[i];
        }

        try {
            for (int i = 0; i < pcie; i++)
            {
            	LogPage stats;
            	if (driveInfo.isTurboDevice())
            	{
            		stats = driveInfo.getTurboTarget(i).getLogPage();
            	}
            	else
            	{
            		stats = driveInfo.getLogPage();
            	}
            	if (stats == null)
            		return output;
            	
                output[0][i+1] = "" + nf.format(stats.getNrRead());
                output[1][i+1] = "" + nf.format(stats.getNrWrites());
                output[2][i+1] = "" + nf.format(stats.getLogicalReadBlocksTransmitted());
                output[3][i+1] = "" + nf.format(stats.getLogicalWriteBlocksReceived());
                output[4][i+1] = "" + nf.format(stats.getReadCommandProcessingIntervals());
                output[5][i+1] = "" + nf.format(stats.getWriteCommandProcessingIntervals());
                output[6][i+1] = "" + nf.format(stats.getWeightedReadPlushWriteCommands());
                output[7][i+1] = "" + nf.format(stats.getWeightedReadPlushWriteCommandProcessingIntervals());
                output[8][i+1] = "" + nf.format(stats.getIdleTimeIntervals());
                // The idle time interval descriptor is shown as two separate rows, exponent and
                // integer, and is not combined into one value.
                int exponent = stats.getIdleTimeIntervalDescriptorExponent();
                int integerVal = stats.getIdleTimeIntervalDescriptorInteger();
                output[9][i+1] = "" + nf.format(exponent);
                output[10][i+1] = "" + nf.format(integerVal);

            }
        } catch (Exception e){
            String error = "Exception creating statistics log page panel data";
            log.error(error);
            BaseApplication.get().getSdmService().writeLog(error+"\nException: "+e.getMessage()+"\n"+ExceptionUtil.stackTraceToString(e));
        }

        return output;
    }

    /**
     * The table returns a new right-aligned renderer for every cell, the name column included. Its
     * model is set later, by updateDriveInfo().
     */
    private void createStatisticsTable() {
        statisticsTable = new JTable() {
            @Override
            public TableCellRenderer getCellRenderer(int row, int columnIndex) {
                return new DefaultTableCellRenderer() {
                    public Component getTableCellRendererComponent(
                            JTable table, Object value, boolean isSelected,
                            boolean hasFocus, int row, int column) {
                        Component c = super.getTableCellRendererComponent(
                                table, value, isSelected, hasFocus, row, column);

                        if (c instanceof JLabel)
                            ((JLabel) c)
                                    .setHorizontalAlignment(SwingConstants.RIGHT);

                        return c;
                    }
                };
            }
        };
    }

    /**
     * Listener entry point; redraws using the drive carried by the event.
     */
    public void infoUpdated(DriveInfoEvent e){
        updateDriveInfo(e.driveInfo());
    }

    /**
     * Stores the drive even when it is null, but then returns before touching the table, so the
     * previous rows stay. Otherwise it sets pcie and the headers from the drive or its turbo
     * targets, then rebuilds the model.
     */
    public void updateDriveInfo(DriveInfo driveInfo) {
    	this.driveInfo = driveInfo;
    	if (driveInfo == null)
    		return;

    	if (driveInfo.isTurboDevice())
    	{
    		// Target i's header is its logical path followed by " Property Value", so two targets
    		// give three headers including the name column.
    		pcie = driveInfo.getTurboDeviceCount();
    		statsHeader = new String[1 + pcie];
    		statsHeader[0] = "Property Name";
    		for(int i=0; i<pcie; i++){
    		statsHeader[1+i] = driveInfo.getTurboTarget(i).getLogicalPath() + " Property Value";}
    	}
    	else
    	{
    		pcie = 1;
    		statsHeader = new String[1 + pcie];
    		statsHeader[0] = "Property Name";
    		statsHeader[1] = driveInfo.getLogicalPath() + " Property Value";
    	}

    	updateDriveInfo();

    	// Only the log page view widens the name column, to its widest rendered label.
    	if (isLogPage)
    		updateTableColumn(0, getColumnDataWidth(0));
    }

    //adjust first column width
    private int getCellDataWidth(int row, int column) {
        // Inovke the renderer for the cell to calc the cell width
        TableCellRenderer renderer = statisticsTable
                .getCellRenderer(row, column);
        // Prepares the cell with its renderer and adds the horizontal intercell spacing to its
        // preferred width; for example, a 180-pixel label with 1 pixel of spacing gives 181.
        Component comp = statisticsTable.prepareRenderer(renderer, row, column);
        return comp.getPreferredSize().width
                + statisticsTable.getIntercellSpacing().width;
    }

    /**
     * Returns the widest cell in the column and stops early once the column's maximum width is
     * reached; an empty table gives 0.
     */
    private int getColumnDataWidth(int column) {
        int preferredWidth = 0;
        int maxWidth = statisticsTable.getColumnModel().getColumn(column)
                .getMaxWidth();

        for (int row = 0; row < statisticsTable.getRowCount(); row++) {
            preferredWidth = Math.max(preferredWidth,
                    getCellDataWidth(row, column));

            // We've exceeded the maximum width, no need to check other rows

            if (preferredWidth >= maxWidth)
                break;
        }
        return preferredWidth;
    }

    /**
     * Only widens: a width below the column's current preferred width is raised to it, and
     * non-resizable columns are left alone. Marking the column as the one being resized lets the
     * table's layout keep this width and fit the others around it.
     */
    private void updateTableColumn(int column, int width) {
        final TableColumn tableColumn = statisticsTable.getColumnModel()
                .getColumn(column);

        if (!tableColumn.getResizable())
            return;

        width = Math.max(width, tableColumn.getPreferredWidth());

        statisticsTable.getTableHeader().setResizingColumn(tableColumn);
        tableColumn.setWidth(width);
    }

    /**
     * Refreshes both buttons, then enables the dropdown actions only when statistics are ALLOWED
     * and the device reports ready, then replaces the table model. It uses the buttons and combos,
     * so it must run only after the constructor has finished.
     */
    public void updateDriveInfo(){
        clearButton.updateButton();
        refreshButton.updateButton();
        if (driveInfo != null && driveInfo.getCapabilities() != null) {
            boolean enabled = driveInfo.getCapabilities().getGetStatistics().equals(Capability.ALLOWED)
                    && driveInfo.getDeviceState() != null && driveInfo.getDeviceState().isReady();

            if (statisticsSinceDropdown.getAction() != null) {
                // Enabling is set on the action, and a combo configured from an action follows
                // that action's enabled state.
                statisticsSinceDropdown.getAction().setEnabled(enabled);
                //Reset the dropdown to Lifetime for these drive types
                if (driveInfo.getDriveType() == DriveType.SC 
                		|| driveInfo.getDriveType() == DriveType.SCP
                		|| driveInfo.getDriveType() == DriveType.FMAXII
                		|| driveInfo.getDriveType() == DriveType.FMAXIII)
                    statisticsSinceDropdown.setSelectedItem("Lifetime");
            }
            // Uses the same enabled flag as the interval combo, so both dropdowns are active or
            // inactive together.
            if (logPagesDropdown.getAction() != null) {
                logPagesDropdown.getAction().setEnabled(enabled);
            }
        }
        //rows depend on whether a log page or the statistics are shown
        statisticsTable.setModel(new DefaultTableModel(isLogPage ? createLogModel(driveInfo) : createDataModel(driveInfo), statsHeader) {
            // Cells are read-only. The model is rebuilt on every call, using the headers from the
            // last non-null drive and the rows chosen by isLogPage.
            @Override
            public boolean isCellEditable(int rowIndex, int mColIndex) {
                return false;
            }
        });
    }
}
