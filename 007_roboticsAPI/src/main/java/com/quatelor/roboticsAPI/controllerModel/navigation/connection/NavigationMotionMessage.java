/*
 * Holds the parameters of one navigation motion job and turns them into an
 * IpcMessages.kuka_outside_job_motion_message through getMotionMsg. Each subclass constructor sets
 * the identity fields inherited from NavigationCommandMessage, picks a command type, and fills
 * only the motion fields that type uses through the protected setters. Every field a subclass
 * leaves alone keeps the default given in the constructor. getMotionMsg reads all values through
 * the public getters, so it needs the command type set before it is called.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.navigation.NavigationPose;

/**
 * Class to create motion messages
 * 
 */
public abstract class NavigationMotionMessage extends NavigationCommandMessage
{

    // start pose
    private NavigationPose _startPose;

    // end pose
    private NavigationPose _endPose;

    // start location id
    private Integer _startLocationID;

    // end location id
    private Integer _endLocationID;

    // trajectory id
    private Integer _virtualTrajectoryID;

    // map id
    private Integer _mapID = 0;

    // deceleration
    private Double _deceleration;

    // velocity
    private Double _velocity;

    // acceleration
    private Double _acceleration;

    // centrifugal force
    private Double _maxCentrifugalForce;

    // forward orientation preferred
    private Boolean _forwardOrientation;

    // plannerEnergyEfficiency
    private Integer _energyEfficiencyPlanningFactor;

    // payload id
    private Integer _payloadID;

    // accuracy norm
    private Double _accuracyNorm;

    // accuracy angle
    private Double _accuracyAngle;

    // timeout
    private Double _timeout;

    // constructor -> default values
    public NavigationMotionMessage()
    {
        // Defaults are zero poses, zero ids, zero limits and a true forward orientation, so unset
        // fields still reach the IPC message as numbers; for example a relative move never sets
        // the start pose and sends startPosX, startPosY and startPosTheta as 0.0. The map id of 0
        // comes from its field initializer instead.
        _startPose = new NavigationPose(0.0, 0.0, 0.0);
        _endPose = new NavigationPose(0.0, 0.0, 0.0);
        _startLocationID = 0;
        _endLocationID = 0;
        _virtualTrajectoryID = 0;
        _acceleration = 0.0;
        _deceleration = 0.0;
        _velocity = 0.0;
        _maxCentrifugalForce = 0.0;
        // Because this starts as true, the trajectory, relative, line and stop messages, which
        // never set it, all end up with forwardPreference 1 in getMotionMsg.
        _forwardOrientation = true;
        _energyEfficiencyPlanningFactor = 0;
        _payloadID = 0;
        _accuracyNorm = 0.0;
        _accuracyAngle = 0.0;
        _timeout = 0.0;
    }

    // get start pose
    public NavigationPose getStartPose()
    {
        return _startPose;
    }

    // set start pose
    protected void setStartPose(final NavigationPose startPose)
    {
        // The setters store the given reference without checks, so a null pose here makes
        // getMotionMsg throw NullPointerException when it reads getX.
        _startPose = startPose;
    }

    // get end pose
    public NavigationPose getEndPose()
    {
        return _endPose;
    }

    // set end pose
    protected void setEndPose(final NavigationPose endPose)
    {
        _endPose = endPose;
    }

    // get start location id
    public Integer getStartLocationID()
    {
        return _startLocationID;
    }

    // set start location id
    protected void setStartLocationID(final Integer startLocationID)
    {
        _startLocationID = startLocationID;
    }

    // get end location id
    public Integer getEndLocationID()
    {
        return _endLocationID;
    }

    // set end location id
    protected void setEndLocationID(final Integer endLocationID)
    {
        _endLocationID = endLocationID;
    }

    // get trajectory id
    public Integer getVirtualTrajectoryID()
    {
        return _virtualTrajectoryID;
    }

    // set trajectory id
    protected void setVirtualTrajectoryID(final Integer virtualTrajectoryID)
    {
        _virtualTrajectoryID = virtualTrajectoryID;
    }

    // get map id
    public Integer getMapID()
    {
        return _mapID;
    }

    // set map id
    protected void setMapID(Integer mapID)
    {
        _mapID = mapID;
    }

    // get velocity
    public Double getVelocity()
    {
        return _velocity;
    }

    // set velocity
    protected void setVelocity(final Double velocity)
    {
        _velocity = velocity;
    }

    // get acceleration
    public Double getAcceleration()
    {
        return _acceleration;
    }

    // set acceleration
    protected void setAcceleration(final Double acceleration)
    {
        _acceleration = acceleration;
    }

    // get deceleration
    public Double getDeceleration()
    {
        return _deceleration;
    }

    // set deceleration
    protected void setDeceleration(final Double acceleration)
    {
        _deceleration = acceleration;
    }

    // get max centrifugal force
    public Double getMaxCentrifugalForce()
    {
        return _maxCentrifugalForce;
    }

    // set max centrifugal force
    protected void setMaxCentrifugalForce(final Double maxCentrifugalForce)
    {
        _maxCentrifugalForce = maxCentrifugalForce;
    }

    // get forward orientation
    public Boolean getForwardOrientation()
    {
        return _forwardOrientation;
    }

    // set forward orientation
    protected void setForwardOrientation(final Boolean forwardOrientation)
    {
        _forwardOrientation = forwardOrientation;
    }

    // get energy efficiency planning factor
    public Integer getEnergyEfficiencyPlanningFactor()
    {
        return _energyEfficiencyPlanningFactor;
    }

    // set energy efficiency planning factor
    protected void setEnergyEfficiencyPlanningFactor(final Integer energyEfficiencyPlanningFactor)
    {
        _energyEfficiencyPlanningFactor = energyEfficiencyPlanningFactor;
    }

    // get payload id
    public Integer getPayloadID()
    {
        return _payloadID;
    }

    // set payload id
    protected void setPayloadID(final Integer payloadID)
    {
        _payloadID = payloadID;
    }

    // get accuracy norm
    public Double getAccuracyNorm()
    {
        return _accuracyNorm;
    }

    // set accuracy norm
    protected void setAccuracyNorm(final Double accuracyNorm)
    {
        _accuracyNorm = accuracyNorm;
    }

    // get accuracy angle
    public Double getAccuracyAngle()
    {
        return _accuracyAngle;
    }

    // set accuarcy angle
    protected void setAccuracyAngle(final Double accuracyAngle)
    {
        _accuracyAngle = accuracyAngle;
    }

    // get timeout
    public Double getTimeout()
    {
        return _timeout;
    }

    // set timeout
    protected void setTimeout(final Double timeout)
    {
        _timeout = timeout;
    }

    // create instance of motion message
    public IpcMessages.kuka_outside_job_motion_message getMotionMsg()
    {
        // A fresh IPC message is built on each call, so repeated calls return separate objects
        // that reflect the field values at the time of the call.
        IpcMessages.kuka_outside_job_motion_message cmd = new IpcMessages.kuka_outside_job_motion_message();

        // Robot id, rapi id and job id come from the inherited identity fields that the subclass
        // constructors set first.
        cmd.robotID = getRobotID();
        cmd.rapiID = getMRSID();
        cmd.jobID = getCommandId();

        // check type of instruction
        switch (getCommandType())
        {
        // Only the five motion command types map to an outsideMotionJobTypes id; each case copies
        // that id into motionType.
        case MOVE_TO_GOAL:
            cmd.motionType = IpcMessages.outsideMotionJobTypes.MOVE_POSITION.getId();
            break;
        case MOVE_TO_LOCATION:
            cmd.motionType = IpcMessages.outsideMotionJobTypes.MOVE_LOCATION.getId();
            break;
        case MOVE_RELATIVE:
            cmd.motionType = IpcMessages.outsideMotionJobTypes.MOVE_RELATIVE.getId();
            break;
        case FOLLOW_TRAJECTORY:
            cmd.motionType = IpcMessages.outsideMotionJobTypes.FOLLOW_TRAJECTORY.getId();
            break;
        case FOLLOW_LINE:
            cmd.motionType = IpcMessages.outsideMotionJobTypes.FOLLOW_LINE.getId();
            break;
        default:
            // Any other command type ends here, including STOP set by NavigationMotionMessageStop,
            // so the exception is thrown before any pose or limit is copied.
            throw new IllegalStateException("Should never reach this point!");
        }

        // Each pose is split into separate x, y and theta fields for the IPC message.
        cmd.startPosX = getStartPose().getX();
        cmd.startPosY = getStartPose().getY();
        cmd.startPosTheta = getStartPose().getTheta();
        cmd.endPosX = getEndPose().getX();
        cmd.endPosY = getEndPose().getY();
        cmd.endPosTheta = getEndPose().getTheta();
        cmd.startLocationId = getStartLocationID();
        cmd.goalLocationId = getEndLocationID();
        cmd.trajectoryId = getVirtualTrajectoryID();
        cmd.mapID = getMapID();
        // The single velocity value is written to all three axis limits; a velocity of 0.5 gives
        // X, Y and Theta each 0.5. Acceleration and deceleration below are spread the same way.
        cmd.maxVelocityXRel = getVelocity();
        cmd.maxVelocityYRel = getVelocity();
        cmd.maxVelocityThetaRel = getVelocity();
        cmd.maxAccelerationXRel = getAcceleration();
        cmd.maxAccelerationYRel = getAcceleration();
        cmd.maxAccelerationThetaRel = getAcceleration();
        cmd.maxDecelerationXRel = getDeceleration();
        cmd.maxDecelerationYRel = getDeceleration();
        cmd.maxDecelerationThetaRel = getDeceleration();
        // The Boolean is unboxed for this test, so a null forward orientation throws
        // NullPointerException; true maps to 1 and false to 0.
        if (getForwardOrientation())
        {
            cmd.forwardPreference = 1;
        }
        else
        {
            cmd.forwardPreference = 0;
        }
        // The remaining scalars are copied one to one without conversion or range checks.
        cmd.maxCentrifugalForce = getMaxCentrifugalForce();
        cmd.energyEfficient = getEnergyEfficiencyPlanningFactor();
        cmd.payloadID = getPayloadID();
        cmd.accuracyNorm = getAccuracyNorm();
        cmd.accuracyAngleRad = getAccuracyAngle();
        cmd.timeout = getTimeout();

        return cmd;
    }

};
