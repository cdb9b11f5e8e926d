package com.quatelor.roboticsAPI.applicationModel;

/**
 * Signals that an expected exception has been caught (in a test method).
 * 
 */
public class ExpectedTestException extends RuntimeException
{

    private static final long serialVersionUID = 4324878535555671797L;

    /**
     * Empty ExpectedTestException.
     */
    public ExpectedTestException()
    {

    }

    /**
     * Create new {@link ExpectedTestException} with String message.
     * 
     * @param message
     *            The message of the {@link ExpectedTestException}.
     */
    public ExpectedTestException(String message)
    {
        super(message);
    }

}
