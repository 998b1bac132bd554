/*
 * Builds a white panel of five drive maintenance buttons with their labels, plus a beacon status
 * line, and keeps them in step with whichever drive is current. The drive arrives either through
 * infoUpdated, as a DriveInfoListener, or through updateDriveInfo(DriveInfo). Both store it in the
 * shared driveInfo field and then refresh every button and the beacon labels. Each button's action
 * method is looked up by name in the framework's ActionMap. Four of the five return a Task for the
 * framework to run, and the reset and capture actions return null when the user backs out of their
 * dialog.
 */
package com.telranex.device.ui;

import com.telranex.common.OsUtil;
import com.telranex.common.SwingUtil;
import com.telranex.device.ui.task.CaptureFieldDataTask;
import com.telranex.device.ui.task.ChangeDriveBeaconStatusTask;
import com.telranex.device.ui.task.ResetToFactoryTask;
import com.telranex.device.ui.task.RunDiagnosticsTask;
import com.telranex.services.model.BeaconState;
import com.telranex.services.model.Capability;
import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveType;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.SDMButton;
import com.telranex.ui.events.DriveInfoEvent;
import com.telranex.ui.events.DriveInfoListener;

import java.awt.Color;
import java.io.File;

import javax.swing.ActionMap;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Action;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirstAidPanel extends JPanel implements DriveInfoListener {
    static final Logger log = LoggerFactory.getLogger(FirstAidPanel.class);
    /**
     * The drive the panel acts on. It is null until the first update, and every button override
     * and action method reads it at the moment it is called.
     */
    private DriveInfo driveInfo;
    private SDMButton resetToFactoryDefaultsButton;
    private SDMButton generateFieldDataButton;
    private SDMButton runDiagnosticsButton;
    private SDMButton setCacheLineFlushSizeButton;
    private SDMButton changeDriveBeaconStatusButton;
    private JLabel changeDriveBeaconLabel;
    private JLabel driveBeaconStatusLabel;

    public FirstAidPanel() {
        setName("FirstAidPanel");
        setBackground(Color.WHITE);
        ResourceMap resourceMap = BaseApplication.get().getResourceMap(FirstAidPanel.class);
        ActionMap actionMap = BaseApplication.get().getContext().getActionMap(this);
        // Three columns: a description label spanning two columns and the button in the third,
        // with gaps of 10 and 20 pixels. This is why each label below is added with span 2 and the
        // header with span 3.
        setLayout(new MigLayout("wrap 3", "[]10[]20[]"));
        JLabel label = SwingUtil.createGenericLabel("txtFirstAidPanelHeader");
        label.setFont(SwingUtil.largeFont());
        add(label, "span 3");
        // == Start of First Aid content ==
        add(SwingUtil.createGenericLabel("lblGenerateFieldData"), "span 2");
        // Each SDMButton subclass answers getCapability and getDeviceState from driveInfo at call
        // time, so the answers follow the latest update. With no drive or no capabilities the
        // capability falls back to DENIED, and with no drive or no device state the state falls
        // back to UNSAFE.
        add(generateFieldDataButton = new SDMButton(actionMap.get("onCaptureFieldData"), "btnGenerateFieldData") {
            protected Capability getCapability() {
                if(driveInfo != null && driveInfo.getCapabilities() != null) {
                    return driveInfo.getCapabilities().getCaptureFieldData();
                } else {
                    return Capability.DENIED;
                }
            }

            protected DeviceState getDeviceState() {
                if(driveInfo != null && driveInfo.getDeviceState() != null) {
                    return driveInfo.getDeviceState();
                } else {
                    return DeviceState.UNSAFE;
                }
            }
        }, "growx");
        add(SwingUtil.createGenericLabel("lblRunDiagnostics"), "span 2");
        // Same fallbacks as the button above; the capability is read from the drive's getBist
        // entry.
        add(runDiagnosticsButton = new SDMButton(actionMap.get("onRunDiagnostics"), "btnRunDiagnostics") {
            protected Capability getCapability() {
                if(driveInfo != null && driveInfo.getCapabilities() != null) {
                    return driveInfo.getCapabilities().getBist();
                } else {
                    return Capability.DENIED;
                }
            }

            protected DeviceState getDeviceState() {
                if(driveInfo != null && driveInfo.getDeviceState() != null) {
                    return driveInfo.getDeviceState();
                } else {
                    return DeviceState.UNSAFE;
                }
            }
        }, "growx");
        add(SwingUtil.createGenericLabel("lblResetToFactoryDefaults"), "span 2");
        // Same fallbacks; the capability comes from getSetFactoryDefaults.
        add(resetToFactoryDefaultsButton = new SDMButton(actionMap.get("onResetToFactoryDefaults"), "btnResetToFactoryDefaults") {
            protected Capability getCapability() {
                if(driveInfo != null && driveInfo.getCapabilities() != null) {
                    return driveInfo.getCapabilities().getSetFactoryDefaults();
                } else {
                    return Capability.DENIED;
                }
            }

            protected DeviceState getDeviceState() {
                if(driveInfo != null && driveInfo.getDeviceState() != null) {
                    return driveInfo.getDeviceState();
                } else {
                    return DeviceState.UNSAFE;
                }
            }
        }, "growx");
        add(SwingUtil.createGenericLabel("lblSetCacheLineFlushSize"), "span 2");
        // Same fallbacks; the capability comes from getSetCacheLineFlushSize.
        add(setCacheLineFlushSizeButton = new SDMButton(actionMap.get("onSetCacheLineFlushSize"), "btnSetCacheLineFlushSize") {
            protected Capability getCapability() {
                if(driveInfo != null && driveInfo.getCapabilities() != null) {
                    return driveInfo.getCapabilities().getSetCacheLineFlushSize();
                } else {
                    return Capability.DENIED;
                }
            }

            protected DeviceState getDeviceState() {
                if(driveInfo != null && driveInfo.getDeviceState() != null) {
                    return driveInfo.getDeviceState();
                } else {
                    return DeviceState.UNSAFE;
                }
            }
        }, "growx");

        //beaconStatus button
        String driveBeaconLabelName = generateDriveBeaconLabelName(driveInfo);
        // driveInfo is still null during construction, so the status label starts under the
        // beaconOff name until updateDriveBeaconLabel renames it.
        add(changeDriveBeaconLabel = SwingUtil.createGenericLabel("lblChangeDriveBeaconStatus"));
        // The label's component name is what the resource map matches on, so a later rename
        // followed by re-injection changes the text it shows.
        add(driveBeaconStatusLabel = SwingUtil.createGenericLabel(driveBeaconLabelName));

        // Same fallbacks as the other buttons; the capability comes from getSetBeaconState, the
        // same value that decides whether the beacon labels are visible.
        add(changeDriveBeaconStatusButton = new SDMButton(actionMap.get("onChangeDriveBeaconStatus"), "btnChangeDriveBeaconStatus") {
            protected Capability getCapability() {
                if(driveInfo != null && driveInfo.getCapabilities() != null) {
                    return driveInfo.getCapabilities().getSetBeaconState();
                } else {
                    return Capability.DENIED;
                }
            }

            protected DeviceState getDeviceState() {
                if(driveInfo != null && driveInfo.getDeviceState() != null) {
                    return driveInfo.getDeviceState();
                } else {
                    return DeviceState.UNSAFE;
                }
            }
        }, "growx");

        // Both beacon labels stay hidden until an update shows that the drive allows setting the
        // beacon state.
        changeDriveBeaconLabel.setVisible(false);
        driveBeaconStatusLabel.setVisible(false);
        // Injection runs last so the resource map reaches every named child added above.
        resourceMap.injectComponents(this);
    }

    /**
     * Asks for confirmation and names the drive's serial number in the prompt. Only a Yes creates
     * the reset task; otherwise null is returned and the framework runs nothing.
     */
    @Action
    public Task onResetToFactoryDefaults() {
        log.info("onResetToFactoryDefaults");
        ResetToFactoryTask task = null;
        if (JOptionPane.showConfirmDialog(BaseApplication.get().getMainFrame(), BaseApplication.get().getResourceValue(FirstAidPanel.class, "onResetToFactoryDefaults.confirmDialog.text",
                driveInfo.getSerialNumber()),
                BaseApplication.get().getResourceValue(FirstAidPanel.class, "onResetToFactoryDefaults.confirmDialog.title"),
                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            task = new ResetToFactoryTask(BaseApplication.get(), driveInfo);
        }
        return task;
    }

    @Action
    public Task onCaptureFieldData() {
        log.info("onCaptureFieldData");
        CaptureFieldDataTask task = null;
        JOptionPane.showMessageDialog(BaseApplication.get().getMainFrame(), "Only System Level, No User Level Data will be captured.", "Capture Field Data", JOptionPane.INFORMATION_MESSAGE);
        // The default name is serial-field.dat. FMAXII and FMAXIII drives get .tar on Unix or
        // Solaris and .zip on Windows, and any other OS keeps .dat. For example, serial ABC1 with
        // an FMAXIII drive on Windows gives ABC1-field.zip.
        String fileName = driveInfo.getSerialNumber()+"-field.dat";
        if(driveInfo.getDriveType() == DriveType.FMAXII || driveInfo.getDriveType() == DriveType.FMAXIII) {
            if(OsUtil.isUnix() || OsUtil.isSolaris()) {
                fileName = driveInfo.getSerialNumber()+"-field.tar";
            } else if(OsUtil.isWindows()) {
                fileName = driveInfo.getSerialNumber()+"-field.zip";
            }
        }
        // A cancelled save dialog yields null, so no task is created and null is returned.
        File file = BaseApplication.get().showSaveDialog(null, fileName, false);
        if(file != null) {
            task = new CaptureFieldDataTask(BaseApplication.get(), driveInfo, file);
        }
        return task;
    }

    /**
     * Unlike reset and capture, this runs without a confirmation or file prompt.
     */
    @Action
    public Task onRunDiagnostics() {
        log.info("onRunDiagnostics");
        return new RunDiagnosticsTask(BaseApplication.get(), driveInfo);
    }

    /**
     * Returns nothing, unlike the other actions: the dialog does its own work and is packed before
     * it is shown so it fits its contents.
     */
    @Action
    public void onSetCacheLineFlushSize() {
        SetCacheLineFlushSizeDialog dialog = new SetCacheLineFlushSizeDialog(driveInfo);
        dialog.pack();
        dialog.setVisible(true);
    }


    /**
     * The beacon labels are not touched here; they change only when updateDriveInfo next runs.
     */
    @Action
    public Task onChangeDriveBeaconStatus() {
        log.info("onChangeDriveBeaconStatus");
        return new ChangeDriveBeaconStatusTask(BaseApplication.get(), driveInfo);
    }

    /**
     * Listener entry point; it behaves the same as updateDriveInfo(DriveInfo), using the event's
     * drive.
     */
    @Override
    public void infoUpdated(DriveInfoEvent event) {
        driveInfo = event.driveInfo();
        updateDriveInfo();
    }

    public void updateDriveInfo(DriveInfo driveInfo) {
        this.driveInfo = driveInfo;
        updateDriveInfo();
    }

    /**
     * Re-evaluates all five buttons against the stored driveInfo and then the beacon labels. It
     * can also be called alone to refresh against the drive already held.
     */
    public void updateDriveInfo() {
        resetToFactoryDefaultsButton.updateButton();
        generateFieldDataButton.updateButton();
        runDiagnosticsButton.updateButton();
        setCacheLineFlushSizeButton.updateButton();
        changeDriveBeaconStatusButton.updateButton();

        updateDriveBeaconLabel();
    }


    /**
     * Maps the beacon state to a resource name. It returns beaconFlashing only for FLASHING, and
     * beaconOff for any other state or when the drive, drive state or beacon state is null.
     */
    private String generateDriveBeaconLabelName (DriveInfo info) {
        String labelName = "beaconOff";
        if (info != null && info.getDriveState() != null &&
                info.getDriveState().getBeaconState() == BeaconState.FLASHING) {
            labelName = "beaconFlashing";
        }
        return labelName;
    }

    private void updateDriveBeaconLabel() {

        // show the beacon labels only when the drive allows changing the beacon state
        if (changeDriveBeaconLabel != null) {

            if(this.driveInfo != null && this.driveInfo.getCapabilities() != null &&
                    this.driveInfo.getCapabilities().getSetBeaconState() == Capability.ALLOWED) {

                changeDriveBeaconLabel.setVisible(true);
            }
            else {
                changeDriveBeaconLabel.setVisible(false);
            }
        }
        if (driveBeaconStatusLabel != null) {
            // The name is recomputed on every refresh so a switch between off and flashing is
            // picked up.
            String labelName = generateDriveBeaconLabelName(driveInfo);
            driveBeaconStatusLabel.setName(labelName);
            if (this.driveInfo != null && this.driveInfo.getCapabilities() != null &&
                    this.driveInfo.getCapabilities().getSetBeaconState() == Capability.ALLOWED ) {

                driveBeaconStatusLabel.setVisible(true);
            }
            else {
                driveBeaconStatusLabel.setVisible(false);
            }
            // Re-injecting the whole panel applies the resources for the label's new name, which
            // is how its text switches between the off and flashing wording.
            BaseApplication.get().getResourceMap(FirstAidPanel.class).injectComponents(this);
        }
    }
}
