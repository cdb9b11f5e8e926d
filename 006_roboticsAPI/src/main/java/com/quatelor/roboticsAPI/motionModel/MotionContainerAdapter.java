package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.IExecutionContainer;

/**
 * Default implementation of the {@link IMotionContainerListener} interface with empty methods. This can be helpful if
 * you only want to receive a few events.
 */
public class MotionContainerAdapter implements IMotionContainerListener
{

    @Override
    public void motionStarted(final IMotion motion)
    {
    }

    @Override
    public void motionFinished(final IMotion motion)
    {
    }

    @Override
    public void containerFinished(final IMotionContainer container)
    {
    }

    @Override
    public void onStateChanged(final IExecutionContainer source, final ExecutionState state)
    {
    }

}
