package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

/**
 * Tests the brakes of the mobile platform.
 */
public class PlatformBrakeTestPipe extends ActiveDevice
{
    private static final String WHEEL_ID_PARAM_NAME = "WheelId";
    private static final String TORQUE_PARAM_NAME = "Torque";
    private static final String TIMEOUT_PARAM_NAME = "Timeout";
    private static final String BRAKETESTSTATE_PORT_NAME = "BrakeTestState";
    private static final String STOPMOTIONREQUEST_PORT_NAME = "StopMotionRequest";


    private OutPort _brakeTestState = addOutPort(BRAKETESTSTATE_PORT_NAME);
    private InPort _stopMotionRequest = addInPort(STOPMOTIONREQUEST_PORT_NAME);


    /**
     * Creates a new {@link PlatformBrakeTestPipe}.
     * 
     * @param pipeName
     *            the name used to identify this ActiveDevice
     */


    public PlatformBrakeTestPipe(String pipeName)
    {
        super(pipeName);
    }

    /**
     * @param wheelId
     *            Id of wheel which is tested
     */


    public void setWheelId(int wheelId)
    {
        addParameter(WHEEL_ID_PARAM_NAME, wheelId);
    }

    /**
     * @param torque
     *            torque for testing
     */


    public void setTorque(double torque)
    {
        addParameter(TORQUE_PARAM_NAME, torque);
    }

    /**
     * @param timeout
     *            Timeout for test
     */


    public void setTimeout(double timeout)
    {
        addParameter(TIMEOUT_PARAM_NAME, timeout);
    }


    public OutPort getBrakeTestStatePort()
    {
        return _brakeTestState;
    }

    public InPort getStopMotionRequest()
    {
        return _stopMotionRequest;
    }

}
