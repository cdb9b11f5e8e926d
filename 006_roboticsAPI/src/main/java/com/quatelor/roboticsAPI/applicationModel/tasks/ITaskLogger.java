package com.quatelor.roboticsAPI.applicationModel.tasks;

/**
 * Interface for logging from a task.
 * See {@link RoboticsAPITask#getLogger()}  
 */
public interface ITaskLogger
{
	/**
	 * Logs an error message.
	 * 
	 * @param message the message
	 */
	public void error(final String message);
	
	/**
	 * Logs an error message.
	 * 
	 * @param message the message
	 * @param throwable cause of the error
	 */
	public void error(final String message, final Throwable throwable);
	
	
	/**
	 * Logs a warning message.
	 * 
	 * @param message the message
	 */
	public void warn(final String message);
	
	/**
	 * Logs a warning message.
	 * 
	 * @param message the message
	 * @param throwable cause of the warning
	 */
	public void warn(final String message, final Throwable throwable);
	
	
	/**
	 * Logs an info message.
	 * 
	 * @param message the message
	 */
	public void info(final String message);
	
	/**
	 * Logs a fine message.
	 * 
	 * @param message the message
	 */
	public void fine(final String message);
}
