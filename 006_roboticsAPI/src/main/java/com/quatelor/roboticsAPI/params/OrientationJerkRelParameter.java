/*
 * Wraps a relative orientation jerk as a double parameter limited to (0, 1].
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * Relative orientation jerk
 */
public final class OrientationJerkRelParameter extends AbstractDoubleParameter
{

    /**
     * constructor.
     * 
     * @param value
     */
    public OrientationJerkRelParameter(double value)
    {
        super(value);
        // This test rejects zero itself, while 1.0 is accepted as the upper bound.
        if (value <= 0 || value > 1)
        {
            throw new IllegalArgumentException("Relative Orientation Jerk must be: 0 <= jerk <= 1");
        }
    }

}
