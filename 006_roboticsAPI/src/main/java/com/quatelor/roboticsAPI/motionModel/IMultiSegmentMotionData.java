package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;

/**
 * Interface for exchanging information and data about a Multi-Segment Motion
 * (such as a spline motion) during runtime. It allows to observe the currently
 * executed segment of the motion.
 * 
 */
public interface IMultiSegmentMotionData extends ICommandRuntimeData
{
    /**
     * @return the current segment
     */
    public Motion<?> getCurrentSegment();

    /**
     * @param listener
     *            the listener to add
     */
    public void addListener(IMultiSegmentListener listener);

    /**
     * @param listener
     *            the listener to remove
     */
    public void removeListener(IMultiSegmentListener listener);
}
