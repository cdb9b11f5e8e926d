/*
 * Wraps an orientation velocity as a double parameter that must be strictly positive.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * orientation velocity
 */
public final class OrientationVelocityParameter extends AbstractDoubleParameter
{

    /**
     * constructor.
     * 
     * @param value
     */
    public OrientationVelocityParameter(double value)
    {
        super(value);
        // For example, 0 or any negative value throws IllegalArgumentException after the value has
        // been given to super.
        if (value <= 0)
        {
            throw new IllegalArgumentException("Orientation Velocity must be greater than 0 ");
        }
    }

}
