/*
 * Request carrying an enabling flag for a robot's trajectory plan, with a success reply that is
 * null until setResult stores it.
 */
package com.quatelor.roboticsAPI.requestModel;

public class GetTrajectoryPlanRequest extends AbstractNavigationRequest {

	private final Boolean	_enabling;
	private Boolean			_success;	// reply

	public GetTrajectoryPlanRequest(Integer robotID, Boolean enabling) {
		super(robotID);

		_enabling = enabling;
	}

	@Override
	public Object getResult() {
		return _success;
	}

	public void setResult(Boolean success) {
		this._success = success;
	}

	public Boolean getEnabling() {
		return _enabling;
	}

}
