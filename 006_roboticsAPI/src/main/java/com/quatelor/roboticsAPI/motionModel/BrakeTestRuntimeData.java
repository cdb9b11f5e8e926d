package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.commandModel.AbstractCommandRuntimeData;
import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.brakeTest.BrakeState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.brakeTest.BrakeTestResult;

import java.util.Date;

/**
 * The BrakeTestRuntimeData collects the results for a brake test motion
 * execution
 * 
 */
public class BrakeTestRuntimeData extends AbstractCommandRuntimeData implements ICommandRuntimeData
{

    private final BrakeTest _brakeTestMotion;
    private volatile boolean _isFinished;

    private Date _startTimestamp;

    private int _motorIndex;
    private int _brakeIndex;
    private double _friction;
    private double _gravity;
    private double _measuredBrakeHoldingTorque;
    private double _motorHoldingTorque;
    private double _motorMaximalTorque;
    private double _maxBrakeHoldingTorque;
    private double _minBrakeHoldingTorque;
    private double _testedTorque;
    private BrakeState _state;

    /**
     * Constructor for the {@link BrakeTestRuntimeData}
     * 
     * @param brakeTestMotion
     *            the {@link BrakeTest} motion
     */
    public BrakeTestRuntimeData(BrakeTest brakeTestMotion)
    {
        _brakeTestMotion = brakeTestMotion;
        _isFinished = false;

        _startTimestamp = null;
        _motorIndex = 0;
        _brakeIndex = 0;
        _friction = 0.;
        _gravity = 0.;
        _measuredBrakeHoldingTorque = 0.;
        _motorHoldingTorque = 0.;
        _motorMaximalTorque = 0.;
        _maxBrakeHoldingTorque = 0.;
        _minBrakeHoldingTorque = 0.;
        _testedTorque = 0.;
        _state = null;
    }

    /**
     * Waits for the finalized {@link BrakeTest} motion and returns its result
     * 
     * @return the {@link BrakeTestResult}
     * 
     * @throws IllegalStateException
     *             thrown if the {@link BrakeTest} motion is not finished after
     *             1 second
     */
    public BrakeTestResult getBrakeTestResult()
    {
        final int tries = 10;
        int i = 0;
        while (!_isFinished)
        {
            if (i == tries)
            {
                String msg = "Brake test result for axis A" + (_brakeTestMotion.getAxis() + 1)
                        + " is not available. Brake test motion is probably not finished yet.";
                throw new IllegalStateException(msg);
            }
            ThreadUtil.milliSleep(100L);
            i++;
        }

        return new BrakeTestResult(_brakeTestMotion.getAxis(), _startTimestamp, _motorIndex, _brakeIndex, _friction,
                _gravity, _measuredBrakeHoldingTorque, _motorHoldingTorque, _motorMaximalTorque, _maxBrakeHoldingTorque,
                _minBrakeHoldingTorque, _testedTorque, _state);
    }

    /**
     * Sets the timestamp of brake test motion start
     * 
     * @param startTimestamp
     *            timestamp of brake test motion start
     */
    public void setStartTimeStamp(Date startTimestamp)
    {
        _startTimestamp = (startTimestamp != null) ? (Date) startTimestamp.clone() : null;
    }

    /**
     * Sets the motor index
     * 
     * @param motorIndex
     *            the motor index
     */
    public void setMotorIndex(int motorIndex)
    {
        _motorIndex = motorIndex;
    }

    /**
     * Sets the brake index
     * 
     * @param brakeIndex
     *            the brake index
     */
    public void setBrakeIndex(int brakeIndex)
    {
        _brakeIndex = brakeIndex;
    }

    /**
     * Sets the calculated friction for the axis
     * 
     * @param friction
     *            the calculated friction for the axis
     */
    public void setFriction(double friction)
    {
        _friction = friction;
    }

    /**
     * Sets the calculated gravity for the axis
     * 
     * @param gravity
     *            the calculated gravity for the axis
     */
    public void setGravity(double gravity)
    {
        _gravity = gravity;
    }

    /**
     * Sets the measured holding torque of the brake of the axis
     * 
     * @param measuredBrakeHoldingTorque
     *            the measured holding torque of the brake
     */
    public void setMeasuredBrakeHoldingTorque(double measuredBrakeHoldingTorque)
    {
        _measuredBrakeHoldingTorque = measuredBrakeHoldingTorque;
    }

    /**
     * Sets the set motor holding torque of the axis
     * 
     * @param motorHoldingTorque
     *            the set motor holding torque
     */
    public void setMotorHoldingTorque(double motorHoldingTorque)
    {
        _motorHoldingTorque = motorHoldingTorque;
    }

    /**
     * Sets the maximal motor torque of the axis
     * 
     * @param motorMaximalTorque
     *            the maximal motor torque
     */
    public void setMotorMaximalTorque(double motorMaximalTorque)
    {
        _motorMaximalTorque = motorMaximalTorque;
    }

    /**
     * Sets the maximal brake holding torque of the axis
     * 
     * @param maxBrakeHoldingTorque
     *            the maximal brake holding torque
     */
    public void setMaxBrakeHoldingTorque(double maxBrakeHoldingTorque)
    {
        _maxBrakeHoldingTorque = maxBrakeHoldingTorque;
    }

    /**
     * Sets the minimal brake holding torque of the axis
     * 
     * @param minBrakeHoldingTorque
     *            the minimal brake holding torque
     */
    public void setMinBrakeHoldingTorque(double minBrakeHoldingTorque)
    {
        _minBrakeHoldingTorque = minBrakeHoldingTorque;
    }

    /**
     * Sets the tested torque for the axis
     * 
     * @param testedTorque
     *            the tested torque for the axis
     */
    public void setTestedTorque(double testedTorque)
    {
        _testedTorque = testedTorque;
    }

    /**
     * Finalizes the brake test result and sets the final state of the brake test
     * 
     * @param state
     *            the final state of the brake test
     */
    public void finalizeResult(BrakeState state)
    {
        _state = state;
        _isFinished = true;
    }
}
