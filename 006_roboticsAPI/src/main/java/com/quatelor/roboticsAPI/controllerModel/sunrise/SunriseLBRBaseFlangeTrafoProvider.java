/*
 * Supplies the robot's base-to-flange transformation on demand. Each getTransformation call runs
 * getPoseInformation, which sends a GetCurrentConfigurationRequest for the robot through its
 * controller's request service and returns the request's result, so nothing is cached between
 * calls.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.geometricModel.ITransformationProvider;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.requestModel.GetCurrentConfigurationRequest;

public class SunriseLBRBaseFlangeTrafoProvider implements
		ITransformationProvider {

	private final SunriseLBR _robot;

	public SunriseLBRBaseFlangeTrafoProvider(SunriseLBR robot) {
		_robot = robot;
	}

	@Override
	public boolean isStatic() {
		// Not static, because the value follows the robot's current configuration and is fetched
		// anew on each call.
		return false;
	}

	@Override
	public final ITransformation getTransformation() {

		return getPoseInformation().getCurrentTransformation();
	}

	@Override
	public String getUniqueName() {

		// The provider takes the robot's unique name as its own.
		return _robot.getUniqueName();
	}

	@Override
	public PoseInformation getPoseInformation() {
		// queries the current configuration from the controller
		GetCurrentConfigurationRequest confReq = new GetCurrentConfigurationRequest(
				_robot);
		_robot.getController().getRequestService().performRequest(confReq);
		return confReq.getResult();
	}
}
