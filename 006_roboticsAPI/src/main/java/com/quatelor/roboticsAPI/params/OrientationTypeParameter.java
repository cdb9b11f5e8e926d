/*
 * Wraps a SplineOrientationType value as a parameter and hands it unchanged to the base
 * constructor, with no check of its own.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.motionModel.SplineOrientationType;

/**
 * parameter type of a {@link SplineOrientationType}
 */
public final class OrientationTypeParameter extends AbstractParameter<SplineOrientationType>
{
    /**
     * constructor.
     * 
     * @param orientationType
     */
    public OrientationTypeParameter(SplineOrientationType orientationType)
    {
        super(orientationType);
    }

}
