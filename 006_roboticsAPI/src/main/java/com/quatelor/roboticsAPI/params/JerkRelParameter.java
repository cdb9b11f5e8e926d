/*
 * Wraps a relative jerk as a double parameter limited to (0, 1].
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * Relative jerk of motion
 */
public final class JerkRelParameter extends AbstractDoubleParameter
{

    /**
     * constructor.
     * 
     * @param value
     */
    public JerkRelParameter(double value)
    {
        super(value);
        // This test rejects zero, and 1.0 is the largest value it accepts.
        if (value <= 0 || value > 1)
        {
            throw new IllegalArgumentException("Jerk must be: 0 <= jerk <= 1");
        }
    }

}
