package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.deviceModel.PositionInformation;
import com.quatelor.roboticsAPI.executionModel.IFiredConditionInfo;
import com.quatelor.roboticsAPI.motionModel.IMotion;

/**
 * Contains information about a single triggered action, i.e. the object holding the action and data of the action.
 */
public class FiredConditionInfo implements IFiredConditionInfo
{
    private final ICondition _firedCondition;
    private final PositionInformation _positionInformation;
    private final IMotion _stoppedMotion;

    /**
     * Creates a new instance of {@link FiredConditionInfo}.
     * 
     * @param firedCondition
     *            the condition which initiated the trigger action.
     * @param positionInformation
     *            the {@link PositionInformation} of the TCP when the action was triggered.
     * @param stoppedMotion
     *            the motion which was stopped if a break condition triggered the action, or <code>null</code> if the
     *            action was not caused by a break condition.
     */
    public FiredConditionInfo(ICondition firedCondition, PositionInformation positionInformation, IMotion stoppedMotion) {
        _firedCondition = firedCondition;
        _positionInformation = positionInformation;
        _stoppedMotion = stoppedMotion;
    }

    @Override
    public ICondition getFiredCondition() {
        return _firedCondition;
    }

    @Override
    public PositionInformation getPositionInfo() {
        return _positionInformation;
    }

    @Override
    public IMotion getStoppedMotion() {
        return _stoppedMotion;
    }

    @Override
    public String toString() {
        return "Fired condition: " + _firedCondition + ", _stopped motion: " + _stoppedMotion;
    }
}
