/*
 * Wraps a relative acceleration as a double that is accepted only in the half-open range (0, 1].
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * relative acceleration of cartesian motion
 */
public final class AccelerationRelParameter extends AbstractDoubleParameter
{

    /**
     * constructor.
     * 
     * @param value
     */
    public AccelerationRelParameter(double value)
    {
        super(value);
        // For example, 1.0 passes, while 0.0 and 1.01 throw IllegalArgumentException.
        if (value <= 0 || value > 1)
        {
            throw new IllegalArgumentException("relative acceleration must be: 0 < relativeAcceleration <= 1");
        }
    }

}
