/*
 * Background task that fetches a SMART CSV report for a drive and writes it to the given file. For
 * a turbo device it builds one argument per target from that target's device reference and runs
 * the turbo call; otherwise it calls createSmartCsv on the single drive. It returns SUCCESS after
 * the file is written, or BAD_REQUEST when verifyDriveInfo fails. No dialog is shown by this
 * class.
 */
package com.telranex.device.ui.task;

import com.telranex.common.FileUtil;
import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.OperationResult;
import com.telranex.ui.BaseApplication;

import java.io.File;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

/**
 * This class is a Task that creates a SMART csv
 * 
 * 
 */
public class CreateSmartCsvTask extends SDMTask<OperationResult, Void> {

		static final Logger log = LoggerFactory.getLogger(CreateSmartCsvTask.class);
		private File csvReportFile;

		public CreateSmartCsvTask(Application application, DriveInfo driveInfo, File csvReportFile) {
			super(application, driveInfo);
			this.driveInfo = driveInfo;
			this.csvReportFile = csvReportFile;
		}
		
		@Override
		protected String statusMessage() {
			return "Creating SMART Csv...";
		}
		
		@Override
		protected String getOperationName(){
			return "Create SMART Csv";
		}

		@Override
		protected OperationResult doInBackground() throws Exception {
			if(verifyDriveInfo()){
				byte[] data;
				if(driveInfo.isTurboDevice()){
					// Sized to the target count; entry x comes from target x.
					ISdmLibrary.CreateSmartCsvArgs[] args = new ISdmLibrary.CreateSmartCsvArgs[driveInfo.getTurboDeviceCount()];
					for(int x = 0; x < driveInfo.getTurboDeviceCount(); x++){
						args[x] = new ISdmLibrary.CreateSmartCsvArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(x).getDeviceReference()));
					}
					
					data = BaseApplication.get().getSdmService().execOnTurboCreateSmartCsv(args, driveInfo.getTurboDeviceCount());
				}else{
					data = BaseApplication.get().getSdmService().createSmartCsv(driveInfo);
				}
				// The write happens before SUCCESS is returned, so an exception from it ends the
				// task without a result.
				FileUtil.writeByteArrayToFile(csvReportFile, data);
				return OperationResult.SUCCESS;
			}else{
				return OperationResult.BAD_REQUEST;
			}
		}
}
