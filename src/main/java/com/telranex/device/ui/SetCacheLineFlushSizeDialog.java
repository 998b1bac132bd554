/*
 * Modal dialog that shows the drive's logical path and serial number, lets the user pick one of a
 * fixed list of sizes, and submits a SetCacheLineFlushSizeTask on the application's default task
 * service before disposing itself. Accept parses the chosen entry and sends it as the size.
 * Cancel, the window close button and Escape all go through onCancel, which still submits the task
 * but with a size of 0. The buttons get their actions from the application action map by the names
 * "onAccept" and "onCancel", so those method names must stay in step with the @Action methods.
 */
package com.telranex.device.ui;

import com.telranex.common.SwingUtil;
import com.telranex.device.ui.task.SetCacheLineFlushSizeTask;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.LogViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Action;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to make calls to the set cache line flush size
 * 
 * 
 */
public class SetCacheLineFlushSizeDialog extends JDialog {

	static final Logger log = LoggerFactory.getLogger(SetCacheLineFlushSizeDialog.class);

	private JPanel contentPane;
	private JComboBox cacheLineSizeDropDown;
	private JButton buttonAccept;
	private JButton buttonCancel;
	private JLabel deviceName;
	private DriveInfo driveInfo;

	/**
	 * Builds the dialog for the given drive
	 * 
	 * @param driveInfo
	 *            Drive whose cache line flush size is set
	 */
	public SetCacheLineFlushSizeDialog(final DriveInfo driveInfo) {

		// Kept for onAccept and onCancel, which both hand it to the task.
		this.driveInfo = driveInfo;

		// hard-coded for all
		String[] cacheLineSizes = { "2", "4", "8", "16", "32" };

		BaseApplication.get().getContext().getResourceMap(LogViewer.class)
				.injectComponent(this);

		// get the action map
		ActionMap actionMap = BaseApplication.get().getContext()
				.getActionMap(this);

		// Three columns with wrap after every third cell: each label takes column one and its
		// widget spans the other two, so every pair of adds fills one row.
		contentPane = new JPanel(new MigLayout("wrap 3",
				"[]15[][]", "[]10[]10[]20[]"));
		setContentPane(contentPane);
		// Modal, so the caller's setVisible blocks until one of the handlers calls dispose.
		setModal(true);

		contentPane.add(new JLabel("Set Cache Line Flush Size:"));
		log.info("Set Cache Line Flush Size: " + driveInfo.getLogicalPath()
				+ " " + driveInfo.getSerialNumber());
		contentPane
				.add(deviceName = new JLabel(driveInfo.getLogicalPath() + " "
						+ driveInfo.getSerialNumber()), "span 2");
		deviceName.setFont(SwingUtil.dialogFont());

		contentPane.add(new JLabel("Cache Line Flush Sizes:"));
		contentPane.add(cacheLineSizeDropDown = new JComboBox(cacheLineSizes),
				"span 2,growx");
		// Index 0 preselects "2", so accepting without a change sends size 2.
		cacheLineSizeDropDown.setSelectedIndex(0);

		buttonCancel = new JButton();
		// setText after setAction replaces the text the action supplies; the action itself is
		// found by method name.
		buttonCancel.setAction(actionMap.get("onCancel")); // NOI18N
		buttonCancel.setText("Cancel");

		contentPane.add(buttonCancel, "span 2, align right");

		buttonAccept = new JButton();
		buttonAccept.setAction(actionMap.get("onAccept")); // NOI18N
		buttonAccept.setText("Accept");
		// Pressing Enter anywhere in the dialog fires Accept.
		getRootPane().setDefaultButton(buttonAccept);

		contentPane.add(buttonAccept);

		// The window is not closed directly; windowClosing routes to onCancel so the size 0 task
		// is still submitted.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				SetCacheLineFlushSizeDialog.this.onCancel();
			}
		});

		// Escape works while focus is on any component inside the content pane.
		contentPane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				SetCacheLineFlushSizeDialog.this.onCancel();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
				JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

	}

	@Action
	public void onAccept() {
		// The items are all numeric strings, so the parse yields the shown value, e.g. "16"
		// becomes 16.
		int selectedSize = Integer.parseInt((String) cacheLineSizeDropDown
				.getSelectedItem());
		// The task runs asynchronously and the dialog disposes at once without waiting for it.
		BaseApplication.get().executeOnDefaultTaskService(
				new SetCacheLineFlushSizeTask(BaseApplication.get(), driveInfo,
						selectedSize));
		dispose();
	}

	@Action
	public void onCancel() {
		// Cancelling does more than close: it submits the same task with a size of 0.
		BaseApplication.get().executeOnDefaultTaskService(
				new SetCacheLineFlushSizeTask(BaseApplication.get(), driveInfo,
						0));
		dispose();
	}

}
