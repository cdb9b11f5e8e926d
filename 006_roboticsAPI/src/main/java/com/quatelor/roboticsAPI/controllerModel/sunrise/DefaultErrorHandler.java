/*
 * Package-private error handler with a fixed decision that never depends on its inputs.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.motionModel.ErrorHandlingAction;
import com.quatelor.roboticsAPI.motionModel.IErrorHandler;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;

import java.util.List;

/**
 * Default implementation for the {@link IErrorHandler}. It responds with
 * {@link ErrorHandlingAction#EndApplication} to all device errors.
 * 
 */
class DefaultErrorHandler implements IErrorHandler
{

	@Override
	public ErrorHandlingAction handleError(Device device, IMotionContainer failedContainer, List<IMotionContainer> canceledContainers)
	{
		// The device, failed container and canceled containers are ignored, so null or empty
		// arguments give the same result.
		return ErrorHandlingAction.EndApplication;
	}

}
