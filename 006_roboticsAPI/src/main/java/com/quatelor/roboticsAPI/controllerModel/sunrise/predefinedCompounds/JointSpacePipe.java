/*
 * Declares a "JntImp" active device with two in ports, one for commanded joint positions and one
 * for joint torque control commands. The port names are public constants so other code can refer
 * to them. The constructor also sets "STOPONOVERRUN" to 0. A control mode can be stored and read
 * back, but the class does nothing with it beyond holding it.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

// Represents the Module that indirectly moves the joints of a Sunrise
// controlled robot.
// 
public class JointSpacePipe extends ActiveDevice
{
    public static final String AXIS_QCMD = "axisQCmd";

    public static final String AXIS_TAUCTLCMD = "axisTauCtrlCmd";

    private final InPort _positionInport;

    private final InPort _tauCtrlInport;

    /**
     * Holds null until setControlMode is called; getControlMode returns it unchanged.
     */
    private IMotionControlMode _controlMode;

    public JointSpacePipe()
    {
        super("JntImp");
        _positionInport = addInPort(AXIS_QCMD);
        _tauCtrlInport = addInPort(AXIS_TAUCTLCMD);
        addParameter("STOPONOVERRUN", 0);
    }

    public InPort getJointInPort()
    {
        return _positionInport;
    }

    public InPort getTauControlInPort()
    {
        return _tauCtrlInport;
    }
    
    public IMotionControlMode getControlMode()
    {
        return _controlMode;
    }

    public void setControlMode(IMotionControlMode controlMode)
    {
        _controlMode = controlMode;
    }

}
