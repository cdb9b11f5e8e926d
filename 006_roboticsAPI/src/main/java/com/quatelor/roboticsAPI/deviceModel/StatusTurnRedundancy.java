package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.common.params.AbstractIntegerParameter;
import com.quatelor.common.params.IParameterSet;
import com.quatelor.roboticsAPI.geometricModel.redundancy.AbstractRedundancyCollection;
import com.quatelor.roboticsAPI.geometricModel.redundancy.IRedundancyCollection;

import java.util.NoSuchElementException;

/**
 * Redundancy collection containing the status and turn parameters.
 */
public class StatusTurnRedundancy extends AbstractRedundancyCollection<StatusTurnRedundancy>
{

    /**
     * Status parameter Datatype.
     */
    public static class StatusParameter extends AbstractIntegerParameter
    {
        public StatusParameter(final int statusValue)
        {
            super(statusValue);
        }
    }

    /**
     * Turn parameter Datatype.
     */
    public static class TurnParameter extends AbstractIntegerParameter
    {
        public TurnParameter(final int turnValue)
        {
            super(turnValue);
        }
    }

    /**
     * Creates a redundancy collection with empty redundancy fields.
     */
    public StatusTurnRedundancy()
    {
    }

    /**
     * Creates a redundancy collection using the given status and turn values.
     * 
     * @param status
     * @param turn
     */
    public StatusTurnRedundancy(final int status, final int turn)
    {
        addParameter(new StatusParameter(status));
        addParameter(new TurnParameter(turn));
    }

    /**
     * Creates a redundancy collection using the specified parameter set.
     * 
     * @param params
     */
    public StatusTurnRedundancy(IParameterSet params)
    {
        super(params);
    }

    /**
     * Create new StatusTurnRedundancy from IRedundancyCollection
     * 
     * @param source
     *            original RedundancyCollection
     */
    public StatusTurnRedundancy(IRedundancyCollection source)
    {
        StatusParameter statusParam = (StatusParameter) source.getAllParameters().optionalParameter(StatusParameter.class);
        if (statusParam != null)
        {
            addParameter(new StatusParameter(statusParam.value()));
        }
        TurnParameter turnParam = (TurnParameter) source.getAllParameters().optionalParameter(TurnParameter.class);
        if (turnParam != null)
        {
            addParameter(new TurnParameter(turnParam.value()));
        }
    }

    /**
     * Gets the Status value.
     * 
     * @return Status value
     */
    public int getStatus()
    {
        try
        {
            return (Integer) getAllParameters().requiredValue(StatusParameter.class);
        }
        catch (NoSuchElementException ex)
        {
            throw new IllegalStateException("Status is not set");
        }
    }

    /**
     * Gets the Turn value.
     * 
     * @return Turn value
     */
    public int getTurn()
    {
        try
        {
            return (Integer) getAllParameters().requiredValue(TurnParameter.class);
        }
        catch (NoSuchElementException ex)
        {
            throw new IllegalStateException("Turn is not set");
        }
    }

    /**
     * Sets the Status value.
     * 
     * @param status
     *            The Status value
     */
    public StatusTurnRedundancy setStatus(int status)
    {
        if (status > 7)
        {
            throw new IllegalArgumentException("Incorrect status value " + status + ". Status must be < 7.");
        }
        addParameter(new StatusParameter(status));
        return self();
    }

    /**
     * Sets the Turn value.
     * 
     * @param turn
     *            The Turn value
     */
    public StatusTurnRedundancy setTurn(final int turn)
    {
        addParameter(new TurnParameter(turn));
        return self();
    }

    /**
     * @see com.quatelor.roboticsAPI.geometricModel.redundancy.AbstractRedundancyCollection#copy()
     */
    @Override
    public StatusTurnRedundancy copy()
    {
        return new StatusTurnRedundancy(this.getAllParameters());
    }
}
