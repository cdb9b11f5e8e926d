package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

public interface IDirectServoRuntime extends IServoRuntime {

	/**
	 * Updates the goal frame of the running motion.
	 *
	 * @param startFrame
	 * @param linkPositionArgument
	 */
	long setDestination(AbstractFrame startFrame, AbstractFrame linkPositionArgument);

	/**
	 * Updates the goal position of the running motion.
	 *
	 * @param jointPos
	 *            move to this destination
	 */
	long setDestination(JointPosition jointPos);

	/**
	 * Updates the goal of the running motion to the given transformation.
	 */
	long setDestination(ITransformation t);

}
