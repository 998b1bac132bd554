/*
 * Background task that retrieves a drive's defect list and returns it as text. For a turbo device
 * it builds one argument per target from that target's device reference and runs the turbo
 * retrieval; otherwise it calls retrieveDefects on the single drive. The returned bytes are turned
 * into a string with cleanStringWithNoNulls.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

/**
 * This class is a Task that Retrieves defects
 * 
 * 
 */
public class GetDefectsTask extends SDMTask<String, Void> {

		static final Logger log = LoggerFactory.getLogger(GetDefectsTask.class);

		public GetDefectsTask(Application application, DriveInfo driveInfo) {
			super(application, driveInfo);	
		}

		@Override
		protected String doInBackground() throws Exception {
			// Returned as is when verification fails, so callers get an empty string, not null.
			String defects = "";
			if (verifyDriveInfo()) {
				byte[] data;
				if(driveInfo.isTurboDevice()){
					// One entry per turbo target, matched by index.
					ISdmLibrary.GetDefectsArgs[] args = new ISdmLibrary.GetDefectsArgs[driveInfo.getTurboDeviceCount()];
					for(int x = 0; x < driveInfo.getTurboDeviceCount(); x++){
						args[x] = new ISdmLibrary.GetDefectsArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(x).getDeviceReference()));
					}
					data = BaseApplication.get().getSdmService().execOnTurboRetrieveDefects(args, driveInfo.getTurboDeviceCount());
				}else{
					data = BaseApplication.get().getSdmService().retrieveDefects(driveInfo);	
				}	
				// Both paths converge here, so turbo and single-drive bytes are converted the same
				// way.
				defects = StringUtil.cleanStringWithNoNulls(data);
			}
			return defects;
		}
		
		/**
		 * Return the status message
		 */
		@Override
		protected String statusMessage() {
			return "Retrieving Defects...";
		}
		
		@Override
		protected String getOperationName(){
			return "Get Defects";
		}
}
