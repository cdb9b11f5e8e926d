package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;

/**
 * Container event listener that reports motion and motion container finish
 * events.
 * 
 * 
 */
public interface IMotionContainerListener extends IContainerStateListener
{
    /**
     * Called when a move is finished.
     * <p>
     * The move causing the motion is not necessarily a motion that has been
     * explicitly added to the container. It could be an additional motion that
     * has been added automatically by a mode change move (i.e. CP/PTP change).
     * 
     * @param motion
     *            the last executed motion
     */
    public void motionFinished(IMotion motion);

    /**
     * Called when a motion starts execution.
     * <p>
     * The move causing the motion is not necessarily a motion that has been
     * explicitly added to the container. It could be an additional motion that
     * has been added automatically by a mode change move (i.e. CP/PTP change).
     * 
     * @param motion
     *            the next motion being executed
     */
    public void motionStarted(IMotion motion);

    /**
     * Called when a motion container is finished (either correctly or due to an
     * error)
     * 
     * @param motionContainer
     *            the finished motion container
     */
    public void containerFinished(IMotionContainer motionContainer);
}
