package com.quatelor.roboticsAPI.applicationModel.tasks;

/**
 * 
 * <p>
 * This enumeration is used by the {@link RoboticsAPICyclicBackgroundTask}.
 * This enum indicates the desired behavior of the task, if the cyclic
 * background task is not finished when the period time is expired.
 * </p>
 * 
 * <p>
 * To set the cyclic behavior of a {@link RoboticsAPICyclicBackgroundTask}
 * use corresponding parameter within the
 * {@link RoboticsAPICyclicBackgroundTask#initializeCyclic}
 * method.
 * </p>
 * 
 */
public enum CycleBehavior
{
	/**
	 * A {@link CycleExceededException} is thrown if the
	 * {@link RoboticsAPICyclicBackgroundTask#runCyclic} method needs more time
	 * to execute than the defined cycle time.
	 */
	Strict,

	/**
	 * If the {@link RoboticsAPICyclicBackgroundTask#runCyclic} method does not
	 * return within the cycle time, the task is not interrupted and the
	 * execution of the next period starts right away.
	 */
	BestEffort
}
