package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.RoboticsAPIUtilities;
import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;

/**
 * Motion instruction
 * 
 * A {@code MotionInstruction} is an {@code Instruction} with an additional reference to a {@link ObjectFrame} which
 * serves as an default motion frame used within the execution of this {@code MotionInstruction}.
 */
public class MotionInstruction extends Instruction
{

    /**
     * default motion frame for this MotionInstruction
     */
    private final ObjectFrame _defaultMotionFrame;

    /**
     * Creates a new {@code MotionInstruction}.
     * 
     * @param defaultMotionFrame
     *            default motion frame for this {@code MotionInstruction}
     * @param motion
     *            {@code IMotion} to be executed in the execution of this {@code MotionInstruction}.
     */
    public MotionInstruction(final ObjectFrame defaultMotionFrame, final IMotion motion)
    {
        super(motion, RoboticsAPIUtilities.searchRobot(defaultMotionFrame));
        _defaultMotionFrame = defaultMotionFrame;
    }

    @Override
    public IMotion getAction()
    {
        return (IMotion) super.getAction();
    }

    /**
     * Returns the default motion frame of this {@code MotionInstruction}.
     * 
     * @return default motion frame
     */
    public ObjectFrame getDefaultMotionFrame()
    {
        return _defaultMotionFrame;
    }
}
