package com.quatelor.roboticsAPI.applicationModel.tasks;

import java.util.Collection;

/**
 * The {@link ITaskManager} instantiates and provides these access interfaces to
 * access tasks instances of an implementation of the {@link IRoboticsAPITask}
 * interface.
 * 
 */
public interface IMultiInstanceTaskAccessor extends ITaskAccessor
{
	/**
	 * Creates and starts a task instance of the task annotated with
	 * getTaskClass.
	 * 
	 * @return The instantiated task instance. The state of the instance is in
	 *         STARTING. If the instance is successfully started its state is in
	 *         RUNNING.
	 */
	public ITaskInstance startInstance();

	/**
	 * Creates and starts a root task instance of the task annotated with
	 * getTaskClass.
	 * 
	 * @return the instantiated task instance. The state of the instance is in
	 *         STARTING. If the instance is successfully started its state is in
	 *         RUNNING.
	 */
	public ITaskInstance startRootInstance();

	/**
	 * Creates and starts a task instance of the task annotated with
	 * getTaskClass.
	 * 
	 * @param parameter
	 *            the Object array which is used for provisioning of additional
	 *            parameters for the created task instance
	 * @return the instantiated task instance. The state of the instance is in
	 *         STARTING. If the instance is successfully started its state is in
	 *         RUNNING.
	 */
	public ITaskInstance startInstance(Object... parameter);

	/**
	 * Creates and starts a root task instance of the task annotated with
	 * getTaskClass.
	 * 
	 * @param parameter
	 *            the Object array which is used for provisioning of additional
	 *            parameters for the created task instance
	 * @return the instantiated task instance. The state of the instance is in
	 *         STARTING. If the instance is successfully started its state is in
	 *         RUNNING.
	 */
	public ITaskInstance startRootInstance(Object... parameter);

	/**
	 * Stops the directed instance only if the instance is currently running. If
	 * stopping was successful, the instance is removed from the list of tasks
	 * which can be returned by {@link #getTaskInstances()}.
	 * 
	 * @param taskInstance
	 *            the instance to be stopped.
	 * 
	 * @return <code>true</code> if the directed instance is currently running,
	 *         <code>false</code> otherwise.
	 */
	public boolean stopInstance(ITaskInstance taskInstance);

	/**
	 * Returns an unmodifiable collection view of currently running task
	 * instances of this task.
	 * 
	 * @return an unmodifiable collection view of currently running task
	 *         instances of this task.
	 */
	public Collection<ITaskInstance> getTaskInstances();

	/**
	 * Gets an accessor for a function provided by the directed task instance
	 * using the directed function interface.
	 * 
	 * @param taskInstance
	 *            the task instance whose requested function should be accessed.
	 * @param functionClass
	 *            the interface class implemented by the requested function
	 * 
	 * @return an accessor for the function provided by the task instance. If the
	 *         corresponding task instance is not available more (i.e. task
	 *         instance is removed) the accessor signals the not availability.
	 */
	<T extends ITaskFunction> ITaskFunctionAccessor<T> getTaskFunctionAccessor(ITaskInstance taskInstance,
			Class<T> functionClass);
}
