/*
 * Abstract panel that uses a CardLayout to switch between a "SMART not available" placeholder card
 * and a white panel that subclasses fill with SMART content. Each drive info event stores the
 * drive, then shows the SMART card and calls onUpdateDriveInfo when the drive supports SMART, or
 * shows the placeholder when it does not. The placeholder is shown until the first event for a
 * SMART-capable drive arrives.
 */
package com.telranex.device.ui;

import com.telranex.services.model.DriveInfo;
import com.telranex.ui.events.DriveInfoEvent;
import com.telranex.ui.events.DriveInfoListener;

import java.awt.CardLayout;
import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SmartPanel extends JPanel implements DriveInfoListener {

	static final Logger log = LoggerFactory.getLogger(SmartPanel.class);
	
	/**
	 * The SMART card itself; subclasses add their components here.
	 */
	protected JPanel smartPanel;
	protected DriveInfo driveInfo;
	
	//By default set the drive info pcie index to 1
	protected int pcie = 1;
	private static final String NO_SMART_PANEL = "NO_SMART_PANEL";
	private static final String SMART_PANEL = "SMART_PANEL";
	public SmartPanel() {
		JPanel noSmartPanel = new JPanel(new MigLayout("wrap, fill"));
		noSmartPanel.add(new JLabel("SMART not available on this device"));
		
		smartPanel = new JPanel(new MigLayout("wrap, fill"));
		smartPanel.setBackground(Color.white);
		
		// 10 px horizontal and 5 px vertical gap around the cards.
		this.setLayout(new CardLayout(10,5));
		add(noSmartPanel, NO_SMART_PANEL);
		add(smartPanel, SMART_PANEL);
		((CardLayout)this.getLayout()).show(this, NO_SMART_PANEL);
		this.setBackground(Color.WHITE);
	}
	
	@Override
	public void infoUpdated(DriveInfoEvent event){
		CardLayout cl = (CardLayout)this.getLayout();
		
		// Stored before the null check, so after a null event driveInfo is null while the visible
		// card stays as it was.
		driveInfo = event.driveInfo();
		if( driveInfo != null  ){
			if(driveInfo.isSmartSupported()){
				cl.show(this, SMART_PANEL);
				this.onUpdateDriveInfo();
			}else{
				cl.show(this, NO_SMART_PANEL);
			}
		}
	}
	
	/**
	 * Called only after driveInfo is set and the SMART card is visible.
	 */
	public abstract void onUpdateDriveInfo();
	
}
