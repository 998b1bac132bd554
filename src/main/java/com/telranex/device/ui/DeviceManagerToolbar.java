/*
 * Builds a horizontal Swing toolbar with one button for each drive operation that the current
 * DriveInfo reports as ALLOWED, plus a help button that is always present. The constructor shows
 * only the help button. Each DriveInfoEvent stores the new info in the shared driveInfo field and
 * rebuilds the whole toolbar. The @Action methods are found by name through the application
 * framework's action map. Each asks the user to confirm, then starts a task, opens a dialog or
 * begins a trace against that same driveInfo.
 */
package com.telranex.device.ui;

import com.telranex.common.StringUtil;
import com.telranex.common.SwingUtil;
import com.telranex.device.ui.task.FirmwareUpgradeTask;
import com.telranex.device.ui.task.FormatTask;
import com.telranex.device.ui.task.GetDefectsTask;
import com.telranex.device.ui.task.GetLogTask;
import com.telranex.device.ui.task.SanitizeTask;
import com.telranex.device.ui.task.TraceTask;
import com.telranex.device.ui.task.WriteConfigTask;
import com.telranex.services.model.Capabilities;
import com.telranex.services.model.Capability;
import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DifLevel;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveType;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.LogViewer;
import com.telranex.ui.SDMButton;
import com.telranex.ui.events.DriveInfoEvent;
import com.telranex.ui.events.DriveInfoListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import alsavex.ISdmLibrary;

public class DeviceManagerToolbar extends JPanel implements DriveInfoListener {
	 /**
	  * Shared by the action handlers to record which operation was invoked and which file was
	  * opened.
	  */
	 static final Logger log = LoggerFactory.getLogger(DeviceManagerToolbar.class);
	 
	 /**
	  * Each button field is reassigned whenever its operation is allowed during a rebuild, and
	  * otherwise keeps an object that removeAll has already taken off the panel.
	  */
	 private ToolbarButton firmwareUpgradeButton = null;
	 private ToolbarButton formatEraseButton = null;
	 private ToolbarButton sanitizeButton = null;
	 private ToolbarButton helpButton = null;
	 private ToolbarButton writeConfigButton = null;
	 private ToolbarButton getLogButton = null;
	 private ToolbarButton traceButton = null;
	 private ToolbarButton defectsButton = null;
	 private ToolbarButton resizeButton = null;
	 private ToolbarButton performanceModeButton = null;
	 
	 /**
	  * Drive currently shown; null until the first event. Every button override and action handler
	  * reads this one field at call time, so replacing it changes what they report and act on.
	  */
	 private DriveInfo driveInfo = null;
	 private ResourceMap resourceMap = null;

	 /**
	  * Stays null while no help set has loaded; a failed reload keeps whatever value an earlier
	  * successful load left here.
	  */
	 private CSH.DisplayHelpFromSource fDisplayHelp = null;

	    /** Creates new form DeviceManagerToolbar */
	    public DeviceManagerToolbar() throws IOException {
	    	// Resources are looked up under this class, and injectComponents later applies them to
	    	// the child buttons.
	    	resourceMap = BaseApplication.get().getContext().getResourceMap(DeviceManagerToolbar.class);
	      	// Maps action names such as "onHelp" to the @Action methods of this instance. A name
	      	// with no matching method gives the button a null action.
	      	ActionMap actionMap = BaseApplication.get().getContext().getActionMap(this);
	        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
	        // The width is a fixed 860 pixels; the height follows the application's toolbar
	        // constant.
	        setPreferredSize(new Dimension(860,DeviceManagerApp.HDM_TOOLBAR_HEIGHT));
	        setOpaque(false);
	        // Glue before the help button pushes it to the right edge while no drive buttons
	        // exist.
	        add(Box.createHorizontalGlue());
	        // The help button reports ALLOWED and READY whatever drive is selected, so its state
	        // never depends on driveInfo.
	        helpButton = new ToolbarButton(actionMap.get("onHelp"), "btnHelp"){
	  	      @Override
	  	      public Capability getCapability() {
	  	    	  return Capability.ALLOWED;
	  	      }

	  	      @Override
	  	      public DeviceState getDeviceState() {
	  	    	  return DeviceState.READY;
	  	      }
	  	    };
	  	    add(helpButton);
	  	    
	  	  // A missing or unreadable help set only logs errors; the toolbar is still built and
	  	  // fDisplayHelp stays null.
	  	  HelpSet helpSet = getHelpSet("help.hs");
	      if (helpSet != null) {
	        HelpBroker broker = helpSet.createHelpBroker();
	        fDisplayHelp = new CSH.DisplayHelpFromSource(broker);
	      }
	  	    
	        // Runs after the buttons are added, so the resources reach components that already
	        // exist.
	        resourceMap.injectComponents(this);
	        helpButton.updateButton();
	    }

	  	@Override
	    public void infoUpdated(DriveInfoEvent evt) {
	      this.driveInfo = evt.driveInfo();
	      updateToolbar();
	      repaint();
	    }
	    
	    public void updateToolbar() {
	      // Clears every child, including glue and the old help button. The rebuild below
	      // therefore re-adds them too, or the help button would vanish.
	      this.removeAll();
	      addButtonsToToolbar();
	      // revalidate makes the layout pick up the new child list; without it the old layout
	      // could remain until some other change.
	      revalidate();
	    }

	    private void addButtonsToToolbar() {
	    	// Fetched again on every rebuild. Each new button gets its action from the same
	    	// per-instance map the constructor used.
	    	ActionMap actionMap = BaseApplication.get().getContext().getActionMap(this);
	    	// No drive, or a drive without capabilities, skips every operation button. Only glue
	    	// and help are shown.
	    	if (driveInfo!=null && driveInfo.getCapabilities()!=null) {
	    		Capabilities capabilities = driveInfo.getCapabilities();
	    		
	            // Buttons are added in a fixed order: firmware, format, sanitize, resize,
	            // performance mode, log, write config, defects, trace. A capability that is null
	            // or anything other than ALLOWED leaves its button out.
	            if (capabilities.getFirmwareUpgrade()!=null && capabilities.getFirmwareUpgrade()==Capability.ALLOWED) {
	                firmwareUpgradeButton = new ToolbarButton(actionMap.get("onFirmwareUpgrade"), "btnFirmwareUpgrade") {
	                  @Override
	                  public Capability getCapability() {
	                	// Guards against driveInfo having been replaced by a null drive or a drive
	                	// without capabilities; in that case the button reports DENIED.
	                	if (driveInfo!=null && driveInfo.getCapabilities()!=null) {
	                		return driveInfo.getCapabilities().getFirmwareUpgrade();
	                	}
	                	else {
	                		return Capability.DENIED;
	                	}
	                	  
	                  }
	                  
	                  public DeviceState getDeviceState(){
	                	  // A missing drive or device state is reported as UNSAFE.
	                	  if (driveInfo!=null && driveInfo.getDeviceState()!=null) {
	                  		return driveInfo.getDeviceState();
	                  	}
	                  	else {
	                  		return DeviceState.UNSAFE;
	                  	}
	                    }
	                };
	                add(firmwareUpgradeButton);
	                // Called only after add, so the button's state is set from the capability and
	                // device state the overrides return for the current drive.
	                firmwareUpgradeButton.updateButton();
	             }
	            

	     		
	             if (capabilities.getFormat()!=null && capabilities.getFormat()==Capability.ALLOWED) {
	            	 // Adds a spacer only when a button already precedes this one. After removeAll
	            	 // the count is zero, so the first visible button has no leading gap. For
	            	 // example, with only format and log allowed the children become format,
	            	 // spacer, log, glue, help.
	            	 if (this.getComponentCount() != 0 ) {
	        			add(getToolbarSpacer());
	        		}
	            	 
	            	 formatEraseButton = new ToolbarButton(actionMap.get("onFormatErase"), "btnFormatErase") {
	                     @Override
	                     public Capability getCapability() {
	                     	if (driveInfo!=null && driveInfo.getCapabilities()!=null) {
	                     		return driveInfo.getCapabilities().getFormat();
	                     	}
	                     	else {
	                     		return Capability.DENIED;
	                     	}
	                     	  
	                     }
	                     
	                     public DeviceState getDeviceState(){
	                     	if (driveInfo!=null && driveInfo.getDeviceState()!=null) {
	                     		return driveInfo.getDeviceState();
	                     	}
	                     	else {
	                     		return DeviceState.UNSAFE;
	                     	}
	                       }
	                   };
	                   add(formatEraseButton);
	                   formatEraseButton.updateButton();
	             }
	            
	             
	             // Same pattern as format: spacer when not first, then a button whose overrides
	             // read the sanitize capability from the current drive.
	             if (capabilities.getSanitize()!=null && capabilities.getSanitize()==Capability.ALLOWED) {
	            	 if (this.getComponentCount() != 0 ) {
	        			add(getToolbarSpacer());
	        		}
	            	 
	            	 sanitizeButton = new ToolbarButton(actionMap.get("onSanitize"), "btnSanitize") {
	                     @Override
	                     public Capability getCapability() {
	                     	if (driveInfo!=null && driveInfo.getCapabilities()!=null) {
	                     		return driveInfo.getCapabilities().getSanitize();
	                     	}
	                     	else {
	                     		return Capability.DENIED;
	                     	}
	                     	  
	                     }
	                     
	                     public DeviceState getDeviceState(){
	                     	if (driveInfo!=null && driveInfo.getDeviceState()!=null) {
	                     		return driveInfo.getDeviceState();
	                     	}
	                     	else {
	                     		return DeviceState.UNSAFE;
	                     	}
	                       }
	                   };
	                   add(sanitizeButton);
	                   sanitizeButton.updateButton();
	             }
	            
	             
	             // Resize follows the same pattern, keyed on the resize capability and the
	             // "onResize" action.
	             if (capabilities.getResize()!=null && capabilities.getResize()==Capability.ALLOWED) {
	            	 if (this.getComponentCount() != 0 ) {
	        			add(getToolbarSpacer());
	        		}
	            	 
	            	 resizeButton = new ToolbarButton(actionMap.get("onResize"), "btnResize") {
	                     @Override
	                     public Capability getCapability() {
	                     	if (driveInfo!=null && driveInfo.getCapabilities()!=null) {
	                     		return driveInfo.getCapabilities().getResize();
	                     	}
	                     	else {
	                     		return Capability.DENIED;
	                     	}
	                     	  
	                     }
	                     
	                     public DeviceState getDeviceState(){
	                     	if (driveInfo!=null && driveInfo.getDeviceState()!=null) {
	                     		return driveInfo.getDeviceState();
	                     	}
	                     	else {
	                     		return DeviceState.UNSAFE;
	                     	}
	                       }
	                   };
	                   add(resizeButton);
	                   resizeButton.updateButton();
	             }
	            
	             // The capability getter is getSetPerformanceMode, but the action name is the
	             // shorter "onPerfMode", which must match the handler method below.
	             if (capabilities.getSetPerformanceMode()!=null && capabilities.getSetPerformanceMode()==Capability.ALLOWED) {
	            	 if (this.getComponentCount() != 0 ) {
	        			add(getToolbarSpacer());
	        		}
	            	 
	            	 performanceModeButton = new ToolbarButton(actionMap.get("onPerfMode"), "btnPerformanceMode") {
	                     @Override
	                     public Capability getCapability() {
	                     	if (driveInfo!=null && driveInfo.getCapabilities()!=null) {
	                     		return driveInfo.getCapabilities().getSetPerformanceMode();
	                     	}
	                     	else {
	                     		return Capability.DENIED;
	                     	}
	                     	  
	                     }
	                     
	                     public DeviceState getDeviceState(){
	                     	if (driveInfo!=null && driveInfo.getDeviceState()!=null) {
	                     		return driveInfo.getDeviceState();
	                     	}
	                     	else {
	                     		return DeviceState.UNSAFE;
	                     	}
	                       }
	                   };
	                   add(performanceModeButton);
	                   performanceModeButton.updateButton();
	             }
	             
	             // The log button opens a viewer dialog; see onGetLog below.
	             if (capabilities.getGetLog()!=null && capabilities.getGetLog()==Capability.ALLOWED) {
	            	 if (this.getComponentCount() != 0 ) {
	        			add(getToolbarSpacer());
	        		}
	            	 
					getLogButton = new ToolbarButton(actionMap.get("onGetLog"), "btnGetLog") {
							@Override
							public Capability getCapability() {
								if (driveInfo != null && driveInfo.getCapabilities() != null) {
									return driveInfo.getCapabilities().getGetLog();
								} else {
									return Capability.DENIED;
								}

							}

							public DeviceState getDeviceState() {
								if (driveInfo != null && driveInfo.getDeviceState() != null) {
									return driveInfo.getDeviceState();
								} else {
									return DeviceState.UNSAFE;
								}
							}
						};
							add(getLogButton);
							getLogButton.updateButton();
						}
	             
	            // Write config asks for a file before acting; see onWriteConfig.
	            if (capabilities.getWriteConfig()!=null && capabilities.getWriteConfig()==Capability.ALLOWED) {
	            	 if (this.getComponentCount() != 0 ) {
	        			add(getToolbarSpacer());
	        		}
	            	 writeConfigButton = new ToolbarButton(actionMap.get("onWriteConfig"),"btnWriteConfig") {
	                  @Override
	                  public Capability getCapability() {
	                	  if (driveInfo!=null && driveInfo.getCapabilities()!=null) {
	                    	return driveInfo.getCapabilities().getWriteConfig();
	                    }
	                    else {
	                    	return Capability.DENIED;
	                    }
	                  }
	                  
	                  public DeviceState getDeviceState(){
	                	  if (driveInfo!=null && driveInfo.getDeviceState()!=null) {
	                  		return driveInfo.getDeviceState();
	                  	}
	                  	else {
	                  		return DeviceState.UNSAFE;
	                  	}
	                    }
	                  };
	                  add(writeConfigButton);
	                  writeConfigButton.updateButton();
	             }
	            
	            
	             // The resource key is "btnDefects" and the action name is "onGetDefects"; both
	             // must stay in step with the resource map and the handler below.
	             if (capabilities.getGetDefects()!=null && capabilities.getGetDefects()==Capability.ALLOWED) {
	            	 if (this.getComponentCount() != 0 ) {
	        			add(getToolbarSpacer());
	        		}
	            	 
		        	 defectsButton = new ToolbarButton(actionMap.get("onGetDefects"),"btnDefects") {
		                  @Override
		                  public Capability getCapability() {
		                	  if (driveInfo!=null && driveInfo.getCapabilities()!=null) {
		                    	return driveInfo.getCapabilities().getGetDefects();
		                    }
		                    else {
		                    	return Capability.DENIED;
		                    }
		                  }
		                  
		                  public DeviceState getDeviceState(){
		                	  if (driveInfo!=null && driveInfo.getDeviceState()!=null) {
		                  		return driveInfo.getDeviceState();
		                  	}
		                  	else {
		                  		return DeviceState.UNSAFE;
		                  	}
		                    }
		                  };
		                  add(defectsButton);
		                  defectsButton.updateButton();
		                  }
	            
	            
	             // The trace button comes last among the drive operations, so it sits next to the
	             // glue that separates it from help.
	             if (capabilities.getStartTrace()!=null && capabilities.getStartTrace()==Capability.ALLOWED) {
	            	 if (this.getComponentCount() != 0 ) {
	        			add(getToolbarSpacer());
	        		}
	            	 traceButton = new ToolbarButton(actionMap.get("onTrace"),"btnStartTrace") {
	                  @Override
	                  public Capability getCapability() {
	                	  if (driveInfo!=null && driveInfo.getCapabilities()!=null) {
	                    	return driveInfo.getCapabilities().getStartTrace();
	                    }
	                    else {
	                    	return Capability.DENIED;
	                    }
	                  }
	                  
	                  public DeviceState getDeviceState(){
	                	  if (driveInfo!=null && driveInfo.getDeviceState()!=null) {
	                  		return driveInfo.getDeviceState();
	                  	}
	                  	else {
	                  		return DeviceState.UNSAFE;
	                  	}
	                    }
	                  };
	                  add(traceButton);
	                  traceButton.updateButton();
	                  }
	             
	    	}
	    	
	    	// Help Button is always visible
	        add(Box.createHorizontalGlue());
	        // A fresh help button replaces the field on each rebuild. onHelp positions its dialog
	        // against this newest instance, which is the one on screen.
	        helpButton = new ToolbarButton(actionMap.get("onHelp"), "btnHelp"){
	    	      @Override
	    	      public Capability getCapability() {
	    	    	  return Capability.ALLOWED;
	    	      }

	    	      @Override
	    	      public DeviceState getDeviceState() {
	    	    	  return DeviceState.READY;
	    	      }
	    	    };
	  	    add(helpButton);
	    	helpButton.updateButton();
	    	// The help set is reloaded on every rebuild; a failure leaves fDisplayHelp at its
	    	// previous value.
	    	HelpSet helpSet = getHelpSet("help.hs");
	          if (helpSet != null) {
	            HelpBroker broker = helpSet.createHelpBroker();
	            fDisplayHelp = new CSH.DisplayHelpFromSource(broker);
	          }
	    	
	        // Runs again because every button here is a new object that has not yet received its
	        // resources.
	        resourceMap.injectComponents(this);
	    }

	    @Action
	    public Task onFormatErase() {
	    	int result = JOptionPane.showConfirmDialog(BaseApplication.get().getMainFrame(), "Are you sure you want to format/erase " + driveInfo.getLogicalPath() + "? All data will be lost.", "Format / Erase Drive", JOptionPane.YES_NO_OPTION);
		    Task task = null;
		    if (result == JOptionPane.YES_OPTION) {
		    	if (driveInfo.getDriveType().equals(DriveType.FMAXII) || driveInfo.getDriveType().equals(DriveType.FMAXIII)) {
		    		Application app = Application.getInstance();
		    		app.getContext().getTaskService("default").execute(new FormatTask(app, driveInfo, 0, DifLevel.NONE));
		    	}
		    	else {
			   		FormatDialog dialog = new FormatDialog(driveInfo);
			   		dialog.setVisible(true);
		    	}
		    }
			return task;
	    }
	    
	    @Action
	    public void onResize() {
	    	// Only a YES answer opens ResizeDialog; NO or closing the prompt does nothing.
	    	int result = JOptionPane.showConfirmDialog(BaseApplication.get().getMainFrame(), "Are you sure you want to resize this drive (" + driveInfo.getLogicalPath() + ")? All data will be lost.", "Resize Drive", JOptionPane.YES_NO_OPTION);
	    	if (result == JOptionPane.YES_OPTION) {
	    		ResizeDialog dialog = new ResizeDialog(driveInfo);
				dialog.setVisible(true);
	    	}
	    }

	    @Action
	    public void onPerfMode() {
	    	// Unlike the other prompts, this message does not name the drive; the drive is passed
	    	// on to PerformanceModeDialog.
	    	int answer = JOptionPane.showConfirmDialog(BaseApplication.get().getMainFrame(), "Are you sure you want to change the performance mode? All data will be lost.", "Performance Mode", JOptionPane.YES_NO_OPTION);
	    	if (answer == JOptionPane.YES_OPTION) {
		    	PerformanceModeDialog dialog = new PerformanceModeDialog(driveInfo);
		    	dialog.setVisible(true);
	    	}
	    }
	    @Action
	    public void onGetLog() {
		     // The LogViewer subclass supplies the task that fetches content, so the same viewer
		     // serves logs, defects and traces.
		     final JDialog dialog = new JDialog(BaseApplication.get().getMainFrame());
		     dialog.add(new LogViewer(dialog, driveInfo) {
		       @Override
		       protected Task<String, Void> getLogTask(DriveInfo driveInfo) {
		    	   return new GetLogTask(Application.getInstance(), driveInfo);
		       }
		     });
		     dialog.pack();
		     // Called after pack, so the dialog is always 640x480 rather than its packed size.
		     dialog.setSize(new Dimension(640,480));
		     dialog.setLocationRelativeTo(DeviceManagerApp.get().getMainFrame());
		     dialog.setVisible(true);
	    }
	    
	    @Action
	    public void onGetDefects() {
		     // Same viewer dialog as onGetLog; only the task differs, here GetDefectsTask.
		     final JDialog dialog = new JDialog(BaseApplication.get().getMainFrame());
		     dialog.add(new LogViewer(dialog, driveInfo) {
		       @Override
		       protected Task<String, Void> getLogTask(DriveInfo driveInfo) {
		    	   return new GetDefectsTask(Application.getInstance(), driveInfo);
		       }
		     });
		     dialog.pack();
		     dialog.setSize(new Dimension(640,480));
		     dialog.setLocationRelativeTo(DeviceManagerApp.get().getMainFrame());
		     dialog.setVisible(true);
	    }

	    @Action
	    public Task onFirmwareUpgrade() {
	        log.info("onFirmwareUpgrade");
	        FirmwareUpgradeTask task = null;
	        File file = BaseApplication.get().showOpenDialog();
	        if (file != null) {
	                log.info("Opening: " + file.getName());
	                String message = "Are you sure you want to upgrade firmware on " 
	                        + driveInfo.getLogicalPath() + " with file: "
	                        + file.getName() + "?\n\nThis operation may take several minutes.";
	                int answer = JOptionPane.showConfirmDialog(BaseApplication.get().getMainFrame(), 
	                        message, "Firmware Upgrade", JOptionPane.YES_NO_OPTION);
	                if (answer == JOptionPane.YES_OPTION) {
	                    // The service log records the chosen file name before the task is created,
	                    // and only when the user has confirmed.
	                    BaseApplication.get().getSdmService().writeLog("Opening Firmware File: " + file.getName());
	                	task = new FirmwareUpgradeTask(BaseApplication.get(), driveInfo, file);
	                }
	        }
	        return task;
	    }
	    
	    @Action
	    public void onSanitize() {
	    	log.info("onSanitize");
	    	int answer = JOptionPane.showConfirmDialog(BaseApplication.get().getMainFrame(), "Are you sure you want to sanitize " + driveInfo.getLogicalPath() + "?\n\nPLEASE NOTE: Takes several hours and CANNOT be interrupted.", "Drive Sanitize", JOptionPane.YES_NO_OPTION);
	    	
	    	if (answer == JOptionPane.YES_OPTION) {
	    		// The same two drive types that bypass FormatDialog also bypass SanitizeDialog.
	    		// For them SanitizeTask runs directly with null and zero arguments.
	    		if (driveInfo.getDriveType().equals(DriveType.FMAXII) || driveInfo.getDriveType().equals(DriveType.FMAXIII)) {
	        		Application app = Application.getInstance();
	        		app.getContext().getTaskService("default").execute(new SanitizeTask(app, driveInfo, null, null, 0, 0));
	        	}
	        	else {
	        		SanitizeDialog dialog = new SanitizeDialog(driveInfo);
					dialog.setVisible(true);
	        	}
	    	}
	    }

	    @Action
	    public void onTrace() {
	        // A turbo device gets one StartTraceArgs per target, built from that target's device
	        // reference converted to a C string. The array and the count passed with it both come
	        // from getTurboDeviceCount. For example, a count of 2 fills indices 0 and 1 and passes
	        // 2.
	        if (driveInfo.isTurboDevice()) {
	        	ISdmLibrary.StartTraceArgs[] traceArgs = new ISdmLibrary.StartTraceArgs[driveInfo.getTurboDeviceCount()];
	        	for (int i = 0; i < driveInfo.getTurboDeviceCount(); i++) {
	        		traceArgs[i] = new ISdmLibrary.StartTraceArgs(StringUtil.javaToCString(driveInfo.getTurboTarget(i).getDeviceReference()));
	        	}
	        	BaseApplication.get().getSdmService().execOnTurboStartTrace(traceArgs, driveInfo.getTurboDeviceCount());
	        }
	        else {
	        	// A plain drive starts its trace through the service with the whole DriveInfo.
	        	BaseApplication.get().getSdmService().startTrace(driveInfo);
	        }
	        // The trace is already running when this prompt appears. showOptionDialog returns the
	        // index of the chosen option, so 0 means "Stop Trace". Cancel returns 1 and closing
	        // the window returns CLOSED_OPTION; neither opens the viewer.
	        int result = JOptionPane.showOptionDialog(BaseApplication.get().getMainFrame(),"Tracing "+ driveInfo.getLogicalPath() +" started.\nClick 'Stop Trace' to show results\n",
	        		"Tracing " + driveInfo.getLogicalPath(), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE, null,
	        		new String[]{"Stop Trace","Cancel"},null);
	        if (result == 0) {
	        	final JDialog dialog = new JDialog(BaseApplication.get().getMainFrame());	
	   	     	// The viewer's TraceTask uses the DriveInfo the viewer passes in, not the field
	   	     	// directly.
	   	     	LogViewer logViewer = new LogViewer(dialog, driveInfo) {
	   	     		@Override
	   	     		protected Task<String,Void> getLogTask(DriveInfo di) {
	   	     			return new TraceTask(BaseApplication.get(), di);
	   	     		}
	   	     	};
	   	     	dialog.add(logViewer);
	   	     	// Unlike the log and defects dialogs, this one is not packed; it is only sized to
	   	     	// 640x480.
	   	     	dialog.setSize(new Dimension(640, 480));
	   	     	dialog.setLocationRelativeTo(DeviceManagerApp.get().getMainFrame());
	   	     	dialog.setVisible(true);
	        }
	    }
	    @Action
	    public Task onWriteConfig() {
	          log.info("onWriteConfig");
	          WriteConfigTask task = null;
	          File file = BaseApplication.get().showOpenDialog();
	          if (file != null) {
	            log.info("Opening: " + file.getName());
	            int answer = JOptionPane.showConfirmDialog(BaseApplication.get().getMainFrame(), "Are you sure you want to perform write config on " + driveInfo.getLogicalPath() + " with file: " + file.getName() + "?", "Write Config", JOptionPane.YES_NO_OPTION);
	            
	            if (answer == JOptionPane.YES_OPTION) {
	            	task = new WriteConfigTask(Application.getInstance(), driveInfo, file);
	            }    
	          }
	          return task;
	    }

	    @Action
	    public void onHelp() {
	      // fDisplayHelp may be null when no help set was loaded, and it is passed to the dialog
	      // as is.
	      HelpAboutDialog display = new HelpAboutDialog(fDisplayHelp);
	      display.setLocationRelativeTo(helpButton);
	      display.setVisible(true);
	    }

	    /**
	     * Searches the class loader for the named help set. Any exception, including a lookup that
	     * fails to resolve, is logged twice and turns into a null return instead of being
	     * propagated.
	     */
	    public HelpSet getHelpSet(String helpSetName) {
	      HelpSet helpSet = null;
	      ClassLoader l = getClass().getClassLoader();
	      try {
	        URL hsURL = HelpSet.findHelpSet(l, helpSetName);
	        helpSet = new HelpSet(null, hsURL);
	      } catch (Exception e) {
	        log.error("HelpSet: " + e.getMessage());
	        log.error("HelpSet: " + helpSetName + " not found");
	      }
	        return helpSet;
	    }
	    
	    /**
	     * Returns a new 10-pixel-wide, zero-height rigid area on each call, because a Swing
	     * component can belong to only one parent.
	     */
	    public Component getToolbarSpacer() {
	      return Box.createRigidArea(new Dimension(10, 0));
	    }

	    /**
	     * Abstract so that each use must supply getCapability and getDeviceState. The constructor
	     * only sets the flat look: no border or filled background, white dialog-font text centred
	     * below the icon.
	     */
	    private abstract class ToolbarButton extends SDMButton {
	      public ToolbarButton(javax.swing.Action action, String resource) {
	        super(action, resource);
	        setBorderPainted(false);
	        setContentAreaFilled(false);
	        setVerticalTextPosition(SwingConstants.BOTTOM);
	        setHorizontalTextPosition(SwingConstants.CENTER);
	        setFont(SwingUtil.dialogFont());
	        setForeground(Color.WHITE);
	      }
	    }
	    
	    
}
