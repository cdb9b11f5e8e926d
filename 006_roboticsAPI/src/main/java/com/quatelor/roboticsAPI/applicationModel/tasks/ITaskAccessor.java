package com.quatelor.roboticsAPI.applicationModel.tasks;

/**
 * The {@link ITaskManager} instantiates and provides these access interfaces to
 * access tasks instances of an implementation of the {@link IRoboticsAPITask}
 * interface.
 * 
 */
public interface ITaskAccessor
{
	/**
	 * Indicates if this task represented by this accessor is started by the
	 * unique id or by the task class as defined by the annotations for a task.
	 * This method only returns <code>true</code> if this task was annotated with
	 * {@link RoboticsAPIApplication}.
	 * 
	 * @return <code>true</code> if this task represented by this accessor is
	 *         started by the unique id and not by the task class.
	 */
	public boolean isRoboticsAPIApplication();

	/**
	 * Returns <code>true</code> if this task represented by this accessor is of
	 * the base type {@link IRoboticsAPIBackgroundTask}, <code>false</code>
	 * otherwise.
	 * 
	 * @return <code>true</code> if this task represented by this accessor is of
	 *         the base type {@link IRoboticsAPIBackgroundTask}, <code>false</code>
	 *         otherwise.
	 */
	public boolean isBackgroundTask();

	/**
	 * Returns the unique id, which identifies this task accessor for the task
	 * manager.
	 * 
	 * @return the unique id of this accessor.
	 */
	public String getUniqueId();
}
