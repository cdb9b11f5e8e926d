/*
 * Active device named "BrakeTest" for a given device, exposing a single brake-condition out port,
 * the names of the drive-index and required-holding-torque parameters, and a fixed position
 * control mode for motion execution. The name getters only return constants and do not register
 * any parameter.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;

/**
 * ActiveDevice for brake test.
 * 
 */
public class BrakeTestPipe extends ActiveDevice {

    public static final String PIPE_NAME = "BrakeTest";
    public static final String BRAKE_CONDITION = "BrakeCondition";
    public static final String DRIVE_INDEX = "driveIndex";
    private static final String REQUIRED_HOLDING_TORQUE = "requiredHoldingTorque";

    /**
     * Created during field initialization, after the ActiveDevice constructor has run.
     */
    private final OutPort _brakeConditionOutPort = addOutPort(BRAKE_CONDITION);
    /**
     * One PositionControlMode per pipe, and getControlMode returns this same instance on every
     * call.
     */
    private final IMotionControlMode _controlMode = new PositionControlMode();

    /**
     * Constructs the BrakeTestPipe
     * 
     * @param deviceName
     *            to get the name for the BrakeTestPipe in the API
     */
    public BrakeTestPipe(final String deviceName) {
        super(PIPE_NAME, deviceName);
    }

    /**
     * Returns OutPort of braking condition.
     * 
     * @return brakeConditionOutPort
     */
    public OutPort getBrakeConditionOutPort() {
        return _brakeConditionOutPort;
    }

    /**
     * Returns name of the parameter for the drive index of the brake test.
     * 
     * @return the name of the {@link #DRIVE_INDEX driveIndex} parameter
     */
    public String getDriveIndexName() {
        return DRIVE_INDEX;
    }

    /**
     * Returns name of the parameter for the required holding torque of the brake test.
     * 
     * @return the name of the {@link #REQUIRED_HOLDING_TORQUE
     *         requiredHoldingTorque} parameter
     */
    public String getRequiredHoldingTorqueName() {
        // Only the name is returned; the parameter itself is not registered here.
        return REQUIRED_HOLDING_TORQUE;
    }

    /**
     * The implementation of the ControlMode interface needed for
     * MotionExecution
     * 
     * @return the position control mode
     */
    public IMotionControlMode getControlMode() {
        return _controlMode;
    }
}
