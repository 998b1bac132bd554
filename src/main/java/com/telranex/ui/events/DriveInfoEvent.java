/*
 * Event that carries a DriveInfo along with its source; the value is set once in the constructor.
 */
package com.telranex.ui.events;

import com.telranex.services.model.DriveInfo;

import java.util.EventObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DriveInfoEvent extends EventObject {
	private static final Logger log = LoggerFactory.getLogger(DriveInfoEvent.class);

	private DriveInfo driveInfo;
	public DriveInfoEvent(Object source, DriveInfo driveInfo) {
		super(source);
		this.driveInfo = driveInfo;
	}

	/**
	 * Returns the reference given to the constructor, which may be null since none is checked.
	 */
	public DriveInfo driveInfo() {
		return this.driveInfo;
	}
	
}
