/*
 * Represents a position-hold SPR on the client side and caches the last commanded joint position,
 * read from the SPR's MeasureToCommandModule. getLastCmdJointPos returns null until
 * updateLastCmdJointPos has run. Each update replaces the cached value with a new JointPosition
 * built from the module's axis queue command.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;

/**
 * The {@link PositionHoldPrimitive} represents the SPR of the
 * {@link PositionHold} on client side.
 * 
 */
public class PositionHoldPrimitive extends SprPrimitive
{
    private JointPosition _lastCmdJointPos;
    
    public PositionHoldPrimitive(SunriseExecutionContainer container, SPR spr)
    {
        super(container, spr);
    }
    
    @Override
    public String toString()
    {
        return "PositionHoldPrimitive(SPR " + super.getSPR().getRuntime().getSPRIdString() + ")";
    }
    
    @Override
    public JointPosition getLastCmdJointPos()
    {
        return _lastCmdJointPos;
    }
    
    @Override
    protected void updateLastCmdJointPos()
    {
        // A missing module raises an IllegalStateException, so the previously cached position is
        // never kept silently.
        MeasureToCommandModule msr2cmdModule = getSPR().getModule(MeasureToCommandModule.class);
        if (msr2cmdModule == null)
        {
            throw new IllegalStateException("Unexpected: MeasureToCommandModule not found.");
        }
        else
        {
            _lastCmdJointPos = new JointPosition(
                    (double[]) msr2cmdModule.getAxisQueueCommand().getValue());
        }
    }
}
