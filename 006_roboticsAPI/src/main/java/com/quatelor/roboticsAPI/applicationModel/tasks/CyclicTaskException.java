package com.quatelor.roboticsAPI.applicationModel.tasks;

/**
 * 
 * <p>
 * This exception is thrown if the {@link RoboticsAPICyclicBackgroundTask} has
 * thrown an exception within its cycle. The cause of the exception is carrying
 * the actual exception.
 * </p>
 * 
 */
public class CyclicTaskException extends RuntimeException
{

	/** Serial version UID */
	private static final long serialVersionUID = -5623344916978319022L;

	/**
	 * Creates a new instance of the class {@link CyclicTaskException}
	 */
	public CyclicTaskException()
	{
		super();
	}

	/**
	 * Creates a new instance of the class {@link CyclicTaskException}
	 * 
	 * @param message
	 *            The detail message which is stored for later retrieval by the
	 *            {@link #getMessage()} method.
	 * @param cause
	 *            The cause which is stored for later retrieval by the Throwable.
	 *            getCause() method. (A null value is permitted, and indicates
	 *            that the cause is nonexistent or unknown.)
	 */
	public CyclicTaskException(final String message, final Throwable cause)
	{
		super(message, cause);
	}

	/**
	 * Creates a new instance of the class {@link CyclicTaskException}
	 * 
	 * @param message
	 *            The detail message which is stored for later retrieval by the
	 *            {@link #getMessage()} method.
	 */
	public CyclicTaskException(final String message)
	{
		super(message);
	}

	/**
	 * Creates a new instance of the class {@link CyclicTaskException}
	 * 
	 * @param cause
	 *            The cause which is stored for later retrieval by the
	 *            Throwable.getCause() method. (A null value is permitted, and
	 *            indicates that the cause is nonexistent or unknown.)
	 */
	public CyclicTaskException(final Throwable cause)
	{
		super(cause);
	}

}
