/*
 * Wraps an orientation jerk limit as a double parameter that must be greater than zero.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * orientation jerk
 */
public final class OrientationJerkParameter extends AbstractDoubleParameter
{

    /**
     * constructor.
     * 
     * @param value
     */
    public OrientationJerkParameter(double value)
    {
        super(value);
        // For example, 0.0 throws, and even a tiny positive value such as 1e-6 passes.
        if (value <= 0)
        {
            throw new IllegalArgumentException("max. Orientation Jerk must be greater than 0 ");
        }
    }

}
