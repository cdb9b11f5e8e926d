/*
 * Read-only view of why a command stopped: the condition that fired, the position where it fired,
 * and the motion that was stopped. ExecutionContainer.hasFired compares this condition by
 * identity.
 */
package com.quatelor.roboticsAPI.executionModel;

import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.deviceModel.PositionInformation;
import com.quatelor.roboticsAPI.motionModel.IMotion;

/**
 * Encapsulates information regarding the condition leading to a break and the {@link PositionInformation} on which a condition has been
 * triggered in case of motions.
 *
 */
public interface IFiredConditionInfo
{
    /**
     * @return the fired {@link ICondition}. Might be <code>null</code> if there was no fired {@link ICondition}.
     */
    ICondition getFiredCondition();

    /**
     * @return {@link PositionInformation} on which a condition has fired. Might be <code>null</code> if there was no fired condition.
     */
    PositionInformation getPositionInfo();
    
    IMotion getStoppedMotion();
}
