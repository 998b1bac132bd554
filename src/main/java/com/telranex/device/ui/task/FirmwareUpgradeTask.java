/*
 * Background task that writes a firmware file to a drive and returns drive info read after the
 * upgrade. For a turbo device it builds, per target, upgrade arguments carrying the image read
 * from the file plus info arguments, runs the turbo upgrade, then reads the combined info and
 * restores the original reference and logical path. For a single drive it upgrades, then either
 * rebuilds every drive (FMAX II and III, returning the original info) or re-reads the drive by
 * reference. When verification fails the original info is returned. Completion always shows a
 * dialog with the elapsed seconds.
 */
package com.telranex.device.ui.task;

import com.telranex.common.FileUtil;
import com.telranex.common.StringUtil;
import com.telranex.device.ui.DeviceManagerApp;
import com.telranex.services.OperationException;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveType;
import com.telranex.services.model.OperationResult;
import com.telranex.ui.BaseApplication;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

/**
 * This class is a Task that handles Firmware Upgrade
 * 
 * 
 */
public class FirmwareUpgradeTask extends SDMTask<DriveInfo, Void> {

	static final Logger log = LoggerFactory.getLogger(FirmwareUpgradeTask.class);
	private File firmwareFile;
	
	public FirmwareUpgradeTask(Application application, DriveInfo driveInfo, File firmwareFile) {
		super(application, driveInfo);
		this.firmwareFile = firmwareFile;
	}

	@Override
	protected String getOperationName() {
		return "Firmware Upgrade";
	}

	@Override
	protected String statusMessage() {
		return "Upgrading";
	}

	@Override
	protected DriveInfo doInBackground() throws Exception {
		log.info("FirmwareUpgradeTask ");
		
		DriveInfo di = driveInfo;
		if (verifyDriveInfo()) {
			if(driveInfo.isTurboDevice()){
				String dRef = driveInfo.getDeviceReference();
				ISdmLibrary.FirmwareUpgradeArgs[] args = new ISdmLibrary.FirmwareUpgradeArgs[driveInfo.getTurboDeviceCount()];
				// 32 slots, of which only the first getTurboDeviceCount are filled; that count
				// goes with the array to execOnTurboGetInfo.
				ISdmLibrary.GetInfoArgs[] GIargs = new ISdmLibrary.GetInfoArgs[32];
				for(int x = 0; x < driveInfo.getTurboDeviceCount(); x++){
					// Any failure building a target's arguments or reading the file becomes
					// BAD_FILE, before any upgrade call is made.
					try{
						args[x] = new ISdmLibrary.FirmwareUpgradeArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(x).getDeviceReference()));
						GIargs[x] = new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(x).getDeviceReference()));
						
						// each target gets the firmware image read from the file
						args[x].firmwareImage = FileUtil.byteBufferFromFile(firmwareFile);
					}catch(Exception e){
						// Only the BAD_FILE result is carried; the caught exception is not
						// attached.
						throw new OperationException(OperationResult.BAD_FILE);
					}
				}
				// Upgrade runs first so the info read next reflects the new firmware.
				BaseApplication.get().getSdmService().execOnTurboFirmwareUpgrade(args, driveInfo.getTurboDeviceCount());

				DriveInfo tDi = BaseApplication.get().getSdmService().execOnTurboGetInfo(GIargs, driveInfo.getTurboDeviceCount());
				tDi.updateDeviceReference(dRef);
				
				// The logical path is the text after the last ':' in the original reference, e.g.
				// "x:y" gives "y"; with no ':' the index is -1 and the whole reference is kept.
				tDi.updateLogicalPath(dRef.substring(dRef.lastIndexOf(':') + 1, dRef.length()));

				di = tDi;
				
			}else{
				BaseApplication.get().getSdmService()
					.upgradeFirmware(driveInfo, firmwareFile);
				
				if(DriveType.FMAXII.equals(driveInfo.getDriveType()) || DriveType.FMAXIII.equals(driveInfo.getDriveType())){
					// For FMAX II and III devices, we must recreate the drive infos
					DeviceManagerApp.get().updateAllDrives();
					// After all drives are rebuilt, the task's own drive info is returned rather
					// than a re-read one.
					di = driveInfo;
				}else{
					di = BaseApplication.get().getSdmService()
						.getDriveInfo(driveInfo.getDeviceReference());
				}
			}
		}
		return di;

	}
	
	@Override
	protected void succeeded(DriveInfo result) {
		super.succeeded(result);
		

		// Duration in whole seconds, e.g. 95 gives "Elapsed time: 95s".
		String message = "Firmware Upgrade Complete\n\nElapsed time: " + getExecutionDuration(TimeUnit.SECONDS) + "s";

		// Display additional power-cycle message for FMAX II and III drives only:
		if(DriveType.FMAXII.equals(driveInfo.getDriveType()) || DriveType.FMAXIII.equals(driveInfo.getDriveType())) {
			// The check uses the task's drive info, not the result.
			message += "\n\nA power cycle must be issued on the host system in order to use this drive";
		}
		
		// Shown for any result, including when verification failed and no upgrade ran.
		JOptionPane.showMessageDialog(
				DeviceManagerApp.get().getMainFrame(), 
				message,
				"Firmware Upgrade Complete",
				JOptionPane.INFORMATION_MESSAGE);
	}
}
