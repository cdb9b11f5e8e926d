package com.quatelor.roboticsAPI.controllerModel.recovery;

import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;
import com.quatelor.roboticsAPI.motionModel.IMotionContainerListener;

/**
 * A simple or complex {@code IRecoveryStrategy} depending on
 * {@code IMotionContainerListener} and {@code IMotionContainer} for its
 * execution.
 * 
 * 
 * @see IRecoveryStrategy
 * 
 */
public interface IExecutableRecoveryStrategy extends IRecoveryStrategy
{
	/**
	 * Starts the execution of the recovery strategy under a
	 * {@code IMotionContainerListener}. It results in a
	 * {@code IMotionContainer} that can be used to synchronize the recovery
	 * with other actions and to listen for events during the recovery execution
	 * via the {@code IMotionContainerListener}.
	 * 
	 * @param robot the robot containing the tool that will be recovered
	 * 
	 * @param motionContainerListener listener object for the recovery.
	 * 
	 * @return a motion container internally using the
	 *         {@code IMotionContainerListener}. The motions of the recovery are
	 *         grouped under this container.
	 */
	public IMotionContainer startRecovery(Robot robot, IMotionContainerListener motionContainerListener);
}
