/*
 * Declares what a lifting device offers beyond Cartesian jogging support and joint position info.
 * This covers getting and setting the payload, synchronous and asynchronous motion that returns a
 * command container, and the measured position. It also covers position and velocity limits,
 * default motion values, mastering and safety state.
 */
package com.quatelor.roboticsAPI.deviceModel.kmp.capabilities.liftingDevice;

import com.quatelor.jogging.provider.api.common.ICartesianJoggingSupport;
import com.quatelor.roboticsAPI.capabilities.interfaces.IJointPositionInfoCapability;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISafetyState;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;

public interface ILiftingDeviceCapability extends ICartesianJoggingSupport, IJointPositionInfoCapability
{
	void setPayload(double payload);

	double getPayload();

	ICommandContainer move(IAction action);

	ICommandContainer moveAsync(IAction action);

	/**
	 * Same as moveAsync(IAction), but also takes a listener for container state changes.
	 */
	ICommandContainer moveAsync(IAction action, IContainerStateListener listener);

	double getMeasuredPosition();

	double getMaximumPosition();

	double getMaximumVelocity();

	double getDefaultVelocity();

	double getDefaultAcceleration();

	boolean isMastered();

	ISafetyState getSafetyState();

}
