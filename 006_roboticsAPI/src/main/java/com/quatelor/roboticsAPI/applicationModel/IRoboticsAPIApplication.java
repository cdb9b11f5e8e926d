package com.quatelor.roboticsAPI.applicationModel;

import com.quatelor.roboticsAPI.applicationModel.tasks.IRoboticsAPITask;

/**
 * Every {@link RoboticsAPIApplication} must implement this interface.
 */
public interface IRoboticsAPIApplication extends IRoboticsAPITask {
	/**
	 * Method is called on every {@link RoboticsAPIApplicationState}-change. Can be overridden by
	 * {@link RoboticsAPIApplication}.
	 * 
	 * @param state
	 *            the new {@link RoboticsAPIApplicationState}
	 */
	public void onApplicationStateChanged(RoboticsAPIApplicationState state);
}
