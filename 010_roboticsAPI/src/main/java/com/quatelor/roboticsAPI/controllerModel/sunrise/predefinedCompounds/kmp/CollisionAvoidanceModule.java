/*
 * Declares a module named CollisionAvoidance with one input for the current velocity and one
 * output for the corrected velocity. The setters store deceleration and distance values as module
 * parameters under the public name constants.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

/**
 * Module for the KMP collision avoidance, correcting the current velocity.
 *
 */
public class CollisionAvoidanceModule extends Module
{
    public static final String ROT_DECEL_PARAMETER_NAME = "rot_acceleration";
    public static final String TRANS_DECEL_PARAMETER_NAME = "deceleration";
    public static final String SIDE_DIST_PARAMETER_NAME = "side_dist";
    public static final String APPROACH_DIST_PARAMETER_NAME = "approach_dist";

    /**
     * These ports are added while the object is built, right after the superclass constructor has
     * set the module name.
     */
    private InPort _currentVelocity = addInPort("v_ist");
    private OutPort _velocityCorrected = addOutPort("v_corrected");

    public CollisionAvoidanceModule()
    {
        super("CollisionAvoidance");
    }

    /**
     * The arguments arrive translational first, but the rotational value is stored first and
     * unchanged. For example, a translational 500 is stored as 0.5.
     */
    public void setDeceleration(double transAccel, double rotAccel)
    {
        addParameter(ROT_DECEL_PARAMETER_NAME, rotAccel);
        // translational value is scaled down by 1000 (mm to m)
        addParameter(TRANS_DECEL_PARAMETER_NAME, transAccel / 1000.0);
    }

    /**
     * The approach and side distances are stored as given, with no unit conversion, unlike the
     * translational deceleration.
     */
    public void setApproachDistance(double approachDist)
    {
        addParameter(APPROACH_DIST_PARAMETER_NAME, approachDist);
    }

    public void setSideDistance(double sideDist)
    {
        addParameter(SIDE_DIST_PARAMETER_NAME, sideDist);
    }

    public InPort getCurrentVelocity()
    {
        return _currentVelocity;
    }

    public OutPort getVelocityCorrected()
    {
        return _velocityCorrected;
    }

}
