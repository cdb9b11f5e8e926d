/*
 * Wraps an orientation acceleration as a double parameter that must be strictly positive.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * orientation acceleration
 */
public final class OrientationAccelerationParameter extends AbstractDoubleParameter
{

    /**
     * constructor.
     * 
     * @param value
     */
    public OrientationAccelerationParameter(double value)
    {
        super(value);
        // For example, 0 and -0.1 throw IllegalArgumentException, while any positive value passes.
        if (value <= 0)
        {
            throw new IllegalArgumentException("Orientation Acceleration must be greater than 0 ");
        }
    }

}
