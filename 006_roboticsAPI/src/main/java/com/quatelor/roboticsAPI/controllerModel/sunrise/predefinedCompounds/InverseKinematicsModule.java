/*
 * Declares an "LBRInvKinAlpha" module with three in ports: the commanded Cartesian frame, the
 * measured joint position and "cartNullParCmd". Its out ports carry the commanded joint positions
 * and a solution-validity flag. The constructor also sets "STOPONOVERRUN" to 0, and getters hand
 * each port to callers for wiring.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class InverseKinematicsModule extends Module
{
    private final InPort _inFrame;
    private final InPort _inAlpha;
    private final InPort _inJointPos;
    private final OutPort _outJointPos;
    private final OutPort _isValidOutPort;

    /**
     * The <code>Module</code> used as inverse kinematics.
     */
    public InverseKinematicsModule()
    {
        super("LBRInvKinAlpha");
        _inFrame = addInPort("cartFrmCmd");
        _inJointPos = addInPort("axisQMsr");
        _outJointPos = addOutPort("axisQCmd");
        _inAlpha = addInPort("cartNullParCmd");
        _isValidOutPort = addOutPort("isSolutionValid");
        addParameter("STOPONOVERRUN", 0);
    }

    public InPort getFrameInPort()
    {
        return _inFrame;
    }

    public OutPort getJointOutPort()
    {
        return _outJointPos;
    }

    public InPort getAlphaInport()
    {
        return _inAlpha;
    }

    public InPort getJointInPort()
    {
        return _inJointPos;
    }

    public OutPort getIsValidOutPort()
    {
        return _isValidOutPort;
    }

}
