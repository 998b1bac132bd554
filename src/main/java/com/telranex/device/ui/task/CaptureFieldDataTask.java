/*
 * Background task that captures field data from a drive and writes the returned bytes to a chosen
 * file. For a turbo device it builds one argument per target from that target's device reference
 * and runs the turbo capture over all of them; otherwise it calls captureFieldData with the drive
 * and the file path. It returns SUCCESS once a capture call has returned, even if no data came
 * back, and BAD_REQUEST when verifyDriveInfo fails. Only SUCCESS triggers the confirmation dialog.
 */
package com.telranex.device.ui.task;

import com.telranex.common.FileUtil;
import com.telranex.common.StringUtil;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.OperationResult;
import com.telranex.ui.BaseApplication;

import java.io.File;

import javax.swing.JOptionPane;

import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class CaptureFieldDataTask extends SDMTask<OperationResult, Void> {

    static final Logger log = LoggerFactory.getLogger(CaptureFieldDataTask.class);
    private File fieldDataFile;

    public CaptureFieldDataTask(Application application, DriveInfo driveInfo, File fieldDataFile) {
        super(application, driveInfo);
        this.driveInfo = driveInfo;
        this.fieldDataFile = fieldDataFile;
    }

    @Override
    protected String getOperationName() {
        return "Capture Field Data";
    }

    @Override
    protected String statusMessage() {
        return "Capturing Field Data...";
    }

    @Override
    protected OperationResult doInBackground() throws Exception {
        if (verifyDriveInfo()) {
            byte[] data = null;
            if(driveInfo.isTurboDevice()){
                // One entry per turbo target; entry x corresponds to getTurboTarget(x), and the
                // count is passed along with the array.
                ISdmLibrary.CaptureFieldDataArgs[] args = new ISdmLibrary.CaptureFieldDataArgs[driveInfo.getTurboDeviceCount()];
                for(int x = 0; x < driveInfo.getTurboDeviceCount(); x++){
                    // Each device reference is converted with javaToCString before it is handed to
                    // the library.
                    args[x] = new ISdmLibrary.CaptureFieldDataArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(x).getDeviceReference()));
                }
                data = BaseApplication.get().getSdmService().execOnTurboCaptureFieldData(args, driveInfo.getTurboDeviceCount());
            }else{
                // The single-drive path also receives the file's absolute path.
                data = BaseApplication.get().getSdmService().captureFieldData(driveInfo, fieldDataFile.getAbsolutePath());
            }
            // When no data comes back the file is not written, but SUCCESS is still returned.
            if(data != null){
                FileUtil.writeByteArrayToFile(fieldDataFile, data);
            }
            return OperationResult.SUCCESS;
        } else {
            return OperationResult.BAD_REQUEST;
        }
    }
    
    @Override
    protected void succeeded(OperationResult result) {
        // The base class handling runs before the dialog is shown.
        super.succeeded(result);

        if (result == OperationResult.SUCCESS) {
            JOptionPane.showMessageDialog(BaseApplication.get().getMainFrame(),
                    "Capture Field Data ran successfully", "Capture Field Data", JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
