/*
 * Checked exception thrown by PositionRange.valueOf for an unknown integer state. It extends
 * PositionMasteringException, so those handlers catch it too.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.positionMastering;

public class PositionRangeException extends PositionMasteringException
{
    private static final long serialVersionUID = 8099058859108169650L;
    
    public PositionRangeException()
    {
        super();
    }
    
    public PositionRangeException(String msg)
    {
        super(msg);
    }
    
    public PositionRangeException(Throwable cause)
    {
        super(cause);
    }
    
}
