/*
 * Collects the trailer type, the trailer pose, an offset and motion limits for a move-and-track
 * action, and renders them as the command string that OmniMoveMoveAndTrack.fillCmd returns.
 * OmniMoveMoveAndTrack range-checks velocity, acceleration and timeout before calling the setters
 * here, and the setters store values unchanged. Because toString reads the fields on each call,
 * later setter calls show up in the next command.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * Instances of this class store the parameters for an
 * OmniMoveMoveAndTrack action.
 */
public class OmniMoveMoveAndTrackMsg extends AbstractNavigationActionMsg
{

    // parameters
    private NavStringToParamSet.TrailerTypeId               _trailerType            = null;
    private NavigationPose                                  _initialTrailerPose;
    private NavigationPose                                  _poseOffset;
    private Double                                          _velocity;
    private Double                                          _acceleration;
    private Double                                          _timeout;
    private Double                                          _accuracyAngle;
    private Double                                          _accuracyX;

    OmniMoveMoveAndTrackMsg(final Integer trailortype, final NavigationPose trailerPosition, final NavigationPose poseOffset)
    {
        super(new NavStringToParamSet.ActionTypeType(
                NavigationActionType.OMNIMOVEMOVEANDTRACK),
                new NavStringToParamSet.ActionMsgVersion(0));
        // Trailer type and trailer pose must be non-null, while the pose offset is stored as
        // given.
        if (trailortype == null)
            throw new IllegalArgumentException("TrailerType is null");
        if (trailerPosition == null)
            throw new IllegalArgumentException("TrailerPosition is null");
        
        _trailerType = new NavStringToParamSet.TrailerTypeId(trailortype);
        _initialTrailerPose = trailerPosition;
        _poseOffset = poseOffset;
        // These defaults apply when no setter is called: velocity and acceleration 1.0, timeout
        // 60.0, angle tolerance 0.1 in degrees and distance tolerance 0.001.
        _velocity = 1.0;
        _acceleration = 1.0;
        _timeout = 60.0;
        _accuracyAngle = 0.1;
        _accuracyX = 0.001;
    }
    
    public void setMaxVelocity(final Double velocity)
    {
        _velocity = velocity;
    }
    
    public void setMaxAcceleration(final Double acceleration)
    {
        _acceleration = acceleration;
    }
    
    public void setTimeout(final Double timeout)
    {
        _timeout = timeout;
    }
    
    public void setAccuracyAngleDeg(final Double accuracyAngle)
    {
        _accuracyAngle = accuracyAngle;
    }
    
    public void setAccuracyX(final Double accuracyX)
    {
        _accuracyX = accuracyX;
    }

    @Override
    public String toString()
    {

        // Each builder call is handed the string built so far, so this order fixes the order of
        // fields ahead of the hand-written ones below.
        String msg = null;
        msg = NavStringToParamBuilder.actionTypeTypeToString(getActionTypeType(), msg);
        msg = NavStringToParamBuilder.actionMsgVersionToString(getActionMsgVersion(), msg);
        msg = NavStringToParamBuilder.trailerTypeToString(_trailerType, msg);
        msg = NavStringToParamBuilder.initialTrailerPoseToString(_initialTrailerPose, msg);
        msg = NavStringToParamBuilder.poseOffsetToString(_poseOffset, msg);

        // One value is written for each of three components, so a velocity of 0.8 gives
        // maxVelocity=0.8,0.8,0.8; the leading semicolon separates it from the builder output.
        msg += ";maxVelocity=" + _velocity + "," + _velocity + "," + _velocity + ";";
        msg += "maxAcceleration=" + _acceleration + "," + _acceleration + "," + _acceleration + ";";
        msg += "timeInActive=" + _timeout + ";";
        // The angle tolerance is kept in degrees and goes through NavigationCommon.deg2rad only
        // here, when the string is built.
        msg += "accuracyAngle=" + NavigationCommon.deg2rad(_accuracyAngle) + ";";
        msg += "accuracyX=" + _accuracyX + ";";

        return msg;
    }

    public Integer getTrailerType()
    {
        return _trailerType.value();
    }
    
}
