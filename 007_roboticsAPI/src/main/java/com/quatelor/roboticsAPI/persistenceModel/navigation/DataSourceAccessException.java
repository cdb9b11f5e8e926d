package com.quatelor.roboticsAPI.persistenceModel.navigation;

import com.quatelor.roboticsAPI.navigation.NavigationException;

/**
 * The Class DataSourceAccessException.
 */
public class DataSourceAccessException extends NavigationException
{
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new data source access exception.
	 */
	public DataSourceAccessException()
	{
		super();
	}

	/**
	 * Instantiates a new data source access exception.
	 *
	 * @param message
	 *            the message
	 */
	public DataSourceAccessException(String message)
	{
		super(message);
	}

	/**
	 * Instantiates a new data source access exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public DataSourceAccessException(Throwable cause)
	{
		super(cause);
	}

	/**
	 * Instantiates a new data source access exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public DataSourceAccessException(String message, Throwable cause)
	{
		super(message, cause);
	}

}
