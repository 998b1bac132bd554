/*
 * Background task that writes a new WWN to a drive and returns the drive's information as read
 * back afterwards. doInBackground branches on whether the drive is a turbo device. For a turbo
 * device it builds one set-WWN argument and one get-info argument per turbo target, then sends
 * each batch to the shared SDM service. Otherwise it calls the single-drive update and re-reads
 * the drive by its device reference. The other two overrides supply the operation's name and
 * status text.
 */
package com.telranex.device.ui.task;

import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.ui.BaseApplication;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class UpdateWwnnTask extends SDMTask<DriveInfo, Void> {
    static final Logger log = LoggerFactory.getLogger(UpdateWwnnTask.class);

    /**
     * The WWN as given by the caller; every turbo target receives this same value, converted with
     * StringUtil.javaToCString.
     */
    private String wwnn;

    public UpdateWwnnTask(org.jdesktop.application.Application application, DriveInfo driveInfo, String wwnn) {
        super(application, driveInfo);
        this.wwnn = wwnn;
    }

    @Override
    protected String getOperationName() {
        return "Update WWN";
    }

    @Override
    protected String statusMessage() {
        return "Updating WWN";
    }

    @Override
    protected DriveInfo doInBackground() throws Exception {
        log.info("UpdateWwnnTask ");
        // Starts as the task's input, so when verifyDriveInfo() fails the unchanged input is
        // returned and no device call is made.
        DriveInfo driveInfo = this.driveInfo;
        if (verifyDriveInfo()){
            if(this.driveInfo.isTurboDevice()) {
                // The parent reference is kept because the batch read below returns a new
                // DriveInfo, which is then given this reference and its logical path.
                String reference = this.driveInfo.getDeviceReference();
                ISdmLibrary.SetWwnnArgs args[] = new ISdmLibrary.SetWwnnArgs[this.driveInfo.getTurboDeviceCount()];
                // Has 32 fixed slots; only the first getTurboDeviceCount() entries are filled, and
                // that count is passed with the array.
                ISdmLibrary.GetInfoArgs infoArgs[] = new ISdmLibrary.GetInfoArgs[32];
                for(int i=0; i<this.driveInfo.getTurboDeviceCount(); i++) {
                    args[i] = new ISdmLibrary.SetWwnnArgs(StringUtil.javaToCString(this.driveInfo.getTurboTarget(i).getDeviceReference()), StringUtil.javaToCString(wwnn));
                    infoArgs[i] = new ISdmLibrary.GetInfoArgs(StringUtil.javaToCString(this.driveInfo.getTurboTarget(i).getDeviceReference()));
                }
                // The update batch runs before the info batch, so the info is read after the WWN
                // change was sent.
                BaseApplication.get().getSdmService().execOnTurboUpdateWwnn(args,this.driveInfo.getTurboDeviceCount());
                DriveInfo info = BaseApplication.get().getSdmService().execOnTurboGetInfo(infoArgs,this.driveInfo.getTurboDeviceCount());
                info.updateDeviceReference(reference);
                // The logical path is the text after the last ':'. For example, "a:b:dev3" gives
                // "dev3", and a reference with no ':' gives lastIndexOf -1 + 1 = 0, which is the
                // whole reference.
                info.updateLogicalPath(reference.substring(reference.lastIndexOf(':') + 1,reference.length()));
                driveInfo = info;
            } else {
                BaseApplication.get().getSdmService().updateWwnn(this.driveInfo, wwnn);
                // Re-reads by device reference so the caller gets state from after the update, not
                // the stale input.
                driveInfo = BaseApplication.get().getSdmService().getDriveInfo(this.driveInfo.getDeviceReference());
            }
        }
        return driveInfo;
    }
}
