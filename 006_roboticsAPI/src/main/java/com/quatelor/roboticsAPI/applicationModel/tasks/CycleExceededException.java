package com.quatelor.roboticsAPI.applicationModel.tasks;

/**
 * Exception which indicates that the execution time of a task exceeded the
 * defined cycle time.
 * 
 */
public class CycleExceededException extends RuntimeException
{
	/** Serial Version UID */
	private static final long serialVersionUID = 6247572400376347007L;

	/**
	 * Creates a new instance of the class {@link CycleExceededException}
	 * 
	 * @param message
	 *            the detail message.
	 */
	public CycleExceededException(final String message)
	{
		super(message);
	}
}
