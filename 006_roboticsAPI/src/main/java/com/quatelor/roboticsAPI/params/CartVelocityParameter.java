/*
 * Wraps a velocity limit as a double parameter, and only strictly positive values pass.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * cartesian velocity
 */
public final class CartVelocityParameter extends AbstractDoubleParameter
{

    /**
     * constructor.
     * @param value
     * 
     **/
    public CartVelocityParameter(double value)
    {
        super(value);
        // A value of 0 or below throws IllegalArgumentException after it has been handed to super.
        if (value <= 0)
        {
            throw new IllegalArgumentException("max velocity must be greater than 0 ");
        }
    }

}
