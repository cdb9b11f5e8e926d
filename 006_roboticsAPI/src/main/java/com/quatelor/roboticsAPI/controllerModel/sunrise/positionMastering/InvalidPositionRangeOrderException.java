/*
 * Checked exception that only narrows PositionRangeException, so handlers for that class or for
 * PositionMasteringException also catch it.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.positionMastering;

public class InvalidPositionRangeOrderException extends PositionRangeException
{
    private static final long serialVersionUID = 2833505331049381316L;
    
    public InvalidPositionRangeOrderException()
    {
        super();
    }
    
    public InvalidPositionRangeOrderException(String msg)
    {
        super(msg);
    }
    
}
