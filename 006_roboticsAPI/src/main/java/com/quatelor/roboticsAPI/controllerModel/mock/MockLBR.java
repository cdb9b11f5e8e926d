/*
 * Mock LBR that gets its safety state by sending a GetSafetySignalsRequest through the
 * controller's request service and casting the request's result to ISafetyState.
 */
package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseLBR;
import com.quatelor.roboticsAPI.requestModel.GetSafetySignalsRequest;

public class MockLBR extends SunriseLBR {

	public MockLBR(Controller controller, String name) {
		super(controller, name);
	}

	@Override
	public ISafetyState getSafetyState() {
		GetSafetySignalsRequest request = new GetSafetySignalsRequest(this);
		getController().getRequestService().performRequest(request);
		return (ISafetyState) request.getResult();
	}
}
