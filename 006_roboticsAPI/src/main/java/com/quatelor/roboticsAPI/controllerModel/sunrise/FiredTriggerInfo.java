package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.deviceModel.PositionInformation;
import com.quatelor.roboticsAPI.executionModel.IFiredTriggerInfo;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;

import java.util.Date;

/**
 * Contains information about a single triggered action, i.e. the object holding the action and data of the action.
 */
public class FiredTriggerInfo implements IFiredTriggerInfo {
    private final ICondition _firedCondition;
    private final IMotionContainer _motionContainer;
    private final int _missedEvents;
    // this value could be constructor parameter of type java.sql.Timestamp as well
    private final Date _triggerTime;
    private final PositionInformation _positionInformation;

    /**
     * Creates a new instance of {@link FiredTriggerInfo}.
     * 
     * @param firedCondition
     *            the condition which initiated the trigger action.
     * @param motionContainer
     *            the motion container <code>cr</code> of the trigger action or null if the trigger is not linked to a
     *            motion container.
     * @param missedEvents
     *            the number of events which occurred while this action was processed. This value is the number of fired
     *            but un-processed initiating conditions at the moment it was fired.
     * @param triggerTime
     *            a {@link java.util.Date} object defining the time when this action was triggered.
     * @param positionInformation
     *            the {@link PositionInformation} of the TCP when the action was triggered.
     */
    public FiredTriggerInfo(ICondition firedCondition, IMotionContainer motionContainer, int missedEvents,
            Date triggerTime, PositionInformation positionInformation) {
        _firedCondition = firedCondition;
        _motionContainer = motionContainer;
        _missedEvents = missedEvents;
        // clone as Date is mutable
        _triggerTime = new Date(triggerTime.getTime());
        _positionInformation = positionInformation;
    }

    @Override
    public ICondition getFiredCondition() {
        return _firedCondition;
    }

    @Override
    public int getMissedEvents() {
        return _missedEvents;
    }

    @Override
    public Date getTriggerTime() {
        // clone as Date is mutable
        return new Date(_triggerTime.getTime());
    }

    @Override
    public IMotionContainer getMotionContainer() {
        return _motionContainer;
    }

    @Override
    public PositionInformation getPositionInformation() {
        return _positionInformation;
    }
}
