/*
 * Writes a new serial number to a drive in the background and returns the reread DriveInfo for
 * SDMTask.succeeded to merge into the shown drive. Nothing is sent when verifyDriveInfo fails, and
 * the unchanged driveInfo is returned. For a turbo device every target gets the same serial in one
 * call, then one DriveInfo is read back from all targets and given the parent's reference and
 * logical path; a plain drive uses updateSerialNumber and then getDriveInfo.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class UpdateSerialTask extends SDMTask<DriveInfo, Void> {
				 
  static final Logger log = LoggerFactory.getLogger(UpdateSerialTask.class);

  private String serialNumber;
  
  public UpdateSerialTask(Application application, DriveInfo driveInfo, String serialParam) {
    super(application, driveInfo);
    
    serialNumber = serialParam;
  }
  
  protected String getOperationName() {
    return "Update Serial Number";
  }
  
  protected String statusMessage() {
    return "Updating Serial Number...";
  }
  
  protected DriveInfo doInBackground() throws Exception {     
    log.info("UpdateSerialTask ");    
    
    DriveInfo di = driveInfo;
    if (verifyDriveInfo()) {
      if (driveInfo.isTurboDevice()) {
      	String devRef = driveInfo.getDeviceReference();
      	
	    ISdmLibrary.SetSerialArgs[] setSerialArgs = new ISdmLibrary.SetSerialArgs[driveInfo.getTurboDeviceCount()];
	    // Sized 32, but only the first getTurboDeviceCount slots are filled; the count is passed
	    // with the array.
	    ISdmLibrary.GetInfoArgs[] getInfoAr = new ISdmLibrary.GetInfoArgs[32];
	    
	    for (int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
          setSerialArgs[i] = new ISdmLibrary.SetSerialArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()), StringUtil.javaToCString(serialNumber));
          getInfoAr[i] = new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
        }

	   	BaseApplication.get().getSdmService().execOnTurboUpdateSerialNumber(setSerialArgs, driveInfo.getTurboDeviceCount());
	   	DriveInfo turboInfo = BaseApplication.get().getSdmService().execOnTurboGetInfo(getInfoAr, driveInfo.getTurboDeviceCount());
	   	turboInfo.updateDeviceReference(devRef);
	   	// With no colon in the reference, lastIndexOf returns -1 and the logical path becomes the
	   	// whole reference.
	   	turboInfo.updateLogicalPath(devRef.substring(devRef.lastIndexOf(':') + 1, devRef.length()));
	   	di = turboInfo;
      
      } else {
        BaseApplication.get().getSdmService().updateSerialNumber(driveInfo, serialNumber);
        // A plain drive is reread under the task's original reference.
        di = BaseApplication.get().getSdmService().getDriveInfo(driveInfo.getDeviceReference());
      }
    }
    return di;
  }


	
  
 
}
