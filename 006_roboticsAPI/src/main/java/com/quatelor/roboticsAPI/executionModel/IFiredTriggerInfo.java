/*
 * Read-only record of one trigger firing: how many events it missed, when it was handled, the
 * motion container it belongs to, the condition that fired and the position information. It
 * resembles IFiredConditionInfo, but it adds timing and missed-event counts and ties the firing to
 * a motion container.
 */
package com.quatelor.roboticsAPI.executionModel;

import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.deviceModel.PositionInformation;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;

import java.util.Date;

/**
 * Associates a {@link IMotionContainer} to a particular Trigger that caused it to be executed
 * 
 */
public interface IFiredTriggerInfo
{
    /**
     * The number of missed events the trigger could have handled.
     * 
     * @return 0 if all events have been processed. Returns a value >0 indicating the number of missed events otherwise. Note:
     * Caution: The number can be a little off.
     */
    int getMissedEvents();

    /**
     * Returns the time the trigger was handled.
     * @return the time the trigger was handled
     */
    Date getTriggerTime();

    /**
     * Returns the {@link IMotionContainer} associated to this EventHandler.
     * 
     * @return The associated {@link IMotionContainer}.
     */
    IMotionContainer getMotionContainer();
    
    /**
     * 
     * @return the associated firedCondition.
     */
    ICondition getFiredCondition();
    
    PositionInformation getPositionInformation();
}
