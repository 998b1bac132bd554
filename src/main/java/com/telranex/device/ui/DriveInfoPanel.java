/*
 * Shows the details of one selected drive, or of every target of a turbo device, in a white panel
 * that has a type icon, a property table, a file-system mapping table and three buttons that
 * rename the model, serial number or WWNN. A drive arrives through updateDriveInfo, which a list
 * selection or a DriveInfoEvent can trigger. That method stores it in the shared driveInfo field,
 * sets the pcie column count, refreshes the buttons and builds fresh table models. The model
 * constructors call createData and createHeaders, which read both driveInfo and pcie, so pcie must
 * be set before the models are built. The button actions read driveInfo again when clicked and
 * return a task that performs the change.
 */
package com.telranex.device.ui;

import com.telranex.common.ExceptionUtil;
import com.telranex.common.SwingUtil;
import com.telranex.device.ui.task.UpdateModelTask;
import com.telranex.device.ui.task.UpdateSerialTask;
import com.telranex.device.ui.task.UpdateWwnnTask;
import com.telranex.services.model.Capability;
import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveType;
import com.telranex.services.model.EncryptionMode;
import com.telranex.services.model.PerformanceMode;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.SDMButton;
import com.telranex.ui.events.DriveInfoEvent;
import com.telranex.ui.events.DriveInfoListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.text.NumberFormat;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.Action;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.Task;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <P>Detail panel for device.</P>
 *
 */
public class DriveInfoPanel extends JPanel implements DriveInfoListener {

  public static final String CLASSNAME = DriveInfoPanel.class.getCanonicalName();
  static final Logger log = LoggerFactory.getLogger(DriveInfoPanel.class);

  /**
   * infoTable holds the labelled property grid with one value column per target, and mappingTable
   * holds the device-to-filesystem mapping.
   */
  private DriveInfoTable infoTable;
  private DriveInfoTable mappingTable;
  /**
   * Starts with the unknown-drive icon and is replaced in updateDriveInfo by an icon looked up
   * from the drive type name.
   */
  private JLabel driveIcon;
  /**
   * Number of value columns in the property table: 1 for an ordinary drive, or the turbo target
   * count for a turbo device. The table models read this field while they are being constructed.
   */
  int pcie = 1; 

  /**
   * The drive currently on display. It is read by the button capability overrides, the change
   * actions and both table models, and it is null after a reset.
   */
  private DriveInfo driveInfo;

  private ResourceMap resourceMap;

  /**
   * Fixed row positions in the property table, running from 0 to 16 and each used as the first
   * index into the createData array.
   */
  private static final int STATUS_ROW = 0;
  private static final int VENDOR_ROW = 1;
  private static final int MODEL_ROW = 2;
  private static final int SERIAL_NUMBER_ROW = 3;
  private static final int WWNN_ROW=4;
  private static final int FIRMWARE_ROW = 5;
  private static final int BOOT_LOADER_ROW = 6;
  private static final int HW_CONFIG_ROW = 7;
  private static final int XROM_ROW = 8;
  private static final int SECTOR_SIZE_ROW = 9;
  private static final int MAX_LBA_ROW = 10;
  private static final int DIF_LEVEL_ROW = 11;
  private static final int LIFE_GAUGE_ROW=12;
  private static final int PCIE_ROW=13;
  private static final int DRIVER_VER_ROW=14;
  private static final int PERF_MODE_ROW=15;
  private static final int ENCRYPT_MODE_ROW=16;
  /**
   * Row count of the property table. It must stay one greater than the highest row index above.
   */
  private static final int MAX_ROW = 17;
  
  /**
   * Passed to DriveInfoTable so the renderer can tell the two tables apart; only INFO_TABLE
   * left-aligns its first column.
   */
  private static final int INFO_TABLE = 1;
  private static final int MAPPING_TABLE = 2;
  

  private SDMButton changeSerialNumberButton;
  private SDMButton changeModelButton;
  private SDMButton changeWwnnButton;
  
  /**
   * Constructor
   */
  public DriveInfoPanel() {

    try {
      resourceMap = BaseApplication.get().getResourceMap(DriveInfoPanel.class);
      // Resolves the @Action methods of this panel by name, so "onChangeModel", "onChangeSerial"
      // and "onChangeWwnn" must match the method names below.
      ActionMap actionMap = BaseApplication.get().getContext().getActionMap(this);
      infoTable = new DriveInfoTable(INFO_TABLE);
      mappingTable = new DriveInfoTable(MAPPING_TABLE);
      setLayout(new MigLayout("wrap, fill, insets 10 10 0 20"));
      setBackground(Color.WHITE);

      driveIcon = new JLabel(resourceMap.getIcon("drive.unknown.icon"));
      add(driveIcon, "gapleft 20,dock west");

      JPanel infoTablePanel = new JPanel();
      infoTablePanel.setBackground(Color.WHITE);
      infoTablePanel.setLayout(new BorderLayout());
      // The header is added by hand because these tables sit in plain BorderLayout panels, and a
      // JTable only shows its header automatically inside a JScrollPane.
      infoTablePanel.add(infoTable.getTableHeader(), BorderLayout.NORTH);
      infoTablePanel.add(infoTable, BorderLayout.CENTER);
      
      JPanel mappingTablePanel = new JPanel();
      mappingTablePanel.setBackground(Color.WHITE);
      mappingTablePanel.setLayout(new BorderLayout());
      mappingTablePanel.add(mappingTable.getTableHeader(), BorderLayout.NORTH);
      mappingTablePanel.add(mappingTable, BorderLayout.CENTER);
      
      JPanel infoPanel = new JPanel();
      infoPanel.setBackground(Color.WHITE);
      infoPanel.setLayout(new MigLayout("wrap, fill, gap 20px"));
      infoPanel.add(infoTablePanel, "growx");
      infoPanel.add(mappingTablePanel, "growx");
      // A single scroll pane holds both tables stacked vertically, so they scroll together.
      JScrollPane scroller = new JScrollPane(infoPanel);
      scroller.getViewport().setBackground(Color.WHITE);
      
      add(scroller, "grow");
           
      JPanel buttonPanel = new JPanel(new MigLayout("wrap 3,fill"));
      buttonPanel.setBackground(Color.white);
      add(buttonPanel, "span 4, align right");
      
      // Each button decides its enabled state from the current driveInfo when asked. With no
      // drive, or a drive without capabilities, it reports DENIED, and with no device state it
      // reports UNSAFE.
      changeModelButton = new SDMButton(actionMap.get("onChangeModel"), "btnChangeModel") {
        @Override
		public Capability getCapability() {
          if (driveInfo != null && driveInfo.getCapabilities() != null) {
            return driveInfo.getCapabilities().getSetModel();
          }
          return Capability.DENIED;
        }
        @Override
		public DeviceState getDeviceState() {
          if (driveInfo != null && driveInfo.getDeviceState()!=null) {
            return driveInfo.getDeviceState();
          }
          return DeviceState.UNSAFE;
        }
      };
      buttonPanel.add(changeModelButton);
      

      // Same pattern as the model button, but the permission comes from the setSerial capability.
      changeSerialNumberButton = new SDMButton(actionMap.get("onChangeSerial"), "btnChangeSerial") {
        @Override
		public Capability getCapability() {
          if (driveInfo != null && driveInfo.getCapabilities() != null) {
            return driveInfo.getCapabilities().getSetSerial();
          }
          return Capability.DENIED;
        }
        @Override
		public DeviceState getDeviceState() {
          if (driveInfo != null && driveInfo.getDeviceState()!=null) {
            return driveInfo.getDeviceState();
          }
          return DeviceState.UNSAFE;
        }
      };
      buttonPanel.add(changeSerialNumberButton);        
      
      // Same pattern again, with the setWwnn capability.
      changeWwnnButton = new SDMButton(actionMap.get("onChangeWwnn"), "btnChangeWwnn") { 
        @Override
		public Capability getCapability() {
          if (driveInfo != null && driveInfo.getCapabilities() != null) {
        	  return driveInfo.getCapabilities().getSetWwnn();
          }
          return Capability.DENIED;
        }
        @Override
		public DeviceState getDeviceState() {
          if (driveInfo != null && driveInfo.getDeviceState()!=null) {
            return driveInfo.getDeviceState();
          }
          return DeviceState.UNSAFE;
        }
      };
      buttonPanel.add(changeWwnnButton);

      // Applies the resource values for this class to the components built above. It runs last so
      // that every button already exists.
      resourceMap.injectComponents(this);

    } catch (Exception e) {
      // Any failure during construction is logged through the service and reported in a dialog.
      // The panel then stays partly built, and later calls may find null tables or buttons.
      String errorMessage = "An internal error occurred while initializing the drive information panel.";      
      
      BaseApplication.get().getSdmService().writeLog(errorMessage
          +"Exception: " + e.getMessage() + "\n"
          +ExceptionUtil.stackTraceToString(e));
      
      JOptionPane.showMessageDialog(null, errorMessage, "DriveInfo Error",JOptionPane.ERROR_MESSAGE);
    }
  } // end constructor DriveInfoPanel
 
  /**
   * Asks for a new model name in an input dialog. A returned task is executed by the application
   * framework, and a null return means nothing runs.
   */
  @Action
  public Task onChangeModel() {

	log.trace(CLASSNAME, "onChangeModel");
	  
    UpdateModelTask task = null;

    // Prompt the user.  If they OK it, update the model number.
    String newModelName = (String)JOptionPane.showInputDialog(  BaseApplication.get().getMainFrame(),
    															BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtChangeModelName.dialog.text"),
    															driveInfo.getVendorName()+driveInfo.getModelName());
    // showInputDialog returns null when the user cancels, so no task is created in that case.
    if (newModelName!=null) {
    	task = new UpdateModelTask(BaseApplication.get(), driveInfo, newModelName);
    }

    log.trace(CLASSNAME, "onChangeModel", task);
    
    return task;
  }
  
  /**
   * Same flow as onChangeModel, pre-filled with the current serial number and returning an
   * UpdateSerialTask when confirmed.
   */
  @Action
  public Task onChangeSerial() {

	log.trace(CLASSNAME, "onChangeSerial");
	  
    UpdateSerialTask task = null;

    // Prompt the user.  If they OK it, update the serial number.
    String newSerialNumber = (String)JOptionPane.showInputDialog(     BaseApplication.get().getMainFrame(),
    																  BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtChangeSerialNumber.dialog.text"),
    																  driveInfo.getSerialNumber());
    // A cancelled dialog leaves the task null, so the framework has nothing to run.
    if (newSerialNumber!=null) {
      task = new UpdateSerialTask(BaseApplication.get(), driveInfo, newSerialNumber);
    }

    log.trace(CLASSNAME, "onChangeSerial", task);
    
    return task;
  }  
  
  /**
   * Same flow for the World Wide Node Name, returning an UpdateWwnnTask when confirmed.
   */
  @Action
  public Task onChangeWwnn() {

	  log.trace(CLASSNAME, "onChangeWwnn");
	  
	  UpdateWwnnTask task = null;

	  // Prompt the user.  If they OK it, update the World Wide Node Name.
	  String newWwnn = (String)JOptionPane.showInputDialog(     BaseApplication.get().getMainFrame(),
			  BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtChangeWwnn.dialog.text"),
			  driveInfo.getWwnn());
	  // An empty string that the user confirms is still non-null and is passed on to the task.
	  if (newWwnn!=null) {
		  task = new UpdateWwnnTask(BaseApplication.get(), driveInfo, newWwnn);
	  }
	  log.trace(CLASSNAME, "onChangeWwnn", task);

    return task;
  }    
  
  /**
   * Changes the displayed drive info
   *
   * @param driveInfo new driveInfo
   */
  public void updateDriveInfo(DriveInfo driveInfo) {
	  
    log.trace(CLASSNAME, "updateDriveInfo", driveInfo);

    // The field is assigned before the null check, so a null argument also clears the shown drive
    // for the buttons and actions, while the tables and icon keep their old content.
    this.driveInfo = driveInfo;
    
    if (driveInfo==null) {
      log.error("Error trying to update drive information");
      return;
    }
    driveInfo.getDriveType().name();
    // Builds the icon key from the drive type name, giving "drive.<type>.icon".
    driveIcon.setIcon(resourceMap.getIcon("drive." + driveInfo.getDriveType().name() + ".icon"));
    // Must run before the models are built below, because the constructors of
    // DriveInfoMainTableModel size their arrays from pcie.
    if(driveInfo.isTurboDevice()){
    	pcie = driveInfo.getTurboDeviceCount();
    }
    else{
    	pcie = 1;
    }
    // Refreshes the buttons against the newly stored driveInfo.
    updateButtons();

    // A new model replaces the old one on every update, so nothing from the previous drive carries
    // over.
    infoTable.setModel(new DriveInfoMainTableModel(driveInfo));
    // Without a raw device name, the mapping model is built from null, which leaves both its
    // headers and its data null.
    if (driveInfo.getRawDeviceName() != null && !driveInfo.getRawDeviceName().isEmpty()) {
      mappingTable.setModel(new DriveInfoMappingTableModel(driveInfo));
    } else {
      mappingTable.setModel(new DriveInfoMappingTableModel(null));      
    }
    
    log.trace(CLASSNAME, "updateDriveInfo");
  } // end updateDriveInfo()

  /**
   * Updates all of the buttons for the panel
   */
  public void updateButtons() {
    // Each button re-reads its capability and device state through the overrides set up in the
    // constructor.
    changeModelButton.updateButton();
    changeSerialNumberButton.updateButton();
    changeWwnnButton.updateButton();
  } // end updateButtons
  
  /**
   * Only drops the reference. The tables, icon and buttons are not refreshed here.
   */
  public void resetDriveInfo() {
	  driveInfo= null;
  }
  
  /**
   * Shows the newly selected drive, or clears the drive info when nothing is selected.
   */
  public void valueChanged(ListSelectionEvent e) {
    // Skips the intermediate events fired while a selection is still changing and acts once the
    // selection settles.
    if (!e.getValueIsAdjusting()) {
      JList source = (JList) e.getSource();
      // An index of -1 means nothing is selected.
      if (source.getSelectedIndex() == -1) {
        resetDriveInfo();
      } else {      
        updateDriveInfo((DriveInfo)source.getSelectedValue());
      }
    }
  } // end valueChanged()

  
  /**
   * Called when drive information changes. A null drive resets the panel, and otherwise the whole
   * view is rebuilt through updateDriveInfo.
   */
  @Override
  public void infoUpdated(DriveInfoEvent event) {
    this.driveInfo = event.driveInfo();
    if (event.driveInfo() == null) {
  	  resetDriveInfo();
    } else {
      updateDriveInfo(event.driveInfo());
    }
  }


  /**
   * A custom table used for displaying drive information.
   *
   */
  private class DriveInfoTable
          extends JTable {
    /**
     * Either INFO_TABLE or MAPPING_TABLE. It controls the alignment of the first column.
     */
    private int tableType = 0;

    /**
     * Constructor
     */
    public DriveInfoTable(int tableType) {
      super();
      this.tableType = tableType;
      setFont(SwingUtil.dialogFont());
      setBorder(BorderFactory.createEmptyBorder());
    } // end constructor DriveInfoTable      

    /**
     * Returns a new renderer on each call. It left-aligns column 0 of the info table, where the
     * row labels are, centers every other cell, and applies the dialog font.
     */
    @Override
    public TableCellRenderer getCellRenderer(int row, int column) {
      return new DefaultTableCellRenderer() {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
          Component cell = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
          
          if (cell instanceof JLabel) {
            int alignment = (column == 0 && tableType == INFO_TABLE) ? SwingConstants.LEFT : SwingConstants.CENTER;
            ((JLabel)cell).setHorizontalAlignment(alignment);
            ((JLabel)cell).setFont(SwingUtil.dialogFont());
          }
          return cell;
        }
      };
    } // end getCellRenderer        

    /**
     * Grows each column's preferred width to fit the widest cell rendered so far, and never
     * shrinks it.
     */
    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int column) {
      Component cell = super.prepareRenderer(renderer, row, column);
      TableColumn col = getColumnModel().getColumn(column);
      // For example, a column with a preferred width of 75 that renders a 120-pixel cell becomes
      // 120, and a later 90-pixel cell leaves it at 120.
      col.setPreferredWidth(Math.max(cell.getPreferredSize().width, col.getPreferredWidth()));
      return cell;
    } // end prepareRenderer
  } // end class DriveInfoTable


  /**
   * Base class for both read-only table models. It stores the drive and fills the model once, in
   * its constructor.
   */
  private abstract class DriveInfoTableModel extends DefaultTableModel {
    protected DriveInfo driveInfo;

    public DriveInfoTableModel(DriveInfo driveInfo) {
      this.driveInfo = driveInfo;
      // Java evaluates the arguments from left to right, so createData runs before createHeaders.
      // Both run inside the super constructor, so subclasses may use only the inherited driveInfo
      // and the panel's fields, not fields of their own.
      setDataVector(createData(), createHeaders());
    } // end constructor DriveInfoTableModel
    
    /**
     * Every cell is read-only, so both tables are display only.
     */
    @Override
    public boolean isCellEditable(int row, int col) {
      return false;
    } // end isCellEditable
    
    protected abstract String[] createHeaders();
    protected abstract Object[][] createData();    
  } // end class DriveInfoTableModel

  
  /**
   * Builds the property table with one label column followed by one value column per target, pcie
   * in all.
   */
  private class DriveInfoMainTableModel extends DriveInfoTableModel {
    public DriveInfoMainTableModel(DriveInfo driveInfo) {
        super(driveInfo);
    } // end constructor DriveInfoMainTableModel

    @Override
    protected String[] createHeaders() {
      log.trace(CLASSNAME, "createHeaders");
      
      String[] headers = null;
      
      try {
        if (driveInfo != null) {          
          // Column 0 heads the label column and stays blank. For example, pcie = 2 gives three
          // headers: "", target 0 and target 1.
          headers = new String[1 + pcie];
          headers[0] = "";
          // A turbo device gets one header per target, each built from that target's logical path
          // and capacity in GB.
          if(driveInfo.isTurboDevice()){
        	  // loop over turbo attached devices
        	  DriveInfo turboDrive = null;
        	  for(int count = 0;count<pcie;count++){
        		  turboDrive = driveInfo.getTurboTarget(count);
        		  headers[count+1] = "" + BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtDriveDescription.text", turboDrive.getLogicalPath(), turboDrive.getCapacityInGB());
        	  }
          }
          else{
        	  // VENDOR_ROW is 1, so this fills header column 1, the only value column of an
        	  // ordinary drive.
        	  headers[VENDOR_ROW] = "" + BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtDriveDescription.text", driveInfo.getLogicalPath(), driveInfo.getCapacityInGB());
          }
        }
      } catch (Exception e) {
        // On failure the error is logged and shown, and the headers array built so far is
        // returned, possibly with null entries.
        String errMsg = "An internal error occurred while populating drive header information.";
        BaseApplication.get().getSdmService().writeLog(errMsg
                +"Exception: " + e.getMessage() + "\n"
                +ExceptionUtil.stackTraceToString(e));
        
        JOptionPane.showMessageDialog(null, errMsg, "DriveInfo Error",JOptionPane.ERROR_MESSAGE);          
      }

      log.trace(CLASSNAME, "createHeaders", headers);
      
      return headers;
    } // end createHeaders    
    
    /**
     * Gathers each property per target into arrays indexed 0 to pcie-1, then copies them into the
     * grid. Target i goes into column i+1, and column 0 holds the row labels.
     */
    @Override
    protected Object[][] createData() {      
      log.trace(CLASSNAME, "createData");
      
      Object[][] data = null;
      
      try {
        if (driveInfo != null) {
            // The grid has 17 rows and 1+pcie columns. For example, a turbo device with 2 targets
            // gives 17 × 3.
            data = new Object[MAX_ROW][1+pcie];
            // One slot per target for each displayed property.
            String[] status = new String[pcie];
            String[] vendor = new String[pcie];
            String[] model = new String[pcie];
            String[] serial = new String[pcie];
            String[] wwnn = new String[pcie];
            String[] firmware = new String[pcie];
            String[] bootLoader = new String[pcie];
            String[] hwConfig = new String[pcie];
            String[] xRom = new String[pcie];
            String[] sectorSize = new String[pcie];
            String[] maxLba = new String[pcie];
            String[] difLevel = new String[pcie];
            String[] pciAddress = new String[pcie];
            String[] driverVersion = new String[pcie];
            String[] lifeGauge = new String[pcie];
            String[] perfMode = new String[pcie];
            String[] encryption = new String[pcie];
                      
            // The turbo and single-drive branches apply the same rules, but the turbo branch reads
            // each target from getTurboTarget.
            if(driveInfo.isTurboDevice()){
            	for(int count = 0;count<pcie;count++){
            		DriveInfo turboDrive = driveInfo.getTurboTarget(count);
            	
		            // Each target's status is guarded by its own device state, which is null when the
		            // target has no drive state; such a target shows ERROR.
		            if (turboDrive.getDeviceState() != null) {
		                // Status precedence: a ready drive shows its status message or ONLINE,
		                // OFFLINE shows OFFLINE, UNKNOWN or UNSAFE shows the message or ERROR, and
		                // any other state shows BUSY.
		                if (turboDrive.getDeviceState().isReady()) {    // If drive is ready show drive status
		                	if(turboDrive.getStatusMessage()!=null){
		                		status[count] = turboDrive.getStatusMessage();
		                	}
		                	else{
		                		status[count] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtDriveStatus.ONLINE.text");
		                	}
		                } 
		                else if (turboDrive.getDriveState().getDeviceState().equals(DeviceState.OFFLINE)) {
		                	status[count] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtDriveStatus.OFFLINE.text");
		                } 
		                else if (turboDrive.getDriveState().getDeviceState().equals(DeviceState.UNKNOWN)
		              		  || turboDrive.getDriveState().getDeviceState().equals(DeviceState.UNSAFE)){
		                	
		                	if(turboDrive.getStatusMessage()!=null){
		                		status[count] = turboDrive.getStatusMessage();
		                	}
		                	else{
		                		status[count] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtDriveStatus.ERROR.text");
		                	}
		                }
		                else {						// Show busy if no error or not OFFLINE or ready
		                	status[count] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtDriveStatus.BUSY.text");
		                }
		              } 
		              else {
		                // When there is no device state, the panel notes this in the service log
		                // and shows ERROR.
		                BaseApplication.get().getSdmService().writeLog("DriveState null; setting drive status to ERROR");
		                status[count] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtDriveStatus.ERROR.text");
		              }
            	
		            vendor[count] = turboDrive.getVendorName();				     
		            model[count] = turboDrive.getModelName();
		            wwnn[count] = turboDrive.getWwnn();
		            serial[count] = turboDrive.getSerialNumber();
		            firmware[count] = turboDrive.getFirmwareVersion();
		            bootLoader[count] = turboDrive.getBootLoaderVersion();
		            hwConfig[count] = turboDrive.getHardwareConfigVersion();
		            xRom[count] = turboDrive.getXRomVersion();
		            // String concatenation turns the numeric sector size into text.
		            sectorSize[count] = "" + turboDrive.getSectorSize();
		            // Formats the LBA with locale digit grouping and appends the capacity. For
		            // example, 1000000 in an English locale gives "1,000,000 (n GB)".
		            maxLba[count] = "" + NumberFormat.getInstance().format(turboDrive.getMaxLba()) + " (" + turboDrive.getCapacityInGB() + " GB)";
		            // The DIF label is looked up under the resource key "DifLevel." followed by
		            // the level value.
		            difLevel[count] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "DifLevel." + turboDrive.getDifLevel());
		            

		            // Pre-set to empty strings so both rows have a value before the type check
		            // replaces them.
		            pciAddress[count] = "";
		            driverVersion[count] = "";
		           
		            // Only gen4pcie and gen4pcieturbo targets show a PCI address and driver
		            // version, formatted as "bus:device:function speed xlanes". For example, bus
		            // 3, device 0, function 0 with 8 lanes gives "3:0:0 <speed> x8".
		            if(turboDrive.getDriveType().equals(DriveType.gen4pcie) || (turboDrive.getDriveType().equals(DriveType.gen4pcieturbo))) {
		            	pciAddress[count]= "" + turboDrive.getPciBusNumber()
		            			+":"+ turboDrive.getPciDeviceNumber()
		            			+":"+ turboDrive.getPciFunctionNumber()
		            			+" "+ turboDrive.getPcieLinkSpeed()
		            			+" x" + turboDrive.getPcieLinkLanes();
		            	driverVersion[count]=turboDrive.getDriverVersion();
		            	}
		            else {
			            pciAddress[count] = "N/A";
			            driverVersion[count] = "N/A";
		            }
		            // Without a drive state the life stays 0 and shows "0 %".
		            int life = 0;
		            if (turboDrive.getDriveState() != null) {
		            	life = turboDrive.getDriveState().getRemainingLifePercentage();
		            }
		            // Only values from 0 to 100 inclusive are shown as a percentage, so 85 gives
		            // "85 %" and -1 or 101 gives "Invalid".
		            if (life >= 0 && life <= 100) {
		            	lifeGauge[count] = life + " %";
		            } else {
		            	lifeGauge[count] = "Invalid";
		            }
		            // With no drive state or no performance mode the row shows "N/A". Otherwise
		            // underscores in the mode name become spaces, so "A_B" shows as "A B".
		            PerformanceMode perf = (turboDrive.getDriveState() != null) ? turboDrive.getDriveState().getPerformanceMode() : null;
		            perfMode[count] = (perf != null) ? perf.toString().replace("_"," ") : "N/A";
		            EncryptionMode emode = turboDrive.getEncryptionMode();
		            // Any encryption mode other than null or NONE shows "Enabled".
		            encryption[count] = (emode!=null && emode!=EncryptionMode.NONE) ? "Enabled" : "None";
            	}
            }
            else{	// not turbo devices
	            // Single-drive path, filling only slot 0 because pcie is 1 here.
	            if (driveInfo.getDeviceState() != null) {
	                if (driveInfo.getDeviceState().isReady()) {    // If drive is ready show drive status
	                	if(driveInfo.getStatusMessage()!=null){
	                		status[0] = driveInfo.getStatusMessage();
	                	}
	                	else{
	                		status[0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtDriveStatus.ONLINE.text");
	                	}
	                } 
	                else if (driveInfo.getDriveState().getDeviceState().equals(DeviceState.OFFLINE)) {
	                	status[0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtDriveStatus.OFFLINE.text");
	                } 
	                else if (driveInfo.getDriveState().getDeviceState().equals(DeviceState.UNKNOWN)
	              		  || driveInfo.getDriveState().getDeviceState().equals(DeviceState.UNSAFE)){
	                	
	                	if(driveInfo.getStatusMessage()!=null){
	                		status[0] = driveInfo.getStatusMessage();
	                	}
	                	else{
	                		status[0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtDriveStatus.ERROR.text");
	                	}
	                }
	                else {						// Show busy if no error or not OFFLINE or ready
	                	status[0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtDriveStatus.BUSY.text");
	                }
	              } 
	              else {
	                BaseApplication.get().getSdmService().writeLog("DriveState null; setting drive status to ERROR");
	                status[0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "txtDriveStatus.ERROR.text");
	              }
            	
            vendor[0] = driveInfo.getVendorName();				     
            model[0] = driveInfo.getModelName();
            serial[0] = driveInfo.getSerialNumber();
            wwnn[0] = driveInfo.getWwnn();
            firmware[0] = driveInfo.getFirmwareVersion();
            bootLoader[0] = driveInfo.getBootLoaderVersion();
            hwConfig[0] = driveInfo.getHardwareConfigVersion();
            xRom[0] = driveInfo.getXRomVersion();
            sectorSize[0] = "" + driveInfo.getSectorSize();
            maxLba[0] = "" + NumberFormat.getInstance().format(driveInfo.getMaxLba()) + " (" + driveInfo.getCapacityInGB() + " GB)";
            difLevel[0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "DifLevel." + driveInfo.getDifLevel());
            
            pciAddress[0] = "";
            driverVersion[0] = "";
            
            // For a single drive the PCI details cover gen4pcie, FMAXII and FMAXIII, which is a
            // different set of types from the turbo branch.
            if(driveInfo.getDriveType().equals(DriveType.gen4pcie) || driveInfo.getDriveType().equals(DriveType.FMAXII) || driveInfo.getDriveType().equals(DriveType.FMAXIII)) {
                pciAddress[0]= "" + driveInfo.getPciBusNumber()
                		+":"+ driveInfo.getPciDeviceNumber()
                		+":"+ driveInfo.getPciFunctionNumber()
                		+" "+ driveInfo.getPcieLinkSpeed()
                		+" x" + driveInfo.getPcieLinkLanes();
                driverVersion[0]=driveInfo.getDriverVersion();
                }
            else {
            	pciAddress[0] = "N/A";
            	driverVersion[0] = "N/A";
            }
            // Same range check as the turbo branch: a missing drive state gives 0, and values
            // outside 0 to 100 give "Invalid".
            int life = 0;
            if (driveInfo.getDriveState() != null) {
            	life = driveInfo.getDriveState().getRemainingLifePercentage();
            }
            
            if (life >= 0 && life <= 100) {
            	lifeGauge[0] = life + " %";
            } else {
            	lifeGauge[0] = "Invalid";
            }
            
            // Same rule as the turbo branch: "N/A" when there is no mode, otherwise the mode name
            // with underscores turned into spaces.
            PerformanceMode perf = (driveInfo.getDriveState() != null) ? driveInfo.getDriveState().getPerformanceMode() : null;
            if (perf != null) {
            	perfMode[0]=perf.toString().replace("_"," ");
            } else {
            	// Drives that don't support perf mode
            	perfMode[0]="N/A";
            }
            // Only null and NONE count as disabled.
            EncryptionMode emode = driveInfo.getEncryptionMode();
            if(emode!=null && emode!=EncryptionMode.NONE) {
            	encryption[0] = "Enabled";
            } else {
            	encryption[0] = "None";
            }

          }
          // The life gauge row is set separately below.
          data[STATUS_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblDriveStatus.text");
          // Row labels go into column 0 and are the same for every target.
          data[VENDOR_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblVendorName.text");
          data[MODEL_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblModelName.text");
          data[SERIAL_NUMBER_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblSerialNumber.text");
          data[WWNN_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblWwnn.text");
          data[FIRMWARE_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblFirmwareVersion.text");
          data[BOOT_LOADER_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblBootLoaderVersion.text");
          data[HW_CONFIG_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblHwConfigVersion.text");
          data[XROM_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblXRomVersion.text");
          data[SECTOR_SIZE_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblSectorSize.text");
          data[MAX_LBA_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblCapacityInSectors.text");
          data[DIF_LEVEL_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblDifLevel.text");
          data[PCIE_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblPcie.text");
          data[DRIVER_VER_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblPcieDriverVersion.text");
          data[PERF_MODE_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblPerformanceMode.text");
          data[ENCRYPT_MODE_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblEncryptionMode.text");
          // Drives of type other get no life gauge label or values, so that row stays empty.
          if (!driveInfo.getDriveType().equals(DriveType.other)) {
            data[LIFE_GAUGE_ROW][0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblLifeGauge.text");
          }
          // The loop runs over columns 1 to pcie, and each column reads array slot count-1.
          for(int count=1;count<=pcie;count++){
	          data[STATUS_ROW][count] = status[count-1];
	          data[VENDOR_ROW][count] = vendor[count-1];
	          data[MODEL_ROW][count] = model[count-1];
	          data[SERIAL_NUMBER_ROW][count] = serial[count-1];
	          data[WWNN_ROW][count] = wwnn[count-1];
	          data[FIRMWARE_ROW][count] = firmware[count-1];
	          data[BOOT_LOADER_ROW][count] = bootLoader[count-1];
	          data[HW_CONFIG_ROW][count] = hwConfig[count-1];
	          data[XROM_ROW][count] = xRom[count-1];
	          data[SECTOR_SIZE_ROW][count] = sectorSize[count-1];
	          data[MAX_LBA_ROW][count] = maxLba[count-1];
	          data[DIF_LEVEL_ROW][count] = difLevel[count-1];
	          data[PCIE_ROW][count] = pciAddress[count-1];
	          data[DRIVER_VER_ROW][count] = driverVersion[count-1];
	          data[PERF_MODE_ROW][count] = perfMode[count-1];
	          data[ENCRYPT_MODE_ROW][count] = encryption[count-1];
	          if(!driveInfo.getDriveType().equals(DriveType.other)) {
	                data[LIFE_GAUGE_ROW][count] = lifeGauge[count-1];
	              }
          }
          
        }
      } catch (Exception e) {
        // On failure the grid built so far is returned, with unfilled cells left null. If
        // allocation had not happened yet, null is returned.
        String errMsg = "An internal error occurred while populating drive information.";
        BaseApplication.get().getSdmService().writeLog(errMsg
                +"Exception: " + e.getMessage() + "\n"
                +ExceptionUtil.stackTraceToString(e));
        
        JOptionPane.showMessageDialog(null, errMsg, "DriveInfo Error",JOptionPane.ERROR_MESSAGE);          
      }
        
      log.trace(CLASSNAME, "createData", data);
      
      return data;
    } // end createData
  } // end class DriveInfoMainTableModel  
  
  
  /**
   * Builds the mapping table, which has one of three column layouts chosen from the drive's mount
   * point, volume name and logical drive list.
   */
  private class DriveInfoMappingTableModel extends DriveInfoTableModel {
	public DriveInfoMappingTableModel(DriveInfo driveInfo) {
      super(driveInfo);
	} // end constructor DriveInfoMappingTableModel

    @Override
    protected String[] createHeaders() {
      log.trace(CLASSNAME, "createHeaders");
      
      String[] headers = null;
      
      try {
        if (driveInfo != null) {          
          // createData computes these same three flags independently, so the header and data
          // branches must stay in step.
          String mountPoint = driveInfo.getMountPoint();
          String volumeName = driveInfo.getVolumeName();
          String[] logicalDriveList = driveInfo.getLogicalDriveList();
          
          // A mount point takes precedence over the logical drive list, and the volume name
          // matters only when there is a mount point.
          boolean useMountPoint = (mountPoint != null && !mountPoint.isEmpty());
          boolean showVolNameCol = (volumeName != null && !volumeName.isEmpty());
          boolean useLogicalDrives = (logicalDriveList != null && logicalDriveList.length > 0);
          
          // Mount point without a volume name gives three columns: drive name, mount point and
          // file system.
          if (useMountPoint && !showVolNameCol) {
            headers = new String[3];
            headers[0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblTableHeadingDriveName.text");
            headers[1] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblTableHeadingMountPoint.text");
            headers[2] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblTableHeadingFileSystem.text");
          } else if (useMountPoint && showVolNameCol) {
            // Mount point with a volume name gives four columns, with the volume name inserted
            // before the file system.
            headers = new String[4];
            headers[0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblTableHeadingDriveName.text");
            headers[1] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblTableHeadingMountPoint.text");
            headers[2] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblTableHeadingVolumeName.text");
            headers[3] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblTableHeadingFileSystem.text");
          } else if (useLogicalDrives) {
            // With no mount point but some logical drives, the second column shows the drive
            // letter instead of a mount point.
            headers = new String[3];
            headers[0] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblTableHeadingDriveName.text");
            headers[1] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblTableHeadingDriveLetter.text");
            headers[2] = BaseApplication.get().getResourceValue(DriveInfoPanel.class, "lblTableHeadingFileSystem.text");
          } else {
            // When no layout applies, headers stay null.
            log.info("No drive mapping information headers could be created");
          }          
        }
      } catch (Exception e) {
        String errMsg = "An internal error occurred while populating drive mapping header information.";
        BaseApplication.get().getSdmService().writeLog(errMsg
                +"Exception: " + e.getMessage() + "\n"
                +ExceptionUtil.stackTraceToString(e));
        
        JOptionPane.showMessageDialog(null, errMsg, "DriveInfo Error",JOptionPane.ERROR_MESSAGE);          
      }

      log.trace(CLASSNAME, "createHeaders", headers);
      
      // Returns null when there is no drive, when no layout matched, or when an error occurred
      // before the array was assigned.
      return headers;
    } // end createHeaders    

    @Override
    protected Object[][] createData() {      
      log.trace(CLASSNAME, "createData");
      
      Object[][] data = null;
      
      try {
        if (driveInfo != null) {
          String mountPoint = driveInfo.getMountPoint();
          String volumeName = driveInfo.getVolumeName();
          String[] logicalDriveList = driveInfo.getLogicalDriveList();
          
          boolean useMountPoint = (mountPoint != null && !mountPoint.isEmpty());
          boolean showVolNameCol = (volumeName != null && !volumeName.isEmpty());
          boolean useLogicalDrives = (logicalDriveList != null && logicalDriveList.length > 0);
          
          // Each mount-point layout produces a single row for the raw device.
          if (useMountPoint && !showVolNameCol) {
            data = new String[1][3];
            data[0][0] = driveInfo.getRawDeviceName();
            data[0][1] = driveInfo.getMountPoint();
            data[0][2] = driveInfo.getFileSystemType();
                      
          }
          else if (useMountPoint && showVolNameCol) {
            data = new String[1][4];
            data[0][0] = driveInfo.getRawDeviceName();
            data[0][1] = mountPoint;
            data[0][2] = volumeName;
            data[0][3] = driveInfo.getFileSystemType();

          }
          else if (useLogicalDrives) {
            // The logical-drive layout gets one row per partition. The row count comes from
            // getNumLogicalPartitions and indexes both the drive list and the file-system list.
            int numLogicalPartitions = driveInfo.getNumLogicalPartitions();
            String[] driverFileSystemList = driveInfo.getDriverFileSystemList();            
            data = new String[numLogicalPartitions][3];            
            for (int partition = 0; partition < numLogicalPartitions; ++partition) {
              data[partition][0] = driveInfo.getRawDeviceName();
              data[partition][1] = logicalDriveList[partition];
              data[partition][2] = driverFileSystemList[partition];              
            }
          } else {
            // When nothing matches, the data stays null, just as the headers do.
            log.info("No drive mapping information could be retrieved");
          }
        }
      } catch (Exception e) {
        String errMsg = "An internal error occurred while populating drive mapping information.";
        BaseApplication.get().getSdmService().writeLog(errMsg
                +"Exception: " + e.getMessage() + "\n"
                +ExceptionUtil.stackTraceToString(e));
        
        JOptionPane.showMessageDialog(null, errMsg, "DriveInfo Error",JOptionPane.ERROR_MESSAGE);          
      }
        
      log.trace(CLASSNAME, "createData", data);
      
      // The result is null when there is no drive, no layout matched, or an error occurred before
      // the array was assigned.
      return data;
    } // end createData
  } // end class DriveInfoMappingTableModel
}
