/*
 * Asks for the boolean state of a named observer on a robot; the DFE name must be non-empty, while
 * the observer name is stored unchecked. A handler stores the answer with setResult.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.deviceModel.Robot;

/**
 * Request for the boolean state of a named observer of a robot.
 */
public class GetBooleanDeviceObserverRequest extends AbstractDeviceRequest
{
    public final static String ARE_DRIVES_RESERVERED = "areDrivesReserved";
    public final static String ARE_ALL_AXES_MASTERED = "areAllAxesMastered";

    private Boolean _result = null;
    private final String _observer;
    private final String _dfeName;

    public GetBooleanDeviceObserverRequest(final Robot robot, final String observer, final String dfeName)
    {
        super(robot);

        _observer = observer;
        if (dfeName == null || dfeName.isEmpty())
            throw new IllegalArgumentException("DFEName is empty");
        _dfeName = dfeName;
    }

    @Override
    public Object getResult()
    {
        return _result;
    }

    /**
     * Unboxes the stored Boolean, so calling it before setResult throws NullPointerException; use
     * hasResult first.
     */
    public boolean getBooleanResult()
    {
        return _result;
    }

    public String getDFEName()
    {
        return _dfeName;
    }

    public String getObserverName()
    {
        return _observer;
    }

    public void setResult(final boolean result)
    {
        _result = result;
    }
}
