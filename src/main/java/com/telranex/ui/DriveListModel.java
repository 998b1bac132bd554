/*
 * Adapts an ArrayList of DriveInfo entries into a Swing ListModel. Each overridden mutator changes
 * the list first and then sends one CONTENTS_CHANGED event covering the whole list to every
 * registered listener, with the constructor's source as the event source. It also has drive
 * queries: a busy check, the index of the first non-other drive, and dual-port pairing by serial
 * number.
 */
package com.telranex.ui;

import com.telranex.services.model.DriveInfo;
import com.telranex.services.model.DriveType;

import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DriveListModel extends ArrayList implements ListModel {
	private final static Logger log = LoggerFactory
			.getLogger(DriveListModel.class);
	/**
	 * When null, hasBusyDrive returns false and firstStecDrive returns -1, whatever the list
	 * holds.
	 */
	protected Object source;

	DriveListModel(Object source) {
		super();
		this.source = source;
	}

	public Object getElementAt(int index) {
		return get(index);
	}

	public int getSize() {
		return super.size();
	}

	public boolean hasBusyDrive() {
		if (source != null) {
			// a drive without a known state counts as busy
			for (int i = 0; i < getSize(); ++i) {
				DriveInfo dv = (DriveInfo) getElementAt(i);

				if (dv.getDeviceState() == null
						|| !dv.getDeviceState().isNotBusy())
					return true;
			}
		}
		return false;
	}

	/**
	 * Returns the index of the first drive whose type is not other, or -1 if there is none; for
	 * example, types [other, other, X] give 2.
	 */
	public int firstStecDrive() {
		if (source != null) {
			for (int i = 0; i < getSize(); i++) {
				DriveInfo dv = (DriveInfo) getElementAt(i);
				if (!dv.getDriveType().equals(DriveType.other)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Clears every drive's partner, then links each drive to the first other entry with the same
	 * non-blank serial and the same type, but only if that drive supports dual port. Links are
	 * one-way, so B points back to A only if B passes the same test.
	 */
	public void updateDualPort() {
		for (int i = 0; i < getSize(); i++) {
			DriveInfo driveI = (DriveInfo) getElementAt(i);
			String serialNumberI = driveI.getSerialNumber();
			DriveType driveTypeI = driveI.getDriveType();
			driveI.updateDualPort(null);
			if (serialNumberI == null)
				continue;
			for (int j = 0; j < getSize(); j++) {
				DriveInfo driveJ = (DriveInfo) getElementAt(j);
				String serialNumberJ = driveJ.getSerialNumber();
				DriveType driveTypeJ = driveJ.getDriveType();
				if (serialNumberJ == null || driveI == driveJ)
					continue;
				if (serialNumberI.equals(serialNumberJ)
						&& !serialNumberI.equals("                ")
						&& driveTypeI.equals(driveTypeJ)
						&& driveI.supportsDualPort()) {
					driveI.updateDualPort(driveJ);
					log.info("Drive " + driveI.getDeviceReference()
							+ " serial number " + serialNumberJ
							+ " is dual ported");
					break;
				}
			}
		}
	}

	/**
	 * Listeners are notified in the order they were added, and a listener added twice is notified
	 * twice.
	 */
	ArrayList listeners = new ArrayList();

	public void removeListDataListener(ListDataListener l) {
		listeners.remove(l);
	}

	public void addListDataListener(ListDataListener l) {
		listeners.add(l);

	}

	void notifyListeners() {
		// The range is taken after the change, so after clear() it reports 0 to 0.
		ListDataEvent evt = new ListDataEvent(this.source,
				ListDataEvent.CONTENTS_CHANGED, 0, getSize());
		for (int i = 0; i < listeners.size(); i++) {
			((ListDataListener) listeners.get(i)).contentsChanged(evt);
		}
	}

	public boolean add(Object driveInfo) {
		boolean result = super.add(driveInfo);
		if (result) {
			notifyListeners();
		}
		return result;
	}
	
	public void add(int idx, Object driveInfo) {
		super.add(idx, driveInfo);
		notifyListeners();
	}
	
	public boolean addAll(Collection collection) {
		boolean result = super.addAll(collection);
		if (result) {
			notifyListeners();
		}
		return result;

	}
	
	public void clear() {
		super.clear();
		notifyListeners();
	}

	
	public Object remove(int idx) {
		Object result = super.remove(idx);
		notifyListeners();
		return result;
	}

	public boolean remove(Object obj) {
		boolean result =  super.remove(obj);
		if (result) {
			notifyListeners();
		}
		return result;
	}

	/**
	 * BaseApplication.refreshDevice replaces entries through set(), so this event is what
	 * refreshes views of a single drive.
	 */
	public Object set(int idx, Object driveInfo) {
		Object result = super.set(idx, driveInfo);
		notifyListeners();
		return result;
	}

}
