package com.quatelor.roboticsAPI.controllerModel.sunrise.brakeTest;

/**
 * Exception for brake test execution.
 */
public class BrakeTestException extends Exception
{

    private static final long serialVersionUID = 4569100356482772124L;

    /**
     * Constructs a new exception with {@code null} as its detail message. The cause is not initialized, and may
     * subsequently be initialized by a call to {@link Throwable#initCause}.
     */
    public BrakeTestException()
    {
        super();
    }

    /**
     * Constructs a new exception with the specified detail message. The cause is not initialized, and may subsequently
     * be initialized by a call to {@link Throwable#initCause}.
     *
     * @param message
     *            the detail message.
     */
    public BrakeTestException(String message)
    {
        super(message);
    }

    /**
     * Constructs a new exception with the specified detail message and cause.
     * <p>
     * Note that the detail message associated with {@code cause} is not automatically incorporated into this
     * exception's detail message.
     *
     * @param message
     *            the detail message.
     * @param cause
     *            the cause.
     */
    public BrakeTestException(String message, Throwable cause)
    {
        super(message, cause);
    }

    /**
     * Constructs a new exception with the specified cause and a detail message of (<code>cause==null ? null :
     * cause.toString()</code>) (which typically contains the class and detail message of cause).
     */
    public BrakeTestException(Throwable cause)
    {
        super(cause);
    }

}
