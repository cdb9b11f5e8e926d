/*
 * Checked base exception for the mastering operations, raised when a controller status reports
 * failure or the operation mode is not allowed. Other mastering exceptions here extend it.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.positionMastering;

public class PositionMasteringException extends Exception
{
    private static final long serialVersionUID = -4850397776752763510L;
    
    public PositionMasteringException()
    {
        super();
    }
    
    public PositionMasteringException(String msg)
    {
        super(msg);
    }
    
    public PositionMasteringException(String message, Throwable cause)
    {
        super(message, cause);
    }
    
    public PositionMasteringException(Throwable cause)
    {
        super(cause);
    }
    
}
