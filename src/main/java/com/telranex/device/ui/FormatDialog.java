/*
 * Modal dialog that lets the user pick a sector size and a DIF level for one drive and then starts
 * a background format. Two small combo box models read the choices straight from the drive's
 * supported lists, so the drive must be given at construction and must offer at least one of each.
 * Format hands the selected values to a FormatTask on the framework's default task service and
 * closes at once. Cancel, Escape and the window close button all just dispose the dialog.
 */
package com.telranex.device.ui;

import com.telranex.common.SwingUtil;
import com.telranex.device.ui.task.FormatTask;
import com.telranex.services.model.DifLevel;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.LogViewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractListModel;
import javax.swing.ActionMap;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FormatDialog extends JDialog {
    static final Logger log = LoggerFactory.getLogger(FormatDialog.class);
    private JPanel contentPane;
    private JButton buttonFormat;
    private JButton buttonCancel;
    private JComboBox difLevelDropdown;
    private JComboBox sectorSizeDropdown;
    private JProgressBar progressBar1;
    private JLabel deviceName;
    private DriveInfo driveInfo;

    /**
     * Combo box model that looks up driveInfo's supported sector sizes on every call. The
     * selection lives in its own field and is cast to Integer, so only Integer items may be set.
     */
    private static class SectorSizeModel extends AbstractListModel implements ComboBoxModel {
        private DriveInfo driveInfo;
        private Integer selectedSectorSize;

        public SectorSizeModel(DriveInfo driveInfo) {
            this.driveInfo =  driveInfo;
        }

        public int getSize() {
            return driveInfo.getSupportedSectorSizes().size();
        }

        public Object getElementAt(int index) {
            return driveInfo.getSupportedSectorSizes().get(index);
        }

        public void setSelectedItem(Object anItem) {
            selectedSectorSize = (Integer)anItem;
        }

        public Object getSelectedItem() {
            return selectedSectorSize;
        }
    }

    /**
     * Same pattern for DIF levels; the selection must be a DifLevel.
     */
    private static class DifLevelModel extends AbstractListModel implements ComboBoxModel {
        private DriveInfo driveInfo;
        private DifLevel selectedDifLevel;

        public DifLevelModel(DriveInfo driveInfo) {
            this.driveInfo =  driveInfo;
        }

        public int getSize() {
            return driveInfo.getSupportedDifLevels().size();
        }

        public Object getElementAt(int index) {
            return driveInfo.getSupportedDifLevels().get(index);
        }

        public void setSelectedItem(Object anItem) {
            selectedDifLevel = (DifLevel) anItem;
        }

        public Object getSelectedItem() {
            return selectedDifLevel;
        }
    }

    public FormatDialog(DriveInfo driveInfo) {
        this.driveInfo = driveInfo;
        // Resources are injected from LogViewer's resource map, not from one for this class.
        BaseApplication.get().getContext().getResourceMap(LogViewer.class).injectComponent(this);
        ActionMap actionMap = BaseApplication.get().getContext().getActionMap(this);
        // Three columns and four rows, with row gaps of 10, 10 and 20 pixels; the larger last gap
        // sets the button row apart.
        contentPane = new JPanel(new MigLayout("wrap 3", "[]15[][]", "[]10[]10[]20[]"));
        setContentPane(contentPane);
        setModal(true);
        contentPane.add(new JLabel("Formatting device:"));

        log.info("Formatting drive: " + driveInfo.getLogicalPath() + " " + driveInfo.getSerialNumber());
        contentPane.add(deviceName = new JLabel(driveInfo.getLogicalPath() + " " + driveInfo.getSerialNumber()), "span 2");
        deviceName.setFont(SwingUtil.dialogFont());

        contentPane.add(new JLabel("Sector Size:"));
        contentPane.add(sectorSizeDropdown = new JComboBox(new SectorSizeModel(driveInfo)), "span 2,growx");
        // Preselects the first supported size. This needs a non-empty list, since JComboBox
        // rejects index 0 when it has no items.
        sectorSizeDropdown.setSelectedIndex(0);

        contentPane.add(new JLabel("DIF Level:"));
        contentPane.add(difLevelDropdown = new JComboBox(new DifLevelModel(driveInfo)), "span 2,growx");
        // Same precondition: the drive must report at least one DIF level.
        difLevelDropdown.setSelectedIndex(0);

        buttonCancel = new JButton();
        buttonCancel.setAction(actionMap.get("onCancel"));
        buttonCancel.setText("Cancel");

        // Cancel spans the first two columns, right-aligned, so it sits next to Format in the
        // third.
        contentPane.add(buttonCancel, "span 2, align right");

        buttonFormat = new JButton();
        buttonFormat.setAction(actionMap.get("onFormat"));
        buttonFormat.setText("Format");

        contentPane.add(buttonFormat);
        // Enter triggers Format while the dialog has focus.
        getRootPane().setDefaultButton(buttonFormat);

        // Closing the window goes through onCancel instead of the default close handling, so every
        // way out ends in the same dispose.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent event) {
                onCancel();
            }
        });

        // Escape anywhere inside the content pane also cancels.
        contentPane.registerKeyboardAction(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                onCancel();
            }
        }, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        pack();
        // Centred on the main frame after pack, so the final size is known.
        setLocationRelativeTo(DeviceManagerApp.get().getMainFrame());
    }

    /**
     * Reads both selections, which are the first entries unless the user changed them. It queues
     * the format on the default task service and closes without waiting for the format to finish.
     */
    @Action
    public void onFormat() {
        DifLevel selectedDifLevel = (DifLevel)difLevelDropdown.getSelectedItem();
        Integer selectedSectorSize = (Integer)sectorSizeDropdown.getSelectedItem();
        log.info("Formatting drive: " + driveInfo.getLogicalPath() + " with dif level: " +
                selectedDifLevel + " and sector size: " + selectedSectorSize);
        Application.getInstance().getContext().getTaskService("default").execute(
                new FormatTask(Application.getInstance(), driveInfo, selectedSectorSize, selectedDifLevel));
        dispose();
    }

    @Action
    public void onCancel() {
        dispose();
    }

    public static void main(String[] args) {
        FormatDialog dialog = new FormatDialog(null);
        dialog.setLocationRelativeTo(DeviceManagerApp.get().getMainFrame());
        dialog.pack();
        dialog.setVisible(true);
    }
}
