/*
 * Sets a drive's cache line flush size in the background and shows the size the service reports
 * back. doInBackground stores that size in a field and returns SUCCESS, and the overridden
 * succeeded first runs the base reset to READY, then shows the stored size in a dialog. A failed
 * verification returns BAD_REQUEST, so only the rescan dialog appears.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.OperationResult;
import com.telranex.ui.BaseApplication;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class SetCacheLineFlushSizeTask extends SDMTask<OperationResult,  Void>  {
			 
  static final Logger log = LoggerFactory.getLogger(SetCacheLineFlushSizeTask.class);
  private int requestedCacheLineFlushSize;
  /**
   * Size as returned by the service call, not the requested one; a turbo device yields one value
   * from execOnTurboSetCacheLineFlushSize for all its targets.
   */
  private int resultCacheLineFlushSize;
  
  public SetCacheLineFlushSizeTask(Application application, DriveInfo driveInfo, int cacheLineFlushSize) {
    super(application, driveInfo);
    requestedCacheLineFlushSize = cacheLineFlushSize;
  }
  
  protected OperationResult doInBackground() throws Exception {     
    log.info("SetCacheLineFlushSizeTask " + requestedCacheLineFlushSize);    
    OperationResult result = OperationResult.BAD_REQUEST;
    if (verifyDriveInfo()) {
      if (driveInfo.isTurboDevice()) {
        ISdmLibrary.SetCacheLineFlushSizeArgs[] setCacheLineFlushSizeAr = new ISdmLibrary.SetCacheLineFlushSizeArgs[driveInfo.getTurboDeviceCount()];
        for (int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
          setCacheLineFlushSizeAr[i] = new ISdmLibrary.SetCacheLineFlushSizeArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
          // Every target receives the same requested size.
          setCacheLineFlushSizeAr[i]. cacheLineFlushSize = requestedCacheLineFlushSize;
        }
        
        resultCacheLineFlushSize = BaseApplication.get().getSdmService().execOnTurboSetCacheLineFlushSize(setCacheLineFlushSizeAr, driveInfo.getTurboDeviceCount());
      } else {
        resultCacheLineFlushSize = BaseApplication.get().getSdmService().setCacheLineFlushSize(driveInfo, requestedCacheLineFlushSize);
      }
      result = OperationResult.SUCCESS;
    }
    return result;
  }
  
  @Override
  protected String getOperationName() {
    return "Set Cache Line Flush Size";
  }

  @Override
  protected String statusMessage() {
    return "Setting Cache Line Flush Size...";
  }

  @Override
  protected void succeeded(OperationResult result) {
    super.succeeded(result);
    // Checked because the base succeeded also runs for BAD_REQUEST, when resultCacheLineFlushSize
    // was never set and would still be 0.
    if (result == OperationResult.SUCCESS) {
      JOptionPane.showMessageDialog(BaseApplication.get().getMainFrame(), "Cache Line Flush Size  = " + 
          				resultCacheLineFlushSize, "Set Cache Line Flush Size", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  
 
}
