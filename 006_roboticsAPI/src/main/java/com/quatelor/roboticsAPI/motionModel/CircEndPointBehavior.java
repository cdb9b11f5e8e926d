package com.quatelor.roboticsAPI.motionModel;

/**
 * Specifies the behavior for the end point when executing
 * a CIRC motion. This indicates whether the endPoint shall be interpolated
 * or extrapolate the CIRC motion.
 * @see CIRC 
 *
 */
public enum CircEndPointBehavior
{
    /**
     * The CIRC end point is simply interpolated and the circle
     * motion stopped at the position indicated by the end position (=current position)
     */
    Interpolate,
    /**
     * The CIRC end point is extrapolated and the circle
     * is extended to 360&deg;. The current position is ignored
     */
    Extrapolate
}
