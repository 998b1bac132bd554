/*
 * Builds a modal form for one drive from the drive's non-null supported sanitize types, then hands
 * the chosen settings to a SanitizeTask. Each new selection calls updateOverwriteInputs, which
 * enables the pattern, count and invert inputs together only for the overwrite type. onSanitize
 * reads the inputs, checks the pattern path for that type, submits the task to the framework's
 * "default" task service and disposes the dialog. Cancel, the close box and Escape all lead to
 * onCancel, which only disposes.
 */
package com.telranex.device.ui;

import com.telranex.common.SwingUtil;
import com.telranex.device.ui.task.SanitizeTask;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.SanitizeType;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.LogViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal dialog that picks one of the drive's supported sanitize types and starts a SanitizeTask.
 * The pattern file, overwrite count and invert flag apply to the 48h overwrite type only.
 */
public class SanitizeDialog extends JDialog {
    static final Logger log = LoggerFactory.getLogger(SanitizeDialog.class);
    private JPanel contentPane;
    private JButton buttonSanitize;
    private JButton buttonCancel;
    private JButton buttonBrowse;
    private JComboBox sanitizeTypeDropdown;
    private JTextField patternFileField;
    private JSpinner overwriteCountSpinner;
    private JCheckBox invertCheckBox;
    private JLabel deviceName;
    /**
     * The drive being sanitized; fixed at construction and used for the label, the type list,
     * logging and the task.
     */
    private DriveInfo driveInfo;

    public SanitizeDialog(DriveInfo driveInfo) {
        this.driveInfo = driveInfo;
        BaseApplication.get().getContext().getResourceMap(LogViewer.class).injectComponent(this);
        // Built from this object's @Action methods; the buttons below look up onCancel and
        // onSanitize by method name, so renaming either method leaves its button without an
        // action.
        ActionMap actionMap = BaseApplication.get().getContext().getActionMap(this);
        // Three columns per row with 15 pixels after the label column, and six rows: device, type,
        // pattern file, count, invert, then the buttons after a wider 20-pixel gap.
        contentPane = new JPanel(new MigLayout("wrap 3", "[]15[][]", "[]10[]10[]10[]10[]20[]"));
        setContentPane(contentPane);
        setModal(true);
        contentPane.add(new JLabel("Sanitizing device:"));

        log.info("Sanitizing drive: " + driveInfo.getLogicalPath() + " " + driveInfo.getSerialNumber());
        contentPane.add(deviceName = new JLabel(driveInfo.getLogicalPath() + " " + driveInfo.getSerialNumber()), "span 2");
        deviceName.setFont(SwingUtil.dialogFont());

        // Codes the application does not know come through as null entries and are left out.
        List<SanitizeType> types = new ArrayList<SanitizeType>();
        // A null list gives an empty dropdown, which leaves the Sanitize button disabled below.
        if (driveInfo.getSupportedSanitizeTypes() != null) {
            for (SanitizeType type : driveInfo.getSupportedSanitizeTypes()) {
                if (type != null) {
                    types.add(type);
                }
            }
        }
        contentPane.add(new JLabel("Sanitize Type:"));
        contentPane.add(sanitizeTypeDropdown = new JComboBox(new DefaultComboBoxModel(types.toArray())), "span 2,growx");
        sanitizeTypeDropdown.setName("sanitizeType");

        contentPane.add(new JLabel("Pattern File:"));
        contentPane.add(patternFileField = new JTextField(30), "growx");
        patternFileField.setName("patternFile");
        buttonBrowse = new JButton("Browse...");
        buttonBrowse.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                // A null file means the chooser was closed without a choice, so the current text
                // is kept.
                File file = BaseApplication.get().showOpenDialog();
                if (file != null) {
                    patternFileField.setText(file.getAbsolutePath());
                }
            }
        });
        contentPane.add(buttonBrowse);

        contentPane.add(new JLabel("Overwrite Count:"));
        // Starts at 1 and allows 1 to 31 passes in steps of 1, so the count read in onSanitize is
        // never below 1.
        contentPane.add(overwriteCountSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 31, 1)), "span 2");
        overwriteCountSpinner.setName("overwriteCount");

        contentPane.add(new JLabel("Invert Pattern:"));
        contentPane.add(invertCheckBox = new JCheckBox(), "span 2");
        invertCheckBox.setName("invertBit");

        buttonCancel = new JButton();
        buttonCancel.setAction(actionMap.get("onCancel"));
        buttonCancel.setText("Cancel");

        // Spanning two columns puts Cancel at the right of the first two cells, with Sanitize in
        // the third column beside it.
        contentPane.add(buttonCancel, "span 2, align right");

        buttonSanitize = new JButton();
        buttonSanitize.setAction(actionMap.get("onSanitize"));
        buttonSanitize.setText("Sanitize");
        // With no types the selected item would be null, so the action is blocked at the button.
        buttonSanitize.setEnabled(!types.isEmpty());
        contentPane.add(buttonSanitize);
        getRootPane().setDefaultButton(buttonSanitize);

        // Keeps the overwrite inputs in step with each new selection; the call after it sets their
        // state for the item shown first.
        sanitizeTypeDropdown.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateOverwriteInputs();
            }
        });
        updateOverwriteInputs();

        // Window close and Escape both route through onCancel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                onCancel();
            }
        });

        contentPane.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onCancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        pack();
        // Placed after pack so the final size is known when centering over the main frame.
        setLocationRelativeTo(DeviceManagerApp.get().getMainFrame());
    }

    private boolean isOverwrite() {
        return sanitizeTypeDropdown.getSelectedItem() == SanitizeType.OVERWRITE_48h;
    }

    private void updateOverwriteInputs() {
        boolean overwrite = isOverwrite();
        patternFileField.setEnabled(overwrite);
        buttonBrowse.setEnabled(overwrite);
        overwriteCountSpinner.setEnabled(overwrite);
        invertCheckBox.setEnabled(overwrite);
    }

    @Action
    public void onSanitize() {
        SanitizeType selectedType = (SanitizeType) sanitizeTypeDropdown.getSelectedItem();
        // Values sent for every non-overwrite type: no pattern file, a count of 0 and no invert.
        String patternFile = null;
        int overwriteCount = 0;
        int invertBit = 0;
        if (isOverwrite()) {
            // Trimmed before the checks; getBytes counts in the platform's default charset, so a
            // path of 511 bytes passes and one of 512 is refused with the same message as an empty
            // field.
            patternFile = patternFileField.getText().trim();
            // The path travels in a 512-byte field that needs room for its terminating zero.
            if (patternFile.isEmpty() || patternFile.getBytes().length >= 512) {
                JOptionPane.showMessageDialog(this, "Please choose a pattern file.", "Drive Sanitize",
                        JOptionPane.WARNING_MESSAGE);
                // Returning keeps the dialog open with the inputs intact so the user can correct
                // the path.
                return;
            }
            overwriteCount = (Integer) overwriteCountSpinner.getValue();
            invertBit = invertCheckBox.isSelected() ? 1 : 0;
        }
        log.info("Sanitizing drive: " + driveInfo.getLogicalPath() + " with type: " + selectedType);
        // Submits the task and closes without waiting; the task reports its own result.
        Application.getInstance().getContext().getTaskService("default").execute(
                new SanitizeTask(Application.getInstance(), driveInfo, selectedType, patternFile, overwriteCount, invertBit));
        dispose();
    }

    @Action
    public void onCancel() {
        dispose();
    }
}
