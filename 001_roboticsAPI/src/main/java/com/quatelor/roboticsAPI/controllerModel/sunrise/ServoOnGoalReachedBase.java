/*
 * Listens to a servo SPR's compound events and passes the interpolator's goal-reached events to a
 * registered IServoOnGoalReachedEvent callback. It also remembers the target id of the last such
 * event. isGoalReached compares that id with the target set through setGoalReachedTargetId and
 * treats a target of 0 as matching any goal-reached event.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.motionModel.IServoOnGoalReachedEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ServoOnGoalReachedBase implements ICompoundEventListener
{
    private static final Logger LOG = LoggerFactory.getLogger(ServoOnGoalReachedBase.class);

    private IServoOnGoalReachedEvent _eventListener;
    private boolean _goalReached;
    private boolean _goalReachedListenerCalled;
    private int _goalReachedListenerTargetId;
    private int _targetId;

    public ServoOnGoalReachedBase()
    {
        _goalReached = false;
        _goalReachedListenerCalled = false;
        _goalReachedListenerTargetId = 0;
    }

    @Override
    public void onCompoundEvent(SPR spr, Message msg)
    {
        final String instanceName = msg.getParamString(0);

        // Event ownership is decided by comparing the SPR's ServoInterpolator instance name with
        // message parameter 0.
        Module theInterpolator = spr.getModule(ServoInterpolator.class);

        if (theInterpolator != null)
        {
            String moduleInstanceName = theInterpolator.getInstanceName();
            if (!moduleInstanceName.equals(instanceName))
            {
                // event does not belong to this interpolator
                return;
            }

            final String event = msg.getParamString(1);
            if ("OTG_EVENT".equals(event))
            {
                final String eventType = msg.getParamString("MsgType");
                final String state = msg.getParamString("State");
                double[] currentAxisPos = msg.getParamDoubleArray("axisQCur");
                int[] timestamp = msg.getParamIntArray("osTimeStamp");

                if (eventType.equals("OTG_GOAL_REACHED"))
                {
                    // The id is recorded before the callback runs, so isGoalReached already sees
                    // it during the callback.
                    final int targetId = msg.getParamInt("TargetId");
                    _goalReachedListenerCalled = true;
                    _goalReachedListenerTargetId = targetId;
                    // setServoOnGoalReachedEvent must have been called before a goal-reached event
                    // arrives.
                    _eventListener.onGoalReachedEvent(state, currentAxisPos, timestamp, targetId);
                }
            }
        }
        else
        {
            // Reached only when the SPR has no ServoInterpolator module.
            LOG.error("Unknown Message " + msg);
        }
    }

    public void setServoOnGoalReachedEvent(IServoOnGoalReachedEvent listener)
    {
        _eventListener = listener;
    }

    public IServoOnGoalReachedEvent getServoOnGoalReachedEvent()
    {
        return _eventListener;
    }

    /**
     * @return a flag indicating whether the target has been reached or not
     */
    public boolean isGoalReached()
    {
        // Recomputed on each call. With target 0, any recorded goal-reached event gives true; with
        // target 7, a last event id of 7 gives true and 6 gives false.
        _goalReached = false;

        if (getTargetId() == 0 && _goalReachedListenerCalled)
        {
            _goalReached = true;
        }
        else if (_goalReachedListenerCalled && (getTargetId() == _goalReachedListenerTargetId))
        {
            _goalReached = true;
        }

        return _goalReached;
    }

    private int getTargetId()
    {
        return _targetId;
    }

    public void setGoalReachedTargetId(int targetId)
    {
        _goalReachedListenerCalled = false;
        _targetId = targetId;
    }
}
