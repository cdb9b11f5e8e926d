/*
 * Wraps a relative orientation velocity as a double parameter accepted only in (0, 1].
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * relative orientation velocity
 */
public final class OrientationVelocityRelParameter extends AbstractDoubleParameter
{

    /**
     * constructor.
     * 
     * @param value
     */
    public OrientationVelocityRelParameter(double value)
    {
        super(value);
        // For example, 0.5 passes, while 0.0 and 1.2 throw IllegalArgumentException.
        if (value <= 0 || value > 1)
        {
            throw new IllegalArgumentException("orientation velocity must be: 0 < velocity <= 1");
        }
    }

}
