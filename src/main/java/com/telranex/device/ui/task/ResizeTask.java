/*
 * Changes a drive's logical block count in the background and returns the drive's reread
 * DriveInfo, which SDMTask.succeeded merges into the shown drive before marking it READY. The work
 * runs only after verifyDriveInfo confirms the drive; otherwise the unchanged driveInfo is
 * returned. A turbo device is resized target by target in one service call and then reread as a
 * whole, while a plain drive goes through resize and then getDriveInfo.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class ResizeTask extends SDMTask<DriveInfo, Void> {
			 
  static final Logger log = LoggerFactory.getLogger(ResizeTask.class);

  /**
   * Requested size for the whole device, in logical blocks; a turbo device splits it between its
   * targets.
   */
  private long logicalBlocks;
  
  public ResizeTask(Application application, DriveInfo driveInfo, long lblocks) {
    super(application, driveInfo);
    logicalBlocks = lblocks;
  }
  
  protected String getOperationName() {
    return "Resize";
  }
  
  protected String statusMessage() {
    return "Resizing...";
  }
  
  protected DriveInfo doInBackground() throws Exception {     
    log.info("ResizeTask ");    
    DriveInfo di = driveInfo;
    if (verifyDriveInfo()) {
      if (driveInfo.isTurboDevice()) {
      
      	String devRef = driveInfo.getDeviceReference();
        ISdmLibrary.ResizeArgs[] resizeAr = new ISdmLibrary.ResizeArgs[driveInfo.getTurboDeviceCount()];
        ISdmLibrary.GetInfoArgs[] getInfoAr = new ISdmLibrary.GetInfoArgs[32];
                
        for (int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
          // The split uses integer division, so a remainder is dropped: 1001 blocks gives each
          // target 500.
          resizeAr[i] = new ISdmLibrary.ResizeArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
          // each turbo target gets half of the requested size
          resizeAr[i].logicalBlocks = logicalBlocks / 2;
          getInfoAr[i] = new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
        } 
        
        BaseApplication.get().getSdmService().execOnTurboResize(resizeAr, driveInfo.getTurboDeviceCount());
   	    DriveInfo turboInfo = BaseApplication.get().getSdmService().execOnTurboGetInfo(getInfoAr, driveInfo.getTurboDeviceCount());
  		// The reread info takes back the parent's reference, saved before the calls, so the result
  		// stays under the device the GUI holds.
  		turboInfo.updateDeviceReference(devRef);
  		turboInfo.updateLogicalPath(devRef.substring(devRef.lastIndexOf(':') + 1, devRef.length()));
  		di = turboInfo;
 
      } else {
        BaseApplication.get().getSdmService().resize(driveInfo, logicalBlocks);
        // A plain drive is reread under the reference the task was created with.
        di = BaseApplication.get().getSdmService().getDriveInfo(driveInfo.getDeviceReference());
      }
    }
    return di;
  }


 
}
