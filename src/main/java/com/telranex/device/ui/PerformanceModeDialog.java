/*
 * Modal dialog that lets the user switch a drive between two performance modes. The constructor
 * builds the layout, pre-selects the radio button matching the drive's current mode, and binds the
 * buttons to the @Action methods by name. Change Performance Mode asks for confirmation, then
 * submits a PerformanceModeTask to the application's "default" task service. Cancel, the window
 * close box and Escape all route to onCancel, and both action paths dispose the dialog.
 */
package com.telranex.device.ui;

import com.telranex.common.SwingUtil;
import com.telranex.device.ui.task.PerformanceModeTask;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.PerformanceMode;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.LogViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceModeDialog extends JDialog {
	static final Logger log = LoggerFactory.getLogger(PerformanceModeDialog.class);
	
	private JPanel contentPane = null;
	private JButton buttonPerformanceMode = null;
	private JButton buttonCancel = null;
	private JRadioButton rbMaximumPerformance = null;
	private JRadioButton rbMaximumCapacity = null;

	private JLabel deviceName = null;
	private DriveInfo driveInfo;

	/**
	 * Any exception while building the dialog is shown as a stack trace in a message box instead
	 * of propagating, leaving the dialog partly built.
	 */
	public PerformanceModeDialog(DriveInfo driveInfo) {
		try {
			this.driveInfo = driveInfo;
			ResourceMap resourceMap = BaseApplication.get().getContext().getResourceMap(LogViewer.class);
			resourceMap.injectComponent(this);
			// Keys in this map are the names of this object's @Action methods, so "onCancel" and
			// "onPerformanceMode" below must match them.
			ActionMap actionMap = BaseApplication.get().getContext().getActionMap(this);

			// Three columns with a 15-pixel gap after the label column; rows are spaced 10 pixels
			// apart, with 20 before the last row.
			contentPane = new JPanel(new MigLayout("wrap 3", "[]15[][]", "[]10[]10[]10[]20[]"));
			setContentPane(contentPane);
			setModal(true);

			setTitle("Performance Mode");

			contentPane.add(new JLabel("Performance Mode device:"));
			contentPane.add(deviceName = new JLabel(driveInfo.getLogicalPath() + " " + this.driveInfo.getSerialNumber()), "span 2");
			deviceName.setFont(SwingUtil.dialogFont());

			rbMaximumPerformance = new JRadioButton("Maximum Performance");
			rbMaximumCapacity = new JRadioButton("Maximum Capacity", true);

			ButtonGroup bg = new ButtonGroup();
			bg.add(rbMaximumPerformance);
			bg.add(rbMaximumCapacity);

			// A null drive state or mode throws here and ends up in the catch block.
			if (this.driveInfo.getDriveState().getPerformanceMode().equals(PerformanceMode.MAXIMUM_PERFORMANCE)) {
				rbMaximumPerformance.setSelected(true);
			}

			contentPane.add(new JLabel("Performance Mode Selection:"));
			contentPane.add(rbMaximumPerformance);
			contentPane.add(rbMaximumCapacity);

			buttonCancel = new JButton();
			buttonCancel.setAction(actionMap.get("onCancel"));
			buttonCancel.setText("Cancel");
			contentPane.add(buttonCancel, "span 2, align right");

			buttonPerformanceMode = new JButton();
			buttonPerformanceMode.setAction(actionMap.get("onPerformanceMode"));
			buttonPerformanceMode.setText("Change Performance Mode");
			contentPane.add(buttonPerformanceMode);
			// Pressing Enter triggers the mode change.
			getRootPane().setDefaultButton(buttonPerformanceMode);

			// Closing the window runs onCancel instead of the default hide.
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent e) {
					onCancel();
				}
			});

			// Escape cancels from any focused component inside the dialog.
			contentPane.registerKeyboardAction(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					onCancel();
				}
			}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			pack();
			setLocationRelativeTo(DeviceManagerApp.get().getMainFrame());
		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			JOptionPane.showMessageDialog(null, sw.toString());
		}
	}

	@Action
	public void onPerformanceMode() {
		PerformanceMode modeType;
		// Any state other than Maximum Performance selected maps to MAXIMUM_CAPACITY.
		if (rbMaximumPerformance.isSelected()) {
			modeType = PerformanceMode.MAXIMUM_PERFORMANCE;
		} else {
			modeType = PerformanceMode.MAXIMUM_CAPACITY;
		}

		int answer = JOptionPane.showConfirmDialog(BaseApplication.get().getMainFrame(), "Changing Performance Mode of drive serial:" + driveInfo.getDeviceReference() + " to " + modeType,
				"Drive Performance Mode", JOptionPane.YES_NO_OPTION);
		if (answer == JOptionPane.YES_OPTION) {
			log.info("Changing drive performance mode: " + driveInfo.getLogicalPath() + " with type: " + modeType);
			// The task runs asynchronously; the dialog neither waits for nor reports its result.
			Application.getInstance().getContext().getTaskService("default")
					.execute(new PerformanceModeTask(Application.getInstance(), driveInfo, modeType));
		}
		// Disposes whether the user answered yes or no.
		dispose();
	}

	@Action
	public void onCancel() {
		dispose();
	}
}
