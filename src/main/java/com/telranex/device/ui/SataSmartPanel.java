/*
 * Shows a drive's SATA SMART attributes in a read-only table with two action buttons beneath it.
 * createSmartData turns the drive state into one six-string row per reported attribute,
 * SmartTableModel wraps those rows, and onUpdateDriveInfo swaps in a fresh model and refreshes the
 * buttons whenever the inherited driveInfo is set. The buttons run CreateSmartCsvTask and
 * ClearSmartAlertsTask on the framework's "default" task service; their state comes from the
 * drive's capabilities and device state, with DENIED and UNSAFE used when either is missing.
 */
package com.telranex.device.ui;

import com.telranex.common.ExceptionUtil;
import com.telranex.device.ui.task.ClearSmartAlertsTask;
import com.telranex.device.ui.task.CreateSmartCsvTask;
import com.telranex.services.model.Capability;
import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveState;
import com.telranex.services.model.SataSmartValue;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.SDMButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SMART tab of SATA drives: one read-only row per SATA attribute the drive reports.
 */
@SuppressWarnings("serial")
public class SataSmartPanel extends SmartPanel {
	static final Logger log = LoggerFactory.getLogger(SataSmartPanel.class);

	/**
	 * Header names; the six entries line up by index with COLUMN_ALIGNMENTS and with the strings
	 * each columnValues row supplies.
	 */
	private static final String[] SMART_FIELDS = {"Attr", "Description", "Status", "Value", "Threshold", "Raw"};
	private static final int STATUS_COL = 2;
	/**
	 * Indexed by the view column number the renderer receives, so entry 2 centers the Status
	 * column and entry 5 right-aligns Raw.
	 */
	private static final int[] COLUMN_ALIGNMENTS = {
			SwingConstants.CENTER, SwingConstants.LEFT, SwingConstants.CENTER,
			SwingConstants.CENTER, SwingConstants.CENTER, SwingConstants.RIGHT
	};

	private JTable smartTable;
	private SDMButton createSmartCsv;
	private SDMButton clearSmartAlerts;

	public SataSmartPanel() {
		// A null drive gives zero rows, so the table starts with headers only.
		smartTable = new JTable(new SmartTableModel(null));
		smartTable.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value,
					boolean isSelected, boolean hasFocus, int row, int column) {
				// One renderer component paints every cell, so alignment and color are set on each
				// call; leaving the foreground unset would carry a red status color into later
				// cells.
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				((JLabel) c).setHorizontalAlignment(COLUMN_ALIGNMENTS[column]);
				// Any status other than OK or N/A is drawn in red.
				boolean failed = column == STATUS_COL && !"OK".equals(value) && !"N/A".equals(value);
				c.setForeground(failed ? Color.RED : table.getForeground());
				return c;
			}
		});
		JScrollPane scrollPane = new JScrollPane(smartTable);
		scrollPane.getViewport().setBackground(Color.white);
		smartPanel.add(scrollPane, "grow");

		// bottom button panel
		JPanel buttonPanel = new JPanel(new MigLayout("wrap 3,fill"));
		buttonPanel.setBackground(Color.white);
		smartPanel.add(buttonPanel, "span 4, align right");

		// Both actions must be in the map before the buttons are built, because the SmartButton
		// constructor fetches its action from this map by name.
		getActionMap().put("onCreateSmartCsv", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The save dialog proposes the serial number plus ".csv" as the file name and
				// returns null if the user cancels, in which case no task runs.
				File csvReportFile = BaseApplication.get().showSaveDialog(null, driveInfo.getSerialNumber() + ".csv", false);
				if (csvReportFile != null) {
					Application.getInstance().getContext().getTaskService("default")
							.execute(new CreateSmartCsvTask(Application.getInstance(), driveInfo, csvReportFile));
				}
			}
		});
		getActionMap().put("onClearSmartAlerts", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent event) {
				Application.getInstance().getContext().getTaskService("default")
						.execute(new ClearSmartAlertsTask(Application.getInstance(), driveInfo));
			}
		});

		buttonPanel.add(createSmartCsv = new SmartButton("onCreateSmartCsv", "btnCreateSmartCsv") {
			@Override
			protected Capability getCapability() {
				// DENIED whenever driveInfo or its capabilities are null, so the button cannot act
				// without a drive.
				return hasCapabilities() ? driveInfo.getCapabilities().getCreateSmartCsv() : Capability.DENIED;
			}
		});
		createSmartCsv.setText("Create Csv File");

		buttonPanel.add(clearSmartAlerts = new SmartButton("onClearSmartAlerts", "btnClearSmartAlerts") {
			@Override
			protected Capability getCapability() {
				return hasCapabilities() ? driveInfo.getCapabilities().getClearSmartAlerts() : Capability.DENIED;
			}
		});
		clearSmartAlerts.setText("Clear Smart Alerts");
	}

	private boolean hasCapabilities() {
		return driveInfo != null && driveInfo.getCapabilities() != null;
	}

	/**
	 * A button that is ready only while the drive is.
	 */
	private abstract class SmartButton extends SDMButton {
		SmartButton(String action, String name) {
			super(SataSmartPanel.this.getActionMap().get(action), name);
		}

		@Override
		protected DeviceState getDeviceState() {
			if ((driveInfo == null) || (driveInfo.getDeviceState() == null))
				return DeviceState.UNSAFE;

			return driveInfo.getDeviceState();
		}
	}

	@Override
	public void onUpdateDriveInfo() {
		// Nothing changes while no drive is set; the table keeps its previous rows.
		if (driveInfo != null) {
			createSmartCsv.updateButton();
			clearSmartAlerts.updateButton();
			// Setting a new model recreates the table's columns, which drops any width set before,
			// so the Description width of 250 is applied again after each swap.
			smartTable.setModel(new SmartTableModel(driveInfo));
			smartTable.getColumnModel().getColumn(1).setPreferredWidth(250);
		}
	}

	/**
	 * The rows of the SATA attributes in the drive state; none for other drives or without a
	 * state. Attributes the drive does not report (attribute -1) are left out.
	 */
	static String[][] createSmartData(DriveInfo diLocal) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			// A null drive leaves ds null, so the method returns no rows.
			DriveState ds = diLocal == null ? null : diLocal.getDriveState();
			if (ds != null && diLocal.isSata() && ds.sataSmartDataExists()) {
				// Row order is the order of this array, whatever the attribute numbers are.
				SataSmartValue[] values = {
						ds.getSataSmartRawReadError(),
						ds.getSataSmartThroughputPerformance(),
						ds.getSataSmartReallocatedBlockCount(),
						ds.getSataSmartPowerOnHours(),
						ds.getSataSmartPowerCycleCount(),
						ds.getSataSmartSoftReadError(),
						ds.getSataSmartEraseCount(),
						ds.getSataSmartRecoveryEventCount(),
						ds.getSataSmartWearLevelingCount(),
						ds.getSataSmartUnexpectedPowerLoss(),
						ds.getSataSmartReservedBlockCount(),
						ds.getSataSmartProgramFailCount(),
						ds.getSataSmartEraseFailCount(),
						ds.getSataSmartRuntimeBadBlock(),
						ds.getSataSmartEndtoEndErrorDetection(),
						ds.getSataSmartReportedUncorrectableErrors(),
						ds.getSataSmartCommandTimeout(),
						ds.getSataSmartCurrentTemperature(),
						ds.getSataSmartCorrectableErrorCount(),
						ds.getSataSmartOfflineSurfaceScan(),
						ds.getSataSmartUDMACRCErrorCount(),
						ds.getSataSmartWriteCount(),
						ds.getSataSmartFirmwareLogicTrapCount(),
						ds.getSataSmartUncorrectableErrorCount(),
						ds.getSataSmartReadRetryRate(),
						ds.getSataSmartVolatileMemoryBackupSourceFailure(),
						ds.getSataSmartSsdLifeRemaining(),
						ds.getSataSmartLinkErrorEvents(),
						ds.getSataSmartHostBlocksWritten(),
						ds.getSataSmartHostBlocksRead()
				};
				for (SataSmartValue value : values) {
					// An attribute of -1 marks one the drive does not report; 0 and above are
					// kept, so 30 values with 4 at -1 give 26 rows.
					if (value.getAttr() >= 0) {
						rows.add(value.columnValues());
					}
				}
			}
		} catch (Exception e) {
			// On any exception the message goes to this class's logger, the message with the full
			// stack trace to the service log, and an error box is shown; rows added before the
			// failure are still returned.
			String sdmMsg = "Exception creating SATA SMART panel data";
			log.error(sdmMsg);
			BaseApplication.get().getSdmService().writeLog(sdmMsg + "\nException: " + e.getMessage() + "\n" +
					ExceptionUtil.stackTraceToString(e));
			JOptionPane.showMessageDialog(null, sdmMsg, "createSmartData", JOptionPane.ERROR_MESSAGE);
		}
		return rows.toArray(new String[rows.size()][]);
	}

	/**
	 * Read-only table model over the drive's SATA SMART data.
	 */
	private static class SmartTableModel extends DefaultTableModel {
		SmartTableModel(DriveInfo diLocal) {
			// The rows are built once here, so a model shows the drive state only as it was when
			// the model was created.
			super(createSmartData(diLocal), SMART_FIELDS);
		}

		@Override
		public boolean isCellEditable(int rowIndex, int colIndex) {
			return false;
		}
	}
}
