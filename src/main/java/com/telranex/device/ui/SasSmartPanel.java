/*
 * Shows SAS SMART attributes for the selected drive in a table, with three actions: writing edited
 * thresholds back to the device, exporting a CSV file and clearing SMART alerts. When the drive
 * info changes, onUpdateDriveInfo refreshes the buttons and picks the column headers, alignments
 * and pcie count for a single device or a two-target turbo device. It then installs a new
 * SmartTableModel, whose constructor calls createSmartData to turn the drive state into rows. The
 * renderer aligns each column and paints non-OK status cells red, and the model lets only six
 * threshold cells be edited. The threshold action reads those cells back, pushes them through the
 * SDM service, re-reads the drive state and redraws the drive display.
 */
package com.telranex.device.ui;

import com.telranex.common.ExceptionUtil;
import com.telranex.common.StringUtil;
import com.telranex.device.ui.task.ClearSmartAlertsTask;
import com.telranex.device.ui.task.CreateSmartCsvTask;
import com.telranex.services.OperationException;
import com.telranex.services.model.Capability;
import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveState;
import com.telranex.services.model.Privilege;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.SDMButton;
import com.telranex.ui.events.DriveInfoListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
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
 * Listens for drive info changes through DriveInfoListener; driveInfo, pcie and smartPanel are
 * inherited from SmartPanel and shared by every method and inner class here.
 */
@SuppressWarnings("serial")
public class SasSmartPanel extends SmartPanel implements DriveInfoListener {
	static final Logger log = LoggerFactory.getLogger(SasSmartPanel.class);

	/** The Device table for critical information. */
		private JTable smartTable;
		/**
		 * Each button is an SDMButton whose capability and device-state hooks read the current
		 * driveInfo; onUpdateDriveInfo calls updateButton on all three.
		 */
		private SDMButton updateSmartThresholds;
		private SDMButton clearSmartAlerts;
		private SDMButton createSmartCsv;
		
		/**
		 * Column headers for the current layout, set in onUpdateDriveInfo: five names for a single
		 * device, seven for a turbo device with two targets.
		 */
		String[] smartFields;
		/**
		 * One SwingConstants alignment per column; the renderer looks it up by column index, so it
		 * needs as many entries as smartFields has names.
		 */
		int[] columnAlignments;
		
		/**
		 * Column positions in the single-device layout: attribute, description, status, value,
		 * threshold.
		 */
		private static final int ATTR_COL = 0;
		private static final int DESCRIPTION_COL = 1;
		private static final int STATUS_COL = 2;
		private static final int VALUE_COL = 3;
		private static final int THRESHOLD_COL = 4;
		
		/**
		 * Column positions in the turbo layout, where each of two targets has its own status and
		 * value pair and one shared threshold column follows at index 6.
		 */
		private static final int STATUS_COL_0 = 2,
				  								 VALUE_COL_0 = 3,
				  								 STATUS_COL_1 = 4,
				  								 VALUE_COL_1 = 5,
				  								 THRESHOLD_COL_TURBO = 6;
		
		/**
		 * Row positions when the table has 14 rows; rows 0 to 5 are the ones whose threshold can
		 * be edited and sent to the device.
		 */
		private static final int READ_ERROR_RATE_ROW = 0;
		private static final int WRITE_ERROR_RATE_ROW = 1;
		private static final int ECC_CORRECTION_RATE_ROW = 2;
		private static final int ERASE_ERROR_RATE_ROW = 3;
		private static final int TEMPERATURE_ROW = 4;
		private static final int FREE_BLOCKS_PERCENTAGE_ROW = 5;
		private static final int POWER_ON_HOURS_ROW = 6;
		private static final int POWER_CYCLE_COUNT_ROW = 7;
		private static final int POWER_BACKUP_CONDITION_ROW = 8;
		private static final int TRANSLATION_TABLE_REBUILD_ROW = 9;
		private static final int ROM_CHECK_ROW = 10;
 		private static final int WRONG_FIRMWARE_ROW = 11;
		private static final int FLASH_DIE_HAS_MORE_THAN_HALF_BAD_ROW = 12;
		private static final int ESTIMATED_REMAINING_TIME_ROW = 13;
		
		/**
		 * Row positions for the 13-row layout, where the translation table rebuild row is absent
		 * and the rows after it move up by one.
		 */
		private static final int OEM_ROM_CHECK_ROW = 9;
		private static final int OEM_WRONG_FIRMWARE_ROW = 10;
		private static final int OEM_FLASH_DIE_HAS_MORE_THAN_HALF_BAD_ROW = 11;
		private static final int OEM_ESTIMATED_REMAINING_TIME_ROW = 12;
		
		/** No SMART panel display strings. */
			private static final String NO_SMART_PANEL = "NO_SMART_PANEL";
			private static final String SMART_PANEL = "SMART_PANEL";

		/**
		 * Initializes a newly created {@code SasSmartPanel} object.
		 */
		@SuppressWarnings("serial")
		public SasSmartPanel() {
			createSmartTable();
			JScrollPane scrollPane = new JScrollPane(smartTable);
			// White viewport background so the area below the last row matches the panel.
			scrollPane.getViewport().setBackground(Color.white);
			smartPanel.add(new JScrollPane(scrollPane), "grow");
			
			// bottom button panel
			JPanel buttonPanel = new JPanel(new MigLayout("wrap 3,fill"));
			buttonPanel.setBackground(Color.white);
			// span 4 with align right places the button row under the table at its right edge.
			smartPanel.add(buttonPanel, "span 4, align right");
			
			// add threshold action
			getActionMap().put("onUpdateThresholds",
								new AbstractAction() {
									@Override
									public void actionPerformed(ActionEvent event) {
										// check capability
										if (driveInfo.getCapabilities().getSetSmartThresholds().equals(Capability.ALLOWED)) {
											// call set
											try {
												if (driveInfo.isTurboDevice()) {
													// get new thresholds
													int sasReadErrorRate = Integer.valueOf((String)smartTable.getModel().getValueAt(READ_ERROR_RATE_ROW , THRESHOLD_COL_TURBO));
													// The edited threshold cells hold text, so each one
													// must parse as an integer. A non-numeric entry
													// throws NumberFormatException, which the handler
													// below reports like a failed update.
													int sasWriteErrorRate = Integer.valueOf((String)smartTable.getModel().getValueAt(WRITE_ERROR_RATE_ROW, THRESHOLD_COL_TURBO));
													int sasEraseErrorRate = Integer.valueOf((String)smartTable.getModel().getValueAt(ERASE_ERROR_RATE_ROW, THRESHOLD_COL_TURBO));
													int sasTemperature = Integer.valueOf((String)smartTable.getModel().getValueAt(TEMPERATURE_ROW, THRESHOLD_COL_TURBO));
													int sasEccCorrection = Integer.valueOf((String)smartTable.getModel().getValueAt(ECC_CORRECTION_RATE_ROW, THRESHOLD_COL_TURBO));
													int sasLowFreePages = Integer.valueOf((String)smartTable.getModel().getValueAt(FREE_BLOCKS_PERCENTAGE_ROW, THRESHOLD_COL_TURBO));
													
													// The argument arrays have pcie slots, which
													// onUpdateDriveInfo sets to the turbo device count,
													// so the loop fills each slot once that listener has
													// run for this drive. Every target gets the same six
													// thresholds, taken from the shared threshold
													// column.
													ISdmLibrary.SetSmartThresholdsArgs[] args = new ISdmLibrary.SetSmartThresholdsArgs[pcie];
													for (int t = 0; t < driveInfo.getTurboDeviceCount(); t++) {
														args[t] = new ISdmLibrary.SetSmartThresholdsArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(t).getDeviceReference()));
														args[t].lowFreePages = sasLowFreePages;
														args[t].writeErrorRate = sasWriteErrorRate;
														args[t].readErrorRate = sasReadErrorRate;
														args[t].eraseErrorRate = sasEraseErrorRate;
														args[t].temperatures = sasTemperature;
														args[t].eccCorrection = sasEccCorrection;
													}

													// apply them
													BaseApplication.get().getSdmService().execOnTurboUpdateSmartThresholds(args, driveInfo.getTurboDeviceCount());
													
													// get new drive state
													ISdmLibrary.GetStateArgs[] gargs = new ISdmLibrary.GetStateArgs[pcie];
													for (int t = 0; t < driveInfo.getTurboDeviceCount(); t++) {
														gargs[t] = new ISdmLibrary.GetStateArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(t).getDeviceReference()));
													}

													// The state is read back from the device rather than
													// built from the edited cells, so the table then
													// shows what the device reports.
													DriveState[] newDriveState = BaseApplication.get().getSdmService().execOnTurboState(gargs, driveInfo.getTurboDeviceCount());

													// newDriveState[t] belongs to target t, in the same
													// order as gargs.
													for (int t = 0; t < newDriveState.length; t++) {
														driveInfo.getTurboTarget(t).updateDriveState(newDriveState[t]);
														log.info("updateSmartThresholds.driveInfo:" + driveInfo.hashCode());
													}
													// The parent, which the list row and the health
													// check read, shares target 0's state.
													driveInfo.updateDriveState(newDriveState[0]);
												} else {
													// get new thresholds
													int sasReadErrorRate = Integer.valueOf((String)smartTable.getModel().getValueAt(READ_ERROR_RATE_ROW , THRESHOLD_COL));
													int sasWriteErrorRate = Integer.valueOf((String)smartTable.getModel().getValueAt(WRITE_ERROR_RATE_ROW, THRESHOLD_COL));
													int sasEraseErrorRate = Integer.valueOf((String)smartTable.getModel().getValueAt(ERASE_ERROR_RATE_ROW, THRESHOLD_COL));
													int sasTemperature = Integer.valueOf((String)smartTable.getModel().getValueAt(TEMPERATURE_ROW, THRESHOLD_COL));
													int sasEccCorrection = Integer.valueOf((String)smartTable.getModel().getValueAt(ECC_CORRECTION_RATE_ROW, THRESHOLD_COL));
													int sasLowFreePages = Integer.valueOf((String)smartTable.getModel().getValueAt(FREE_BLOCKS_PERCENTAGE_ROW, THRESHOLD_COL));
													
													// apply them
													BaseApplication.get().getSdmService().updateSmartThresholds(driveInfo, sasLowFreePages, sasWriteErrorRate, sasReadErrorRate,
															sasEraseErrorRate, sasTemperature,
															sasEccCorrection);
													
													// get new drive state
													DriveState newDriveState = BaseApplication.get().getSdmService().getDriveState(driveInfo);
													driveInfo.updateDriveState(newDriveState);
													log.info("updateSmartThresholds.driveInfo:" + driveInfo.hashCode());
												}
												// Runs after either branch so the drive display
												// picks up the new state.
												DeviceManagerApp.get().updateDriveDisplay();
											} catch (OperationException | NumberFormatException e) {
												// A failed update or a non-numeric threshold is
												// reported here, with the device reference in the
												// message. The full trace goes to the service log;
												// the dialog shows the short message.
												String sdmMsg = "Exception setting SMART thresholds on device: " + driveInfo.getDeviceReference();
												log.error(sdmMsg);
												BaseApplication.get().getSdmService().writeLog(sdmMsg + "\nException: " + e.getMessage() + "\n" + 
														ExceptionUtil.stackTraceToString(e));
												JOptionPane.showMessageDialog(null, sdmMsg,
														"Set Smart Threshold Error",	JOptionPane.ERROR_MESSAGE);
											}										
										}
									}
								}
						);// end inner class definition
						
			// add create SMART.csv action
			getActionMap().put("onCreateSmartCsv",
								new AbstractAction() {
									@Override
									public void actionPerformed(ActionEvent event) {
										// The save dialog proposes the drive's serial number plus
										// .csv as the file name; a null result skips the export.
										File csvReportFile = BaseApplication.get().showSaveDialog(null,
												driveInfo.getSerialNumber() + ".csv", false);
										if (csvReportFile != null) {
											// The CSV is written by a task on the application
											// framework's default task service, so the handler
											// returns without waiting for the file.
											Application.getInstance().getContext().getTaskService("default")
									        .execute(new CreateSmartCsvTask(Application.getInstance(), driveInfo, csvReportFile));													
										}
									}
								}
						);// end inner class definition
						
			// add clear SMART alerts action
			getActionMap().put("onClearSmartAlerts",
								new AbstractAction() {
									@Override
									public void actionPerformed(ActionEvent event) {
											// Alerts are cleared in a background task as well,
											// with no confirmation step in this handler.
											Application.getInstance().getContext().getTaskService("default")
											.execute(new ClearSmartAlertsTask(Application.getInstance(), driveInfo));													
									}
								}
						);// end inner class definition
						
						// The null checks let the button answer before any drive is set, falling
						// back to DENIED and UNSAFE instead of dereferencing null.
						buttonPanel.add(updateSmartThresholds = new SDMButton(getActionMap().get("onUpdateThresholds"), "btnUpdateThresholds") {

							@Override
							protected Capability getCapability() {
								if ((driveInfo == null) || (driveInfo.getCapabilities() == null))
									return Capability.DENIED;

								return driveInfo.getCapabilities().getSetSmartThresholds();
							}

							@Override
							protected DeviceState getDeviceState() {
								if ((driveInfo == null) || (driveInfo.getDeviceState() == null))
									return DeviceState.UNSAFE;

								return driveInfo.getDeviceState();
							}

				});
			updateSmartThresholds.setText("Set New Thresholds");
				
			// Same fallbacks as the threshold button; only the capability consulted differs.
			buttonPanel.add(createSmartCsv = new SDMButton(getActionMap().get("onCreateSmartCsv"), "btnCreateSmartCsv") {

				@Override
				protected Capability getCapability() {
					if ((driveInfo == null) || (driveInfo.getCapabilities() == null))
						return Capability.DENIED;

					return driveInfo.getCapabilities().getCreateSmartCsv();
				}

				@Override
				protected DeviceState getDeviceState() {
					if ((driveInfo == null) || (driveInfo.getDeviceState() == null))
						return DeviceState.UNSAFE;

					return driveInfo.getDeviceState();
				}

				});
			createSmartCsv.setText("Create Csv File");
				
			// Same fallbacks again; the capability consulted here is getClearSmartAlerts.
			buttonPanel.add(clearSmartAlerts = new SDMButton(getActionMap().get("onClearSmartAlerts"), "btnClearSmartAlerts") {

				@Override
				protected Capability getCapability() {
					if ((driveInfo == null) || (driveInfo.getCapabilities() == null))
						return Capability.DENIED;

					return driveInfo.getCapabilities().getClearSmartAlerts();
				}

				@Override
				protected DeviceState getDeviceState() {
					if ((driveInfo == null) || (driveInfo.getDeviceState() == null))
						return DeviceState.UNSAFE;

					return driveInfo.getDeviceState();
				}

				});
			clearSmartAlerts.setText("Clear Smart Alerts");

		}
		
		/**
		 * Builds the SMART table rows from the drive state.
		 */
		private String[][] createSmartData(DriveInfo diLocal) {
			// No drive or no drive state gives a table with zero rows.
			if ((diLocal == null) || (diLocal.getDriveState() == null)) {
				return new String[0][];
			}

			// Engineering and FAE privileges get the 14-row layout; other users get it only when
			// the translation table rebuild attribute is exceeded, checked below.
			boolean hasDeviceParts =
				diLocal.getCapabilities().getPrivilege().equals(Privilege.FAE) ||
				diLocal.getCapabilities().getPrivilege().equals(Privilege.ENG);

			// Stays null for a turbo device when pcie is 1 or less, since only the two-target case
			// builds rows.
			String[][] data = null;
			
			try {
				if (diLocal.isTurboDevice()) {
					// Only targets 0 and 1 are read, matching the two status and value column
					// pairs.
					if (pcie > 1) {
						DriveState ds0 = diLocal.getTurboTarget(0).getDriveState();
						DriveState ds1 = diLocal.getTurboTarget(1).getDriveState();
						
						// OEM drives don't support the Translation Table Rebuild Count attribute
						if (ds0.getSasSmartTranslationTableRebuild() != null) {
							// Only target 0's rebuild attribute decides the row layout for both
							// targets.
							hasDeviceParts |= ds0.getSasSmartTranslationTableRebuild().isExceeded();
						}

						// create the rows, based on available information
						// OEM drives have one row less
						data = new String[hasDeviceParts ? 14 : 13][3+2*pcie];
						
						// When either target lacks SMART data the rows stay allocated with null
						// cells, which render empty.
						if (ds0.sasSmartDataExists() && ds1.sasSmartDataExists()) {
							
							String[] src = ds0.getSasSmartReadError().columnValues();
							String[] tmp = ds1.getSasSmartReadError().columnValues();
							
							data[0][0] = src[0];
							data[0][1] = src[1];
							data[0][2] = src[2];
							data[0][3] = tmp[3];
							data[0][4] = tmp[2];
							data[0][5] = tmp[3];
							data[0][6] = tmp[4];

							// Each turbo row takes attribute, description and target 0's status
							// and value from src, then target 1's status, value and threshold from
							// tmp. Example: a threshold of 70 in target 1's column 4 lands in
							// table column 6.
							src = ds0.getSasSmartWriteError().columnValues();
							tmp = ds1.getSasSmartWriteError().columnValues();
							data[1][0] = src[0];
							data[1][1] = src[1];
							data[1][2] = src[2];
							data[1][3] = src[3];
							data[1][4] = tmp[2];
							data[1][5] = tmp[3];
							data[1][6] = tmp[4];
							
							src = ds0.getSasSmartEccCorrection().columnValues();
							tmp = ds1.getSasSmartEccCorrection().columnValues();
							data[2][0] = src[0];
							data[2][1] = src[1];
							data[2][2] = src[2];
							data[2][3] = src[3];
							data[2][4] = tmp[2];
							data[2][5] = tmp[3];
							data[2][6] = tmp[4];
							
							src = ds0.getSasSmartEraseError().columnValues();
							tmp = ds1.getSasSmartEraseError().columnValues();
							data[3][0] = src[0];
							data[3][1] = src[1];
							data[3][2] = src[2];
							data[3][3] = src[3];
							data[3][4] = tmp[2];
							data[3][5] = tmp[3];
							data[3][6] = tmp[4];
							
							src = ds0.getSasSmartTemperature().columnValues();
							tmp = ds1.getSasSmartTemperature().columnValues();
							data[4][0] = src[0];
							data[4][1] = src[1];
							data[4][2] = src[2];
							data[4][3] = src[3];
							data[4][4] = tmp[2];
							data[4][5] = tmp[3];
							data[4][6] = tmp[4];
							
							src = ds0.getSasSmartFreeBlocks().columnValues();
							tmp = ds1.getSasSmartFreeBlocks().columnValues();
							data[5][0] = src[0];
							data[5][1] = src[1];
							data[5][2] = src[2];
							data[5][3] = src[3];
							data[5][4] = tmp[2];
							data[5][5] = tmp[3];
							data[5][6] = tmp[4];
							
							src = ds0.getSasSmartPowerOnHours().columnValues();
							tmp = ds1.getSasSmartPowerOnHours().columnValues();
							data[6][0] = src[0];
							data[6][1] = src[1];
							data[6][2] = src[2];
							data[6][3] = src[3];
							data[6][4] = tmp[2];
							data[6][5] = tmp[3];
							data[6][6] = tmp[4];
							
							src = ds0.getSasSmartPowerCycle().columnValues();
							tmp = ds1.getSasSmartPowerCycle().columnValues();
							data[7][0] = src[0];
							data[7][1] = src[1];
							data[7][2] = src[2];
							data[7][3] = src[3];
							data[7][4] = tmp[2];
							data[7][5] = tmp[3];
							data[7][6] = tmp[4];

							src = ds0.getSasSmartPowerBackupConditionFault().columnValues();
							tmp = ds1.getSasSmartPowerBackupConditionFault().columnValues();
							data[8][0] = src[0];
							data[8][1] = src[1];
							data[8][2] = src[2];
							data[8][3] = src[3];
							data[8][4] = tmp[2];
							data[8][5] = tmp[3];
							data[8][6] = tmp[4];
							
							src = ds0.getSasSmartReadError().columnValues();
							tmp = ds1.getSasSmartReadError().columnValues();
							data[0][0] = src[0];
							data[0][1] = src[1];
							data[0][2] = src[2];
							data[0][3] = src[3];
							data[0][4] = tmp[2];
							data[0][5] = tmp[3];
							data[0][6] = tmp[4];
							
							// Rebuild row present: rows 9 to 13 follow the 14-row constants.
							if (hasDeviceParts) {
								// dev parts - 14 rows
								src = ds0.getSasSmartTranslationTableRebuild().columnValues();
								tmp = ds1.getSasSmartTranslationTableRebuild().columnValues();
								data[9][0] = src[0];
								data[9][1] = src[1];
								data[9][2] = src[2];
								data[9][3] = src[3];
								data[9][4] = tmp[2];
								data[9][5] = tmp[3];
								data[9][6] = tmp[4];
								
								src = ds0.getSasSmartRomCheck().columnValues();
								tmp = ds1.getSasSmartRomCheck().columnValues();
								data[10][0] = src[0];
								data[10][1] = src[1];
								data[10][2] = src[2];
								data[10][3] = src[3];
								data[10][4] = tmp[2];
								data[10][5] = tmp[3];
								data[10][6] = tmp[4];

								src = ds0.getSasSmartWrongFirmware().columnValues();
								tmp = ds1.getSasSmartWrongFirmware().columnValues();
								data[11][0] = src[0];
								data[11][1] = src[1];
								data[11][2] = src[2];
								data[11][3] = src[3];
								data[11][4] = tmp[2];
								data[11][5] = tmp[3];
								data[11][6] = tmp[4];

								src = ds0.getSasSmartFlashDieMoreThanHalfBad().columnValues();
								tmp = ds1.getSasSmartFlashDieMoreThanHalfBad().columnValues();
								data[12][0] = src[0];
								data[12][1] = src[1];
								data[12][2] = src[2];
								data[12][3] = src[3];
								data[12][4] = tmp[2];
								data[12][5] = tmp[3];
								data[12][6] = tmp[4];
								
								src = ds0.getSasSmartEstimatedRemainingLife().columnValues();
								tmp = ds1.getSasSmartEstimatedRemainingLife().columnValues();
								data[13][0] = src[0];
								data[13][1] = src[1];
								data[13][2] = src[2];
								data[13][3] = src[3];
								data[13][4] = tmp[2];
								data[13][5] = tmp[3];
								data[13][6] = tmp[4];											
								
							} else {
								// oem - 13 rows
								src = ds0.getSasSmartRomCheck().columnValues();
								tmp = ds1.getSasSmartRomCheck().columnValues();
								data[9][0] = src[0];
								data[9][1] = src[1];
								data[9][2] = src[2];
								data[9][3] = src[3];
								data[9][4] = tmp[2];
								data[9][5] = tmp[3];
								data[9][6] = tmp[4];
								
								src = ds0.getSasSmartWrongFirmware().columnValues();
								tmp = ds1.getSasSmartWrongFirmware().columnValues();
								data[10][0] = src[0];
								data[10][1] = src[1];
								data[10][2] = src[2];
								data[10][3] = src[3];
								data[10][4] = tmp[2];
								data[10][5] = tmp[3];
								data[10][6] = tmp[4];
								
								src = ds0.getSasSmartFlashDieMoreThanHalfBad().columnValues();
								tmp = ds1.getSasSmartFlashDieMoreThanHalfBad().columnValues();
								data[11][0] = src[0];
								data[11][1] = src[1];
								data[11][2] = src[2];
								data[11][3] = src[3];
								data[11][4] = tmp[2];
								data[11][5] = tmp[3];
								data[11][6] = tmp[4];

								src = ds0.getSasSmartEstimatedRemainingLife().columnValues();
								tmp = ds1.getSasSmartEstimatedRemainingLife().columnValues();
								data[12][0] = src[0];
								data[12][1] = src[1];
								data[12][2] = src[2];
								data[12][3] = src[3];
								data[12][4] = tmp[2];
								data[12][5] = tmp[3];
								data[12][6] = tmp[4];
							}
						}
					}
				} else {
					// single device logic
					DriveState ds0 = diLocal.getDriveState();
					
					// OEM drives don't support the Translation Table Rebuild Count attribute
					if (ds0.getSasSmartTranslationTableRebuild() != null) {
						hasDeviceParts |= ds0.getSasSmartTranslationTableRebuild().isExceeded();
					}
					
					// With pcie at 1 this allocates 4 columns per row, but those rows survive only
					// when SMART data is missing; otherwise each one is replaced below.
					data = new String[hasDeviceParts ? 14 : 13][2+2*pcie];
					
					if (ds0.sasSmartDataExists()) {
						data[0] = ds0.getSasSmartReadError().columnValues();
						data[1] = ds0.getSasSmartWriteError().columnValues();
						data[2] = ds0.getSasSmartEccCorrection().columnValues();
						data[3] = ds0.getSasSmartEraseError().columnValues();
						data[4] = ds0.getSasSmartTemperature().columnValues();
						data[5] = ds0.getSasSmartFreeBlocks().columnValues();
						data[6] = ds0.getSasSmartPowerOnHours().columnValues();
						data[7] = ds0.getSasSmartPowerCycle().columnValues();
						data[8] = ds0.getSasSmartPowerBackupConditionFault().columnValues();
						if (hasDeviceParts) {
							data[9] = ds0.getSasSmartTranslationTableRebuild().columnValues();
							data[10] = ds0.getSasSmartRomCheck().columnValues();
							data[11] = ds0.getSasSmartWrongFirmware().columnValues();
							data[12] = ds0.getSasSmartFlashDieMoreThanHalfBad().columnValues();
							data[13] = ds0.getSasSmartEstimatedRemainingLife().columnValues();
						} else {
							data[9] = ds0.getSasSmartRomCheck().columnValues();
							data[10] = ds0.getSasSmartWrongFirmware().columnValues();
							data[11] = ds0.getSasSmartFlashDieMoreThanHalfBad().columnValues();
							data[12] = ds0.getSasSmartEstimatedRemainingLife().columnValues();
						}
					}
				}
			} catch (Exception e) {
				// Any failure while reading attributes is logged and shown, and the method still
				// returns whatever rows were built up to that point.
				String sdmMsg = "Exception creating SMART panel data";
				log.error(sdmMsg);
				BaseApplication.get().getSdmService().writeLog(sdmMsg + "\nException: " + e.getMessage() + "\n" + 
						ExceptionUtil.stackTraceToString(e));
				JOptionPane.showMessageDialog(null, sdmMsg,
						"createSmartData", JOptionPane.ERROR_MESSAGE);
			}
			
			return data;
		}

		/**
		 * Creates the SMART table with its cell renderer and model.
		 */
		private void createSmartTable() {
			// getCellRenderer returns a fresh renderer for every cell, so a red foreground set for
			// one status cell cannot carry over to the next cell.
			smartTable = new JTable() {
				@Override
				public TableCellRenderer getCellRenderer(int row, int column) {
					// the renderer is an anonymous inner class rather than
					// a pre-defined renderer for a class
					return (new DefaultTableCellRenderer() {
						@Override
						public Component getTableCellRendererComponent(JTable table,
								Object value, boolean isSelected, boolean hasFocus, int row,
								int column) {
							
							// The super call sets text, colours and border for the cell first; the
							// alignment and red colour below are applied on top of them.
							Component c = super.getTableCellRendererComponent(
									table, value, isSelected, hasFocus, row, column);
							
							// apply column alignment and highlight non-OK status cells
							if (c instanceof JLabel) {
								JLabel label = (JLabel)c;
								
								// set alignment for this column
								label.setHorizontalAlignment(columnAlignments[column]);
							}
							
							// Status columns depend on the layout: 2 and 4 for a turbo device, 2
							// otherwise.
							if (driveInfo.isTurboDevice()) {
								if (column == STATUS_COL_0 || column == STATUS_COL_1) {
									// Any status other than OK or N/A is drawn in red; an empty
									// cell, left when the drive reports no SMART data, shows
									// nothing.
									if (!"OK".equals(value) && !"N/A".equals(value)) {
										c.setForeground(java.awt.Color.RED);
									} 
								}	
							} else {
								if (column == STATUS_COL) {
									if (!"OK".equals(value) && !"N/A".equals(value)) {
										c.setForeground(java.awt.Color.RED);
									} 
								}	
							}

							return c;
						}
					});	
				}
				
				// Widths never shrink here. Example: a column at 75 pixels whose cell renders 120
				// wide becomes 120, and a later 90-wide cell leaves it at 120.
				@Override
				public Component prepareRenderer(TableCellRenderer renderer, int row, 
						int column) {
				    Component component = super.prepareRenderer(renderer, row, column);
					TableColumn tc = getColumnModel().getColumn(column);
				    int rendererWidth = component.getPreferredSize().width;
				    tc.setPreferredWidth(Math.max(rendererWidth, tc
				    .getPreferredWidth()));
				    // widen the column to the widest rendered cell
					return component;
				}
			};
			
			// Built from whatever driveInfo and smartFields hold at construction;
			// onUpdateDriveInfo replaces this model once a drive with SMART support is set.
			smartTable.setModel(new SmartTableModel(driveInfo, smartFields));
		}
		
		@Override
		public void onUpdateDriveInfo() {
			// Does nothing when there is no drive or SMART is unsupported, leaving the previous
			// table and buttons as they are.
			if (driveInfo != null) {
				if (driveInfo.isSmartSupported()) {
					// Button states are refreshed before the table is rebuilt.
					updateSmartThresholds.updateButton();
					clearSmartAlerts.updateButton();
					createSmartCsv.updateButton();

					if (driveInfo.isTurboDevice()) {
						// pcie, headers and alignments must all be set before the model is
						// created, because createSmartData sizes rows from pcie and the renderer
						// indexes columnAlignments by column. Example: two targets give 3 + 2*2 =
						// 7 columns, matching seven headers and seven alignments.
						pcie = driveInfo.getTurboDeviceCount();

						// turbo smartFields
						smartFields = new String[] {"Attr", "Description", 
								driveInfo.getTurboTarget(0).getLogicalPath() + " Status", driveInfo.getTurboTarget(0).getLogicalPath() + " Value",
								driveInfo.getTurboTarget(1).getLogicalPath() + " Status", driveInfo.getTurboTarget(1).getLogicalPath() + " Value",
								"Threshold"
								};

						// column alignments
						columnAlignments = new int[] {
								SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER,
								SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.CENTER,
								SwingConstants.CENTER
						};					
					} else {
						// not turbo
						pcie = 1;

						// smartFields
						smartFields = new String[] {"Attr", "Description", "Status", "Value", "Threshold"};

						// column alignments
						columnAlignments = new int[] {
								SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER,
								SwingConstants.CENTER, SwingConstants.CENTER
						};					
					}
					// A new model each time, so the row count can switch between 13 and 14 and the
					// columns between five and seven.
					smartTable.setModel(new SmartTableModel(driveInfo, smartFields));
				}			
			}
		}
		
		/**
		 * Table model over the drive's SMART data; only selected threshold cells are editable.
		 */
		@SuppressWarnings("serial")
		private class SmartTableModel extends DefaultTableModel {
			/**
			 * Shadows the panel's driveInfo, so editability follows the drive this model was built
			 * for, even if the panel moves to another drive.
			 */
			private DriveInfo driveInfo;

			public SmartTableModel(DriveInfo diLocal, String[] smartFields) {
				super(createSmartData(diLocal), smartFields);
				this.driveInfo = diLocal;
			}

			/**
			 * Editable cells are rows 0 to 5 of the threshold column, and only while the drive
			 * allows setting thresholds; these are exactly the cells the threshold action parses.
			 * Every other cell, and every cell on a drive without that capability, is read-only.
			 */
			public boolean isCellEditable(int rowIndex, int colIndex) {
				if (driveInfo.getCapabilities().getSetSmartThresholds().equals(Capability.ALLOWED)) { // if capability allowed to set thresholds
					if (driveInfo.isTurboDevice()) {
						if (colIndex == THRESHOLD_COL_TURBO) { // if col is threshold then its editable		
							if ((rowIndex == READ_ERROR_RATE_ROW) || 
									(rowIndex == WRITE_ERROR_RATE_ROW) ||
									(rowIndex == ERASE_ERROR_RATE_ROW) ||
									(rowIndex == TEMPERATURE_ROW) ||
									(rowIndex == ECC_CORRECTION_RATE_ROW) ||
									(rowIndex == FREE_BLOCKS_PERCENTAGE_ROW)) { // for selected rows set to editable
								return true;
							}
						}
					} else {
						if (colIndex == THRESHOLD_COL) { // if col is threshold then its editable		
							if ((rowIndex == READ_ERROR_RATE_ROW) || 
									(rowIndex == WRITE_ERROR_RATE_ROW) ||
									(rowIndex == ERASE_ERROR_RATE_ROW) ||
									(rowIndex == TEMPERATURE_ROW) ||
									(rowIndex == ECC_CORRECTION_RATE_ROW) ||
									(rowIndex == FREE_BLOCKS_PERCENTAGE_ROW)) { // for selected rows set to editable
								return true;
							}
						}
					}
				}
				return false; // else col is not editable
			}				
		}
	}
