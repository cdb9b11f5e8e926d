package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * Blending distance for cartesian motion
 */
public class BlendingCartParameter extends AbstractDoubleParameter
{

    /**
     * Constructor
     * @param blendingSpacing
     * @throws IllegalArgumentException if 'blendingSpacing' is smaller than 0
     **/
    public BlendingCartParameter(double blendingSpacing)
    {
        super(blendingSpacing);
        if (blendingSpacing < 0)
        {
            throw new IllegalArgumentException("cartesian blending must be >= 0");
        }
    }
}
