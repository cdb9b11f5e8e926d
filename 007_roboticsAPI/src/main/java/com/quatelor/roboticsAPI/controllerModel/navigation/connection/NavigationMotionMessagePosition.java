/*
 * Builds a MOVE_TO_GOAL motion message that targets an end pose with motion limits, forward
 * preference, energy factor, centrifugal limit and payload id.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

import com.quatelor.roboticsAPI.navigation.NavigationPose;

/* special motion message */
public class NavigationMotionMessagePosition extends NavigationMotionMessage
{
    public NavigationMotionMessagePosition(final Integer robotID, final Integer mrsID, final Integer instructionID,
            final Integer mapID,
            final NavigationPose endPose, final Double acceleration, final Double deceleration, final Double velocity,
            final Boolean forwardOrientation, final Integer energyEfficency, final Double maxCentrifugalForce,
            final Integer payloadID)
    {
        this.setRobotID(robotID);
        this.setMRMSID(mrsID);
        this.setCommandId(instructionID);
        this.setMapID(mapID);
        this.setCommandType(NavigationCommandType.MOVE_TO_GOAL);
        // Only the end pose is given. The start pose, both location ids, the trajectory id, the
        // accuracy values and the timeout keep their zero defaults.
        this.setEndPose(endPose);
        this.setAcceleration(acceleration);
        this.setDeceleration(deceleration);
        this.setVelocity(velocity);
        this.setForwardOrientation(forwardOrientation);
        this.setEnergyEfficiencyPlanningFactor(energyEfficency);
        this.setMaxCentrifugalForce(maxCentrifugalForce);
        this.setPayloadID(payloadID);
    }
};
