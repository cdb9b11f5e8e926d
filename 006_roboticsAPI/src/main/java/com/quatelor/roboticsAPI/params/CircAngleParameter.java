package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractDoubleParameter;

/**
 * Angle parameter of a circular motion.
 */
public final class CircAngleParameter extends AbstractDoubleParameter
{

	/**
     * constructor.
     * @param value
     */
    public CircAngleParameter(double value)
    {
        super(value);
    }
}
