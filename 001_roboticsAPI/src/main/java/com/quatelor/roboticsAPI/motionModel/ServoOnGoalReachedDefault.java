package com.quatelor.roboticsAPI.motionModel;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Events going about many aspects of servo motion execution on robot are
 * posted.
 * 
 * 
 * 
 */
public final class ServoOnGoalReachedDefault implements IServoOnGoalReachedEvent
{
    /** The log. */
    private static final Logger LOG = LoggerFactory
            .getLogger(ServoOnGoalReachedDefault.class);

    /** The goal reached counter stores all happen events **/
    private int _goalReachedCounter = 0;

    @Override
    public void onGoalReachedEvent(String actualControlScheme,
            double[] goalFeedbackIntermediate,
            int[] goalFeedbackWrongJntCondition, int state)
    {
        _goalReachedCounter++;

        if (LOG.isTraceEnabled())
        {
            LOG.trace("goal" + Arrays.toString(goalFeedbackIntermediate)
                    + " reached at " + Arrays.toString(goalFeedbackWrongJntCondition)
                    + "state " + actualControlScheme + " count up:"
                    + _goalReachedCounter);
        }
    }

    /**
     * Returns the number of counts that the positionReached event was fired.
     * 
     * @return the number of firing the positionReached event.
     */
    public int getGoalReachedCounter()
    {
        return _goalReachedCounter;
    }

    /**
     * Allows to reset the goal reached counter.
     */
    public void resetGoalReachedCounter()
    {
        _goalReachedCounter = 0;
    }

}
