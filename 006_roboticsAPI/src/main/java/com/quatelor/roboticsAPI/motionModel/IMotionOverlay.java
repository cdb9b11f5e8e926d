package com.quatelor.roboticsAPI.motionModel;

/**
 * Marker interface used in conjunction with triggers in order to apply an
 * additional movement on top of the triggered motion.
 */
public interface IMotionOverlay
{
}
