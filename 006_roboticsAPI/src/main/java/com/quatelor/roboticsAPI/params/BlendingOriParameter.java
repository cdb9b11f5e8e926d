package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * Orientation blending distance
 */
public class BlendingOriParameter extends AbstractDoubleParameter
{

    /**
     * Constructor
     * 
     * @param blendingSpacing
     * @throws IllegalArgumentException if 'blendingSpacing' is smaller than 0
     **/
    public BlendingOriParameter(double blendingSpacing)
    {
        super(blendingSpacing);
        if (blendingSpacing < 0)
        {
            throw new IllegalArgumentException("orientation blending must be >= 0");
        }
    }
}
