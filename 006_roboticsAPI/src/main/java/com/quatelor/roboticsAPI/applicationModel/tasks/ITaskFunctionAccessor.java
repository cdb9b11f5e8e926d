package com.quatelor.roboticsAPI.applicationModel.tasks;

import java.util.concurrent.TimeUnit;

/**
 * Allows to access a task function offered by a task (instance) modeled by a
 * proxy class within the same JVM. If the corresponding task or task instance
 * is moved to a different process (container) the representing
 * {@link ITaskFunctionAccessor} instance mirrors the state of accessible
 * functions. In this case, the {@link ITaskFunctionAccessor} is not able to
 * provide a function object. the status is signaled by {@link #isAvailable()}.
 * 
 */
public interface ITaskFunctionAccessor<T extends ITaskFunction>
{
	/**
	 * Returns the last available function object offered by the corresponding
	 * task or task instance. If the corresponding task or task instance is no
	 * longer available or the corresponding task or task instance is terminated
	 * due to an exception the function object of the last availability is
	 * returned.
	 * 
	 * @return the last available function object offered by the corresponding
	 *         task or task instance. If there was no accessible corresponding
	 *         task or task instance <code>null</code> is return.
	 */
	public T get();

	/**
	 * Indicates the availability of the corresponding task or task instance of
	 * the directed {@link ITaskFunctionAccessor} represented by this instance.
	 * 
	 * @return <code>true</code> if the directed {@link ITaskFunctionAccessor}
	 *         is available, <code>false</code> otherwise.
	 */
	public boolean isAvailable();

	/**
	 * Waits for the availability of the corresponding task or task instance. The
	 * waiting thread is blocked for the specified time or until the requested
	 * interface became available. This method exits immediately if corresponding
	 * task or the task instance is currently available.
	 * 
	 * @param timeout
	 *            timeout to wait for the accessibility of the corresponding task
	 *            instance represented by this accessor. If this value is
	 *            <code>0</code>, the thread waits until the corresponding
	 *            {@link ITaskInstance} is available, terminated, or the current
	 *            thread is interrupted.
	 * @param timeUnit
	 *            the time unit of the timeout argument
	 * 
	 * @return <code>true</code> if the object is available, <code>false</code>
	 *         otherwise.
	 * 
	 * @throws ThreadInterruptedException
	 *             if the waiting thread is interrupted somewhere outside this
	 *             method.
	 */
	public boolean await(long timeout, TimeUnit timeUnit);
}
