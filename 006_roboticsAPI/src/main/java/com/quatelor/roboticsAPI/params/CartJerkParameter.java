/*
 * Wraps a jerk value as a double parameter and accepts only values greater than zero.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * cartesian jerk
 */
public final class CartJerkParameter extends AbstractDoubleParameter
{

    /**
     * constructor.
     * 
     * @param value
     */
    public CartJerkParameter(double value)
    {
        super(value);
        // For example, 0.0 throws, while 0.001 is accepted.
        if (value <= 0)
        {
            throw new IllegalArgumentException("Jerk must be greater than 0 ");
        }
    }

}
