/*
 * Background task that toggles a drive's beacon: it reads the current beacon state from the drive
 * state and sends OFF if it is FLASHING, or FLASHING for anything else. It then re-reads the drive
 * state and refreshes the diagnostics view with the drive info. A failed verification or a missing
 * drive state gives BAD_REQUEST; SUCCESS shows a confirmation dialog.
 */
package com.telranex.device.ui.task;

import com.telranex.device.ui.DeviceManagerApp;
import com.telranex.services.model.BeaconState;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.OperationResult;
import com.telranex.ui.BaseApplication;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;

public class ChangeDriveBeaconStatusTask extends SDMTask<OperationResult, Void> {
	/**
	 * The name doubles as the dialog title and the in-progress text as the status message.
	 */
	private static String OPERATION_NAME = "Change Drive Beacon Status";
	private static String OPERATION_IN_PROGRESS = "Changing Drive Beacon Status...";
	private static String OPERATION_SUCCESSFUL = "Drive beacon status was successfully changed";
	
	public ChangeDriveBeaconStatusTask(Application application, DriveInfo driveInfo) {
		super(application, driveInfo);
	}

	@Override
	protected OperationResult doInBackground() throws Exception {
		if(verifyDriveInfo() && driveInfo.getDriveState() != null){
			BeaconState beaconState = driveInfo.getDriveState().getBeaconState();
			// Default target; for example OFF, or a null current state, becomes FLASHING, and only
			// FLASHING becomes OFF.
			BeaconState tempState = BeaconState.FLASHING;
			
			if(beaconState == BeaconState.FLASHING) {
				tempState = BeaconState.OFF;
			}
			
			// set the beacon state using the state opposite of the current state
			BaseApplication.get().getSdmService().setBeaconState(driveInfo, tempState);
			
			// refresh the driveInfo object right away
			readDriveStateBack();
			// Runs after the drive state is read back, so the diagnostics see the re-read state.
			DeviceManagerApp.get().updateDiagnostics(driveInfo);
			
			return OperationResult.SUCCESS;
		} else {
			return OperationResult.BAD_REQUEST;
		}
	}
	
	@Override
	protected void succeeded(OperationResult result) {
		super.succeeded(result);
		if(result == OperationResult.SUCCESS) {
			JOptionPane.showMessageDialog(
					BaseApplication.get().getMainFrame(),
					OPERATION_SUCCESSFUL, 
					OPERATION_NAME, 
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	@Override
	protected String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	protected String statusMessage() {
		return OPERATION_IN_PROGRESS;
	}

}
