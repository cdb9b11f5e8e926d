/*
 * Wraps a relative orientation acceleration as a double parameter restricted to the half-open
 * range (0, 1].
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * relative orientation acceleration
 */
public final class OrientationAccelerationRelParameter extends AbstractDoubleParameter
{

    /**
     * constructor.
     * 
     * @param value
     */
    public OrientationAccelerationRelParameter(double value)
    {
        super(value);
        // For example, 0.0 and 1.5 throw, while 1.0 is the largest accepted value.
        if (value <= 0 || value > 1)
        {
            throw new IllegalArgumentException(
                    "relative Orientation Acceleration must be: 0 < acceleration <= 1");
        }
    }

}
