package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.sunrise.brakeTest.BrakeTestResult;

/**
 * Motion for the brake test of a single axis.
 * 
 */
public final class BrakeTest extends Motion<BrakeTest> implements IRuntimeDataProvider<BrakeTestRuntimeData>
{

    private static final double TIME_OUT = 30.0; // [s]
    private int _axis;
    private boolean _isRequiredHoldingTorqueSet;
    private double _requiredHoldingTorque;

    /**
     * Constructor for BrakeTest without a required holding torque.
     * 
     * @param axis
     *            the joint for which the brake is tested
     */
    public BrakeTest(int axis)
    {
        _axis = axis;
        _isRequiredHoldingTorqueSet = false;
    }

    /**
     * Constructor for BrakeTest with a required holding torque.
     * 
     * @param axis
     *            the joint for which the brake is tested
     * @param torque
     *            the holding torque to be tested
     */
    public BrakeTest(int axis, double torque)
    {
        _axis = axis;
        _isRequiredHoldingTorqueSet = true;
        _requiredHoldingTorque = torque;
    }

    /**
     * Evaluates the result of the brake test
     * 
     * @param motionContainer
     *            the operation for which the result shall be evaluated
     * 
     * @return the result of the brake test
     * @see BrakeTestResult
     */
    public static BrakeTestResult evaluateResult(IMotionContainer motionContainer)
    {
        BrakeTestRuntimeData brakeTestRuntimeData = (BrakeTestRuntimeData) motionContainer.getRuntimeData();
        return brakeTestRuntimeData.getBrakeTestResult();
    }

    /**
     * Gets the axis for which the brake is tested
     * 
     * @return the axis for which the brake is tested
     */
    public int getAxis()
    {
        return _axis;
    }

    /**
     * @return true if the requiredHoldingTorque is set for this request
     */
    public boolean isRequiredHoldingTorqueSet()
    {
        return _isRequiredHoldingTorqueSet;
    }

    /**
     * @return the requiredHoldingTorque for this request
     */
    public double getRequiredHoldingTorque()
    {
        return _requiredHoldingTorque;
    }

    public double getTimeOut()
    {
        return TIME_OUT;
    }

    @Override
    public BrakeTestRuntimeData createRuntimeData()
    {
        return new BrakeTestRuntimeData(this);
    }

}
