/*
 * Turns each new goal for a running SmartServo motion into a parameter request for the realtime
 * interpolator module. Frame and transformation goals are solved to joint positions through the
 * pose helper and passed to the joint overload. That overload numbers the goal, may wait out a
 * pause, checks that the realtime program is ready, stores the destination and speed, and sends a
 * SetParameter compound request. The request carries the joint target, optional synchronization
 * time and speed, the target id and the velocity-planning flag; the controller's reply timestamp
 * is returned. initialize must run first, because it creates the velocity-planning holder that
 * every request reads.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.StatisticTimer;
import com.quatelor.common.ThreadUtil;
import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.motionModel.IRealtimePTPRuntime;
import com.quatelor.roboticsAPI.motionModel.ISmartServoRuntime;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * specific data source for PTP like motion.
 */
public class SmartServoDataSource extends ServoDataSource implements ISmartServoRuntime, IRealtimePTPRuntime
{

    private static final Logger LOG = LoggerFactory
            .getLogger(SmartServoDataSource.class);

    /**
     * Speed sent with the last accepted destination, or null when none was given; toString prints
     * it only when it is non-null.
     */
    private JointPosition _currentCommandSpeed;
    /**
     * Holds 1 while velocity planning is off and 0 while it is on, and is sent as
     * deactivateVelocityControl with every goal; it is created in initialize, so goals sent before
     * initialize fail on it.
     */
    private SerializableInteger _deactivateVelocityPlanning;
    /**
     * When true, each joint setDestination first blocks through waitForPauseState before the goal
     * is sent.
     */
    private boolean _waitDuringSetDestination = true;
    private StatisticTimer _timingInverseKinematics = new StatisticTimer();
    /**
     * Counter sent as TargetId so the controller can match goal-reached reports to a request; it
     * grows on every joint setDestination call, including calls that later throw or return -1.
     */
    private int _targetID = 0;
    private static final String PARAM_NAME_TARGET_ID = "TargetId";

    /**
     * Initialize the data source with a Jointposition, Speed and default
     * stopping by velocity planning
     * 
     * @param initialGoalPosition
     *            position at the beginning
     */
    @Override
    public void initialize(JointPosition initialGoalPosition)
    {
        super.initialize(initialGoalPosition);
        _currentCommandSpeed = null;
        _deactivateVelocityPlanning = new SerializableInteger();
        // Velocity planning starts deactivated (value 1) until activateVelocityPlanning(true)
        // stores 0.
        _deactivateVelocityPlanning.setValue(1);
    }

    @Override
    public long setDestination(ITransformation numericalGoalRepresentation)
    {
        // The step ends only after the nested setDestination returns, so this timer covers inverse
        // kinematics plus the whole send and wait.
        StatisticTimer.OneTimeStep aStep = _timingInverseKinematics
                .newTimeStep();
        Frame goal = new Frame(numericalGoalRepresentation);
        // Solves the joints with the robot root frame as reference and the default motion frame as
        // the point that must reach the goal.
        JointPosition solution = new JointPosition(this.getPoseHelper()
                .getJointsForDestination(this.getTheRobot().getRootFrame(),
                        this.getTheInfo().getDefaultMotionFrame(), goal));
        long retVal = setDestination(solution);
        aStep.end();
        return retVal;
    }

    @Override
    public long setDestination(JointPosition currentDestination)
    {
        return setDestination(currentDestination, null);
    }

    @Override
    public long setDestination(JointPosition currentDestination,
            JointPosition newSpeed)
    {
        // Incremented before the null check, so a rejected call still uses up an id.
        _targetID++;
        if (currentDestination == null)
        {
            throw new IllegalArgumentException("currentDestination is null");
        }
        if (_waitDuringSetDestination)
        {
            waitForPauseState();
        }

        // Returns -1 instead of throwing when the realtime program is not ready; the stored
        // destination and speed keep their earlier values.
        if (!(this.isSPRready()))
        {
            return -1;
        }
        // Goal-reached state is reset for the new id before the request goes out, so a reply for
        // an older target cannot mark this goal reached.
        this.resetGoalReached(_targetID);
        StatisticTimer.OneTimeStep aStep = getTimingSetNewRealtimePosition()
                .newTimeStep();
        this.setCurrentDestination(currentDestination);
        _currentCommandSpeed = newSpeed;

        updateGoalOnRealtimeTarget(currentDestination, newSpeed);
        aStep.end();
        // Returns the timestamp stored by updateGoalOnRealtimeTarget; if the reply could not be
        // parsed, this is the value stored by an earlier call.
        return this.getTimeStampOfSetRealtimeDestination();
    }

    // TODO check motioncenter if not defaultmotion frame

    @Override
    public long setDestination(AbstractFrame newGoal)
    {
        return setDestination(newGoal, this.getTheInfo()
                .getDefaultMotionFrame(), this.getTheRobot().getRootFrame());
    }

    @Override
    public long setDestination(AbstractFrame newGoal, AbstractFrame reference)
    {
        return setDestination(newGoal, this.getTheInfo()
                .getDefaultMotionFrame(), reference);
    }

    private Integer getDeactivateVelocityPlanning()
    {
        return _deactivateVelocityPlanning.getValue();
    }

    private void updateGoalOnRealtimeTarget(JointPosition targetPose,
            JointPosition targetSpeed)
    {
        SPR spr = this.getTheSpr();

        // Once the realtime program is Maintaining or in a later state, the goal is dropped with
        // only a log line, and the caller still receives a timestamp.
        if (spr.getRuntime().getState().isEqualOrAfter(SPRState.Maintaining))
        {
            LOG.info("no longer updated");
            return;
        }

        // Remembers the target on the interpolator so setContinueParameters there can restore it
        // when the program is continued.
        getTheInterpolator().setLastDestinationJoints(targetPose.get());
        SSR anSSR = SSRFactory.createCompoundRequest(spr.getRuntime().getId(),
                getTheInterpolator().getInstanceName(), "SetParameter",
                new Object[] { "axisQCmd", targetPose.get() });

        // Example: a minimum time of 0.05 appends the pair MinimumSynchronizationTime, 0.05; a
        // value of 0 or less leaves the pair out and the module keeps its configured value.
        if (getMinimumTrajectoryExecutionTime() > 0)
        {
            anSSR.addParam("MinimumSynchronizationTime");
            anSSR.addParam(getMinimumTrajectoryExecutionTime());
        }

        if (targetSpeed != null)
        {
            anSSR.addParam("axisQSpeedCmd");
            anSSR.addParam(targetSpeed.get());
        }

        // Parameters after axisQCmd are name/value pairs, so each name must be followed by exactly
        // one value.
        anSSR.addParam(PARAM_NAME_TARGET_ID);
        anSSR.addParam(_targetID);

        anSSR.addParam("deactivateVelocityControl");
        anSSR.addParam(getDeactivateVelocityPlanning().intValue());

        StatisticTimer.OneTimeStep aStep = getTimingSetNewRealtimePositionSend()
                .newTimeStep();

        // TODO replace cast
        SunriseController srController = (SunriseController) this
                .getTheControl();
        srController.sendAsynchronousSSR(anSSR);
        aStep.end();
        StatisticTimer.OneTimeStep bStep = getTimingSetNewRealtimePositionWaitForRecv()
                .newTimeStep();

        StatisticTimer.OneTimeStep cStep = getTimingUpdateRealtimeSystem()
                .newTimeStep();
        // The runtime is updated before awaiting the reply; await then blocks until the controller
        // answers the request.
        this.getTheSpr().getRuntime().update();
        anSSR.await();

        try
        {
            // The first int array of the reply, converted to milliseconds, becomes the timestamp
            // returned to the caller.
            setTimeStamp(TimeStamp.toMillis(anSSR.getResponseMessage()
                    .getParamIntArray(0)));
        }
        catch (Exception e)
        {
            LOG.error("Unexpected Message in Return %s  "
                    + anSSR.getResponseMessage(), e);
        }
        bStep.end();
        cStep.end();
    }

    public long setDestination(AbstractFrame newGoal,
            AbstractFrame motionCenter, AbstractFrame reference)
    {
        StatisticTimer.OneTimeStep aStep = _timingInverseKinematics
                .newTimeStep();
        // Unlike the other overloads, the caller picks both the reference frame and the motion
        // center.
        JointPosition solution = new JointPosition(this.getPoseHelper()
                .getJointsForDestination(reference, motionCenter, newGoal));
        long retVal = setDestination(solution);
        aStep.end();
        return retVal;
    }

    @Override
    public String toString()
    {
        StringBuffer theString = new StringBuffer();
        theString.append(super.toString());

        if (_currentCommandSpeed != null)
        {
            theString.append("\ncurrentCommandSpeed  ");
            theString.append(_currentCommandSpeed.toString());
            theString.append(" speedAutoMode ");
        }
        return theString.toString();
    }

    @Override
    public void activateVelocityPlanning(boolean activateVelocityPlanning)
    {
        // The flag is inverted on storage: true stores 0 (planning active) and false stores 1.
        if (activateVelocityPlanning)
        {
            this._deactivateVelocityPlanning.setValue(0);
        }
        else
        {
            this._deactivateVelocityPlanning.setValue(1);
        }
    }

    @Override
    public void waitForPauseState()
    {
        boolean pauseOccured = false;
        // Polls once per millisecond until the pause ends; when no pause was seen, it returns at
        // once without waiting for a transfer.
        while (this.isPaused())
        {
            pauseOccured = true;
            ThreadUtil.milliSleep(1);
        }
        if(pauseOccured)
        {
            pauseOccured = false;
            // after a pause, wait until the pending data has been transferred
            this.waitForTransferred();
        }
    }

    @Override
    public void activatewaitForPauseDuringSetDestination(boolean active)
    {
        if (active)
        {
            this._waitDuringSetDestination = true;
        }
        else
        {
            this._waitDuringSetDestination = false;
        }
    }

}
