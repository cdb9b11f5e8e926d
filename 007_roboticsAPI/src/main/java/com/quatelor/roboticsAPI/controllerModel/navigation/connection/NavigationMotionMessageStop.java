/*
 * Sets only the identity fields and the STOP type; getMotionMsg throws IllegalStateException on
 * it, as its switch has no STOP case.
 */
package com.quatelor.roboticsAPI.controllerModel.navigation.connection;

/* special motion message - different command name */
public class NavigationMotionMessageStop extends NavigationMotionMessage
{
    public NavigationMotionMessageStop(final Integer robotID, final Integer mrsID, final Integer instructionID)
    {
        this.setRobotID(robotID);
        this.setMRMSID(mrsID);
        this.setCommandId(instructionID);
        this.setCommandType(NavigationCommandType.STOP);
    }
};
