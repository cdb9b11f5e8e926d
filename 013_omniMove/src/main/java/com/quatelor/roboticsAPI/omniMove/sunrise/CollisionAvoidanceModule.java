/*
 * Describes a collision-avoidance stage for a Sunrise program (SPR). It has one velocity input, a
 * corrected-velocity output, a correction-factor output and named parameters, which the
 * constructor registers with defaults. The static addColli helper puts a new instance between a
 * velocity source port and a velocity pipe. It overwrites the distance and dynamics parameters,
 * adds a timeout parameter and adds an error stop condition that aborts the program once the
 * module reports a blocked path.
 */
package com.quatelor.roboticsAPI.omniMove.sunrise;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;

public class CollisionAvoidanceModule extends Module {

    private InPort _currentVelocity;
    private OutPort _velocityCorrected;
    private OutPort _velocityCorrectionFactor;
    /**
     * Both fields share one declaration. Only _rectangular gets its value here, 1, in a field
     * initializer. That initializer runs before the constructor body, so rectangular is registered
     * before Debug.
     */
    private Parameter<Integer> _debug,  _rectangular = addParameter("rectangular", 1);
    private Parameter<Double> _rotAcceleration;
    private Parameter<Double> _decleration;
    private Parameter<Double> _approachDist, _sideDist;
    private Parameter<Double> _length, _width, _odometryCenterOffset;
    /**
     * Used both as the value of the module's timeout parameter and in the abort message of the
     * stop condition, so the two always show the same number.
     */
    private static final double _COLLISIONAVOIDANCETIMEOUT = 5.;
    
    public CollisionAvoidanceModule() {
        super("CollisionAvoidance");
        _debug = addParameter("Debug", 0);
        _rotAcceleration = addParameter("rot_acceleration", 1.);
        _decleration = addParameter("deceleration", 0.5);
        _approachDist = addParameter("approach_dist", 0.3);
        _sideDist = addParameter("side_dist", 0.3);
        _length = addParameter("length", 1.2);
        _width = addParameter("width", 0.7);
        _odometryCenterOffset = addParameter("odometry_center_offset", 0.);

        _currentVelocity = addInPort("v_ist");
        _velocityCorrected = addOutPort("v_corrected");

        _velocityCorrectionFactor = addOutPort("v_factor");

        // Gives the factor output an initial value of 0.
        _velocityCorrectionFactor.setValue(0.);

    }

    public InPort getCurrentVelocity() {
        return _currentVelocity;
    }

    public Parameter<Double> getDeceleration() {
        return _decleration;
    }

    public Parameter<Double> getApproachDist() {
        return _approachDist;
    }

    public Parameter<Double> getSideDist() {
        return _sideDist;
    }

    public OutPort getVelocityCorrected() {
        return _velocityCorrected;
    }

    public OutPort getVelocityCorrectionFactor() {
        return _velocityCorrectionFactor;
    }

    /**
     * The caller's values replace the constructor defaults; for example, the mapper's default rot
     * acceleration of 0.5 replaces the constructor's 1.0. The timeout parameter is added only
     * here, not in the constructor.
     */
    public static CollisionAvoidanceModule addColli(SPR spr, double approachDist, double sideDist, double deceleration, double rotAcceleration, OmniMoveVelocityPipe pipe, OutPort cmdPort) {
    	
        CollisionAvoidanceModule ca = new CollisionAvoidanceModule();

        spr.addModule(ca);

        //attach parameters
        ca.getApproachDist().setValue(approachDist);
        ca.getDeceleration().setValue(deceleration);
        ca.getSideDist().setValue(sideDist);
        ca.getRotAcceleration().setValue(rotAcceleration);
        ca.addParameter("timeout", _COLLISIONAVOIDANCETIMEOUT);

        //connect ports
        spr.addAssignment(pipe.getSpeedCmd(), ca.getVelocityCorrected());
        spr.addAssignment(ca.getCurrentVelocity(), cmdPort);

        //attach stop condition
        SunriseStopCondition stop = new SunriseStopCondition(
                "(" + ca.getInstanceName() + ".factorTimeOut > 0 )");
        stop.markAsErrorStopCondition("relational move was aborted, because an object has blocked the path for " + _COLLISIONAVOIDANCETIMEOUT + " seconds");
        spr.addStopCondition(stop);
        return ca;
    }

    public Parameter<Double> getRotAcceleration() {
        return _rotAcceleration;
    }
}
