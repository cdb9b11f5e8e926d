/*
 * Declares an "LBRFKin" module with four out ports: joint values, Cartesian pose frame, Cartesian
 * status and "cartNullSpace". The joints are supplied as an "axisQ" parameter built from a
 * JointPosition rather than through an in port. Getters hand each port to callers for wiring.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;

public class ForwardKinematicsModule extends Module
{
    private final OutPort _jointOutport;
    private final OutPort _frameOutport;
    private final OutPort _statusOutport;
    private final OutPort _alphaOutport;

    public ForwardKinematicsModule()
    {
        super("LBRFKin");
        _jointOutport = addOutPort("axisQOut");
        _frameOutport = addOutPort("cartPoseFrm");
        _statusOutport = addOutPort("cartStatus");
        _alphaOutport = addOutPort("cartNullSpace");
    }

    public OutPort getFrameOutport()
    {
        return _frameOutport;
    }

    public OutPort getStatusOutport()
    {
        return _statusOutport;
    }

    /**
     * The class has no in port for joints; this parameter is the only way it receives joint
     * values.
     */
    public void setJointConfiguration(JointPosition joints)
    {
        addParameter("axisQ", joints);
    }

    public OutPort getAlphaOutport()
    {
        return _alphaOutport;
    }

    public OutPort getJointOutport()
    {
        return _jointOutport;
    }
}
