package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

/**
 * Request for observing a condition.
 *
 */
public class ConditionObserverRequest extends AbstractRequest
{
    private SPR _spr;
    private int _conditionId;
    private String _command;
    private Boolean _succeeded = null;

    /**
     * Creates a new {@link ConditionObserverRequest}.
     * 
     * @param spr the SPR of the condition
     * @param conditionId the id of the condition
     * @param command the command
     */
    public ConditionObserverRequest(final SPR spr, final int conditionId, final String command)
    {
        super();

        _spr = spr;
        _conditionId = conditionId;
        _command = command;
    }

    /**
     * Gets the SPR of this {@link ConditionObserverRequest}.
     * 
     * @return the SPR
     */
    public SPR getSPR()
    {
        return _spr;
    }

    /**
     * Gets the command of this {@link ConditionObserverRequest}.
     * 
     * @return the command
     */
    public String getCommand()
    {
        return _command;
    }

    /**
     * Gets the conditionId of this {@link ConditionObserverRequest}.
     * 
     * @return the conditionId
     */
    public int getConditionId()
    {
        return _conditionId;
    }

    /*
     * Result management
     */

    public void setSucceeded(final boolean success)
    {
        _succeeded = success ? Boolean.TRUE : Boolean.FALSE;
    }

    @Override
    public Boolean getResult()
    {
        return _succeeded;
    }
}
