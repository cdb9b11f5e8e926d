package com.quatelor.roboticsAPI.applicationModel.tasks;

/**
 * A task instance is accessed by the corresponding multi-instance task. This
 * access interface allows to get the function accessor of the task instance to
 * get the current state of the task instance represented by this interface.
 * 
 */
public interface ITaskInstance
{
	/**
	 * Indicates the current state of the task instance represented by this
	 * interface.
	 * 
	 * @return the current state of the corresponding task instance.
	 */
	public UserTaskState getState();

	/**
	 * Returns the unique id of this task instance which was used to register
	 * into the multi-instance task manager.
	 * 
	 * @return the unique id of this accessor.
	 */
	public String getUniqueInstanceId();

	/**
	 * Gets an accessor for a function provided by the directed task instance
	 * using the directed function interface.
	 * 
	 * @param functionClass
	 *            the interface class implemented by the requested function
	 * 
	 * @return an accessor for the function provided by the task instance. If the
	 *         corresponding task instance is not available more (i.e. task
	 *         instance is removed) the accessor signals the not availability.
	 */
	public <T extends ITaskFunction> ITaskFunctionAccessor<T> getTaskFunctionAccessor(Class<T> functionClass);

	/**
	 * Gets the parameter array which was used for instantiation of this task
	 * instance.
	 * 
	 * @return the parameter array which was used for instantiation of this task
	 *         instance.
	 */
	public Object[] getTaskParameter();
}
