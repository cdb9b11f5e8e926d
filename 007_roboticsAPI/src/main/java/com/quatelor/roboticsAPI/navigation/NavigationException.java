/*
 * Checked exception for navigation errors; each constructor passes its message and cause to
 * Exception unchanged.
 */
package com.quatelor.roboticsAPI.navigation;

/**
 * Base exception of the navigation part.
 */
public class NavigationException extends Exception
{
	private static final long serialVersionUID = 1L;

	public NavigationException()
	{
		super();
	}

	public NavigationException(String message)
	{
		super(message);
	}

	public NavigationException(Throwable cause)
	{
		super(cause);
	}

	public NavigationException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
