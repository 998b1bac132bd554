/*
 * Resizes a drive to a given size in gigabytes in the background and returns drive information
 * reloaded afterwards. A turbo device sends one resize argument per target, each set to half the
 * requested size, and then reads the merged target information. A plain drive gets a single resize
 * call. After either path the drive is reloaded by its reference. A failed drive check returns the
 * task's own drive unchanged.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class ResizeGbTask extends SDMTask<DriveInfo, Void> {

	static final Logger log = LoggerFactory.getLogger(ResizeGbTask.class);

	/**
	 * Requested size in gigabytes, fixed when the task is built.
	 */
	private int gigaBytes;
	
	public ResizeGbTask(Application application, DriveInfo dInfo, int gigaBytes) {
		super(application, dInfo);
		this.gigaBytes = gigaBytes;
	}
	
	@Override
	protected DriveInfo doInBackground() throws Exception {
		log.info("ResizeGbTask ");
		
		DriveInfo drive = driveInfo;
		
		if(verifyDriveInfo()) { 
			if(driveInfo.isTurboDevice()) {
				String deviceReference = driveInfo.getDeviceReference();
				ISdmLibrary.ResizeGbArgs [] resizeArgs = new ISdmLibrary.ResizeGbArgs[driveInfo.getTurboDeviceCount()];
				// Sized 32, with only the first target-count entries filled. The count is passed
				// with the array.
				ISdmLibrary.GetInfoArgs [] infoArgs = new ISdmLibrary.GetInfoArgs[32];
				for(int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
					resizeArgs[i] = new ISdmLibrary.ResizeGbArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
					infoArgs[i] = new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
					
					// Integer division: a request of 100 gives each target 50, and 101 also gives
					// 50.
					resizeArgs[i].gigaBytes = gigaBytes/2;
				}
				
				BaseApplication.get().getSdmService().execOnTurboResizeGb(resizeArgs, driveInfo.getTurboDeviceCount());

				drive = BaseApplication.get().getSdmService().execOnTurboGetInfo(infoArgs, driveInfo.getTurboDeviceCount());
				
				drive.updateDeviceReference(deviceReference);
				// Logical path is the text after the last colon of the parent reference, or the
				// whole reference if it has no colon.
				drive.updateLogicalPath(deviceReference.substring(deviceReference.lastIndexOf(':') + 1, deviceReference.length()));
				
			} else {
				BaseApplication.get().getSdmService().resizeGb(driveInfo, gigaBytes);
			}
			
			// Runs on both paths, so the value returned for a turbo device comes from this lookup
			// by the parent reference, not from the merged info above.
			drive = BaseApplication.get().getSdmService().getDriveInfo(driveInfo.getDeviceReference());
		}
		
		return drive;
	}
	

	@Override
	protected String getOperationName() {
		return "Resize";
	}

	@Override
	protected String statusMessage() {
		return "Resizing...";
	}

}
