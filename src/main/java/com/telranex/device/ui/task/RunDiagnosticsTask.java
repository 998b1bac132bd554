/*
 * Runs a drive diagnostic in the background and reports the outcome as an OperationResult rather
 * than a DriveInfo, so SDMTask.succeeded only resets the drive to READY without merging any info.
 * A turbo device gets one argument per target in a single service call; a plain drive uses
 * runDiagnostics. SUCCESS is returned only when verifyDriveInfo passes and no call throws; a
 * thrown exception goes to SDMTask.failed instead.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DiagnosticType;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.OperationResult;
import com.telranex.ui.BaseApplication;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class RunDiagnosticsTask extends SDMTask< OperationResult,  Void> {
			 
  static final Logger log = LoggerFactory.getLogger(RunDiagnosticsTask.class);

  public RunDiagnosticsTask(Application application, DriveInfo driveInfo) {
    super(application, driveInfo);
  }
  
  protected String getOperationName() {
    return "Run Diagnostics";
  }
  
  protected String statusMessage() {
    return "Running Diagnostics...";
  }
  
  protected OperationResult doInBackground() throws Exception {      
    // Stays BAD_REQUEST when verification fails, so no success dialog follows the rescan dialog.
    OperationResult result = OperationResult.BAD_REQUEST;
    if (verifyDriveInfo()) {
      if (driveInfo.isTurboDevice()) {
        ISdmLibrary.RunDiagnosticArgs[] runDiagnosticArgs = new ISdmLibrary.RunDiagnosticArgs[driveInfo.getTurboDeviceCount()];
        for (int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
          runDiagnosticArgs[i] = new ISdmLibrary.RunDiagnosticArgs( StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
          // The ordinal depends on where TYPE1 is declared in DiagnosticType, so reordering that
          // enum changes the value sent to every target.
          runDiagnosticArgs[i].diagnosticType = DiagnosticType.TYPE1.ordinal();
        }

        BaseApplication.get().getSdmService().execOnTurboRunDiagnostics(runDiagnosticArgs, driveInfo.getTurboDeviceCount());
      } else {
        BaseApplication.get().getSdmService().runDiagnostics(driveInfo);
      }
      result = OperationResult.SUCCESS;
    }
    return result;
  }
  
  @Override
  protected void succeeded(OperationResult result) {
    super.succeeded(result);
    if (result == OperationResult.SUCCESS) {
      JOptionPane.showMessageDialog(BaseApplication.get().getMainFrame(), "Diagnostics ran successfully", "Run Diagnostics",
                                    JOptionPane.INFORMATION_MESSAGE);
    }
  }
  
 
}
