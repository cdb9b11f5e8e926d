package com.quatelor.roboticsAPI.applicationModel.tasks;

import java.util.Map;

/**
 * Interface to be implemented by providers of {@link ITaskFunction}
 * implementations to be reused (i.e. provided) by multiple global
 * {@link ITaskFunction} implementations.
 * 
 */
public interface ITaskFunctionProvider
{
	/**
	 * Create the task functions this instance serves. The map of returned
	 * functions has to match the class of each {@link ITaskFunction} and its
	 * implementation.
	 * 
	 * @return a map containing all task functions and their implementations
	 */
	public Map<Class<? extends ITaskFunction>, ITaskFunction> createTaskFunctions();
}
