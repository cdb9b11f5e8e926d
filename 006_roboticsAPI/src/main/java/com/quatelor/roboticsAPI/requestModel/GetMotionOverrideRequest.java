/*
 * Holds a motion override value, which stays null in getResult until setResult is called.
 */
package com.quatelor.roboticsAPI.requestModel;

public class GetMotionOverrideRequest extends AbstractRequest {

	private Double _result;

	public void setResult(double globalOverride) {
		_result = globalOverride;
	}

	@Override
	public Double getResult() {
		return _result;
	}
}
