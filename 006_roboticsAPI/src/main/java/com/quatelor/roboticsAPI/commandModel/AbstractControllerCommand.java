/*
 * Gives controller commands no-op resource acquisition and release, so a subclass that holds no
 * controller resources only needs to supply the controller and the runtime data.
 */
package com.quatelor.roboticsAPI.commandModel;

import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

/**
 * Implements a {@link IControllerCommand} with empty {@link #acquireResources(ICommandContainer)} and
 * {@link #releaseResources(ICommandContainer)} methods.
 * <p>
 * <b>This class does not implement the methods {@link #getController()} and {@link #getRuntimeData()}.</b>
 */
public abstract class AbstractControllerCommand implements IControllerCommand
{
    /**
     * Subclasses that do hold resources, such as Instruction, override acquire and release as a
     * pair, so that release undoes what acquire took.
     */
    @Override
    public void acquireResources(ICommandContainer container) throws InterruptedException
    {
        /* No resources to acquire */
    }

    @Override
    public void releaseResources(ICommandContainer container)
    {
        /* No resources to release */
    }
}
