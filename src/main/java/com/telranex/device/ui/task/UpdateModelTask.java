/*
 * Writes a new model name to a drive in the background and returns the reread DriveInfo, which
 * SDMTask.succeeded merges so the display shows the new name. A verification failure returns the
 * unchanged driveInfo. A turbo device sends the same name to each target in one call, then rereads
 * all targets into one DriveInfo that takes back the parent's reference and logical path; a plain
 * drive uses updateModel and then getDriveInfo.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class UpdateModelTask extends SDMTask<DriveInfo, Void> {
				 
  static final Logger log = LoggerFactory.getLogger(UpdateModelTask.class);

  private String modelName;
  
  public UpdateModelTask(Application application, DriveInfo driveInfo, String modelParam) {
    super(application, driveInfo);
    
    modelName = modelParam;
  }
  
  protected String getOperationName() {
    return "Update Model";
  }
  
  protected String statusMessage() {
    return "Updating Model...";
  }
  
  protected DriveInfo doInBackground() throws Exception {     
    log.info("UpdateModelTask ");    
    
    DriveInfo di = driveInfo;
    if (verifyDriveInfo()) {
      if (driveInfo.isTurboDevice()) {
      	// Saved before the calls because the reread info needs the parent's reference put back.
      	String devRef = driveInfo.getDeviceReference();
      	
	    ISdmLibrary.SetModelArgs[] setModelArgs = new ISdmLibrary.SetModelArgs[driveInfo.getTurboDeviceCount()];
	    // Only the first getTurboDeviceCount of the 32 slots are filled; that count is passed with
	    // the array.
	    ISdmLibrary.GetInfoArgs[] getInfoAr = new ISdmLibrary.GetInfoArgs[32];
	    
        for (int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
          setModelArgs[i] = new ISdmLibrary.SetModelArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()),StringUtil.javaToCString(modelName));
          getInfoAr[i] = new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
        }
        BaseApplication.get().getSdmService().execOnTurboUpdateModel(setModelArgs, driveInfo.getTurboDeviceCount());
   	    DriveInfo turboInfo = BaseApplication.get().getSdmService().execOnTurboGetInfo(getInfoAr, driveInfo.getTurboDeviceCount());
		turboInfo.updateDeviceReference(devRef);
		// The text after the last colon becomes the logical path: "host:tdev0" gives "tdev0".
		turboInfo.updateLogicalPath(devRef.substring(devRef.lastIndexOf(':') + 1, devRef.length()));
		di = turboInfo;
      } else {
        BaseApplication.get().getSdmService().updateModel(driveInfo, modelName);
        // A plain drive is reread under the task's original reference.
        di = BaseApplication.get().getSdmService().getDriveInfo(driveInfo.getDeviceReference());
      }
    }
    return di;
  }


	
  
 
}
