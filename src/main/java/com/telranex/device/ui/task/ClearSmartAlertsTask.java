package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

/**
 * This class is a Task that clears smart alerts
 * 
 * 
 */
public class ClearSmartAlertsTask extends SDMTask<DriveInfo, Void> {

	private static final Logger log = LoggerFactory
			.getLogger(ClearSmartAlertsTask.class);

	public ClearSmartAlertsTask(Application application, DriveInfo driveInfo) {
		super(application, driveInfo);
	}

	@Override
	protected DriveInfo doInBackground() throws Exception {
		log.info("ClearSmartAlertsTask ");
		// If verification fails, the original drive info comes back unchanged.
		DriveInfo di = driveInfo;

		if (verifyDriveInfo()) {
			if(driveInfo.isTurboDevice()){
				//grab all of the device references from the driveinfo if we're doing a turbo device
				String dRef = driveInfo.getDeviceReference();
				ISdmLibrary.ClearSmartAlertsArgs[] args = new ISdmLibrary.ClearSmartAlertsArgs[driveInfo.getTurboDeviceCount()];
				// Sized for at most 32 targets; only the first getTurboDeviceCount slots are
				// filled and the rest stay null.
				ISdmLibrary.GetInfoArgs[] GIargs = new ISdmLibrary.GetInfoArgs[32];
				for(int x = 0; x < driveInfo.getTurboDeviceCount(); x++){
					args[x] = new ISdmLibrary.ClearSmartAlertsArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(x).getDeviceReference()));
					GIargs[x] = new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(x).getDeviceReference()));
				}
				//clear the smart alerts
				BaseApplication.get().getSdmService().execOnTurboClearSmartAlerts(args, driveInfo.getTurboDeviceCount());

				//get the newly set DriveInfo object for a turbo device
				DriveInfo tDi = BaseApplication.get().getSdmService().execOnTurboGetInfo(GIargs, driveInfo.getTurboDeviceCount());
				// The turbo query answers for the targets, so the combined device keeps the parent
				// reference.
				tDi.updateDeviceReference(dRef);
				
				// The logical path is the text after the last ':' in the reference; for example
				// "a:b:c" gives "c". If there is no ':', lastIndexOf returns -1 and the whole
				// reference is kept.
				tDi.updateLogicalPath(dRef.substring(dRef.lastIndexOf(':') + 1, dRef.length()));

				di = tDi;
				
			}else{
				BaseApplication.get().getSdmService()
						.clearSmartAlerts(driveInfo);

				//set the DriveInfo object for the device that smart alerts were cleared on
				di = BaseApplication.get().getSdmService()
						.getDriveInfo(driveInfo.getDeviceReference());
			}

		}

		return di;
	}

	@Override
	protected String getOperationName() {
		return "Clear SMART Alerts";
	}

	@Override
	protected String statusMessage() {
		return "Clearing SMART Alerts...";
	}

	@Override
	protected void succeeded(DriveInfo result) {
		super.succeeded(result);
		// Result is either the re-read info or, when verification fails, the original drive info,
		// for which nothing was cleared and no message is shown.
		if (result != driveInfo) {
			JOptionPane.showMessageDialog(BaseApplication.get().getMainFrame(),
					"Smart Alerts Cleared on device (" + result.getSerialNumber()
							+ ")", "Clear Smart Alerts",
					JOptionPane.INFORMATION_MESSAGE);
		}

	}
}
