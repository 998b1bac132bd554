/*
 * Polls every drive in the application's list for its test-unit state and moves each drive's
 * display state between alert, ready and offline to match, writing start and finish lines to the
 * service log. Drives whose test-unit capability is not ALLOWED are skipped. A turbo device's
 * targets are checked one by one and recorded in a status code, and one switch then applies a
 * drive-level change. driveGetState refreshes a drive's state and updateDualPort re-links drives
 * that share a serial number. Both the per-drive handler and driveGetState react to a failed
 * service call by marking the drive offline and unlinking its dual port.
 */
package com.telranex.device.ui.task;

import com.telranex.common.ExceptionUtil;
import com.telranex.common.StringUtil;
import com.telranex.device.ui.DeviceManagerApp;
import com.telranex.services.OperationException;
import com.telranex.services.model.Capability;
import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveType;
import com.telranex.services.model.TestUnitState;
import com.telranex.ui.BaseApplication;

import java.util.Calendar;
import java.util.List;

import org.jdesktop.application.Application;
import org.jdesktop.application.Task;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class HealthCheckTask extends Task<Boolean, Void> {
    static final Logger log = LoggerFactory.getLogger(HealthCheckTask.class);


	public HealthCheckTask(Application application) {
        super(application);
    }
    
	@Override protected Boolean doInBackground() throws Exception {
	    String msg;
	    List<DriveInfo> drives = BaseApplication.get().getDriveList();
		DeviceState ds;
		// Milliseconds elapsed in the current hour, counted from the epoch: an epoch time of
		// 7,400,000 ms leaves 200,000, which is below 300,000 (five minutes), so that run counts
		// as hourly.
		long currentTime = Calendar.getInstance().getTime().getTime()%3600000L;
		boolean hourly = false;

		
		
		// the first five minutes of each hour count as the hourly health check
		hourly = ((currentTime >= 0L) && (currentTime < (60000L*5L)));
		if(hourly)
			BaseApplication.get().getSdmService().writeLog("Hourly Health Check Started");
		else
			BaseApplication.get().getSdmService().writeLog("Health Check Started");
		
		
		
		// An OperationException is caught inside the loop, so one failing drive does not stop the
		// checks on the drives after it.
		for(DriveInfo drive: drives) {
		    if(drive.getCapabilities().getTestUnitState().equals(Capability.ALLOWED)) {
                try {
					if(drive.isTurboDevice()) {
						// One argument per target, built from that target's own reference, so the
						// returned states line up with the targets by index.
						ISdmLibrary.TestUnitArgs[] testArgs = new ISdmLibrary.TestUnitArgs[drive.getTurboDeviceCount()];
						for(int i = 0; i < drive.getTurboDeviceCount(); i++) {
							testArgs[i] = new ISdmLibrary.TestUnitArgs(StringUtil.javaToCString(drive.getTurboTarget(i).getDeviceReference()));
						}
							
						// test_status codes: 0 no change, 1 alert raised, 2 alert cleared, 3 back
						// from offline, 4 hourly refresh, -1 a target gave no answer. A later
						// target overwrites an earlier code, so the switch acts on the last target
						// that matched a case. If target 0 raises an alert (1) and target 1 only
						// hits the hourly case, the result is 4 and the drive itself is refreshed
						// but not marked SMART_ALERT.
						boolean allTargetsAnswered = true;
						int test_status = 0;

						TestUnitState [] states = BaseApplication.get().getSdmService().execOnTurboTestUnitState(testArgs, drive.getTurboDeviceCount());
						for(int i = 0; i < drive.getTurboDeviceCount(); i++) {
							// One missing answer ends the scan of this drive's targets, and
							// because allTargetsAnswered becomes false the drive-level switch is
							// skipped.
							if(states[i] == null) {
								allTargetsAnswered = false;						
								log.debug("Health Check For device: " + drive.getTurboTarget(i).getLogicalPath() + " drive state was null");
								test_status = -1;
								break;
							}
							
							// Both branches log the same fields and differ only in the prefix.
							if(hourly)
								log.debug("Hourly Health Check For device:" + drive.getTurboTarget(i).getLogicalPath()
									     + " - status is: " + states[i].getDeviceState() + " and alert condition: " + states[i].hasAlert());
							else
								log.debug("Health Check For device:" + drive.getTurboTarget(i).getLogicalPath()
									     + " - status is: " + states[i].getDeviceState() + " and alert condition: " + states[i].hasAlert());			

							//check for alert condition
							if (states[i].hasAlert() && (drive.getTurboTarget(i).getDriveState() != null && !drive.getTurboTarget(i).getDriveState().hasAlertCondition())) {
								// Reached only when the target reports an alert, has a drive
								// state, and that state does not already show one. The continue
								// then skips the cleared, returned and hourly checks for this
								// target.
								drive.getTurboTarget(i).updatePortDeviceState(DeviceState.SMART_ALERT);
								drive.getTurboTarget(i).updatePortStatusMessage("SMART ALERT");
								test_status = 1;
								continue;
							}
							
							//check for cleared alert condition
							if ((drive.getTurboTarget(i).getDeviceState() != null && (drive.getTurboTarget(i).getDeviceState().equals(DeviceState.SMART_ALERT) || (drive.getTurboTarget(i).getDriveState() != null && drive.getTurboTarget(i).getDriveState().hasAlertCondition()))) &&
								  !states[i].hasAlert()){
									// Reached when the target shows SMART_ALERT or its drive state
									// carries an alert, but the new answer has no alert.
									drive.getTurboTarget(i).updatePortDeviceState(DeviceState.READY);
									drive.getTurboTarget(i).updatePortStatusMessage("ONLINE");
									test_status = 2;
									continue;
							}
							
							//check for returned device by comparing DriveInfo deviceStatus vs testUnitState status
							if ((drive.getTurboTarget(i).getDeviceState() != null && drive.getTurboTarget(i).getDeviceState().equals(DeviceState.OFFLINE)) &&
								  states[i].getDeviceState().equals(DeviceState.READY)) {
								// A target recorded as OFFLINE that now answers READY is brought
								// back online.
								drive.getTurboTarget(i).updatePortDeviceState(DeviceState.READY);
								drive.getTurboTarget(i).updatePortStatusMessage("ONLINE");
								test_status = 3;
								continue;
							}
								
							//this is hourly health check
							if(hourly) {
								// Reached only when none of the checks above matched for this
								// target, because each of them ends in a continue.
								test_status = 4;
							}
						}
						
						log.info("Test Status: " + test_status);	
						
						// Targets have already been updated one by one above. This switch updates
						// the parent drive and the display, and only when every target answered.
						if(allTargetsAnswered) {
							switch(test_status) {
								case 1:
									drive.updatePortDeviceState(DeviceState.SMART_ALERT);
									drive.updatePortStatusMessage("SMART ALERT");
									driveGetState(drive);
									DeviceManagerApp.get().updateDriveDisplay();
									break;
								// Cases 2 and 3 do the same thing: mark the drive ready, re-link
								// its dual port partner, then refresh its state and the display.
								case 2:
									drive.updatePortDeviceState(DeviceState.READY);
									drive.updatePortStatusMessage("ONLINE");
									updateDualPort(drive);
									driveGetState(drive);
									DeviceManagerApp.get().updateDriveDisplay();
									break;
								case 3:
									drive.updatePortDeviceState(DeviceState.READY);
									drive.updatePortStatusMessage("ONLINE");
									updateDualPort(drive);
									driveGetState(drive);
									DeviceManagerApp.get().updateDriveDisplay();
									break;
								case 4:
									// An hourly pass with no transition still reads the drive
									// state again so the display stays current.
									driveGetState(drive);
									DeviceManagerApp.get().updateDriveDisplay();
									break;
								default:
									log.debug("no alert status detected");
									break;
							}
						}						
					} else {																	    
						// The single-drive path follows the same three checks as the turbo path,
						// but each match updates the drive and the display at once and moves on to
						// the next drive.
						TestUnitState states = BaseApplication.get().getSdmService().testUnitState(drive);
						if (states != null) {
							if(hourly)
								log.debug("Hourly Health Check For device:" + drive.getLogicalPath()
									     + " - status is: " + states.getDeviceState() + " and alert condition: " + states.hasAlert());
							else
								log.debug("Health Check For device:" + drive.getLogicalPath()
									     + " - status is: " + states.getDeviceState() + " and alert condition: " + states.hasAlert());			

							//check for alert condition
							if (states.hasAlert() && (drive.getDriveState() != null && !drive.getDriveState().hasAlertCondition())) {
								drive.updatePortDeviceState(DeviceState.SMART_ALERT);
								drive.updatePortStatusMessage("SMART ALERT");
								driveGetState(drive);
								DeviceManagerApp.get().updateDriveDisplay();
								
								// Moves on to the next drive, so a drive that just raised an alert
								// does not also get the hourly refresh.
								continue;
							}
							
							//check for cleared alert condition
							if ((drive.getDeviceState() != null && (drive.getDeviceState().equals(DeviceState.SMART_ALERT) || (drive.getDriveState() != null && drive.getDriveState().hasAlertCondition()))) &&
								  !states.hasAlert()){
									drive.updatePortDeviceState(DeviceState.READY);
									drive.updatePortStatusMessage("ONLINE");
									// Clearing an alert also looks for the drive's dual port
									// partner again, because the link may have been dropped when
									// the drive went offline.
									updateDualPort(drive);
									driveGetState(drive);
									DeviceManagerApp.get().updateDriveDisplay();
									
									continue;
							}
								
							//check for a device that was offline and now reports ready
							if ((drive.getDeviceState() != null && drive.getDeviceState().equals(DeviceState.OFFLINE)) &&
								  states.getDeviceState().equals(DeviceState.READY)) {
								drive.updatePortDeviceState(DeviceState.READY);
								drive.updatePortStatusMessage("ONLINE");
								updateDualPort(drive);
								driveGetState(drive);
								DeviceManagerApp.get().updateDriveDisplay();
																
								continue;
							}
								
							//this is hourly health check
							if(hourly) {
								// Hourly refresh, reached only when no transition above matched.
								driveGetState(drive);
								DeviceManagerApp.get().updateDriveDisplay();
							}
						} else {
							// A null answer is only logged, and the drive's state stays as it was.
							log.debug("Health Check For device: " + drive.getLogicalPath() + " drive state was null");
						}
					}
                } catch (OperationException e) {
                	// A failed service call for this drive ends up here. A null state is only
                	// logged. UNSAFE is treated as busy and left unchanged. Any other state marks
                	// the drive offline, drops its dual port link, writes the stack trace to the
                	// service log and refreshes all drives.
                	ds = drive.getDeviceState();
                	if (ds == null) {
                		msg = "Health Check Drive - " + drive.getDeviceReference() + " - has null drive state";
                		log.error(msg);
                	} else if (ds.equals(DeviceState.UNSAFE)) {
                        msg = "Health Check Drive - " + drive.getDeviceReference() + " - is busy";
                		log.debug(msg);
	        		} else {
	        		    // assume offline at this point
                        drive.updatePortDeviceState(DeviceState.OFFLINE);
                        drive.updatePortStatusMessage("OFFLINE");
                        DriveInfo dualPort = drive.getDualPort();
                        // Both sides of the link are cleared so neither drive still points to the
                        // other.
                        drive.updateDualPort(null);
                        if (dualPort != null) {
                        	dualPort.updateDualPort(null);
                        }
                        DeviceManagerApp.get().updateDriveDisplay();
                        msg = "Health Check Drive - " + drive.getDeviceReference() + " - has experienced a drive error";
                        log.error(msg);
                        
                        BaseApplication.get().getSdmService().writeLog(msg + "\nException: " + e.getMessage() + "\n" +
                        		ExceptionUtil.stackTraceToString(e));
                        DeviceManagerApp.get().updateAllDrives();
					}
                }
            }
        }
		// Returns true whenever the loop finishes, because OperationExceptions are handled per
		// drive above.
		return true;
	}
	
	/**
	 * Runs after the background work completes, recording completion in the service log and
	 * redrawing the drive display once more.
	 */
	@Override protected void succeeded(Boolean success) {
        log.info("HealthCheckTask: Done");
        BaseApplication.get().getSdmService().writeLog("Health Check Completed");
        DeviceManagerApp.get().updateDriveDisplay();
    }

	
	/**
	 * Scans the drive list for another drive with the same serial number and drive type, and links
	 * the two both ways at the first match. The drive must support dual port. If nothing matches,
	 * any existing link is left as it is.
	 */
	private void updateDualPort(DriveInfo drive) {			
		List<DriveInfo> drives = BaseApplication.get().getDriveList();
		String serialNumber = drive.getSerialNumber();
		DriveType type = drive.getDriveType();
		
		for (DriveInfo dualPortdrive : drives) {
			String deviceSn = dualPortdrive.getSerialNumber();
			DriveType deviceType = dualPortdrive.getDriveType();
			if (deviceSn != null) {
				// A drive never pairs with itself, and a serial number of sixteen spaces is never
				// treated as a match.
				if ((drive != dualPortdrive) && (serialNumber.equals(deviceSn)) && !(serialNumber.equals("                ")) && (type.equals(deviceType)) && (drive.supportsDualPort())) {
					drive.updateDualPort(dualPortdrive);
					dualPortdrive.updateDualPort(drive);
					log.info("Health Check Drive " + drive.getDeviceReference() + " serial number " + deviceSn + " is dual ported to " + dualPortdrive.getDeviceReference());
					return;
				}					
			}
		}
	}
	
	/**
	 * Reads the drive state from the service and stores it on the drive. If the read fails and the
	 * drive is not UNSAFE, the drive is marked offline, unlinked from its partner on both sides,
	 * logged and all drives refreshed, in the same way as the handler in doInBackground.
	 */
	private void driveGetState(DriveInfo drive) {
    	DriveInfo dualPort = null;
    	
        try {
        	drive.updatePortDriveState(BaseApplication.get().getSdmService().getDriveState(drive));
		} catch (OperationException e) {
			if(drive.getDeviceState().equals(DeviceState.UNSAFE)) {
				log.debug("Health Check Drive - " + drive.getDeviceReference() + " - is busy");
			} else {
				drive.updatePortDeviceState(DeviceState.OFFLINE);
	            drive.updatePortStatusMessage("OFFLINE");
	            dualPort = drive.getDualPort();
	            drive.updateDualPort(null);
	            if (dualPort != null) {
	            	dualPort.updateDualPort(null);
	            }
	            DeviceManagerApp.get().updateDriveDisplay();
	        
				e.printStackTrace();
				log.error("Health Check Drive -- " + drive.getDeviceReference() + " -- has experienced a drive error");
				BaseApplication.get().getSdmService().writeLog("Health Check Drive -- " + drive.getDeviceReference() + "-- has experienced a drive error");
				DeviceManagerApp.get().updateAllDrives();
			}
		}
	}
}
