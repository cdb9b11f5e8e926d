/*
 * Builds a FOLLOW_TRAJECTORY motion message from identity, map, trajectory id and the three motion
 * limits. Poses, location ids, accuracy and timeout stay at the base defaults of zero, and forward
 * orientation stays true.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/* special motion message */
public class NavigationMotionMessageFollowTrajectory extends NavigationMotionMessage
{
    public NavigationMotionMessageFollowTrajectory(final Integer robotID, final Integer mrsID,
            final Integer instructionID,
            final Integer mapID, final Integer virtualTrajectoryID, final Double acceleration,
            final Double deceleration, final Double velocity)
    {
        this.setRobotID(robotID);
        this.setMRMSID(mrsID);
        this.setCommandId(instructionID);
        this.setMapID(mapID);
        this.setCommandType(NavigationCommandType.FOLLOW_TRAJECTORY);
        this.setVirtualTrajectoryID(virtualTrajectoryID);
        this.setAcceleration(acceleration);
        this.setDeceleration(deceleration);
        this.setVelocity(velocity);
    }
};
