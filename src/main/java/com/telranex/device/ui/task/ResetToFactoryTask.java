/*
 * Resets a drive to factory defaults in the background and returns the reloaded drive information.
 * A turbo device sends reset, state and info requests for all its targets, updates each target's
 * drive state, and takes a merged drive whose reference and logical path come from the parent. A
 * plain drive is reset, its state is read back, and its information is reloaded by reference. The
 * result starts as the task's own drive, and succeeded compares by identity to decide whether to
 * confirm the reset.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveState;
import com.telranex.ui.BaseApplication;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class ResetToFactoryTask extends SDMTask<DriveInfo, Void> {

	static final Logger log = LoggerFactory.getLogger(ResetToFactoryTask.class);

	
	public ResetToFactoryTask(Application application, DriveInfo dInfo) {
		super(application, dInfo);
	}

	
	@Override
	protected DriveInfo doInBackground() throws Exception {
		log.info("ResetToFactoryTask ");
		
		// Stays the same object when the drive check fails, which is how succeeded tells that no
		// reset ran.
		DriveInfo drive = driveInfo;
		
		if(verifyDriveInfo()) {
			if(driveInfo.isTurboDevice()) {
				String deviceReference = driveInfo.getDeviceReference();
				ISdmLibrary.SetFactoryDefaultsArgs [] factArgs = new ISdmLibrary.SetFactoryDefaultsArgs[driveInfo.getTurboDeviceCount()];
				ISdmLibrary.GetStateArgs [] stateArgs = new ISdmLibrary.GetStateArgs[driveInfo.getTurboDeviceCount()];
				// Sized 32, while only the first target-count entries are filled. The count is
				// passed with the array to the info call.
				ISdmLibrary.GetInfoArgs [] infoArgs = new ISdmLibrary.GetInfoArgs[32];
				for(int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
					factArgs[i] = new ISdmLibrary.SetFactoryDefaultsArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
					infoArgs[i] = new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
					stateArgs[i] = new ISdmLibrary.GetStateArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
				}
				
				// The state read-back comes after the reset, so each target stores its state as it
				// stands after the reset.
				BaseApplication.get().getSdmService().execOnTurboResetToFactoryDefaults(factArgs, driveInfo.getTurboDeviceCount());
				DriveState[] driveState = BaseApplication.get().getSdmService().execOnTurboState(stateArgs, driveInfo.getTurboDeviceCount());
				
				// Returned states are matched to targets by index.
				for(int i = 0; i < driveState.length; i++) {
					driveInfo.getTurboTarget(i).updateDriveState(driveState[i]);
				}
				
				drive = BaseApplication.get().getSdmService().execOnTurboGetInfo(infoArgs, driveInfo.getTurboDeviceCount());
				
				// The merged drive takes the parent's reference, and its logical path is the text
				// after the last colon. For "a:b:c" the path is "c"; with no colon, lastIndexOf
				// gives -1 and the whole reference is kept.
				drive.updateDeviceReference(deviceReference);
				drive.updateLogicalPath(deviceReference.substring(deviceReference.lastIndexOf(':') + 1, deviceReference.length()));
				
			} else {
				//Reset to factory
				BaseApplication.get().getSdmService().resetToFactoryDefaults(driveInfo);
				
				// The state is stored on the existing drive object before the new definition is
				// loaded.
				DriveState driveState = BaseApplication.get().getSdmService().getDriveState(driveInfo);
				driveInfo.updateDriveState(driveState);
				
				//Reload the drive definition after the reset to factory.
				drive = BaseApplication.get().getSdmService().getDriveInfo(driveInfo.getDeviceReference());
			}
		}
		
		return drive;
	}
	
	/**
	 * Runs only when the background work did not throw, after the base class's success handling.
	 * The success message is shown only when the drive was reset, that is when the result is not
	 * the unchanged drive of a failed check.
	 */
	@Override
	protected void succeeded(DriveInfo d) {
		super.succeeded(d);
		
		if (d != driveInfo) {
			JOptionPane.showMessageDialog(BaseApplication.get().getMainFrame(),
					"Reset to Factory Defaults ran successfully",
					"Reset to Factory Defaults",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}
	

	@Override
	protected String getOperationName() {
		return "Reset to Factory Defaults";
	}

	@Override
	protected String statusMessage() {
		return "Resetting...";
	}
}
