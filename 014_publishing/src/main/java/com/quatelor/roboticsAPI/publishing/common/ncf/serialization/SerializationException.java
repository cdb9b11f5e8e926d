package com.quatelor.roboticsAPI.publishing.common.ncf.serialization;

/**
 * Signals that a message could not be serialized or deserialized.
 */
public class SerializationException extends Exception
{
    private static final long serialVersionUID = 1L;

    public SerializationException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
