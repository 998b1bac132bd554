/*
 * Modal dialog for resizing a drive, with two linked fields, gigabytes and logical blocks, kept in
 * sync by converting through the drive info. Typing in either field recomputes the other and
 * enables Resize only while the size in GB lies between resizeGbMin and resizeGbMax. Drives
 * reporting a nonzero default capacity also get a Resize to Default checkbox that fills and locks
 * both fields. onResize passes the block count, or -1 when the checkbox is selected, to a
 * ResizeTask on the default task service and closes the dialog.
 */
package com.telranex.device.ui;

import com.telranex.common.SwingUtil;
import com.telranex.device.ui.task.ResizeTask;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.LogViewer;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.ActionMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.MaskFormatter;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResizeDialog extends JDialog {
	static final Logger log = LoggerFactory.getLogger(ResizeDialog.class);
	
	private JPanel contentPane;
	private JButton buttonResize;
	private JButton buttonCancel;
	private JFormattedTextField logicalBlocksField;
	private JFormattedTextField gigaBytesField;
	private JCheckBox resizeToDefaultCheckBox;

	private JLabel deviceName;
	private DriveInfo driveInfo;
	/**
	 * resizeGbMax bounds the enabled range, while resizeGbMaxLabel is only shown; they differ when
	 * a default capacity exists.
	 */
	private long resizeGbMax, resizeGbMaxLabel, resizeGbMin, defaultCapacityInSectors;

	/**
	 * Selecting fills both fields with the default capacity, locks them and enables Resize;
	 * clearing empties and unlocks them and disables Resize.
	 */
	private class CheckBoxListener implements ItemListener {
		@Override
		public void itemStateChanged(ItemEvent ie) {
			if (ie.getSource() == resizeToDefaultCheckBox) {
				if (resizeToDefaultCheckBox.isSelected()) {
					long defaultCapacityInGB = driveInfo.sectorsToGigabytes(defaultCapacityInSectors);
					// These setText calls fire the document listeners, but updateLabel acts only
					// for a field with focus, so no recomputation follows.
					gigaBytesField.setText(Long.toString(defaultCapacityInGB));
					gigaBytesField.setEnabled(false);
					logicalBlocksField.setText(Long.toString(defaultCapacityInSectors));
					logicalBlocksField.setEnabled(false);
					buttonResize.setEnabled(true);
				} else {
					gigaBytesField.setText("");
					logicalBlocksField.setText("");
					gigaBytesField.setEnabled(true);
					logicalBlocksField.setEnabled(true);
					buttonResize.setEnabled(false);
				}
			}
		}
	}

	/**
	 * Shared listener logic for the two linked fields; subclasses supply the edited field, its
	 * partner and the conversions.
	 */
	private abstract class DocumentAdapter implements DocumentListener {
		public void changedUpdate(DocumentEvent e) {
			updateLabel(e);
		}

		public void insertUpdate(DocumentEvent e) {
			updateLabel(e);
		}

		public void removeUpdate(DocumentEvent e) {
			updateLabel(e);
		}

		protected abstract JTextField getField();

		protected abstract JTextField getRelatedField();

		protected abstract long getSizeInGB();

		protected abstract long getRelatedFieldComputedValue();

		protected void updateLabel(DocumentEvent e) {
			// Only the field being typed in drives updates, so writing the partner field's text
			// does not bounce back and loop.
			if (getField().hasFocus()) {
				// Deferred because Swing forbids mutating a document from inside its own change
				// notification.
				EventQueue.invokeLater(new Runnable() {
					public void run() {
						long sizeInGb = getSizeInGB();
						// Example with min 100 and max 500 GB: 50 stays white with Resize
						// disabled, 600 turns red and disables it, 300 stays white and enables it.
						if (sizeInGb > resizeGbMax) {
							getField().setBackground(Color.red);
							getField().setForeground(Color.white);
						} else {
							getField().setBackground(Color.white);
							getField().setForeground(Color.black);
						}
						if(sizeInGb >= resizeGbMin && sizeInGb <= resizeGbMax) {
							buttonResize.setEnabled(true);
						}else {
							buttonResize.setEnabled(false);
						}

						getRelatedField().setText("" + getRelatedFieldComputedValue());
					}
				});
			}
		}
	}

	public ResizeDialog(DriveInfo driveInfo) {
		this.driveInfo = driveInfo;
		ResourceMap resourceMap = BaseApplication.get().getContext().getResourceMap(LogViewer.class);
		resourceMap.injectComponent(this);
		ActionMap actionMap = BaseApplication.get().getContext().getActionMap(this);

		contentPane = new JPanel(new MigLayout("wrap 3", "[]15[][]", "[]10[]10[]10[]20[]"));
		setContentPane(contentPane);
		setModal(true);

		// set up Components
		contentPane.add(new JLabel("Resizing device:"));
		contentPane.add(deviceName = new JLabel(driveInfo.getLogicalPath() + " " + driveInfo.getSerialNumber()), "span 2");
		deviceName.setFont(SwingUtil.dialogFont());

		// With a zero default capacity no checkbox is created and resizeToDefaultCheckBox stays
		// null, hence the null check in onResize.
		defaultCapacityInSectors = driveInfo.getDefaultCapacityInSectors();
		boolean hasDefaultCapacity = (defaultCapacityInSectors != 0);
		if (hasDefaultCapacity) {
			contentPane.add(resizeToDefaultCheckBox = new JCheckBox("Resize to Default"), "span 1, growx, wrap 1");
			resizeToDefaultCheckBox.addItemListener(new CheckBoxListener());
		}

		contentPane.add(new JLabel("Gigabytes:"));
		contentPane.add(gigaBytesField = new JFormattedTextField(NumberFormat.getInstance()), "span 2, growx");
		gigaBytesField.getDocument().addDocumentListener(new DocumentAdapter() {
			protected JTextField getField() {
				return gigaBytesField;
			}

			protected JTextField getRelatedField() {
				return logicalBlocksField;
			}

			// Empty or non-numeric text counts as 0 GB.
			protected long getSizeInGB() {
				long sizeInGb = 0;
				try {
					sizeInGb = Long.parseLong(gigaBytesField.getText().trim());
				} catch (NumberFormatException e) {
					sizeInGb = 0;
				}
				return sizeInGb;
			}

			protected long getRelatedFieldComputedValue() {
				return driveInfo.gigabytesToSectors(getSizeInGB());
			}
		});

		resizeGbMin = driveInfo.getResizeGbMin();
		if (hasDefaultCapacity) {
			// With a default capacity, the label shows that capacity in GB while the enforced
			// bound stays the drive's maximum.
			resizeGbMaxLabel = driveInfo.sectorsToGigabytes(defaultCapacityInSectors);
			resizeGbMax = driveInfo.getResizeGbMax();
		} else {
			resizeGbMaxLabel = driveInfo.getResizeGbMax();
			resizeGbMax = resizeGbMaxLabel;
		}

		// The pattern prints whole numbers without grouping separators, e.g. 1200 rather than
		// 1,200.
		String resizeLimitsText = MessageFormat.format("Min: {0, number, ########}, Max: {1, number, ########}", resizeGbMin, resizeGbMaxLabel);
		JLabel l;
		contentPane.add(l = new JLabel(resizeLimitsText), "skip, span 2, growx");
		l.setFont(SwingUtil.dialogFont());

		contentPane.add(new JLabel("Logical Blocks:"));
		contentPane.add(logicalBlocksField = new JFormattedTextField(NumberFormat.getInstance()), "span 2, growx");
		logicalBlocksField.getDocument().addDocumentListener(new DocumentAdapter() {
			protected JTextField getField() {
				return logicalBlocksField;
			}

			protected JTextField getRelatedField() {
				return gigaBytesField;
			}

			// Empty or non-numeric block text counts as 0.
			private long getFieldComputedValue() {
				long fieldValue = 0;
				try {
					fieldValue = Long.parseLong(logicalBlocksField.getText().trim());
				} catch (NumberFormatException e) {
					fieldValue = 0;
				}
				return fieldValue;
			};

			// Converts blocks to GB so the same min and max check applies to this field.
			protected long getSizeInGB() {
				return driveInfo.sectorsToGigabytes(getFieldComputedValue());
			}

			protected long getRelatedFieldComputedValue() {
				return getSizeInGB();
			}
		});

		JPanel buttonsPanel = new JPanel(new MigLayout("wrap 2, insets 0"));
		buttonCancel = new JButton();
		buttonCancel.setAction(actionMap.get("onCancel"));
		buttonCancel.setText("Cancel");
		buttonsPanel.add(buttonCancel);

		buttonResize = new JButton();
		buttonResize.setAction(actionMap.get("onResize"));
		buttonResize.setText("Resize");
		// Stays disabled until a valid size is typed or the default checkbox is selected.
		buttonResize.setEnabled(false);
		buttonsPanel.add(buttonResize);
		getRootPane().setDefaultButton(buttonResize);
		contentPane.add(buttonsPanel, "align right, span 3");

		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				onCancel();
			}
		});

		contentPane.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				onCancel();
			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		pack();
		setLocationRelativeTo(DeviceManagerApp.get().getMainFrame());
	}

	/**
	 * A mask the MaskFormatter rejects prints an error and terminates the JVM with status -1.
	 */
	protected MaskFormatter createFormatter(String s) {
		MaskFormatter formatter = null;
		try {
			formatter = new MaskFormatter(s);
		} catch (ParseException e) {
			System.err.println("formatter is bad: " + e.getMessage());
			System.exit(-1);
		}
		return formatter;
	}

	@Action
	public void onResize() {
		// Strip out ',' from size as this cannot be parsed as Long if included.
		String size = logicalBlocksField.getText().replaceAll(",", "");
		long l;
		// Sends -1 in place of a block count when resizing to the default capacity.
		if (resizeToDefaultCheckBox != null && resizeToDefaultCheckBox.isSelected()) {
			l = -1;
		} else {
			// After the commas are removed, e.g. "1,048,576" parses as 1048576.
			l = Long.valueOf(size);
		}
		// The resize runs asynchronously, and the dialog closes without waiting for it.
		BaseApplication.get().executeOnDefaultTaskService(new ResizeTask(Application.getInstance(), driveInfo, l));
		dispose();
	}

	@Action
	public void onCancel() {
		dispose();
	}

}
