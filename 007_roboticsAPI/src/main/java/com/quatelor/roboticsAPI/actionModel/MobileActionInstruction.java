/*
 * Binds an action to a mobile robot as an instruction, acquires the robot's resources as soon as
 * it is built, and takes an integer id from its creation time. The command container is attached
 * later through a setter that rejects null.
 */
package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.deviceModel.MobileRobot;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.helperTools.TypeConversion;

public class MobileActionInstruction extends Instruction
{
    private ICommandContainer _container;
    private final int _id;
    private final long _timeStamp;

    /**
     * Creates an instruction for the given action and acquires the robot's resources for it
     */
    public MobileActionInstruction(MobileRobot robot, IAction action)
    {
        super(action, robot);

        action.acquireResources(robot);

        // set timestamp
        _timeStamp = System.currentTimeMillis();
        // The id is derived from the millisecond timestamp, so two instructions created in the
        // same millisecond receive the same id.
        _id = TypeConversion.longToIntCutLong(_timeStamp);
    }

    public Integer getId()
    {
        return _id;
    }

    public long getTimeStamp()
    {
        return _timeStamp;
    }

    /**
     * Because null is rejected, getContainer returns null only before the first call here.
     */
    public final void setContainer(ICommandContainer container)
    {
        if (container == null)
            throw new IllegalArgumentException("container is null");
        _container = container;
    }

    public final ICommandContainer getContainer()
    {
        return _container;
    }
}
