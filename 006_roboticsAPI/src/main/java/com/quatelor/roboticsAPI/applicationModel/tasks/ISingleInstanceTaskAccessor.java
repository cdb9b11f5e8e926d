package com.quatelor.roboticsAPI.applicationModel.tasks;

/**
 * The {@link ITaskManager} instantiates and provides these access interfaces to
 * access tasks instances of an implementation of the {@link IRoboticsAPITask}
 * interface.
 * 
 */
public interface ISingleInstanceTaskAccessor extends ITaskAccessor
{
	/**
	 * Indicates the current state of the task represented by this interface.
	 * 
	 * @return the current state of the corresponding task
	 */
	public UserTaskState getState();

	/**
	 * Provides an error message related to the occurred exception during task
	 * execution.
	 * 
	 * @return <code>null</code> or the error message related to the occurred
	 *         exception.
	 */
	String tryGetErrorMessage();

	/**
	 * Gets an accessor for a function provided by this task using the directed
	 * function interface.
	 * 
	 * @param functionClass
	 *            the interface class implemented by the requested function
	 * 
	 * @return an accessor for the function provided by this task. If the
	 *         corresponding task is not available the accessor signals the not
	 *         availability.
	 */
	<T extends ITaskFunction> ITaskFunctionAccessor<T> getTaskFunctionAccessor(Class<T> functionClass);

	/**
	 * Starts the directed task only if the task is not currently running.
	 */
	public void startTask();

	/**
	 * Starts the directed task only if the task is not currently running.
	 * 
	 * @param parameter
	 *            the Object array which is used for provisioning of additional
	 *            parameters for the created task instance
	 */
	public void startTask(Object... parameter);

	/**
	 * Stops the directed task represented by this interface only if this task is
	 * currently running.
	 * 
	 * @return <code>true</code> if the task was running and the stopping was
	 *         requested, otherwise <code>false</code>.
	 */
	public boolean stopTask();
}
