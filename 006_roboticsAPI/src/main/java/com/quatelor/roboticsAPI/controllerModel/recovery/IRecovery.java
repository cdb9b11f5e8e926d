package com.quatelor.roboticsAPI.controllerModel.recovery;

import com.quatelor.roboticsAPI.deviceModel.Robot;

/**
 * Manages the recovery on application start up. In order to support the
 * scenario that an interrupted application is once again started, tools might
 * need a recovery.
 * 
 * <p>
 * An occurring recovery computes the so called recovery strategy for each
 * robot.
 * 
 */
public interface IRecovery
{

	/**
	 * True if at least one registered tool/robot needs a recovery.
	 */
	public boolean isRecoveryRequired();
	
	/**
	 * True, if the given robot must make a recovery
	 */
	public boolean isRecoveryRequired(Robot robot);

	/**
	 * Returns the recovery strategy for a robot/tool. The strategy contains the
	 * intended motions for the tool to recover a potential collision. Returns
	 * null if the tool need no recovery.
	 */
	IRecoveryStrategy getRecoveryStrategy(Robot robot);

}
