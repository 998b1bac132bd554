package com.telranex.device.ui.task;

import com.telranex.common.ExceptionUtil;
import com.telranex.common.StringUtil;
import com.telranex.device.ui.DeviceManagerApp;
import com.telranex.services.OperationException;
import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveState;
import com.telranex.services.model.OperationResult;
import com.telranex.ui.BaseApplication;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

/**
 * Base for background drive operations. It marks the drive busy on creation, checks that it is
 * still the same drive before running, and resets the display state on success or failure.
 */
public abstract  class SDMTask<T, V> extends Task<T, V>  {			 
  
	private static final Logger log=LoggerFactory.getLogger(SDMTask.class);
		  
	protected DriveInfo driveInfo;
	private DeviceState saveDeviceState;
	
	public SDMTask(Application application, DriveInfo di) {
    super(application);
    driveInfo = di;
    // Captured before the drive is marked UNSAFE below, so failed() can restore it.
    saveDeviceState = di.getDeviceState();
    
    //If card is ONLINE and HAS smart issues, we will save the device state as SMART_ALERT instead so we do not lose this status.
    if(saveDeviceState.equals(DeviceState.READY) && di.getDriveState().hasAlertCondition()) {
    	saveDeviceState = DeviceState.SMART_ALERT;
    }
    
    // This runs in the constructor, so the drive shows busy from the moment the task is created,
    // not just once it starts.
    di.updateDeviceState(DeviceState.UNSAFE);        
    // statusMessage() is called here, before subclass fields are assigned, so overrides must not
    // rely on them.
    di.updateStatusMessage(statusMessage());
    DeviceManagerApp.get().updateDriveDisplay();
  }
  
  
  /**
   * Used in log lines and dialog text.
   */
  protected abstract String getOperationName();
  
  protected abstract String statusMessage();
  
	/**
	 * Checks that the drive at this task's device reference is still the drive
	 * the GUI knows about; otherwise asks the user to rescan.
	 */	  
	protected boolean verifyDriveInfo() {
		
		boolean isMatch = false;
		
		// With no drive info, the text "null" stands in for logging and lookup, and the check
		// below fails regardless.
		final String guiDeviceReference = driveInfo != null ? driveInfo.getDeviceReference() : "null";
		final String guiWWNN = driveInfo != null ? driveInfo.getWwnn() : "null";
		
		log.info("Verifying DriveInfo [" + guiDeviceReference + "]");		
		
		DriveInfo ddi = null;
		try {
			// A lookup failure is only logged and leaves ddi null. The comparison below decides
			// the outcome.
			ddi = BaseApplication.get().getSdmService().getDriveInfo(guiDeviceReference);
			log.info("  HDM GUI DriveInfo WWNN: " + guiWWNN + "; actual drive DriveInfo WWNN: " + ddi.getWwnn());
		} catch (OperationException e) {
			log.info("Verification of DriveInfo  [" + guiDeviceReference + "] failed.");
		}
		
		if (driveInfo != null && driveInfo.sameDriveAs(ddi)) {
			isMatch = true;
		} else {
		  // On any mismatch the user is asked to rescan, and callers skip the operation and return
		  // their default result.
		  showRescanDialog();
		}
		
		return isMatch;
	}
		
	/**
	 * Reads the drive state back after a change. A turbo device reads each target's state, and
	 * the parent shares target 0's, as after a turbo info read.
	 */
	protected void readDriveStateBack() throws OperationException {
		if (driveInfo.isTurboDevice()) {
			ISdmLibrary.GetStateArgs[] stateArgs = new ISdmLibrary.GetStateArgs[driveInfo.getTurboDeviceCount()];
			for (int i = 0; i < stateArgs.length; i++) {
				stateArgs[i] = new ISdmLibrary.GetStateArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
			}
			DriveState[] driveState = BaseApplication.get().getSdmService().execOnTurboState(stateArgs, stateArgs.length);
			for (int i = 0; i < driveState.length; i++) {
				driveInfo.getTurboTarget(i).updateDriveState(driveState[i]);
			}
			driveInfo.updateDriveState(driveState[0]);
		} else {
			driveInfo.updateDriveState(BaseApplication.get().getSdmService().getDriveState(driveInfo));
		}
	}

	protected void showRescanDialog() {
	  
	  String bodyMessage = "Device configuration has changed on the system.";
    log.info("[" + getOperationName() + "]: " + bodyMessage + " Command rejected.");
    JOptionPane.showMessageDialog(null, bodyMessage + "  Please initiate a Rescan and retry the operation.", "Error: Device Configuration Has Changed", JOptionPane.ERROR_MESSAGE);      
		
	}
	
	/**
	 * A DriveInfo result is copied into the shared drive info. Any other result type only resets
	 * the state to READY and clears the message.
	 */
	@Override
	protected void succeeded(T result) {
	  
		log.info("[" + getOperationName() + "]: COMPLETE ");
		if (result instanceof DriveInfo) {
      DriveInfo resultDriveInfo = (DriveInfo) result;
      driveInfo.updateInfo(resultDriveInfo);
      driveInfo.updateDriveState(resultDriveInfo.getDriveState());
    }
		driveInfo.updateDeviceState(DeviceState.READY);
		driveInfo.updateStatusMessage(null);
    DeviceManagerApp.get().updateDriveDisplay();
	}
 
	
	/**
	 * Any throwable other than OperationException is handled as an UNKNOWN OperationException
	 * whose cause it is, so the drive's state is restored after every failure.
	 */
	protected void failed(Throwable cause) {
	  
	  if (!(cause instanceof OperationException)) {
	    cause = new OperationException().initCause(cause);
	  }
	  if (cause instanceof OperationException) {
	  
      OperationException oe = (OperationException) cause;
      BaseApplication.get().getSdmService().writeLog(getOperationName() + " operation failed: exception: " + oe.getMessage());
      BaseApplication.get().getSdmService().writeLog(ExceptionUtil.stackTraceToString(oe));
      
	    // This interim state is shown while the error dialog is open and is replaced by the
	    // restored state afterwards.
	    driveInfo.updateDeviceState(DeviceState.SMART_ALERT);
	    driveInfo.updateStatusMessage(null);
      DeviceManagerApp.get().updateDriveDisplay();     
	    if (oe.getOperationResult() == OperationResult.UNSUPPORTED_OPERATION) {
        JOptionPane.showMessageDialog(BaseApplication.get().getMainFrame(), getOperationName() + " is not supported on " + driveInfo.getLogicalPath(), "Error: Operation Unsupported",
                                      JOptionPane.ERROR_MESSAGE);

      } else if (oe.getOperationResult() == OperationResult.BAD_DEVICE_REFERENCE) {
        showRescanDialog();
        // Returns before the saved state is restored, so the drive stays SMART_ALERT until a
        // rescan.
        return;
      } else {
      	JOptionPane.showMessageDialog(BaseApplication.get().getMainFrame(), "Error occurred on " + driveInfo.getLogicalPath() + " performing " + getOperationName() + " (error: " + oe.getOperationResultText() + ")",
            						  "Error", JOptionPane.ERROR_MESSAGE);
      }   
      //Restore the device state saved when the task was created.
	 if(saveDeviceState.equals(DeviceState.READY)) {
		 driveInfo.updateDeviceState(DeviceState.READY);
		 driveInfo.updateStatusMessage("ONLINE");
	 } else if(saveDeviceState.equals(DeviceState.SMART_ALERT)) {
		 driveInfo.updateDeviceState(DeviceState.SMART_ALERT);
		 driveInfo.updateStatusMessage("SMART ALERT");
	 } else{
		 //We should never get here, but have this just in case.
		 log.error("SDMTask unexpected state " + saveDeviceState);
		 // Any other saved state falls back to ONLINE.
		 driveInfo.updateDeviceState(DeviceState.READY);
		 driveInfo.updateStatusMessage("ONLINE");
	 }
	 DeviceManagerApp.get().updateDriveDisplay();
	  }
	}
	
}
