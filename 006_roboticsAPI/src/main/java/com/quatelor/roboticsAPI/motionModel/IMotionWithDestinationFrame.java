package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

/**
 * Marker interface for motion types with destination {@link AbstractFrame}.
 * Implementing the {@link IMotionWithDestinationFrame} interface indicates that
 * there exists a destination frame that may be used by other elements like
 * condition evaluation.
 * 
 * 
 */
public interface IMotionWithDestinationFrame
{
    /**
     * @return the destination frame the robot will move to when the motion is
     *         executed
     */
    public AbstractFrame getDestination();
}
