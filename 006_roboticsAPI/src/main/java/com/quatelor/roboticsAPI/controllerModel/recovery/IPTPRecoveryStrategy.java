package com.quatelor.roboticsAPI.controllerModel.recovery;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.motionModel.PTP;

/**
 * A simple {@code IRecoveryStrategy} that finally contains a single PTP motion
 * from a robot's start position to its recovery position and additionally
 * provides the start position.
 * 
 * 
 * @see IRecoveryStrategy
 * 
 */
public interface IPTPRecoveryStrategy extends IRecoveryStrategy
{
	/**
	 * Start joint position of the robot when the recovery strategy has been
	 * built.
	 * 
	 * @return start position of the robot
	 */
	public JointPosition getStartPosition();

	/**
	 * PTP motion leading to the recovery position of the robot.
	 * 
	 * @return a PTP motion
	 */
	public PTP getMotion();

}
