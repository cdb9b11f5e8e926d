package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.navigation.NavigationLaserScan;

import java.util.Collection;
import java.util.List;

/**
 * This message is sent to the MobileRobotSystem whenever a snapshot of laser
 * scans has been captured in response to an {@link NavigationRequestMessage}.
 */
public class NavigationLaserDataMessage extends
		NavigationRequestData {

	private List<NavigationLaserScan> _laserScanList;

	/**
	 * Invoked by the MobileRobotSystem to initiate the message object
	 * 
	 * @param requestID
	 * @param robotID
	 */
	public NavigationLaserDataMessage(
			final Integer requestID, final Integer robotID) {
		super(requestID, robotID);
	}

	/**
	 * @return The number of laser scans in this snapshot of laser scans.
	 */
	public int getLaserScanListSize() {
		return _laserScanList.size();
	}

	/**
	 * @return The laser scans of this snapshot of laser scans.
	 */
	public Collection<NavigationLaserScan> getLaserScanList() {
		return _laserScanList;
	}

	/**
	 * Fill this snapshot with laser scans
	 * 
	 * @param laserScanList
	 */
	public void setLaserScanListMap(
			final List<NavigationLaserScan> laserScanList) {
		this._laserScanList = laserScanList;
	}
}
