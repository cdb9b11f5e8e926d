package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

/**
 * Signals an error in reading or writing JSON.
 */
public class JSONException extends Exception
{
    private static final long serialVersionUID = 1L;

    public JSONException(String message)
    {
        super(message);
    }

    public JSONException(String message, Throwable cause)
    {
        super(message, cause);
    }
}
