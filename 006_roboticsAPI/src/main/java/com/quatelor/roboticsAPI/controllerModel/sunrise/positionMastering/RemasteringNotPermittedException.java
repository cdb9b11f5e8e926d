/*
 * Mastering exception that builds its message from the rejected axis number and keeps that number
 * for handlers through getAxisId.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.positionMastering;

public class RemasteringNotPermittedException extends PositionMasteringException
{
    private static final long serialVersionUID = 7980273975538735982L;
    private final int _axisId;
    
    public RemasteringNotPermittedException(int axisId)
    {
        super("Remastering not permitted for axis " + axisId);
        _axisId = axisId;
    }
    
    public int getAxisId()
    {
        return _axisId;
    }
}
