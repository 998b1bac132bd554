package com.telranex.ui;

import com.telranex.common.StringUtil;
import com.telranex.services.ISdmService;
import com.telranex.services.OperationException;
import com.telranex.services.SdmService;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveType;
import com.telranex.services.model.Privilege;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.ListModel;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.Task;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

/**
 * Base Application class for all STEC Applications.
 */
public class BaseApplication extends SingleFrameApplication {

	/**
	 * The service is fetched lazily through getSdmService(), but initialize() calls
	 * SdmService.getInstance() directly.
	 */
	private final static Logger log = LoggerFactory
			.getLogger(BaseApplication.class);
	private ISdmService sdmService;
	/**
	 * Replaced by a new model on every rescan. Anyone holding the previous model from
	 * getDriveListModel() keeps the old list.
	 */
	private DriveListModel drivesInfo;
	private String defaultPath;
	private String currentPath;
	private boolean logging = true;
	private boolean healthCheck = true;
	/**
	 * Default path used for logs and file dialogs.
	 */
	public String getDefaultPath() {
		// Fetched from the service once and then cached for the life of the application.
		if (defaultPath == null) {
			defaultPath = getSdmService().getDefaultPath();
		}
		return defaultPath;
	}

	/**
	 * The path of the folder last selected by the user.
	 */
	public String getCurrentPath() {
		return currentPath;
	}

	/**
	 * Update the path of the folder last selected by the user.
	 * 
	 * @param currentPath
	 */
	public void updateCurrentPath(String currentPath) {
		this.currentPath = currentPath;
	}

	/**
	 * Path of the privilege information provided by the SdmService.
	 */
	public String getPrivilegePath() {
		return getSdmService().getPrivilegePath();
	}

	/**
	 * Method to get the SdmService singleton.
	 */
	public ISdmService getSdmService() {
		if (sdmService == null) {
			sdmService = SdmService.getInstance();
		}
		return sdmService;
	}

	/**
	 * Displays a JFileChooser open dialog with the current path selected.
	 * 
	 * @return the file selected by the user or null if cancelled.
	 */
	public File showOpenDialog() {

		File f = new File(getCurrentPath() == null ? getDefaultPath() : getCurrentPath());
		log.debug("showOpenDialog.path:" + f);
		JFileChooser fc = new JFileChooser(f);
		int response = fc.showOpenDialog(getMainFrame());
		File selectedFile = null;
		if (response == JFileChooser.APPROVE_OPTION) {
			selectedFile = fc.getSelectedFile();
			// The directory the chooser showed when approved is remembered, not the file's parent.
			// If canonicalisation fails, the previous path is kept.
			File directory = fc.getCurrentDirectory();
			try {
				updateCurrentPath(directory.getCanonicalPath());
			} catch (IOException e) {
				log.error("showOpenDialog error in getCanonicalPath");
			}

		}
		return selectedFile;
	}

	/**
	 * Displays a JFileChooser save dialog.
	 * @param path
	 * @return the file selected by the user or null if cancelled.
	 */
	public File showSaveDialog(String path) {
		return this.showSaveDialog(path, null, false);
	}
	/**
	 * Displays a JFileChooser save dialog; asks before replacing an existing file.
	 * 
	 * @param path
	 *            null if it should use the current path selected upon startup.
	 * @param filename
	 *            the filename to use when saving.
	 * @param isSelectDir
	 *            true if only directories should be allowed.
	 * 
	 * @return the file selected by the user or null if cancelled.
	 */
	public File showSaveDialog(String path, String filename,
			boolean isSelectDir) {

		log.debug("showSaveDialog.path:" + path);
		// A null path opens the chooser in the user's default directory. The current/default
		// fallback below only applies when a filename is given.
		JFileChooser fc = new JFileChooser(path);
		if (filename != null) {
			File f = new File(path == null ? getCurrentPath() == null? getDefaultPath() : getCurrentPath(): path,
					filename);
			log.debug("showSaveDialog.path.f:" + f);
			fc.setSelectedFile(f);
		}
		if (isSelectDir) {
			fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fc.setAcceptAllFileFilterUsed(false);
		}
		int response = fc.showSaveDialog(getMainFrame());
		File selectedFile = null;
		if (response == JFileChooser.APPROVE_OPTION) {
			selectedFile = fc.getSelectedFile();
			File directory = fc.getCurrentDirectory();
			try {
				updateCurrentPath(directory.getCanonicalPath());
			} catch (IOException e) {
				log.error("showSaveDialog error in getCanonicalPath");
			}
		}

		// In directory mode an existing directory also triggers this prompt. Only an explicit No
		// cancels; closing the dialog keeps the selection.
		if (selectedFile != null && selectedFile.exists()) {
			int choice = JOptionPane.showConfirmDialog(get().getMainFrame(),
					"Replace existing file?", "File Save",
					JOptionPane.YES_NO_OPTION);
			if (choice == JOptionPane.NO_OPTION) {
				selectedFile = null;
			}
		}
		return selectedFile;

	}

	/**
	 * Scans for devices to populate the device list and tells the user when
	 * no supported drive was found.
	 * 
	 * @return the number of scanned devices minus one
	 */
	protected int initDevices() {
		// The count is of scanned paths, not of drives added. Failed GetInfo calls leave the model
		// shorter, so the loop below is bounded by both.
		int iNumDevices = rescanForDevices();
		boolean onlyOther = true;
		if (drivesInfo != null) {
			for (int i = 0; onlyOther && i < iNumDevices && i < drivesInfo.getSize(); i++) {
				onlyOther = (((DriveInfo) drivesInfo.getElementAt(i)).getDriveType() == DriveType.other);
			}
		}

		/* warn if no supported drive was found */
		if (iNumDevices == 0 || onlyOther) {
			JOptionPane
					.showMessageDialog(
							null,
							"No supported drives seen. Are you running as root or with administrative privilege?",
							"Starting HDM", JOptionPane.INFORMATION_MESSAGE);

		}

		// With no devices this returns -1.
		return iNumDevices - 1;
	}

	/**
	 * Rebuilds the drive list from a fresh scan. A device whose query throws is logged and
	 * skipped, so one bad device does not abort the scan.
	 */
	protected int rescanForDevices() {
		log.info("in rescanForDevices(); call scanLocalTurbo ");
		String[] deviceList = getSdmService().scanLocalTurbo();
		drivesInfo = new DriveListModel(this);
		if (deviceList != null) {
			for (String devicePath : deviceList) {
				try {
					ISdmLibrary.SdmTurboResults turbo = getSdmService().getPcieFromTurbo(devicePath);
					if (turbo.isTurbo != 0) {
						// Holds at most 32 targets. A larger targetCnt throws here and is caught
						// by the generic handler, so that device is dropped.
						ISdmLibrary.GetInfoArgs[] input = new ISdmLibrary.GetInfoArgs[32];
						String openPaths[] = new String[turbo.targetCnt];
						for (int j = 0; j < turbo.targetCnt; ++j) {
							// Target j's name starts at byte j*128 of turboTarget.
							byte[] targetPort = Arrays.copyOfRange(turbo.turboTarget, j*128,128*(j+1));
							openPaths[j] = StringUtil.cStringToJava(targetPort);
							input[j] = new ISdmLibrary.GetInfoArgs(targetPort);		
						}

						log.info("Grabbing drive info for turbo device: "
								+ devicePath);
						DriveInfo driveInfo = getSdmService().execOnTurboGetInfo(input, turbo.targetCnt);
						driveInfo.updateDeviceReference(devicePath);
						// the logical path is the part of the device path after the last colon
						driveInfo.updateLogicalPath(devicePath.substring(devicePath.lastIndexOf(':')+1, devicePath.length()));
						drivesInfo.add(driveInfo);
					} else {
						log.info("Grabbing drive info for device: "
								+ devicePath);
						DriveInfo driveInfo = getSdmService().getDriveInfo(devicePath);
						drivesInfo.add(driveInfo);
					}
					
				} catch (OperationException e) {
					log.error("GetInfo request for device: "+devicePath+" unsuccessful; result: "+e.getOperationResult());
					String msg = "Unable to retrieve device information for: "+devicePath+" - result: "+e.getOperationResult()+"; drive will not be added to list";
					getSdmService().writeLog(msg);
				
				} catch (Exception e) {
					log.error("Exception caught issuing GetInfo request for device: "+devicePath+" exception: "+e);
					String msg = "Exception caught while retrieving device information for: "+devicePath+" - exception: "+e+"; drive will not be added to list";
					getSdmService().writeLog(msg);
				}
			}
		}
		// Sorting happens before dual-port pairing, so each drive is linked to the first matching
		// drive in sorted order.
		Collections.sort(drivesInfo);
		this.drivesInfo.updateDualPort();
		return deviceList == null ? 0 : deviceList.length;
	}
	
	/***
	 * Refresh an entry in the drive list.
	 * @param driveReference device reference for the drive
	 * @return DriveInfo for the drive
	 */
	public DriveInfo refreshDevice(String driveReference) {
		// If no entry matches, the last element examined is returned rather than null. Null comes
		// back only for an empty list.
		DriveInfo driveInfo = null;
		for (int i = 0; i < this.drivesInfo.getSize(); i++) {
			driveInfo = (DriveInfo)drivesInfo.getElementAt(i);
			if (driveInfo.getDeviceReference().equals(driveReference)) {
				// Re-reads the drive with getDriveInfo, even for entries first built through the
				// turbo path.
				this.drivesInfo.set(i, getSdmService().getDriveInfo(driveInfo.getDeviceReference()));
				driveInfo = (DriveInfo)drivesInfo.getElementAt(i);
				break;
			}
		}
		return driveInfo;
		
	}

	/**
	 * Return the list of drives.
	 */
	public List<DriveInfo> getDriveList() {
		return drivesInfo;
	}

	/**
	 * Relies on the enum declaration order of Privilege. The result never ranks below OEM, and an
	 * empty list gives OEM.
	 */
	public Privilege getHighestPrivilege() {
		Privilege p;
		p = Privilege.OEM;
		for (int i = 0; i < this.drivesInfo.getSize(); i++) {
			DriveInfo info = (DriveInfo)drivesInfo.getElementAt(i);
			if (info.getCapabilities().getPrivilege().ordinal() > p.ordinal()) {
				p = info.getCapabilities().getPrivilege();
			}
		}
		return p;
	}

	public ListModel getDriveListModel() {
		return this.drivesInfo;
	}
	
	public boolean shouldDoHealthCheck() {
		return healthCheck;
	}
	
	/**
	 * Get the version information of the SDM API library.
	 * 
	 * @return library version, StoreLib path and StoreLib version.
	 */
	public String [] getLibVersion() {
		return getSdmService().getLibVersion();
	}

	/**
	 * Get the system name (host name) of the current computer.
	 * 
	 * @return the system name (host name) of the current computer
	 */
	public String getHostName() {
		return getSdmService().getSystemName().getHostName();
	}

	/**
	 * Get the version of the GUI.
	 * 
	 * @return the GUI version
	 */
	public String getGuiVersion() {
		return getContext().getResourceMap().getString("Application.version");
	}

	public void executeOnDefaultTaskService(Task task) {
		BaseApplication.getInstance().getContext().getTaskService("default")
				.execute(task);
	}

	protected void initialize(String [] args) {
		for (String arg : args) {
			// Matched by prefix, so any argument starting with "--nolog" disables logging. The
			// flags must be parsed before startLog below.
			if (arg.startsWith("--nolog")) {
				logging = false;
			} else if (arg.startsWith("--nohealthcheck")) {
				this.healthCheck = false;
				log.debug("Health check off");
			}
		}
		String sPath;
		String sPrivilegePath;
		ISdmService sdmService = SdmService.getInstance();
		if (logging) {
			log.info("LOG turned ON");
		} else {
			log.info("LOG turned OFF");
		}
		sPath = sdmService.getDefaultPath();
		sPrivilegePath = sdmService.getPrivilegePath();
		if (logging) {
			sdmService.startLog("hdmlogfile.txt");
			log.info("LOG file path:" + sPath);
			// Indexes 0 to 2 are the library version, the StoreLib path and the StoreLib version.
			String [] version = getLibVersion();
			sdmService.writeLog("SDMAPILIB Version: "+version[0]);
			sdmService.writeLog("ALSAVEX StoreLib Path: "+version[1]);
			sdmService.writeLog("ALSAVEX StoreLib Version: "+version[2]);
			sdmService.writeLog("SDMGUI Version: "+getGuiVersion());
		} else {
			log.info("Default path:" + sPath);

		}
		log.info("Privilege path:" + sPrivilegePath);
		String [] version = getLibVersion();
		log.info("SDMAPILIB Version: "+version[0]);
		log.info("ALSAVEX StoreLib Path: "+version[1]);
		log.info("ALSAVEX StoreLib Version: "+version[2]);
		log.info("SDMGUI Version:" + getGuiVersion());
		int checksum = sdmService.getLibChecksum();

		// The library checksum must equal the Lib.checksum resource. On a mismatch the user is
		// told, and the process exits with status 1 before startup() scans devices.
		int expectedChecksum = getContext().getResourceMap().getInteger(
				"Lib.checksum");
		if (checksum != expectedChecksum) {
			log.info("Checksum mismatch expected:" + expectedChecksum
					+ ", but got:" + checksum);
			JOptionPane.showMessageDialog(null,
					"Unable to run Device Manager, fatal checksum mismatch",
					"Error: Checksum Mismatch", JOptionPane.ERROR_MESSAGE);
			System.exit(1);
		}
	}

	public String getResourceValue(Class clazz, String key) {
		return Application.getInstance().getContext()
				.getResourceMap(clazz).getString(key);
	}

	public String getResourceValue(Class clazz, String key, Object ... args) {
		return Application.getInstance().getContext()
				.getResourceMap(clazz).getString(key, args);
	}

	public ResourceMap getResourceMap(Class clazz) {
		return BaseApplication.get().getContext().getResourceMap(clazz);
	}

	@Override
	protected void startup() {
		// Runs after initialize(), so the checksum check happens before any device is queried.
		initDevices();
	}

	@Override
	protected void shutdown() {
		super.shutdown();
		// The service log is stopped only after the framework's shutdown has returned.
		this.getSdmService().stopLog();
	}

	public static BaseApplication get() {
		return (BaseApplication) BaseApplication.getInstance();
	}

}
