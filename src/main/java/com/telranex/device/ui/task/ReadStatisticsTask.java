/*
 * Reads either statistics or a log page for a drive in the background and stores the results on
 * the drive model, one result per turbo target or a single result for a plain drive.
 * doInBackground always returns an array, or null after a failed drive check. succeeded then casts
 * each element according to isLogPage. Both the model update and the statistics redraw happen on
 * success.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.device.ui.DeviceManagerApp;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveStatistics;
import com.telranex.services.model.LogPage;
import com.telranex.services.model.StatisticsLevel;
import com.telranex.ui.BaseApplication;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class ReadStatisticsTask extends SDMTask<Object[], Void> {

	static final Logger log = LoggerFactory.getLogger(ReadStatisticsTask.class);

	/**
	 * Detail level of the statistics request. It is not used when reading a log page.
	 */
	private StatisticsLevel statsLevel;
	/**
	 * Selects the log-page path over the statistics path in both doInBackground and succeeded, so
	 * the casts there match what was fetched.
	 */
	private boolean isLogPage = false;
	
	
	public ReadStatisticsTask(Application application, DriveInfo dInfo, StatisticsLevel statsLevel, boolean isLogPage) {
		super(application, dInfo);
		this.statsLevel = statsLevel;
		this.isLogPage = isLogPage;
	}

	
	@Override
	protected Object[] doInBackground() throws Exception {
		log.info("ReadStatisticsTask ");
		
		Object[] results = null;
		
		if(verifyDriveInfo()) {
			if(driveInfo.isTurboDevice()) {
				if(isLogPage) {
					ISdmLibrary.GetLogPageArgs[] args = new ISdmLibrary.GetLogPageArgs[driveInfo.getTurboDeviceCount()];
					for(int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
						args[i] = new ISdmLibrary.GetLogPageArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
						// Every target is asked for the same fixed page code.
						args[i].pageCode = 0x19;
					}
					
					results = BaseApplication.get().getSdmService().execOnTurboGetLogPage(args, driveInfo.getTurboDeviceCount());
				} else {
					ISdmLibrary.GetStatisticsArgs [] args = new ISdmLibrary.GetStatisticsArgs[driveInfo.getTurboDeviceCount()];
					for(int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
						args[i] = new ISdmLibrary.GetStatisticsArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
						// The level is passed as the enum's ordinal, so reordering the
						// StatisticsLevel constants changes the value the library receives.
						args[i].level = statsLevel.ordinal();
					}
					
					results = BaseApplication.get().getSdmService().execOnTurboGetDriveStatistics(args, driveInfo.getTurboDeviceCount());
				}
			} else {
				if (isLogPage) {
					LogPage logPage = BaseApplication.get().getSdmService().getLogPage(driveInfo);
					// A single result is wrapped in a one-element array so succeeded can read both
					// paths the same way.
					results = new LogPage[] {logPage};
				} else {
					DriveStatistics stats = BaseApplication.get().getSdmService().getDriveStatistics(driveInfo, statsLevel);
					results = new DriveStatistics[] {stats};
				}
			}
		}
		
		// Null when the drive check failed.
		return results;
	}

	@Override
	protected String getOperationName() {
		return "Read Statistics";
	}

	@Override
	protected String statusMessage() {
		return "Reading Statistics...";
	}

	@Override
	protected void succeeded(Object [] stats) {
		// The base class's success handling runs before the results are stored.
		super.succeeded(stats);
		// A failed drive check gives no results; the rescan dialog has already told the user.
		if (stats == null) {
			return;
		}
		
		// Results are stored per target only when their count matches the target count. Otherwise
		// element 0 goes to the drive itself, so a turbo drive with two targets that gets back one
		// result stores that result on the parent.
		if(driveInfo.isTurboDevice() && stats.length == driveInfo.getTurboDeviceCount()) {
			for(int i = 0; i < stats.length; i++) {
				if(isLogPage) {
					driveInfo.getTurboTarget(i).updateLogPage((LogPage) stats[i]);
				} else {
					driveInfo.getTurboTarget(i).updateDriveStatistics((DriveStatistics) stats[i]);
				}
			}
		} else {
			if(isLogPage) {
				driveInfo.updateLogPage((LogPage) stats[0]);
			} else {
				driveInfo.updateDriveStatistics((DriveStatistics) stats[0]);
			}
		}
		
		// The statistics view is redrawn after the model has been updated.
		DeviceManagerApp.get().updateStatistics(driveInfo);
	}
}
