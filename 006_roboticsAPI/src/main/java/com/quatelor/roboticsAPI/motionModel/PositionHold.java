package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.exceptions.NotSupportedException;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.ITriggerAction;
import com.quatelor.roboticsAPI.conditionModel.MotionPathCondition;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.concurrent.TimeUnit;

/**
 * Use this motion to halt a controlled motion and hold the new position. The position hold ends when the position has
 * been reached and the velocity is lower than a certain threshold.
 * 
 * <pre>
 * // Break velocityControlledMotion
 * velocityControlledMotion.stopMotion();
 * // Hold position
 * PositionHold breakMotion = new PositionHold(controlMode, timeout, TimeUnit.SECONDS).setWaitForStop(true);    
 * position.move(breakMotion);
 * </pre>
 */
public final class PositionHold extends KROSMotion<PositionHold>
{
    private long _timeoutMS;
    private boolean _doCheckVelocity = true;
    private long _rampTimeMS = 200;

    /**
     * Initializes a new <b>PositionHold</b> motion with the given joint control mode and the given timeout.
     * 
     * @param controlMode
     *            Specifies which control properties in joint space will be set.
     * @param timeout
     *            Specifies the maximum time to be spend for finishing this motion.<br>
     *            If this time is exceeded, an exception will be thrown.
     * @param timeUnit
     *            Defines the time unit of the timeout time. If null, the timeout is set to -1.
     */
    public PositionHold(IMotionControlMode controlMode, long timeout, TimeUnit timeUnit) {
        super();
        setMode(controlMode);
        if (timeUnit == null) {
            _timeoutMS = -1L;
        } else {
            _timeoutMS = timeUnit.toMillis(timeout);
        }
    }

    /**
     * Get the timeout based on the current setting of the PositionHold motion.
     * 
     * @return Timeout in milli seconds.
     */

    public long getTimeoutMillis()
    {
        return _timeoutMS;
    }

    /**
     * Set if the holding motion waits until the velocity reaches a minimum value or whether it exits after the
     * positioning has been reached. Default is that it waits until the velocity is reached.
     * 
     * @param wait
     *            True to set wait.
     * @return PositionHold
     */

    public PositionHold setWaitForStop(boolean wait)
    {
        _doCheckVelocity = wait;
        return self();
    }

    /**
     * Get the flag indicating if the holding motion waits until the velocity reaches a minimum value or whether it
     * exits after the positioning has been reached. Default is that it waits until the velocity is reached.
     * 
     * @return True if wait is set.
     */

    public boolean getWaitForStop()
    {
        return _doCheckVelocity;
    }

    /**
     * Sets the ramp time for this motion. Ramp time specifies the time span over which the control mode properties will
     * be applied when starting the motion.
     * 
     * @param rampTime
     *            Duration of ramp time
     * @param timeUnit
     *            Time unit of ramp time
     * @return PositionHold
     */
    public PositionHold setRampTime(long rampTime, TimeUnit timeUnit)
    {
        _rampTimeMS = timeUnit.toMillis(rampTime);
        return self();
    }

    /**
     * Get the ramp time for this motion. Ramp time specifies the time span over which the control mode properties will
     * be applied when starting the motion.
     * 
     * @return Ramp time in ms.
     */
    public long getRampTimeMs()
    {
        return _rampTimeMS;
    }

    @Override
    public PositionHold breakWhen(ICondition condition)
    {
        if (condition instanceof MotionPathCondition)
        {
            throw new NotSupportedException("Setting motion path conditions on PositionHold movements is not supported.");
        }
        return super.breakWhen(condition);
    }

    @Override
    public PositionHold triggerWhen(ICondition condition, ITriggerAction action)
    {
        if (condition instanceof MotionPathCondition)
        {
            throw new NotSupportedException(
                    "Trigger on motion path conditions on PositionHold movements is not supported.");
        }
        return super.triggerWhen(condition, action);
    }

    @Override
    public String toString()
    {
        return "PositionHold";
    }
}
