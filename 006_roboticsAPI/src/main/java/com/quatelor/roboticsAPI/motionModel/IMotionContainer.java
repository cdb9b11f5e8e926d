package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.executionModel.ICommandContainer;

/**
 * MotionContainer that allow to observe and manipulate motion related
 * properties like the set of movements that the container will execute or that
 * has already been executed.
 * <p>
 * In case of asynchronous execution a handle of this type is returned.
 * 
 */
public interface IMotionContainer extends ICommandContainer
{
    /**
     * Getter for the first motion that has not been finalized yet.
     * 
     * @return {@link IMotion}
     */
    public IMotion getCurrentMotion();

    /**
     * Getter for the last motion that has been finalized.
     * 
     * @return {@link IMotion}
     */
    public IMotion getLastExecutedMotion();

    /**
     * Append a {@link IMotion} to the currently executed {@link IMotionContainer}.
     * 
     * @param motion
     *            the motion to append
     */
    public void append(IMotion motion);

    /**
     * Cancels the motion container execution.
     */
    @Override
    public void cancel();

}
