package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * Blending distance of motion in fraction of total distance
 */
public final class BlendingRelParameter extends AbstractDoubleParameter
{
    /**
     * Constructor
     * 
     * @param blendingSpacing
     * @throws IllegalArgumentException if 'blendingSpacing' is smaller than 0 or larger than 1
     **/
    public BlendingRelParameter(double blendingSpacing)
    {
        super(blendingSpacing);
        if (blendingSpacing < 0 || blendingSpacing > 1)
        {
            throw new IllegalArgumentException("blending distance must be: 0 <= blendingDistance <= 1");
        }
    }

}
