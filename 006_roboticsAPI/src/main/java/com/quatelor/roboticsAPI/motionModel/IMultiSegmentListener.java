package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.common.events.IEventListener;

/**
 * Event listener that is informed by the system when the current segment on a
 * {@link IMultiSegmentMotionData} was switched.
 * 
 */
public interface IMultiSegmentListener extends IEventListener
{
    /**
     * Is called by the system when the current segment was changed
     * 
     * @param currentSegment
     *            the currently executed segment
     */
    public void currentSegmentChanged(Motion<?> currentSegment);
}
