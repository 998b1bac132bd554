/*
 * Sets a drive's performance mode in the background and reports the outcome as an OperationResult.
 * The change is sent only when the inherited drive check passes and the drive already has a drive
 * state. The drive state is then read back so the display reflects the new mode.
 */
package com.telranex.device.ui.task;

import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.OperationResult;
import com.telranex.services.model.PerformanceMode;
import com.telranex.ui.BaseApplication;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PerformanceModeTask extends SDMTask<OperationResult, Void> {

	static final Logger log = LoggerFactory.getLogger(PerformanceModeTask.class);

	/**
	 * Mode to apply, fixed when the task is built.
	 */
	private PerformanceMode perfMode;
	
	public PerformanceModeTask(Application application, DriveInfo dInfo, PerformanceMode perfMode) {
		super(application, dInfo);
		this.perfMode = perfMode;
	}

	@Override
	protected OperationResult doInBackground() throws Exception {
		log.info("PerformanceModeTask ");

		// A drive without a drive state is refused with BAD_REQUEST, even if the drive check
		// passes.
		if(verifyDriveInfo() && driveInfo.getDriveState() != null) {
			BaseApplication.get().getSdmService().setPerformanceMode(driveInfo, perfMode);
			// The new mode is read back so that the display shows it.
			readDriveStateBack();
			return OperationResult.SUCCESS;
		}
		
		// Returned both when the drive check fails and when no drive state is present.
		return OperationResult.BAD_REQUEST;
	}
	
	@Override
	protected String getOperationName() {
		return "PerformanceMode";
	}

	@Override
	protected String statusMessage() {
		return "Changing Performance Mode...";
	}
}
