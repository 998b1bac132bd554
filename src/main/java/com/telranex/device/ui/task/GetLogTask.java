/*
 * Fetches a drive's log in the background and returns it as text. After the inherited drive check
 * passes, a turbo device gets one argument per target, each holding that target's reference
 * converted to a C string, and all of them go to the service in one call. Any other drive uses the
 * plain retrieve call. The returned bytes become a string with nulls removed, and a failed check
 * returns an empty string.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class GetLogTask extends SDMTask<String, Void> {

	static final Logger log = LoggerFactory.getLogger(GetLogTask.class);

	public GetLogTask(Application application, DriveInfo did) {
		super(application, did);

	}
	@Override
	protected String doInBackground() throws Exception {
		// This local shadows the static logger, so the next line must name the logger through the
		// class.
		String log = "";
		GetLogTask.log.info("GetLogTask ");
		if(verifyDriveInfo()) {
			byte[] logBytes = null;
			
			if(driveInfo.isTurboDevice()) {
				String deviceReference = driveInfo.getDeviceReference();
				ISdmLibrary.GetLogArgs [] args = new ISdmLibrary.GetLogArgs[driveInfo.getTurboDeviceCount()];
				for(int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
					args[i] = new ISdmLibrary.GetLogArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
				}
				
				logBytes = BaseApplication.get().getSdmService().execOnTurboRetrieveLog(args, driveInfo.getTurboDeviceCount());
			} else {
				logBytes = BaseApplication.get().getSdmService().retrieveLog(driveInfo);
			}
			
			log = StringUtil.cleanStringWithNoNulls(logBytes);
		}
		return log;
	}

	@Override
	protected String statusMessage() {
		return "Getting Log...";
	}

	@Override
	protected String getOperationName() {
		return "Get Log";
	}


}
