package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.actionModel.MobileActionInstruction;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;

/**
 * Instruction to store a mobile robot motion for execution.
 */

public class MobileMotionInstruction extends MobileActionInstruction
{

    /**
     * Constructor of a new instruction to store a mobile robot motion for execution.
     * 
     * @param mobileRobot
     *            the mobile robot to execute the motion
     * @param motion
     *            the motion to execute
     */
    public MobileMotionInstruction(MobileRobot mobileRobot, IMobileRobotMotion motion)
    {
        super(mobileRobot, motion);

        // acquire resources of motion right after instruction creation
        motion.acquireResources(mobileRobot);
    }

    /**
     * Returns the mobile robot motion that should be performed.
     * 
     * @return The motion which should be performed
     */
    @Override
    public IMotion getAction()
    {
        return (IMotion) super.getAction();
    }
}
