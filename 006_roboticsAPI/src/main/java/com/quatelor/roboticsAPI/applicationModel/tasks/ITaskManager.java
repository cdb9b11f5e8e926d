package com.quatelor.roboticsAPI.applicationModel.tasks;

import java.util.Collection;

/**
 * The {@link ITaskManager} manages the instantiation of applications and tasks.
 * It creates the access interfaces to access tasks instances of an
 * implementation of the {@link IRoboticsAPITask} interface. Currently it
 * supports the following types:
 * <ul>
 * <li>{@link IRoboticsAPIBackgroundTask}</li>
 * <li>{@link IRoboticsAPIApplication}
 * <ul>
 * <li>{@link ISingleInstanceTaskAccessor}</li>
 * <li>{@link IMultiInstanceTaskAccessor}</li>
 * </ul>
 * </li>
 * </ul>
 * 
 * @see RoboticsAPIApplication
 */
public interface ITaskManager
{
	/**
	 * Returns an unmodifiable collection view of currently available task accessors
	 * including all running, starting, ready, and terminated tasks.
	 * 
	 * @return an unmodifiable collection view of currently available task accessors.
	 */
	public Collection<IMultiInstanceTaskAccessor> getTaskAccessorsMultiInstance();

	/**
	 * Returns an unmodifiable collection view of currently available task accessors
	 * including all running, starting, ready, and terminated tasks.
	 * 
	 * @return an unmodifiable collection view of currently available task accessors.
	 */
	public Collection<ISingleInstanceTaskAccessor> getTaskAccessorsSingleInstance();

	/**
	 * Returns the {@link IMultiInstanceTaskAccessor} for the multi instance task specified by the unique
	 * id detected by the compiler extension. Because this variant of calling the method is a
	 * compiler extension, the variable name will be used to reference the task.
	 * Otherwise the caller has to make sure that the given application name is correct.
	 * If so, the method works as described by the more generalized version of this method.
	 * 
	 * @param taskClass the class which implements the task
	 * @returns the {@link IMultiInstanceTaskAccessor} for the specified task
	 */
	public IMultiInstanceTaskAccessor getMultiInstanceTaskAccessor(final Class<?> taskClass);

	/**
	 * Returns the {@link IMultiInstanceTaskAccessor} for the multi instance task specified by
	 * the unique id. That means that the accessor returned by this method will be
	 * available after the task specified by the unique id was instantiated. Notice that
	 * this does not mean that the task runs continuously, but it is possible to
	 * start multiple instances of the task returned by this accessor.
	 * 
	 * @param uniqueId the id of the multi instance task which should be returned by this method
	 *	
	 * @return an ITaskAccessor for the specified multi instance task
	 */
	public IMultiInstanceTaskAccessor getMultiInstanceTaskAccessor(final String uniqueId);

	/**
	 * Returns the {@link ISingleInstanceTaskAccessor} for the single instance task specified by the unique
	 * id detected by the compiler extension. Because this variant of calling the method is a
	 * compiler extension, the variable name will be used to reference the task.
	 * Otherwise the caller has to make sure that the given application name is correct.
	 * If so, the method works as described by the more generalized version of this method.
	 * 
	 * @param taskClass the class which implements the task
	 * @returns the {@link ISingleInstanceTaskAccessor} for the specified task
	 */
	public ISingleInstanceTaskAccessor getTaskAccessorSingleInstance(final Class<?> taskClass);

	/**
	 * Provides an {@link ITaskFunctionAccessor} object for the task function with the
 	 * interface and class specified as given functionClass parameter and the
	 * task function implementation.
	 * 
	 * @param functionClass
	 *            interface class used to access the functions provided by the
	 *            task function implementation.
	 * @return the task function object
	 */
	public <T extends ITaskFunction> ITaskFunctionAccessor<T> getTaskFunctionAccessor(final Class<T> functionClass);

	/**
	 * Provides an {@link ITaskFunctionAccessor} object for the task function
	 * with the specified class from the task instance.
	 * 
	 * @param taskInstance
	 *            the task instance from which the task function should be
	 *            retrieved.
	 * @param functionClass
	 *            interface class used to access the function accessor.
	 * @return the task function object
	 */
	public <T extends ITaskFunction> ITaskFunctionAccessor<T> getTaskFunctionAccessor(final ITaskInstance taskInstance,
			final Class<T> functionClass);
}
