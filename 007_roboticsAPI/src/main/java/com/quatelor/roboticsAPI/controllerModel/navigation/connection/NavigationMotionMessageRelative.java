/*
 * Builds a MOVE_RELATIVE motion message with an end pose, motion limits, accuracy norm and angle,
 * and a timeout.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.navigation.NavigationPose;

/* special motion message */
public class NavigationMotionMessageRelative extends NavigationMotionMessage
{
    public NavigationMotionMessageRelative(final Integer robotID, final Integer mrsID, final Integer instructionID,
            final Integer mapID,
            final NavigationPose relativeEndPose, final Double acceleration, final Double deceleration,
            final Double velocity, final Double accuracyNorm, final Double accuracyAngle, final Double timeout)
    {
        this.setRobotID(robotID);
        this.setMRMSID(mrsID);
        this.setCommandId(instructionID);
        this.setMapID(mapID);
        this.setCommandType(NavigationCommandType.MOVE_RELATIVE);
        // The relative pose is stored in the ordinary end pose field, so getMotionMsg sends it as
        // endPosX, endPosY and endPosTheta; only the MOVE_RELATIVE type sets it apart from an
        // absolute move. Forward orientation keeps its default of true.
        this.setEndPose(relativeEndPose);
        this.setAcceleration(acceleration);
        this.setDeceleration(deceleration);
        this.setVelocity(velocity);
        this.setAccuracyNorm(accuracyNorm);
        this.setAccuracyAngle(accuracyAngle);
        this.setTimeout(timeout);
    }
};
