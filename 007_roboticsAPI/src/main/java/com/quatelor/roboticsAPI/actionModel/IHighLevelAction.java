package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionStateHandler;

/**
 * High level actions act as a merging place for the RoboticsAPI (in order to provide the appropriate RoboticsAPI implementation) for the
 * mobile platform.
 * <p>
 * High level action implementations have access to the
 * {@link com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionStateHandler INavigationExecutionStateHandler}.
 * <p>
 */
public interface IHighLevelAction extends IMobileRobotAction
{
    /**
     * Runs the action on the mobile robot.
     *
     * @param handler
     *            Means to interact with the MobileRobot's internal execution
     * @param instruction
     *            The MobileActionInstruction that resulted in the current execute method to be called
     *
     */
    void execute(INavigationExecutionStateHandler handler, MobileActionInstruction instruction);

    /**
     * Cancels the action on the mobile robot.
     *
     * @param instruction
     *            The MobileActionInstruction to be canceled.
     *
     * @see MobileActionInstruction
     */
    void cancel(MobileActionInstruction instruction);

    /**
     * Returns whether the action containing this method exclusively captures all resources or not.
     *
     * @return True iff there is no other action executed at the same time
     */
    public Boolean isExclusiveAction();

}
