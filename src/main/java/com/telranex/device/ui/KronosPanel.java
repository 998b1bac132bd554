/*
 * Shows a two-column tuning table for one drive and a tuning button whose visibility and state
 * follow the current drive info. Drive info arrives through infoUpdated or either
 * onUpdateDriveInfo overload, is kept in the driveInfo field, and each non-null update rebuilds
 * the table model and refreshes the button. With no drive info the table has zero rows and the
 * button is hidden and disabled. Only the queue depth value cell is editable, and the update
 * action reads it back from that cell.
 */
package com.telranex.device.ui;

import com.telranex.services.model.Capability;
import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.SDMButton;
import com.telranex.ui.events.DriveInfoEvent;
import com.telranex.ui.events.DriveInfoListener;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KronosPanel extends JPanel implements DriveInfoListener {
	static final Logger log = LoggerFactory.getLogger(KronosPanel.class);
	
	private JTable tuningTable;
	private DriveInfo driveInfo;
	private SDMButton updateTuning;
	/**
	 * Column headers handed to every TuningTableModel built by this panel.
	 */
	String[] tuningFields = { "Description", "Value" };
	/**
	 * Row index of the queue depth entry; createTuningData, isCellEditable and the update action
	 * all rely on it being row 0.
	 */
	private static final int QUEUE_DEPTH_ROW = 0;

	public KronosPanel() {
		setLayout(new MigLayout("wrap, fill"));
		createTuningTable();
		this.add(new JScrollPane(tuningTable), "grow");
		this.getActionMap().put("onUpdateTuning", new AbstractAction() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				if (driveInfo != null) {
					// Cell values are Strings as stored by createTuningData; a non-numeric edit
					// makes Integer.valueOf throw NumberFormatException.
					Integer qd = Integer.valueOf((String) tuningTable.getModel().getValueAt(QUEUE_DEPTH_ROW, 1));
					log.info("updateTuning.driveInfo:" + driveInfo.hashCode());
				}
			}
		});

		this.add(updateTuning = new SDMButton(this.getActionMap().get("onUpdateTuning"), "btnUpdateTuning") {
			@Override
			protected Capability getCapability() {
				// Only checks that capabilities exist, not what they contain.
				if (driveInfo != null && driveInfo.getCapabilities() != null) {
					return Capability.ALLOWED;
				} else {
					return Capability.DENIED;
				}
			}

			@Override
			protected DeviceState getDeviceState() {
				// With no drive or no reported state the button is told the device is UNSAFE.
				if (driveInfo != null && driveInfo.getDeviceState() != null) {
					return driveInfo.getDeviceState();
				} else {
					return DeviceState.UNSAFE;
				}
			}
		}, "align right");
		updateTuning.setText("(Not Implemented Yet) Update Tuning");
		// Hides the button until drive info arrives through one of the update methods.
		if (driveInfo == null) {
			updateTuning.setVisible(false);
			updateTuning.setEnabled(false);
		} else {
			updateTuning.updateButton();
			tuningTable.setModel(new TuningTableModel(driveInfo, tuningFields));
		}
	}

	private String[][] createTuningData(DriveInfo driveInfo) {
		String data[][];
		// Missing drive info or drive state yields a table with zero rows.
		if (driveInfo == null || driveInfo.getDriveState() == null) {
			data = new String[0][];
		} else {
			driveInfo.getDriveState();
			data = new String[1][2];
			data[0] = new String[] { "Queue Depth", "2" };	// For now, statically set the QD to 2
		}
		return data;
	}

	private void createTuningTable() {
		// Returns a fresh renderer for each cell so that column 1, the value column, is
		// right-aligned.
		tuningTable = new JTable() {
			public TableCellRenderer getCellRenderer(int row, int column) {
				return new DefaultTableCellRenderer() {
					public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
						Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
						if (c instanceof JLabel) {
							if (column == 1) {
								((JLabel) c).setHorizontalAlignment(JLabel.RIGHT);
							}
						}

						return c;
					}
				};
			}
		};

		// driveInfo is still null here, so the table starts empty.
		tuningTable.setModel(new TuningTableModel(driveInfo, tuningFields));
	}

	/**
	 * Passes the DriveInfo to this panel. This will refresh the table data
	 * with this latest data.
	 * 
	 * @param driveInfo
	 */
	public void onUpdateDriveInfo(final DriveInfo driveInfo) {
		this.driveInfo = driveInfo;
		if (driveInfo == null) {
			updateTuning.setVisible(false);
			updateTuning.setEnabled(false);
		} else {
			updateTuning.setVisible(true);
			updateTuning.setEnabled(true);
			updateTuning.updateButton();
			
			tuningTable.setModel(new TuningTableModel(driveInfo, tuningFields));
		}
	}

	/**
	 * Refreshes the button and table from the stored driveInfo; the one-argument overload and
	 * infoUpdated call this logic after storing new info.
	 */
	public void onUpdateDriveInfo() {
		if (this.driveInfo == null) {
			updateTuning.setVisible(false);
			updateTuning.setEnabled(false);
		} else {
			updateTuning.setVisible(true);
			updateTuning.setEnabled(true);
			updateTuning.updateButton();
			tuningTable.setModel(new TuningTableModel(driveInfo, tuningFields));
		}
	}

	@Override
	public void infoUpdated(DriveInfoEvent event) {
		// A null driveInfo in the event hides and disables the button but keeps the previous table
		// model.
		this.driveInfo = event.driveInfo();
		onUpdateDriveInfo();
	}

	private class TuningTableModel extends DefaultTableModel {
		private DriveInfo driveInfo;

		public TuningTableModel(final DriveInfo driveInfo, final String[] columnNames) {
			// super must run first, so the rows are built from the parameter before the field is
			// set; createTuningData is reachable because this is an inner class.
			super(createTuningData(driveInfo), columnNames);
			this.driveInfo = driveInfo;
		}

		public boolean isCellEditable(int row, int col) {
			// For example, (0,1) is editable, while (0,0) and any other row are read-only.
			if (col == 1 && row == QUEUE_DEPTH_ROW) {
				return true;
			} else {
				return false;
			}
		}
	}

}
