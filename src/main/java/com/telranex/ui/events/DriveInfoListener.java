package com.telranex.ui.events;

import java.util.EventListener;

/**
 * Notified when the selected drive, or its information, changes. The event's drive info is null
 * when the selection is cleared.
 */
public interface DriveInfoListener extends EventListener {
	void infoUpdated(DriveInfoEvent e);
}
