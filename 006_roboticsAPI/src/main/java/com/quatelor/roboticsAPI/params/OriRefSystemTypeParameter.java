/*
 * Wraps an OrientationReferenceSystem value as a parameter and passes it to the base constructor
 * without any check of its own.
 */
package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.motionModel.OrientationReferenceSystem;

/**
 * parameter type for {@link OrientationReferenceSystem}
 */
public final class OriRefSystemTypeParameter extends AbstractParameter<OrientationReferenceSystem>
{
    /**
     * constructor.
     * 
     * @param value
     */
    public OriRefSystemTypeParameter(OrientationReferenceSystem value)
    {
        super(value);
    }

}
