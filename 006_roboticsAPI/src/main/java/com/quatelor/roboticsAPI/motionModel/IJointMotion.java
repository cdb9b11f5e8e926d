package com.quatelor.roboticsAPI.motionModel;

/**
 * Marker interface for the family of motions for which a joint angle for each
 * axis of the moved body is computed. The family includes concrete motions like
 * {@link PTP} or {@link SplineMotionJP} but also composites like {@link SplineJP} as well as
 * {@link MotionBatch}es whose all motions belong to this family.
 * 
 */
public interface IJointMotion extends IMotion
{
}
