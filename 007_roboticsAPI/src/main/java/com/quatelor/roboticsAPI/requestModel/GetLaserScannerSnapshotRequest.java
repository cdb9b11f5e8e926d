/*
 * Request for a robot's laser scanner snapshot; the result starts as null and stays null until a
 * caller stores the snapshot through setResult.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.navigation.NavigationLaserScannerSnapshot;

public class GetLaserScannerSnapshotRequest extends AbstractNavigationRequest {

	private NavigationLaserScannerSnapshot	_scans;

	public GetLaserScannerSnapshotRequest(Integer robotID) {
		super(robotID);
		_scans = null;
	}

	@Override
	public NavigationLaserScannerSnapshot getResult() {
		return _scans;
	}

	public void setResult(NavigationLaserScannerSnapshot laserScannerSnapshot) {
		_scans = laserScannerSnapshot;
	}

}
