/*
 * Finishes a trace on a drive in the background and returns the collected trace log as text. A
 * turbo device sends one finish argument per target in a single call and gets one byte array back;
 * a plain drive calls finishTrace. The bytes go through StringUtil.cleanStringWithNoNulls, and
 * because the result is a String, SDMTask.succeeded merges no drive info and only resets the drive
 * to READY.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class TraceTask extends SDMTask<String, Void>{

	
	public TraceTask(Application application, DriveInfo di) {
	    super(application, di);
	  }

	
	static final Logger log = LoggerFactory.getLogger(TraceTask.class);
	
	
	@Override
	protected String getOperationName() {
		return "Trace";
	}

	@Override
	protected String statusMessage() {
		return "Finishing Trace...";
	}

	@Override
	protected String doInBackground() throws Exception {
		// Stays empty when verifyDriveInfo fails, so a rejected run yields an empty trace.
		String trace = "";
		if(verifyDriveInfo()) {
		  byte[] traceLog;
		  if (driveInfo.isTurboDevice()) {
        ISdmLibrary.FinishTraceArgs[] finishTraceArgs = new ISdmLibrary.FinishTraceArgs[driveInfo.getTurboDeviceCount()];
        for (int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
          finishTraceArgs[i] = new ISdmLibrary.FinishTraceArgs( StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
        }
        traceLog = BaseApplication.get().getSdmService().execOnTurboFinishTrace(finishTraceArgs, driveInfo.getTurboDeviceCount());
      } else {
        traceLog =BaseApplication.get().getSdmService().finishTrace(driveInfo);
      }
		  trace = StringUtil.cleanStringWithNoNulls(traceLog);
		}
	    
	    return trace;
	}
	

	
}
