/*
 * Erases a drive with the chosen sanitize type in the background and returns the drive's reread
 * DriveInfo for SDMTask.succeeded to merge. When verifyDriveInfo fails, the untouched driveInfo
 * comes back and nothing is sent. A turbo device builds one sanitize argument and one info
 * argument per target, sends all sanitize arguments in one call and rereads the device as a whole;
 * a plain drive passes the same settings to sanitize and is reread by reference.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.OperationException;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.OperationResult;
import com.telranex.services.model.SanitizeType;
import com.telranex.ui.BaseApplication;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class SanitizeTask extends SDMTask<DriveInfo, Void> {
			 
  static final Logger log = LoggerFactory.getLogger(SanitizeTask.class);

  private SanitizeType sanitizeType;
  /**
   * On a turbo device the pattern file path, overwrite count and invert flag are used only by
   * OVERWRITE_48h; a plain drive passes all three to the service whatever the type.
   */
  String patFile;
  int overWriteCount;
  int invertBit;
  
  public SanitizeTask(Application application, DriveInfo driveInfo, SanitizeType st, String patternFile, int numOfOverwrites, int bothInvert) {
    super(application, driveInfo);
    sanitizeType = st;
    patFile = patternFile;
    overWriteCount = numOfOverwrites;
    invertBit = bothInvert;
  }
  
  protected String getOperationName() {
    return "Sanitize";
  }
  
  protected String statusMessage() {
    return "Sanitizing...";
  }
  
  protected DriveInfo doInBackground() throws Exception {     
    log.info("SanitizeTask ");    
    DriveInfo di = driveInfo;
    if (verifyDriveInfo()) {
      if (driveInfo.isTurboDevice()) {
        //Save the device reference
        String devRef = driveInfo.getDeviceReference();
        ISdmLibrary.SanitizeArgs[] sanitizeArgs = new ISdmLibrary.SanitizeArgs[driveInfo.getTurboDeviceCount()];
        ISdmLibrary.GetInfoArgs[] getInfoArgs = new ISdmLibrary.GetInfoArgs[32];
        
        for (int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
          sanitizeArgs[i] = new ISdmLibrary.SanitizeArgs( StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
          getInfoArgs[i] = new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
          sanitizeArgs[i].sanitizeType = SanitizeType.getIndex(sanitizeType);
          if (sanitizeType == SanitizeType.OVERWRITE_48h) {
            sanitizeArgs[i].overwriteCount = overWriteCount;
            sanitizeArgs[i].invertBit = invertBit;
            // getBytes uses the platform default charset, so a path with non-ASCII characters can
            // have more bytes than characters.
            byte[] b = patFile.getBytes();
            // When lengths differ, the bytes are copied into the existing buffer and its remaining
            // bytes are left as they were; a path longer than that buffer is rejected as BAD_FILE.
            // Equal lengths replace the buffer outright.
            if (b.length > sanitizeArgs[i].patternFile.length) {
              // Thrown inside the loop, before any target is sanitized; SDMTask.failed shows it as
              // a generic error because BAD_FILE is neither UNSUPPORTED_OPERATION nor
              // BAD_DEVICE_REFERENCE, then restores the saved device state.
              throw new OperationException(OperationResult.BAD_FILE);
            } else if (sanitizeArgs[i].patternFile.length != b.length) {
              System.arraycopy(b, 0, sanitizeArgs[i].patternFile, 0, b.length);
            } else {
              sanitizeArgs[i].patternFile = b;
            }
          }
        }  

        BaseApplication.get().getSdmService().execOnTurboSanitize(sanitizeArgs, driveInfo.getTurboDeviceCount());
   	    DriveInfo turboInfo = BaseApplication.get().getSdmService().execOnTurboGetInfo(getInfoArgs, driveInfo.getTurboDeviceCount());
  		turboInfo.updateDeviceReference(devRef);
  		turboInfo.updateLogicalPath(devRef.substring(devRef.lastIndexOf(':') + 1, devRef.length()));
  		di = turboInfo;
      } else {
        BaseApplication.get().getSdmService().sanitize(driveInfo, sanitizeType, patFile, overWriteCount, invertBit);
        // A plain drive is reread under the task's original reference.
        di = BaseApplication.get().getSdmService().getDriveInfo(driveInfo.getDeviceReference());
      }
    }
    return di;
  }

 
 
}
