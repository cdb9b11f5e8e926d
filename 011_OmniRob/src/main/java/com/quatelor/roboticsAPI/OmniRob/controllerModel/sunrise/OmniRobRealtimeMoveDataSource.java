/*
 * Holds the commanded platform speeds (x, y, theta) and a collision-avoidance override factor, and
 * exposes the measured odometry, speed, drive currents, OS timestamp and motion-valid flag kept in
 * serializable holders. Setters only store values locally; update, reached through
 * setRealtimeDestination or changeOverideFactor, waits for the SPR runtime to become active and
 * then notifies observers so all values go out together. setSPR must be called before update is
 * reached, and setTheControl before stopMotion has any effect; without an SPR, the status queries
 * report Invalid or null instead of asking a runtime.
 */
package com.quatelor.roboticsAPI.OmniRob.controllerModel.sunrise;

import com.quatelor.common.StatisticTimer;
import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.OmniRob.motionModel.IRealtimeMoveRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.motionModel.CommandDataSource;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Store the speed for x,y and theta in this class x,y are in BASE Coordinates.
 * Provides an interface between Sunrise command application and Cartesian speed move implementation on OS Side.
 * 
 * 
 * 
 */
public class OmniRobRealtimeMoveDataSource extends CommandDataSource implements
        IRealtimeMoveRuntime
{
    private static final Logger LOG = LoggerFactory
            .getLogger(OmniRobRealtimeMoveDataSource.class);

    /**
     * Commanded speeds: zero after construction and after reset, overwritten by the setters or by
     * setRealtimeDestination.
     */
    private double _vX;
    private double _vY;
    private double _vTheta;


    /*
     * The collision avoidance factor
     */
    private SerializableDouble _colliFactor;
    /*
     * The current Odometry position
     */
    private SerializableDoubleArray _mobPlatOdometryMsr;
    /*
     * The current Speed
     */
    private SerializableDoubleArray _mobPlatSpeedMsr;

    private SPR _theSPR;
    private SunriseController _theControl;


    /*
     * This is the OS-Timestamp
     */
    private SerializableIntegerArray _osTimestamp;

    /* The currents provided by the RT-System */
    private SerializableDoubleArray _driveCurrent;

    /**
     * Set by either factor setter and cleared only when getCollisionAvoidanceOverrideUpdated reads
     * the factor, so a reader sees each change once.
     */
    private boolean _overrideColliChanged;
    private double _collisionAvoidanceOverrideFactor;

    /*
     * added delta required to reach the controlled speed
     */
    private SerializableDoubleArray _axisQSpeedDelta;

    /*
     * per JointLimit calculated speed-error limit that may not be exceeded.
     */
    private SerializableDoubleArray _axisQSpeedDeltaMax;
    /**
     * A nonzero value marks the published odometry as valid; see getIsMotionValid.
     */
    private SerializableInteger _isMotionValid;

    /**
     * Starts at 0.1; inside this class it is only read by its getter and by toString.
     */
    private double _activeSpeedTimeout;

    /**
     * keep track of all different timings.
     */

    private StatisticTimer _timingSetNewRealtimePositionSend = new StatisticTimer();
    private StatisticTimer _timingSetNewRealtimePositionWaitForRecv = new StatisticTimer();
    private StatisticTimer _timingSetNewCollisionAvoidanceOverrideFactor = new StatisticTimer();
    private StatisticTimer _timingSetNewRealtimePosition = new StatisticTimer();
    /*
     * Timestamp when setRealtimeDestination is finished.
     */
    private long _timeStampLastRealtimeDownload;


    /**
     * The array sizes fix the expected layout: two ints for the OS timestamp, three entries each
     * for odometry and speed, four for the currents and for both speed-delta arrays. SPR and
     * controller start null, so nothing can be sent or stopped until setSPR and setTheControl are
     * called.
     */
    public OmniRobRealtimeMoveDataSource()
    {
        super();
        _vX = 0.0;
        _vY = 0.0;
        _vTheta = 0.0;

        _colliFactor = new SerializableDouble();
        _osTimestamp = new SerializableIntegerArray(2);// Stamp
        _mobPlatOdometryMsr = new SerializableDoubleArray(3);
        _mobPlatSpeedMsr = new SerializableDoubleArray(3);
        _driveCurrent = new SerializableDoubleArray(4);
        _axisQSpeedDelta = new SerializableDoubleArray(4);
        _axisQSpeedDeltaMax = new SerializableDoubleArray(4);
        _isMotionValid = new SerializableInteger();
        _theSPR = null;
        _theControl = null;

        _overrideColliChanged = false;
        // 1.0 is the top of the accepted range 0..1, and no change is flagged yet.
        _collisionAvoidanceOverrideFactor = 1.0;
        _activeSpeedTimeout = 0.1;
    }


    public boolean hasOverrideColliChanged()
    {
        return _overrideColliChanged;
    }


    public void setCollisionAvoidanceOverrideFactor(double theFactor)
    {
        // The negated range test also rejects NaN, which fails every comparison; for example 1.2
        // or -0.1 throw, while 0.0 and 1.0 pass.
        if (!(theFactor >= 0.0 && theFactor <= 1.0))
        {
            throw new IllegalArgumentException("Factor shall be between 0 and 1\n");
        }
        _collisionAvoidanceOverrideFactor = theFactor;
        _overrideColliChanged = true;
    }


    @Override
    public void changeOverideFactor(double theFactor)
    {
        if (!(theFactor >= 0.0 && theFactor <= 1.0))
        {
            throw new IllegalArgumentException("Factor shall be between 0 and 1\n");
        }
        _collisionAvoidanceOverrideFactor = theFactor;
        _overrideColliChanged = true;
        // Unlike setCollisionAvoidanceOverrideFactor, this variant pushes the factor right away
        // through update, which needs an SPR already set; the boolean from update is not passed
        // on.
        update();
    }


    public double getCollisionAvoidanceOverrideUpdated()
    {
        // Clearing before returning makes this a read-and-reset: after one call
        // hasOverrideColliChanged reports false until a setter runs again.
        _overrideColliChanged = false;
        return _collisionAvoidanceOverrideFactor;
    }


    /**
     * Reset all VelocityX,Y and Theta values to 0.
     */
    public void reset()
    {
        // Only the local values are zeroed; the realtime side learns of it when update next runs.
        _vX = 0.0;
        _vY = 0.0;
        _vTheta = 0.0;
    }


    public double getVeloctiyX()
    {
        return _vX;
    }


    public double getVeloctiyY()
    {
        return _vY;
    }


    public double getVeloctiyTheta()
    {
        return _vTheta;
    }


    /**
     * Like the single-axis setters below, this only stores; nothing is forwarded until update runs
     * via setRealtimeDestination or changeOverideFactor.
     */
    public void setVelocityXY(double vX, double vY)
    {
        this._vX = vX;
        this._vY = vY;

    }


    public void setVelocityX(double vX)
    {
        this._vX = vX;
    }


    public void setVelocityY(double vY)
    {
        this._vY = vY;
    }


    public void setVelocityTheta(double vTheta)
    {
        this._vTheta = vTheta;
    }


    @Override
    public double[] getMobPlatOdometryMsr()
    {
        // Returns whatever array the serializable holder currently has; the constructor sized it
        // to three entries.
        return _mobPlatOdometryMsr.getValue();
    }


    @Override
    public double[] getMobPlatSpeedMsr()
    {
        return _mobPlatSpeedMsr.getValue();
    }


    @Override
    public double getColliFactor()
    {
        return _colliFactor.getValue();
    }


    /**
     * Hands out the holder itself rather than its value, unlike getColliFactor, so the caller can
     * fill it with received data.
     */
    public SerializableDouble getCollisionAvoidanceFactor()
    {
        return _colliFactor;
    }


    public SerializableIntegerArray getOsTimestamp()
    {
        return _osTimestamp;
    }


    /**
     * provide access to the Pipe.
     * 
     * @param theSPR
     */
    public void setSPR(SPR theSPR)
    {
        this._theSPR = theSPR;
    }


    public void setTheControl(SunriseController theControl)
    {
        this._theControl = theControl;
    }


    @Override
    public String updateWithRealtimeSystem()
    {
        // Without an SPR there is no runtime to poll, so Invalid is reported; otherwise the
        // runtime is refreshed first so the returned state is current.
        if (this._theSPR != null)
        {
            this._theSPR.getRuntime().update();
            return this._theSPR.getRuntime().getState().toString();
        }
        return SPRState.Invalid.toString();
    }


    @Override
    public String getFiredStopCondition()
    {
        // Null means either that no SPR is set or that no stop condition has fired yet.
        if (this._theSPR != null && this._theSPR.getRuntime().getFiredStopCondition() != null)
        {
            return this._theSPR.getRuntime().getFiredStopCondition().toString();
        }
        return null;
    }


    @Override
    public double setRealtimeDestination(double vX, double vY, double vTheta)
    {
        // The time step spans the local store and update, including any wait of up to 100 ms for
        // the runtime to become active.
        final StatisticTimer.OneTimeStep aStep = getTimingSetNewRealtimePosition().newTimeStep();
        // set values locally
        this._vX = vX;
        this._vY = vY;
        this._vTheta = vTheta;
        // update
        update();

        aStep.end();
        // Returns the timestamp last stored by setTimeStamp, widened from long to double; this
        // method does not set it.
        return this.getTimeStampOfSetRealtimeDestination();
    }


    @Override
    public double[] getDriveCurrents()
    {
        return _driveCurrent.getValue();
    }


    private boolean update()
    {
        // Please use the local setters prepare the periphery and call update here to forward all
        // parameters at once

        if (this._theSPR.getRuntime().getState().isEqualOrBefore(SPRState.WaitingForDrives))
        {
            if (!this._theSPR.getRuntime().waitForActive(100, TimeUnit.MILLISECONDS))
            {
                LOG.info("Waiting for active timeout {}", this._theSPR.getRuntime().getState());
                return false;
            }
        }

        // Notifies the observers on the OS side to register if a new value has
        // been set
        setChanged();
        // Reached only when the runtime is past WaitingForDrives, so observers are told of new
        // values only once the SPR can take them.
        notifyObservers();
        return true;
    }


    @Override
    public double getActiveSpeedTimeOut()
    {
        return _activeSpeedTimeout;
    }


    @Override
    public void setActiveSpeedTimeout(double timeout)
    {
        this._activeSpeedTimeout = timeout;
    }


    @Override
    public void stopMotion()
    {
        // Both references are needed to cancel, so before setSPR and setTheControl this does
        // nothing.
        if ((_theControl != null) && (_theSPR != null))
        {
            _theControl.cancelSPR(_theSPR);
        }
    }


    /**
     * Stores the value later returned by getTimeStampOfSetRealtimeDestination and by
     * setRealtimeDestination.
     */
    public void setTimeStamp(long timestamp)
    {
        _timeStampLastRealtimeDownload = timestamp;
    }


    @Override
    public long getTimeStampOfSetRealtimeDestination()
    {
        return _timeStampLastRealtimeDownload;
    }


    public StatisticTimer getTimingSetNewRealtimePositionWaitForRecv()
    {
        return _timingSetNewRealtimePositionWaitForRecv;
    }


    /**
     * - return the timestamp of update in milliseconds.
     */
    @Override
    public long getTimeStampOfUpdate()
    {
        // Converts the two-int OS timestamp array to milliseconds through TimeStamp.toMillis;
        // until data arrives it is the zero array from the constructor.
        return TimeStamp.toMillis(_osTimestamp.getValue());
    }


    public StatisticTimer getTimingSetNewRealtimePositionSend()
    {
        return _timingSetNewRealtimePositionSend;
    }


    public StatisticTimer getTimingSetNewCollisionAvoidanceOverrideFactor()
    {
        return _timingSetNewCollisionAvoidanceOverrideFactor;
    }


    public StatisticTimer getTimingSetNewRealtimePosition()
    {
        return _timingSetNewRealtimePosition;
    }


    /**
     * 0 by default; toString adds measured speed and currents above 0, send and wait timings above
     * 1, and the SPR state above 2.
     */
    private int _levelOfVerbosity = 0;


    @Override
    public void setDetailedOutput(int levelOfVerbosity)
    {
        _levelOfVerbosity = levelOfVerbosity;
    }


    @Override
    public String toString()
    {
        // Without an SPR only a fixed invalid marker is printed, since state and stop condition
        // come from its runtime.
        if (_theSPR != null)
        {
            StringBuffer theString = new StringBuffer();
            if (_levelOfVerbosity > 2)
            {
                theString.append("State " + _theSPR.getRuntime().getState() + "\n");
            }
            theString.append("current Speeds:  " + _vX + " " + _vY + " " + _vTheta);
            theString.append("\ncurrent active command timeout:" + _activeSpeedTimeout);
            if (_levelOfVerbosity > 0)
            {
                theString.append("\nRobot mobPlatSpeedMsr   " + Arrays.toString(_mobPlatSpeedMsr.getValue()));
                theString.append("\n currents:" + Arrays.toString(this.getDriveCurrents()));
            }
            theString.append("\n Platform Odometry position:" + Arrays.toString(_mobPlatOdometryMsr.getValue()));

            if (_levelOfVerbosity > 1)
            {
                theString.append("\n_timingSetNewRealtimePositionSend " + _timingSetNewRealtimePositionSend);
                theString.append("\n_timingSetNewRealtimePositionWaitForRecv " + _timingSetNewRealtimePositionWaitForRecv);
            }

            theString.append("\n_timingSetNewRealtimePosition " + _timingSetNewRealtimePosition);

            theString.append("\ntimeStampOfUpdate " + this.getTimeStampOfUpdate() + " timeStampOfSetRealtimeDestination "
                    + this.getTimeStampOfSetRealtimeDestination());
            if (_theSPR.getRuntime().getFiredStopCondition() != null)
            {
                theString.append("\nFired StopCondition " + _theSPR.getRuntime().getFiredStopCondition());
            }
            return theString.toString();
        }
        else
        {
            return "RealtimePTP: Invalid ";
        }
    }


    /*
     * added delta required to reach the controlled speed
     */
    public double[] getAxisQSpeedDelta()
    {
        return _axisQSpeedDelta.getValue();
    }


    public double[] getAxisQSpeedDeltaMax()
    {
        // Four entries, as sized in the constructor.
        return _axisQSpeedDeltaMax.getValue();
    }


    /*
     * This reflects if the published odometry position shall be treated as valid-position
     */
    public SerializableInteger getMotionValid()
    {
        return _isMotionValid;
    }


    /**
     * Is the Motion, derived from Odometry, that the RT-System has published for reading,valid.
     * 
     * @return true if the motion is valid
     */
    public boolean getIsMotionValid()
    {
        // Any nonzero value counts as valid: 1 or -1 give true, only 0 gives false.
        if (_isMotionValid.getValue() != 0)
        {
            return true;
        }
        return false;
    }

}
