package com.quatelor.roboticsAPI.motionModel;

/**
 * This event is called on the moment when a servo trajectory goal was reached.
 * 
 * 
 */
public interface IServoOnGoalReachedEvent
{
    public abstract void onGoalReachedEvent(String msg,
            double[] goalFeedbackIntermediate,
            int[] goalFeedbackWrongJntCondition, int state);
}
