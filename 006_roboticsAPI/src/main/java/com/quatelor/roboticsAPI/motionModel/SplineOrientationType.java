package com.quatelor.roboticsAPI.motionModel;

/**
 * Spline orientation types for different interpolations of end effector orientation
 */
public enum SplineOrientationType
{
    /** Use ignore if orientation interpolation is for this spline not "active" */
    Ignore,

    /** Use constant if you want to keep the orientation constant during the spline motion */
    Constant,

    /** Use variable for a variable orientation motion */
    Variable,

    /** Use OriJoint to enable orientation evolution in "joint-space" (all axes of end-effektor move simultaneously to the goal orientation) */
    OriJoint;
}
