/*
 * Shows the application's drives in a single-selection Swing list inside a scroll pane under a
 * refresh button, and tells registered DriveInfoListeners which drive is selected. A custom
 * renderer builds each row from a DriveInfo: a status icon and label chosen from the drive and
 * device state, a drive-type icon, path, serial number, capacity and model, and a life gauge
 * image. Selection changes, preselectFirstStecDrive and onRefresh all end in fireDriveInfoEvent,
 * which sends the shared driveInfo field, so that field must be set before an event is fired.
 */
package com.telranex.ui;

import com.telranex.services.model.DeviceState;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveType;
import com.telranex.ui.events.DriveInfoEvent;
import com.telranex.ui.events.DriveInfoListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.application.ResourceMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DriveListPanel extends JPanel {
	private static final Logger log = LoggerFactory.getLogger(DriveListPanel.class);

	private JButton refreshButton;
	private JList driveList;
	/**
	 * Drive last selected, or null when nothing is selected; every DriveInfoEvent carries this
	 * value.
	 */
	private DriveInfo driveInfo;
	/**
	 * Read by the renderer for every icon, text, color and gauge path it shows.
	 */
	private ResourceMap resourceMap;

	/**
	 * The DriveListPanel displays a list of DriveInfo objects. 
	 */
	public DriveListPanel() throws IOException {
		// Set before createDriveList so the renderer installed there can read it.
		resourceMap = BaseApplication.get().getResourceMap(DriveListPanel.class);
		setName("DriveListPanel");
		setBackground(new Color(148, 186, 222));
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		createDriveList();
		// The list is built before the button, but the button is added first so it sits above the
		// list in the vertical box.
		createRefreshButton();
		add(refreshButton);
		
		JScrollPane driveListScrollPane;
		String osname = System.getProperty( "os.name" );
		
		// On SunOS the horizontal scrollbar is always shown; elsewhere it is never shown, so rows
		// wider than the viewport are cut off.
		if( osname!=null && osname.startsWith("SunOS")) {
			driveListScrollPane = new JScrollPane(driveList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		}
		else {
			driveListScrollPane = new JScrollPane(driveList, JScrollPane.VERTICAL_SCROLLBAR_ALWAYS, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		}
		
		driveListScrollPane.setMinimumSize(new Dimension(200, 250));
		// The viewport and the list are both non-opaque, so rows the renderer leaves non-opaque
		// show what lies behind them.
		driveListScrollPane.getViewport().setOpaque(false);
		driveListScrollPane.setBackground(new Color(74, 146, 189));
		driveListScrollPane.setAlignmentX(0.5f);
		add(driveListScrollPane);
		// Runs last so resources reach every named child already added to the panel.
		resourceMap.injectComponents(this);
	}

	private void createDriveList() throws IOException {
		driveList = new JList<>();
		driveList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		driveList.setOpaque(false);
		driveList.addListSelectionListener(new ListSelectionListener() {

			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Acts only once a selection gesture has settled; an empty selection (index -1)
				// clears driveInfo and listeners are still told, so they must accept a null drive.
				if (!e.getValueIsAdjusting()) {
					JList list = (JList) e.getSource();
					if (list.getSelectedIndex() != -1) {
						driveInfo = (DriveInfo) list.getSelectedValue();
					} else {
						driveInfo = null;
					}
					fireDriveInfoEvent();
				}	
			}
		});

		// Builds a fresh panel on every call; values that are not DriveInfo render as null.
		driveList.setCellRenderer(new ListCellRenderer() {

			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
				if (value instanceof DriveInfo) {
					DriveInfo di = (DriveInfo) value;
					JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
					
					//assume all goes well
					Icon icon = resourceMap.getIcon("driveStatus.ONLINE.icon");
					Icon offlineIcon=resourceMap.getIcon("driveStatus.OFFLINE.icon");
					Icon errorIcon=resourceMap.getIcon("driveStatus.ERROR.icon");

					// These ONLINE defaults stay when no branch below matches, e.g. a ready device
					// with no alert whose drive-state device state is none of OFFLINE, UNSAFE or
					// UNKNOWN.
					JLabel lblDriveStatus = new JLabel(resourceMap.getString("lblDriveActivity.ONLINE.text"));
					lblDriveStatus.setForeground(resourceMap.getColor("lblDriveActivity.ONLINE.color"));
					
					// The null checks must come first because every later branch dereferences
					// getDriveState() and its device state.
					if (di.getDriveState() == null || di.getDeviceState() == null) {
						lblDriveStatus.setText(resourceMap.getString("lblDriveActivity.ERROR.text"));
						lblDriveStatus.setForeground(resourceMap.getColor("lblDriveActivity.OFFLINE.color"));
						icon = offlineIcon;
					}
					//If Drive model suggests it is ready and has alert condition
					else if(di.getDeviceState().isReady() && di.getDriveState().hasAlertCondition()){
						 if(di.getStatusMessage()!=null)
	                     {
	                     
	                     	lblDriveStatus.setText(di.getStatusMessage());
	                     }
	                     else
	                     {
	                     	lblDriveStatus.setText(resourceMap.getString("lblDriveActivity.SMART_ALERT.text"));
	                     }
						lblDriveStatus.setForeground(resourceMap.getColor("lblDriveActivity.OFFLINE.color"));
						icon = offlineIcon;
					}
					else if (di.getDriveState().getDeviceState() == DeviceState.OFFLINE) {
						lblDriveStatus.setText(resourceMap.getString("lblDriveActivity.OFFLINE.text"));
						lblDriveStatus.setForeground(resourceMap.getColor("lblDriveActivity.OFFLINE.color"));
						icon = offlineIcon;
					}
					else if (di.getDriveState().getDeviceState() == DeviceState.UNSAFE) {
						//shortens the message to at most 15 characters
						int len;
						if(di.getStatusMessage()!=null)
						{
							// A 40-character message keeps characters 0 to 14; a 9-character
							// message is shown whole.
							if(di.getStatusMessage().length()>15) len=15;
							else len=di.getStatusMessage().length();
							lblDriveStatus.setText(di.getStatusMessage().substring(0,len));
						}
						else
						{
							lblDriveStatus.setText(resourceMap.getString("lblDriveActivity.ERROR.text"));
						}
						
						lblDriveStatus.setForeground(resourceMap.getColor("lblDriveActivity.ERROR.color"));
						icon = errorIcon;
					}
					else if (di.getDriveState().getDeviceState() == DeviceState.UNKNOWN) {
						//state unknown: hide the status text
						lblDriveStatus.setVisible(false);
						// Only the error icon marks this row.
						icon = errorIcon;
					}

					lblDriveStatus.setFont(new Font("sansserif", Font.BOLD, 10));
					panel.add(new JLabel(icon));
					// The key is built from the drive type's enum name, so each DriveType needs a
					// list.drive.<name>.icon resource.
					panel.add(new JLabel(resourceMap.getIcon("list.drive."+di.getDriveType().name()+".icon")));
					// Four rows: path with status, serial number, capacity with model, and gauge.
					JPanel p = new JPanel(new GridLayout(4, 1));
					p.setOpaque(false);
					{
						JPanel t = new JPanel(new MigLayout("wrap 2, insets 0, fillx"));
						t.setOpaque(false);
						JLabel lbl = new JLabel(di.getLogicalPath());
						lbl.setFont(new Font("sansserif", Font.PLAIN, 10));
						lbl.setForeground(Color.WHITE);
						t.add(lbl);
						String osname = System.getProperty( "os.name" );
						// The status label's x position in the MigLayout cell is 180 on SunOS and
						// 60 elsewhere.
						if( osname!=null && osname.startsWith("SunOS")){
							t.add(lblDriveStatus, "x 180");
						}
						else
							t.add(lblDriveStatus, "x 60");						
						lblDriveStatus.setHorizontalAlignment(SwingConstants.RIGHT);
						p.add(t);
					}
					JLabel lblSn = new JLabel("SN#" + di.getSerialNumber());
					lblSn.setFont(new Font("sansserif", Font.PLAIN, 10));
					lblSn.setForeground(Color.WHITE);
					p.add(lblSn);
					String capString = "";
					// With a capacity of 500 the label reads "500GB / " followed by the model
					// name.
					capString += di.getCapacityInGB() + "GB / ";
					capString += di.getModelName();
					JLabel lblCapAndName = new JLabel(capString);
					lblCapAndName.setFont(new Font("sansserif", Font.PLAIN, 10));
					lblCapAndName.setForeground(Color.WHITE);
					p.add(lblCapAndName);
					panel.add(p);
					String key = "list.drive.";
					// Stays 0 when the drive state is null, which gives the key
					// list.drive.0.gauge.
					int remainingLifePercentage = 0;
					if (di.getDriveState() != null) {
						remainingLifePercentage = di.getDriveState().getRemainingLifePercentage();
					}
					// Rounds to the nearest ten: 47 becomes 4.7, rounds to 5 and gives 50, so the
					// key is list.drive.50.gauge; 44 gives 40.
					long remainingGaugePercentage = Math.round(remainingLifePercentage/10.0f)*10;
					key += remainingGaugePercentage + ".gauge";
					// The string from the resource map is a resource path, resolved relative to
					// the DriveInfo class.
					final JLabel lblGauge = new JLabel(new ImageIcon(DriveInfo.class.getResource(resourceMap.getString(key))));
					lblGauge.setHorizontalAlignment(SwingConstants.LEFT);
					p.add(lblGauge);

					if(di.getDriveType().equals(DriveType.other) || di.getDriveType().equals(DriveType.mraidvol)){
						lblGauge.setVisible(false);
					}
					else
						lblGauge.setVisible(true);
					
					// Only the selected row is opaque and paints its dark background; unselected
					// rows are see-through.
					panel.setBackground((isSelected) ? new Color(6, 70, 106) : new Color(46, 106, 142));
					panel.setForeground(Color.WHITE);
					panel.setOpaque(isSelected);
					return panel;
				}
				return null;
			}
		});
		driveList.setModel(BaseApplication.get().getDriveListModel());
		
	}

	/**
	 * Selects and announces the index firstStecDrive returns; -1 leaves the selection and the
	 * listeners untouched. driveInfo is set before setSelectedIndex, whose selection listener may
	 * also fire, so listeners can be told of the same drive twice.
	 */
	public void preselectFirstStecDrive() {
		// The application's model holds the drives in the order the list shows them, also after a
		// refresh has given the list a DefaultListModel.
		DriveListModel driveListModel = (DriveListModel) BaseApplication.get().getDriveListModel();
		int indexOfFirstStecDrive = driveListModel.firstStecDrive();
		if (indexOfFirstStecDrive > -1) {
			this.driveInfo = (DriveInfo) driveListModel.getElementAt(indexOfFirstStecDrive);
			driveList.setSelectedIndex(indexOfFirstStecDrive);
			fireDriveInfoEvent();
		}
	}

	private void createRefreshButton() throws IOException {
		// Borderless, unfilled button that shows only its icon and rollover icon; a click runs
		// onRefresh.
		refreshButton = new JButton(BaseApplication.get().getResourceMap(DriveListPanel.class).getIcon("btnRefresh.icon"));
		refreshButton.setBorderPainted(false);
		refreshButton.setAlignmentX(0.5f);
		refreshButton.setContentAreaFilled(false);
		refreshButton.setFocusPainted(false);
		refreshButton.setRolloverIcon(BaseApplication.get().getResourceMap(DriveListPanel.class).getIcon("btnRefresh.rolloverIcon"));
		refreshButton.setRolloverEnabled(true);
		refreshButton.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent actionEvent) {
				onRefresh();
			}
		});
	}

	/**
	 * Rescans, limits the selection to the new device count, then replaces the list model with a
	 * DefaultListModel filled from getDriveList and reselects the drive equal to the one selected
	 * before. Replacing the model clears the selection, so listeners first get a null drive and
	 * then, when a match is found, the refreshed instance.
	 */
	public void onRefresh() {
		int numDevices = BaseApplication.get().rescanForDevices();
		int max = numDevices - 1;
		// With 3 devices max is 2, so a selection at index 4 moves to index 2, and that row's
		// drive is the one remembered below.
		if(driveList.getSelectedIndex() >  max){
			driveList.setSelectedIndex(max);
		}
		
		DriveInfo selectedDrive = (DriveInfo) driveList.getSelectedValue();
		if(selectedDrive != null){
			log.info("selectedDrive:"+selectedDrive.hashCode());
		}
		else{
			log.info("NO selectedDrive");
		}
		
		DefaultListModel model = new DefaultListModel();
		for (DriveInfo di : BaseApplication.get().getDriveList()) {
			model.addElement(di);
		}
		driveList.setModel(model);
		

		// Matching depends on DriveInfo.equals; each equal drive is selected in turn, so the last
		// match wins and is scrolled into view.
		for(int i=0; i<driveList.getModel().getSize(); i++){
			DriveInfo drive = (DriveInfo) driveList.getModel().getElementAt(i);
			if(selectedDrive != null){
				log.info("drive.equals(selectedDrive):"+drive.equals(selectedDrive)+", drive.hashCode:"+drive.hashCode()+", selectedDrive.hashCode:"+selectedDrive.hashCode());

				if(drive.equals(selectedDrive)){
					//reselect the refreshed instance of the previously selected drive
					driveList.setSelectedValue(drive,true);
				}
			}
			else{
				log.info("drive.hashCode:"+drive.hashCode());
			}
		}
	}

	//registered DriveInfoListeners
	private List<DriveInfoListener> listeners = new ArrayList<DriveInfoListener>();

	public synchronized void addDriveInfoListener(DriveInfoListener l) {
		listeners.add(l);
	}

	/**
	 * Sends the current driveInfo, possibly null, to each listener in registration order on the
	 * calling thread while holding the panel's lock.
	 */
	private synchronized void fireDriveInfoEvent() {
		DriveInfoEvent evt = new DriveInfoEvent(this, driveInfo);
		Iterator<DriveInfoListener> i = listeners.iterator();
		while (i.hasNext()) {
			i.next().infoUpdated(evt);
		}
	}

	public synchronized void removeDriveInfoListener(DriveInfoListener l) {
		listeners.remove(l);
	}
}
