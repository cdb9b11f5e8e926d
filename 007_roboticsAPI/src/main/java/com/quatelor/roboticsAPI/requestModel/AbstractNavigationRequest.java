/*
 * Base for navigation requests, holding a required robot ID, the creation time in milliseconds and
 * a request ID computed from that time.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.helperTools.TypeConversion;

public abstract class AbstractNavigationRequest extends AbstractRequest {

	private final Integer		_robotID;
	private final Integer		_requestID;
	private final Long			_timeStamp;

	public AbstractNavigationRequest(Integer robotID) {
		if (robotID == null) {
			throw new IllegalArgumentException("[GetLaserScannerSnapshotRequest] robot is null!");
		}
		// Set first, since the request ID is computed from it.
		_timeStamp = System.currentTimeMillis();
		_requestID = TypeConversion.longToIntCutLong(_timeStamp);
		_robotID = robotID;
	}

	public Integer getRobotID() {
		return _robotID;
	}

	public Integer getRequestID() {
		return _requestID;
	}

}
