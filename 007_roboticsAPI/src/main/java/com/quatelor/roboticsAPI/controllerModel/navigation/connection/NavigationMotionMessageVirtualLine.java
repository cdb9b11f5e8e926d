/*
 * Builds a FOLLOW_LINE motion message from a start pose and an end pose, motion limits, and an
 * accuracy norm and angle.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.navigation.NavigationPose;

/* special motion message */
public class NavigationMotionMessageVirtualLine extends NavigationMotionMessage
{
    public NavigationMotionMessageVirtualLine(final Integer robotID, final Integer mrsID, final Integer instructionID,
            final Integer mapID,
            final NavigationPose startPose, final NavigationPose endPose, final Double acceleration,
            final Double deceleration, final Double velocity, final Double accuracyNorm, final Double accuracyAngle)
    {
        this.setRobotID(robotID);
        this.setMRMSID(mrsID);
        this.setCommandId(instructionID);
        this.setMapID(mapID);
        this.setCommandType(NavigationCommandType.FOLLOW_LINE);
        // This is the only subclass that sets a start pose, which getMotionMsg sends as startPosX,
        // startPosY and startPosTheta. The timeout stays 0.0 and forward orientation stays true.
        this.setStartPose(startPose);
        this.setEndPose(endPose);
        this.setAcceleration(acceleration);
        this.setDeceleration(deceleration);
        this.setVelocity(velocity);
        this.setAccuracyNorm(accuracyNorm);
        this.setAccuracyAngle(accuracyAngle);
    }
};
