/*
 * Base button whose enabled state and visibility come from the Capability and DeviceState a
 * subclass supplies; updateButton must be called to refresh the action's enabled flag.
 */
package com.telranex.ui;

import com.telranex.common.SwingUtil;
import com.telranex.services.model.Capability;
import com.telranex.services.model.DeviceState;

import javax.swing.Action;
import javax.swing.JButton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SDMButton extends JButton {
	private static final Logger log = LoggerFactory.getLogger(SDMButton.class);

	public SDMButton(Action action, String name) {
		setAction(action);
		setName(name);
		setFont(SwingUtil.dialogFont());
		setOpaque(false);
		setFocusPainted(false);
	}

	protected abstract Capability getCapability();
	protected abstract DeviceState getDeviceState();

	public void updateButton() {
		if (getAction() != null) {
			// Enabled only when the capability is ALLOWED and the device is ready; a button
			// without an action is left alone.
			getAction().setEnabled(getCapability().equals(Capability.ALLOWED) && getDeviceState().isReady());
		}
	}

	@Override
	public boolean isVisible() {
		// Visibility ignores setVisible: DENIED, UNSUPPORTED and UNKNOWN hide the button, and any
		// other capability shows it.
		return !getCapability().equals(Capability.DENIED) && !getCapability().equals(Capability.UNSUPPORTED) && !getCapability().equals(Capability.UNKNOWN);
	}
}
