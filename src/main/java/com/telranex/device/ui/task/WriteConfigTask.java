/*
 * Background task that loads a configuration file onto a drive and returns the drive's information
 * as read back afterwards. For a turbo device, doInBackground reads the file into bytes for each
 * turbo target. It packs those bytes into one write-config argument per target alongside a
 * get-info argument, sends the write batch, then reads one combined DriveInfo. That DriveInfo is
 * re-labelled with the parent's reference and logical path. For an ordinary drive, the File is
 * handed to the service's writeConfig and the drive is re-read by reference. The last two methods
 * supply the operation's name and status text.
 */
package com.telranex.device.ui.task;

import com.telranex.common.FileUtil;
import com.telranex.common.StringUtil;
import com.telranex.services.OperationException;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.OperationResult;
import com.telranex.ui.BaseApplication;

import java.io.File;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class WriteConfigTask extends SDMTask<DriveInfo, Void> {
    static final Logger log = LoggerFactory.getLogger(WriteConfigTask.class);

    /**
     * The source file: read here into bytes on the turbo path, or passed unread to the service on
     * the single-drive path.
     */
    private File writeConfigFile;

    public WriteConfigTask(org.jdesktop.application.Application application, DriveInfo driveInfo, File file) {
        super(application, driveInfo);
        this.writeConfigFile = file;
    }

    @Override
    protected DriveInfo doInBackground() throws Exception {
        log.info("WriteConfigTask ");
        // Starts as the input, so a failed verifyDriveInfo() returns it unchanged without touching
        // the device.
        DriveInfo driveInfo = this.driveInfo;
        if (verifyDriveInfo()){
            if(this.driveInfo.isTurboDevice()) {
                String reference = this.driveInfo.getDeviceReference();
                ISdmLibrary.WriteConfigArgs args[] = new ISdmLibrary.WriteConfigArgs[this.driveInfo.getTurboDeviceCount()];
                // Has 32 fixed slots; only the first getTurboDeviceCount() are filled, and that
                // count accompanies the array.
                ISdmLibrary.GetInfoArgs infoArgs[] = new ISdmLibrary.GetInfoArgs[32];
                for(int i=0; i<this.driveInfo.getTurboDeviceCount(); i++) {
                    try {
                        args[i] = new ISdmLibrary.WriteConfigArgs(StringUtil.javaToCString(this.driveInfo.getTurboTarget(i).getDeviceReference()));
                        // The file is read again on every loop pass; configImageCount is set to
                        // the length of the bytes read.
                        byte[] fileArray = FileUtil.byteArrayFromFile(writeConfigFile);
                        args[i].configImage = fileArray;
                        args[i].configImageCount = fileArray.length;

                        infoArgs[i] = new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString(this.driveInfo.getTurboTarget(i).getDeviceReference()));
                    } catch (Exception e) {
                        throw new OperationException(com.telranex.services.model.OperationResult.BAD_FILE);
                    }
                }
                // Writes to all targets before the info batch, so the returned info is read after
                // the new configuration was sent.
                BaseApplication.get().getSdmService().execOnTurboWriteConfig(args,this.driveInfo.getTurboDeviceCount());
                DriveInfo info = BaseApplication.get().getSdmService().execOnTurboGetInfo(
                        infoArgs,this.driveInfo.getTurboDeviceCount());
                info.updateDeviceReference(reference);
                // The logical path is the text after the last ':'; with no ':' present, index -1 +
                // 1 = 0 keeps the whole reference.
                info.updateLogicalPath(reference.substring(reference.lastIndexOf(':') + 1,reference.length()));
                driveInfo = info;
            } else {
                // Passes the File itself; reading it is left to the service.
                BaseApplication.get().getSdmService().writeConfig(this.driveInfo, writeConfigFile);
                // Re-reads the drive so the result reflects the written configuration rather than
                // the input.
                driveInfo = BaseApplication.get().getSdmService().getDriveInfo(this.driveInfo.getDeviceReference());
            }
        }
        return driveInfo;
    }

    @Override
    protected String getOperationName(){
        return "Write Config";
    }

    @Override
    protected String statusMessage() {
        return "Writing Config...";
    }
}
