/*
 * Wraps an override factor as a double parameter limited to the closed range [0, 1].
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * override of motion
 */
public class OverrideParameter extends AbstractDoubleParameter
{
    /**
     * constructor.
     * 
     * @param value at construction
     */
    public OverrideParameter(double value)
    {
        super(value);
        // Unlike the relative parameters above, 0 is accepted here, so both 0.0 and 1.0 pass.
        if (value < 0 || value > 1)
        {
            throw new IllegalArgumentException("override must be: 0 <= override <= 1");
        }
    }

}
