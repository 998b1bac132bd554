/*
 * Background task that formats a drive with a chosen sector size and DIF level and returns the
 * drive info read afterwards. For a turbo device every target gets format arguments with the same
 * DIF level and sector size; it runs the turbo format, then reads the combined info and restores
 * the original device reference and logical path. For a single drive it formats and then re-reads
 * the info by reference. When verifyDriveInfo fails the original info is returned unchanged.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DifLevel;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

/**
 * This class is a Task that handles formatting, etc.
 * 
 * 
 */
public class FormatTask extends SDMTask<DriveInfo, Void> {
	
	static final Logger log = LoggerFactory.getLogger(FormatTask.class);
	private int selectedSectorSize; 
	private DifLevel difLevel;
	
	
	public FormatTask(Application application, DriveInfo driveInfo, int selectedSectorSize, DifLevel difLevel) {
		super(application, driveInfo);	
		this.selectedSectorSize = selectedSectorSize;
		this.difLevel = difLevel;
	}
	
	
	@Override
	protected DriveInfo doInBackground() throws Exception {
		log.info("FormatTask ");
		DriveInfo di = driveInfo;
		if (verifyDriveInfo()) {
			if(driveInfo.isTurboDevice()){
				//grab all of the device references from the driveinfo if we're doing a turbo device
				String dRef = driveInfo.getDeviceReference();
				
				ISdmLibrary.FormatArgs[] args = new ISdmLibrary.FormatArgs[driveInfo.getTurboDeviceCount()];
				// 32 slots; only the first getTurboDeviceCount are filled and that count is passed
				// with the array.
				ISdmLibrary.GetInfoArgs[] GIargs = new ISdmLibrary.GetInfoArgs[32];
				
				for(int x = 0; x < driveInfo.getTurboDeviceCount(); x++){
					args[x] = new ISdmLibrary.FormatArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(x).getDeviceReference()));
					GIargs[x] = new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(x).getDeviceReference()));
					
					// The enum's ordinal is sent, so the value depends on DifLevel's declaration
					// order; reordering the constants changes what the library receives.
					args[x].difLevel = difLevel.ordinal();
					args[x].sectorSize = selectedSectorSize;
					
				}
				BaseApplication.get().getSdmService().execOnTurboFormat(args, driveInfo.getTurboDeviceCount());		
				
				DriveInfo tDi = BaseApplication.get().getSdmService().execOnTurboGetInfo(GIargs, driveInfo.getTurboDeviceCount());
				tDi.updateDeviceReference(dRef);
				
				// Logical path is the part of the original reference after its last ':', e.g.
				// "x:y" gives "y".
				tDi.updateLogicalPath(dRef.substring(dRef.lastIndexOf(':') + 1, dRef.length()));

				di = tDi;
			}else{
				// Format comes first so the re-read info reflects the new layout.
				BaseApplication.get().getSdmService().format(driveInfo, selectedSectorSize, difLevel);	
				di = BaseApplication.get().getSdmService().getDriveInfo(driveInfo.getDeviceReference());
			}
		}
		return di;
	}

	/**
	 * Return the status message
	 */
	@Override
	protected String statusMessage() {
		return "Formatting...";
	}

	@Override
	protected String getOperationName() {
		return "Format";
	}

}
