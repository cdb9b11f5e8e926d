/*
 * Wraps a double acceleration value that must be greater than zero.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * Acceleration parameter of cartesian motion
 */
public final class AccelerationParameter extends AbstractDoubleParameter
{

    /**
     * constructor.
     *
     * @param value
     */
    public AccelerationParameter(double value)
    {
        super(value);
        // For example, 0 or -1.5 throws IllegalArgumentException, and the check runs after super
        // because Java requires the super call first.
        if (value <= 0)
        {
            throw new IllegalArgumentException("acceleration must be greater than 0 ");
        }
    }

}
