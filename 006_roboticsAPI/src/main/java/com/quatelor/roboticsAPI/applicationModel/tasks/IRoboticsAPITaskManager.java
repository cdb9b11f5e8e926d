package com.quatelor.roboticsAPI.applicationModel.tasks;

import java.util.Map;

/**
 * The {@link IRoboticsAPITaskManager} engine is an extension of the
 * {@link ITaskManager} interface, providing function accessors for global task
 * functions.
 * 
 */
public interface IRoboticsAPITaskManager extends ITaskManager
{
	/**
	 * Deploys the applications specified by the provided parameter. This value
	 * must not be null and may not be empty either, because this parameter
	 * identifies the application by its unique name. The additionally provided
	 * identifier represents the user file name if the respective application
	 * was deployed as source file.
	 * 
	 * Since every application is loaded within a different {@link ClassLoader}
	 * instance, accessing objects is forbidden. Instead use the provided
	 * accessor instances as their {@link ITaskAccessor#getUniqueId() unique ids}
	 * to identify. To instantiate an application use
	 * {@link IMultiInstanceTaskAccessor#startInstance()}.
	 * 
	 * @note the deployed tasks must have the
	 * 		 {@link RoboticsAPIApplication} annotation.
	 * 
	 * @param applicationId the mandatory unique name of the application
	 * @param userFileName the optional file name of the application
	 * @param taskClasses the tasks which belong to the application
	 * 
	 * @return an array of all applications including the requested one.
	 */
	public ITaskAccessor[] deployApplications(final String applicationId, final String userFileName, Class<? extends IRoboticsAPITask>... taskClasses);
	
	/**
	 * Returns the currently available map of task function accessors.
	 * 
	 * @return the task function map of this manager.
	 */
	public Map<String, ITaskFunctionAccessor<?>> getTaskFunctions();
	
	/**
	 * Provides an {@link ITaskFunctionAccessor} object to access the task
	 * function provided by this task manager.
	 * 
	 * @param functionClass
	 *            the interface to provide an accessor for.
	 * @return the accessor for the specified task function provided by this task manager.
	 */
	public <T extends ITaskFunction> ITaskFunctionAccessor<T> getTaskFunction(final Class<T> functionClass);
}
