package com.telranex.device.ui;

import com.telranex.common.ScheduleIterator;
import com.telranex.common.Scheduler;
import com.telranex.common.SchedulerTask;
import com.telranex.common.SwingUtil;
import com.telranex.device.ui.task.HealthCheckTask;
import com.telranex.device.ui.task.ReadStatisticsTask;
import com.telranex.services.OperationException;
import com.telranex.services.model.Capability;
import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.OperationResult;
import com.telranex.ui.BaseApplication;
import com.telranex.ui.DriveListPanel;
import com.telranex.ui.events.DriveInfoEvent;
import com.telranex.ui.events.DriveInfoListener;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The main class of the HDM application. This class handles the start up and shutdown for the HDM user interface. Note,
 * this application runs on top of the BaseApplication which governs most single application interfaces.
 */
public class DeviceManagerApp extends BaseApplication implements DriveInfoListener {

	final static org.slf4j.Logger log = LoggerFactory.getLogger(DeviceManagerApp.class);

	/**
	 * Default and minimum width for the graphical user interface frame.
	 */
	public static final int HDM_GUI_WIDTH = 900;

	/**
	 * Default and minimum height for the graphical user interface frame.
	 */
	public static final int HDM_GUI_HEIGHT = 600;

	/**
	 * Heigh of the top part of the GUI frame where the label is displayed.
	 */
	public static final int HDM_HEADER_HEIGHT = 80;

	/**
	 * Height of the tool bar frame in the HDM.
	 */
	public static final int HDM_TOOLBAR_HEIGHT = 90;

	/**
	 * The panel that contains the logo and branding.
	 */
	private JPanel headerPanel;

	/**
	 * The main panel that contains everything else.
	 */
	private JPanel main;

	/**
	 * Pane that holds 2 panes: the drive selection panel and the drive information/instructions panel.
	 */
	private JSplitPane mainPane;

	/**
	 * The tool bar used to interact with the current drive device.
	 */
	private DeviceManagerToolbar deviceManagerToolbar;

	/**
	 * The left portion of the screen that handles drive selection.
	 */
	private DriveListPanel driveListPanel;

	/**
	 * The panel where instructions and drive information is displayed.
	 */
	private DriveInfoPanel driveInfoPanel;

	/**
	 * SAS SMART panel.
	 */
	private SmartPanel smartPanel;

	/**
	 * SATA SMART panel.
	 */
	private SataSmartPanel sataSmartPanel;

	/**
	 * Statistics Panel.
	 */
	private StatisticsPanel statisticsPanel;

	/**
	 * Diagnostics Panel.
	 */
	private FirstAidPanel firstAidPanel;

	/**
	 * Kronos Panel.
	 */
	private KronosPanel kronosPanel;

	/**
	 * The tabbed pane for drive information.
	 */
	private JTabbedPane infoTabbedPane;

	/**
	 * Background image of the main panel, or null if it could not be loaded.
	 */
	private Image bg_img;

	/**
	 * Ten seconds.
	 */
	private static final int TEN_SECONDS = 10;

	/**
	 * Five minutes, in seconds.
	 */
	private static final int FIVE_MINUTES = 60 * 5;

	/**
	 * Seconds; converted to milliseconds where the next run is computed.
	 */
	private static final int HEALTH_CHECK_REFRESH_TIME = FIVE_MINUTES; // Default to 5 minutes between refreshes

	private static final int STATS_REFRESH_TIME = FIVE_MINUTES; // Default to 5 minutes between STATS refreshes

	/**
	 * Index to the info tab.
	 */
	private static final int INFO_TAB = 0;

	/**
	 * Index to the SMART tab.
	 */
	private static final int SMART_TAB = 1;

	/**
	 * Index to the Statistics tab.
	 */
	private static final int STATISTICS_TAB = 2;

	/**
	 * Index to the FirstAid tab.
	 */
	private static final int FIRSTAID_TAB = 3;

	/**
	 * Card names used both when adding cards and in CardLayout.show; both uses must stay
	 * identical.
	 */
	protected static final String INSTRUCTION_PANEL = "INSTRUCTION_PANEL";

	protected static final String INFO_PANEL = "INFO_PANEL";

	/**
	 * @param args
	 *            the command line arguments
	 */
	public static void main(String[] args) {
		Application.launch(DeviceManagerApp.class, args);
	}

	/**
	 * At startup is when we create and initialize the main application window.
	 */
	@Override
	protected void startup() {
		// These UI defaults are set before createUIComponents builds the tabbed pane and tables,
		// because components read such defaults when their UI is installed.
		super.startup();
		// Setting this will disable the visual overlap of the tab
		UIManager.put("TabbedPane.tabsOverlapBorder", Boolean.FALSE);

		// try to load the background image if it is available
		try {
			bg_img = getResourceMap(DeviceManagerApp.class).getImageIcon("Application.background.icon").getImage();
		} catch (OperationException e) {
			bg_img = null;
		}

		// The panel paints the background image, or a light grey fill when no image loaded, before
		// the normal component painting.
		main = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0)) {
			@Override
			protected void paintComponent(Graphics g) {
				if (bg_img != null) {
					g.drawImage(bg_img, 0, 0, null);
				} else {
					g.setColor(new Color(0xEF, 0xEF, 0xEF));
					g.fillRect(0, 0, this.getWidth(), this.getHeight());
				}
				super.paintComponent(g);
			}
		};
		// Non-opaque, so the default panel painting does not cover the background drawn in
		// paintComponent.
		main.setOpaque(false);
		getMainFrame().setContentPane(main);

		getMainFrame().setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		getMainFrame().setPreferredSize(new Dimension(HDM_GUI_WIDTH, HDM_GUI_HEIGHT));
		// Table headers use the same blue as the unselected tab background in the tab change
		// listener.
		UIManager.put("TableHeader.background", new ColorUIResource(30, 129, 187));

		ImageIcon icon = new ImageIcon(DeviceManagerApp.class.getResource("/desktop/hdm-icon-16x16.png"));
		getMainFrame().setIconImage(icon.getImage());
		getMainFrame().pack();
		createUIComponents();

		show(getMainFrame());
		// The frame is fixed at its packed size once shown.
		getMainFrame().setResizable(false);
	}

	/**
	 * Called when the GUI is being closed.
	 */
	@Override
	protected void shutdown() {

		super.shutdown();

	}

	/**
	 * Set an alternate path for the privilege file to be read from. This will tell the library to read and write the
	 * privilege file from the path specified.
	 */
	public void onSetPrivilegeFile() {
		// A null file means the dialog was dismissed, and the privilege path is left unchanged.
		File file = BaseApplication.get().showSaveDialog(getPrivilegePath(), null, true);
		if (file != null) {
			try {
				get().getSdmService().setPrivilegePath(file.getCanonicalPath());
				showMessageDialog("New path for privilege file set to: " + file.getCanonicalPath(),
						"Set Privilege File Path", JOptionPane.INFORMATION_MESSAGE);
			} catch (IOException e) {
				JOptionPane.showMessageDialog(get().getMainFrame(), "Error setting path for privilege file",
						"Set Privilege File Path", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Uses the info icon for every message type except ERROR_MESSAGE, which gets the error icon.
	 */
	public void showMessageDialog(String message, String title, int messageType) {
		ImageIcon icon_default = getContext().getResourceMap().getImageIcon("dialog.info.icon");
		if (messageType == JOptionPane.ERROR_MESSAGE) {
			icon_default = getContext().getResourceMap().getImageIcon("dialog.error.icon");
		}
		JOptionPane.showMessageDialog(getMainFrame(), message, title, messageType, icon_default);
	}

	/**
	 * Generates a privileged file in the privilege path.
	 */
	@Action
	public void onGeneratePrivilegeFile() {
		log.info("onGeneratePrivilegeFile");
		File file = new File(get().getPrivilegePath(), "sdmpriv.cdat");
		if (file != null) {
			try {
				get().getSdmService().generateClearPrivilegeFile(file.getName());
				JOptionPane.showMessageDialog(get().getMainFrame(), "HDM Privilege File "
						+ get().getPrivilegePath() + "sdmpriv.cdat created", "Generate Privilege File",
						JOptionPane.INFORMATION_MESSAGE);
			} catch (OperationException e) {
				// An UNSUPPORTED_OPERATION result is reported as the blank serial number case; any
				// other failure gets the generic creation error.
				if (e.getOperationResult() == OperationResult.UNSUPPORTED_OPERATION) {
					JOptionPane.showMessageDialog(get().getMainFrame(),
							"Error a Serial Number all blanks, not included in Privilege File "
									+ get().getPrivilegePath() + "sdmpriv.cdat", "Generate Clear Privilege File",
							JOptionPane.ERROR_MESSAGE);
				} else {
					JOptionPane.showMessageDialog(get().getMainFrame(), "Error creating privilege file "
							+ get().getPrivilegePath() + "sdmpriv.cdat", "Generate Clear Privilege File",
							JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	/**
	 * Generates an FAE privilege file in the privilege path.
	 */
	public void onGenerateFaePrivilegeFile() {
		log.info("onGenerateFaePrivilegeFile");
		File file = new File(get().getPrivilegePath(), "sdmpriv.cdat");
		if (file != null) {
			try {
				get().getSdmService().generateFaePrivilegeFile(file.getName());
				JOptionPane.showMessageDialog(get().getMainFrame(), "HDM FAE Privilege File "
						+ get().getPrivilegePath() + "sdmpriv.cdat created", "Generate FAE Privilege File",
						JOptionPane.INFORMATION_MESSAGE);
			} catch (OperationException e) {
				JOptionPane.showMessageDialog(get().getMainFrame(), "Error creating FAE privilege file",
						"Generate FAE Privilege File", JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * This method is where we define the whole interface layout and the primary handling of the UI comonents.
	 */
	private void createUIComponents() {

		// Setup keyboard mapping to the update privilege action, this allows for creation of our keystroke approved
		// update or installation.
		main.getActionMap().put("onSetPrivilegeFile", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onSetPrivilegeFile();
			}
		});

		// Setup keyboard mapping to the FAE privilege action, this allows for creation of our keystroke approved
		// update or installation.
		main.getActionMap().put("onGenerateFaePrivilegeFile", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onGenerateFaePrivilegeFile();
			}
		});

		// Setup keyboard mapping to the clear privilege action, this allows for creation of our keystroke approved
		// update or installation.
		main.getActionMap().put("onGeneratePrivilegeFile", new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onGeneratePrivilegeFile();
			}
		});

		// Map for privilege action keystroke handling.
		InputMap inputMap = main.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK),
				"onSetPrivilegeFile");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK),
				"onGenerateFaePrivilegeFile");
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_D, InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_DOWN_MASK),
				"onGeneratePrivilegeFile");

		headerPanel = new JPanel();
		headerPanel.setOpaque(false);
		main.add(headerPanel);

		try {
			main.add(deviceManagerToolbar = new DeviceManagerToolbar());
			mainPane = new JSplitPane();
			// 900 - 40 by 600 - 210 gives an 860 x 390 split pane below the header and toolbar.
			mainPane.setPreferredSize(new Dimension(HDM_GUI_WIDTH - 40, HDM_GUI_HEIGHT - 210));
			mainPane.setBorder(BorderFactory.createLineBorder(Color.BLACK));
			mainPane.setOpaque(false);
			mainPane.setDividerSize(1);
			main.add(mainPane);

			driveInfoPanel = new DriveInfoPanel();
			driveListPanel = new DriveListPanel();
			driveListPanel.addDriveInfoListener(driveInfoPanel); // on panel selection drive panel will update it's info
			mainPane.setLeftComponent(driveListPanel);

			// Start the scheduler running and create the HealthCheckTask task
			// so that we can send out the check health command and update the display
			if (shouldDoHealthCheck()) {
				// The scheduler only triggers the check; the HealthCheckTask itself runs on the
				// application's "default" task service. Nothing is scheduled when
				// shouldDoHealthCheck() is false.
				scheduler.schedule(autoUpdateStateTask = new SchedulerTask() {
					@Override
					public void run() {

						log.info("Start Healthcheck Checking SMART for possible errors");
						Application.getInstance().getContext().getTaskService("default")
								.execute(new HealthCheckTask(Application.getInstance()));

					}
				}, new ScheduleIterator() {
					@Override
					public Date next() {
						Date date = Calendar.getInstance().getTime();
						// HEALTH_CHECK_REFRESH_TIME * TEN_SECONDS * 100 gives milliseconds, since
						// TEN_SECONDS * 100 is 1000: 300 * 10 * 100 = 300,000 ms, or five minutes
						// after each run.
						date.setTime(date.getTime() + HEALTH_CHECK_REFRESH_TIME * TEN_SECONDS * 100);

						return date;
					}
				});
			}

			infoTabbedPane = new JTabbedPane();
			infoTabbedPane.setFont(SwingUtil.dialogFont());
			infoTabbedPane.setOpaque(false);

			// Custom tab sizing: height is the default plus 4 pixels with a floor of 20, and every
			// tab is a fixed 100 pixels wide whatever its title.
			infoTabbedPane.setUI(new BasicTabbedPaneUI() {
				protected int calculateTabHeight(int tabPlacement, int tabIndex, int fontHeight) {
					int height = super.calculateTabHeight(tabPlacement, tabIndex, fontHeight);
					height += 4;
					if (height < 20) {
						height = 20;
					}
					return height;
				}

				protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
					return 100;
				}

			});

			// This listener is attached before the panels exist and fires while tabs are added.
			// Only the statistics branch dereferences statisticsPanel, and that tab cannot be
			// selected before it is added.
			infoTabbedPane.addChangeListener(new ChangeListener() {

				public void stateChanged(ChangeEvent e) {
					// handle color updates on tab change
					JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
					int selectedIndex = tabbedPane.getSelectedIndex();
					int tabCount = tabbedPane.getTabCount();

					Color highlightBackground = Color.WHITE;
					Color highlightForeground = new Color(0x1e, 0x81, 0xbb);
					Color unselectedBackground = new Color(0x1e, 0x81, 0xbb);
					Color unselectedForeground = Color.WHITE;

					for (int i = 0; i < tabCount; i++) {
						if (i == selectedIndex) {
							tabbedPane.setForegroundAt(i, highlightForeground);
							tabbedPane.setBackgroundAt(i, highlightBackground);
						} else {
							tabbedPane.setForegroundAt(i, unselectedForeground);
							tabbedPane.setBackgroundAt(i, unselectedBackground);
						}
					}

					// Entering the statistics tab reads once at once, then schedules repeats every
					// STATS_REFRESH_TIME. This only happens when the drive allows statistics and
					// its device state is present and ready.
					if (selectedIndex == STATISTICS_TAB) {
						DriveInfo driveInfo = statisticsPanel.getDriveInfo();
						if (driveInfo != null) {
							if (driveInfo.getCapabilities().getGetStatistics().equals(Capability.ALLOWED)
									&& driveInfo.getDeviceState() != null && driveInfo.getDeviceState().isReady()) {
								log.info("On the stats tab, display stats");
								Application.getInstance().getContext().getTaskService("default")
										.execute(new ReadStatisticsTask(Application.getInstance(), statisticsPanel
												.getDriveInfo(), statisticsPanel.getStatisticsLevel(), statisticsPanel
												.checkLogPage()));

								log.info("On the stats tab, let's start a thread");
								scheduler.schedule(autoUpdateStatisticsTask = new SchedulerTask() {
									@Override
									public void run() {
										log.info("Grab new stats");
										Application.getInstance().getContext().getTaskService("default")
												.execute(new ReadStatisticsTask(Application.getInstance(),
														statisticsPanel.getDriveInfo(), statisticsPanel
																.getStatisticsLevel(), statisticsPanel.checkLogPage()));
									}
								}, new ScheduleIterator() {
									@Override
									public Date next() {
										Date date = Calendar.getInstance().getTime();
										// The same milliseconds arithmetic as the health check:
										// 300 * 10 * 100 = 300,000 ms between statistics reads.
										date.setTime(date.getTime() + STATS_REFRESH_TIME * TEN_SECONDS * 100);
										return date;
									}
								});
							}
						}
					} else {
						// We ran outside the stats tab, so cancel the update thread
						if (autoUpdateStatisticsTask != null) {
							autoUpdateStatisticsTask.cancel();
							autoUpdateStatisticsTask = null;
							log.debug("Cancel AUTO_UPDATE for Statistics");
						}
					}

				}

			});

			infoTabbedPane.add(getResourceMap(DeviceManagerApp.class).getString("Application.tab.info.text"),
					driveInfoPanel);
			// The SAS panel fills the SMART tab initially; the SATA panel is registered as a
			// listener but only shown once infoUpdated swaps it in for a SATA drive.
			smartPanel = new SasSmartPanel();
			infoTabbedPane.add(getResourceMap(DeviceManagerApp.class).getString("Application.tab.smart.text"),
					smartPanel);

			driveListPanel.addDriveInfoListener(smartPanel);
			sataSmartPanel = new SataSmartPanel();
			driveListPanel.addDriveInfoListener(sataSmartPanel);
			statisticsPanel = new StatisticsPanel();
			infoTabbedPane.add(getResourceMap(DeviceManagerApp.class).getString("Application.tab.statistics.text"),
					statisticsPanel);
			driveListPanel.addDriveInfoListener(statisticsPanel);
			driveListPanel.addDriveInfoListener(this);

			firstAidPanel = new FirstAidPanel();
			driveListPanel.addDriveInfoListener(firstAidPanel);
			infoTabbedPane
					.add(getResourceMap(DeviceManagerApp.class).getString("Application.tab.firstAid.text"), firstAidPanel);

			infoTabbedPane.setBackground(Color.WHITE);

			kronosPanel = new KronosPanel();
			driveListPanel.addDriveInfoListener(kronosPanel);

			// The card pane shows the blank instruction card when no drive is selected and the
			// tabbed info card once a drive is; infoUpdated switches between them.
			cardPane = new JPanel(new CardLayout());
			JPanel instructionPanel = new JPanel();
			instructionPanel.setBackground(Color.WHITE);
			cardPane.add(instructionPanel, INSTRUCTION_PANEL);
			cardPane.add(infoTabbedPane, INFO_PANEL);
			cardPane.setOpaque(false);

			mainPane.setRightComponent(cardPane);
			driveListPanel.addDriveInfoListener(deviceManagerToolbar); // on panel selection tool bar will update it's
																		// state
			JLabel png = new JLabel("");
			png.addMouseListener(new MouseListener() {

				@Override
				public void mouseClicked(MouseEvent e) {
					// The About dialog reads indexes 0 to 2, so getLibVersion() must return at
					// least three entries.
					String[] libVersion = get().getLibVersion();
					JOptionPane.showMessageDialog(get().getMainFrame(), "About HGST Device Manager\n\n" + "HDM Version: "
							+ libVersion[0] + "\nHost Name: " + get().getHostName() + "\nDefault Path: "
							+ get().getDefaultPath() + "\nStoreLib Path: " + libVersion[1] + "\nStoreLib Version: "
							+ libVersion[2], "HGST Device Manager", JOptionPane.INFORMATION_MESSAGE);
				}

				@Override
				public void mousePressed(MouseEvent e) {

				}

				@Override
				public void mouseReleased(MouseEvent e) {

				}

				@Override
				public void mouseEntered(MouseEvent e) {

				}

				@Override
				public void mouseExited(MouseEvent e) {

				}
			});

			// The header label is 900 - 310 by 80, i.e. 590 x 80 pixels; clicking it opens the
			// About dialog.
			Dimension headerLabelSize = new Dimension(HDM_GUI_WIDTH - 310, HDM_HEADER_HEIGHT);
			png.setMaximumSize(headerLabelSize);
			png.setMinimumSize(headerLabelSize);
			png.setPreferredSize(headerLabelSize);
			png.setOpaque(false);
			headerPanel.add(png);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		// Preselection comes after every listener is registered, so the first selection event
		// reaches all panels and the toolbar.
		driveListPanel.preselectFirstStecDrive();
	}

	/**
	 * Allows for the scheduling of tasks, initially, the check thread.
	 */
	private Scheduler scheduler = new Scheduler();

	private SchedulerTask autoUpdateStatisticsTask;

	private SchedulerTask autoUpdateStateTask;

	/**
	 * The statistics panel will call this code when a refresh is initiated. This will prompt the underlying statistics
	 * panel to refresh all statistics panels under it.
	 * 
	 * @param driveInfo
	 *            the driveInfo of the drive we want to update
	 */
	public void updateStatistics(DriveInfo driveInfo) {
		statisticsPanel.updateDriveInfo(driveInfo);
	}

	/**
	 * Passes updated drive information on to the first aid (diagnostics) panel.
	 * 
	 * @param driveInfo
	 *            the driveInfo of the drive we want to update
	 */
	public void updateDiagnostics(DriveInfo driveInfo) {
		firstAidPanel.updateDriveInfo(driveInfo);
	}

	/**
	 * 
	 * This function should pass the variable to the application that was initialized in the main in order to do the
	 * proper backend input and output in certain areas of the user interface.
	 * 
	 * @return the instance of the application
	 */
	public static DeviceManagerApp get() {
		// Casts the framework's single instance; this throws ClassCastException if the running
		// application is not a DeviceManagerApp.
		return (DeviceManagerApp) Application.getInstance();
	}

	/**
	 * This is a call back function defined in our Drive Info Event Class that updates the drive panel.
	 * 
	 * @param e
	 *            A Drive Information Event. This holds the drive Info object which is filled with all of the relevant
	 *            data that is parsed and stored.
	 */
	@Override
	public void infoUpdated(DriveInfoEvent e) {
		// cardPane is only assigned in createUIComponents, so this callback requires startup to
		// have completed.
		CardLayout cl = (CardLayout) (cardPane.getLayout());
		DriveInfo driveInfo = e.driveInfo();

		if (driveInfo != null) {
			cl.show(cardPane, INFO_PANEL);

			// Flip the tabbed pane to none focused and then set back in order
			// to prevent errors in update of tabbed pane components.
			int curTab = infoTabbedPane.getSelectedIndex();
			// Selecting -1 fires the change listener with a non-statistics index, which cancels
			// any statistics auto-update. Restoring curTab below re-fires it, so returning to the
			// statistics tab starts an immediate read and schedules a fresh repeating task.
			infoTabbedPane.setSelectedIndex(-1);

			// Create the smart tab and grab the capabilities of the drive
			if (driveInfo.isSata()) {
				// Only the SMART slot is swapped between the SAS and SATA panels. This relies on
				// tabs having been added in the order info, SMART, statistics, first aid, matching
				// the *_TAB index constants.
				infoTabbedPane.removeTabAt(SMART_TAB);
				infoTabbedPane.insertTab(getResourceMap(DeviceManagerApp.class).getString("Application.tab.smart.text"),
						null, sataSmartPanel, null, SMART_TAB);

				infoTabbedPane.setEnabledAt(SMART_TAB, driveInfo.getCapabilities().getGetState()
						.equals(Capability.ALLOWED));
			} else {
				infoTabbedPane.removeTabAt(SMART_TAB);
				infoTabbedPane.insertTab(getResourceMap(DeviceManagerApp.class).getString("Application.tab.smart.text"),
						null, smartPanel, null, SMART_TAB);

				infoTabbedPane.setEnabledAt(SMART_TAB, driveInfo.getCapabilities().getGetState()
						.equals(Capability.ALLOWED));
			}

			infoTabbedPane.setSelectedIndex(curTab);

			// Statistics tab needs to be updated regardless
			infoTabbedPane
					.setEnabledAt(STATISTICS_TAB, driveInfo.getCapabilities().getGetStatistics()
							.equals(Capability.ALLOWED));
			// The first aid tab is always enabled
			infoTabbedPane.setEnabledAt(FIRSTAID_TAB, true);

			// Reads statistics only when none are loaded yet for this drive, so reselecting a
			// drive that already has statistics does not queue another read.
			if (infoTabbedPane.getSelectedIndex() == STATISTICS_TAB) {
				if (driveInfo.getCapabilities().getGetStatistics().equals(Capability.ALLOWED)
						&& (driveInfo.getDeviceState() != null) && driveInfo.getDeviceState().isReady()
						&& (driveInfo.getDriveStatistics() == null)) {
					Application
							.getInstance()
							.getContext()
							.getTaskService("default")
							.execute(
									new ReadStatisticsTask(Application.getInstance(), driveInfo, statisticsPanel
											.getStatisticsLevel(), statisticsPanel.checkLogPage()));
				}

			}
			// If the restored tab is disabled for this drive, for example statistics not allowed,
			// fall back to the info tab.
			if (!infoTabbedPane.isEnabledAt(infoTabbedPane.getSelectedIndex())) {
				infoTabbedPane.setSelectedIndex(INFO_TAB);
			}
		} else {
			cl.show(cardPane, INSTRUCTION_PANEL);
		}
	}

	/**
	 * Find a tab with the title 'title' in the infoTabbedPane.
	 * 
	 * @param title
	 *            title of tab to find
	 * @return index of tab that has title, else -1 if not found
	 */
	public int findTabWithTitle(String title) {
		// Titles are compared exactly and the first matching tab wins.
		for (int t = 0; t < infoTabbedPane.getTabCount(); t++) {
			if (infoTabbedPane.getTitleAt(t).equals(title)) {
				return t;
			}
		}
		return -1; // no tab was found that has title
	}

	/**
	 * Updates the drive list panel, the toolbar and the display panels after a change to the drive list display.
	 */
	public void updateDriveDisplay() {

		// The toolbar is repainted and then asked to recompute its state; the tab panels are then
		// refreshed for the drive currently shown.
		driveListPanel.repaint();
		deviceManagerToolbar.repaint();
		deviceManagerToolbar.updateToolbar();
		if (statisticsPanel.getDriveInfo() != null) {
			driveInfoPanel.updateDriveInfo(statisticsPanel.getDriveInfo());
		}

		// update all tab panels with the latest information about the drive displayed
		statisticsPanel.updateDriveInfo();
		smartPanel.onUpdateDriveInfo();
		sataSmartPanel.onUpdateDriveInfo();

		firstAidPanel.updateDriveInfo();

		// update buttons on the drive panel
		driveInfoPanel.updateButtons();

	}

	/**
	 * Update all the drives that have been plugged into the system.
	 */
	public void updateAllDrives() {
		System.out.println("Updating all drives. calling onRefresh() from updateAllDrives()");
		driveListPanel.onRefresh();
	}

	/**
	 * Icon that adds vertical space around another icon, or stands alone as an invisible spacer of
	 * zero width and extraHeight height.
	 */
	public static class SpacerIcon implements Icon {
		private int extraHeight;
		private Icon realIcon;

		public SpacerIcon(int extraHeight) {
			// Negative padding is rejected so the reported height can never shrink below the
			// wrapped icon's.
			if (extraHeight < 0) {
				throw new IllegalArgumentException("extraHeight must be >= 0");
			}
			this.extraHeight = extraHeight;
		}

		public SpacerIcon(int extraHeight, Icon realIcon) {
			this(extraHeight);
			if (realIcon == null) {
				throw new IllegalArgumentException("icon cannot be null");
			}
			this.realIcon = realIcon;
		}

		@Override
		public int getIconHeight() {
			if (this.realIcon == null) {
				return this.extraHeight;
			}
			return this.realIcon.getIconHeight() + this.extraHeight;
		}

		@Override
		public int getIconWidth() {
			if (realIcon == null) {
				return 0;
			}
			return realIcon.getIconWidth();
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			if (this.realIcon != null) {
				// The wrapped icon is centred in the extra space. Integer halving makes the shift
				// and its undo equal: extraHeight 5 moves down 2 and back up 2, leaving the
				// Graphics origin unchanged afterwards.
				g.translate(0, this.extraHeight / 2);
				this.realIcon.paintIcon(c, g, x, y);
				g.translate(0, -this.extraHeight / 2);
			}
		}
	}

	private JPanel cardPane;

}
