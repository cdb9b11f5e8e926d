/*
 * Module that declares in ports for axis velocity and axis torque arrays and out ports for a
 * torque-limit-exceeded mask and per-axis torque limits. It is configured from the given LBR's
 * name, joint count and torque sensor limits, and its getters expose the ports for wiring.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.deviceModel.LBR;

public class TorqueCharLineModule extends Module
{
    private final InPort _axisVelArr;
    private final InPort _axisTorqueArr;
    private final OutPort _torqueLimitExceededMask;
    private final OutPort _axisGmsTorqueLimitsArr;

    /**
     * Creates a new TorqueCharLineModule.
     * 
     * @param robbi
     *            the robot the module is used for.
     */
    public TorqueCharLineModule(LBR robbi)
    {
        super("TorqueCharLine");

        _axisVelArr = addInPort("axisVelocityArr");
        _axisTorqueArr = addInPort("axisTorqueArr");
        _torqueLimitExceededMask = addOutPort("torqueLimitExceededMask");
        _axisGmsTorqueLimitsArr = addOutPort("axisGmsTorqueLimits");

        addParameter("DeviceName", robbi.getName());
        addParameter("NumDof", robbi.getJointCount());
        // Holds the value that getTorqueSensorLimits returned when the module was constructed.
        addParameter("SensorTorqueLimits", robbi.getTorqueSensorLimits());

    }

    public InPort getAxisVelArr()
    {
        return _axisVelArr;
    }

    public InPort getAxisTorqueArr()
    {
        return _axisTorqueArr;
    }

    public OutPort getTorqueLimitExceededMask()
    {
        return _torqueLimitExceededMask;
    }

    public OutPort getAxisGmsTorqueLimitsArr()
    {
        return _axisGmsTorqueLimitsArr;
    }
}
