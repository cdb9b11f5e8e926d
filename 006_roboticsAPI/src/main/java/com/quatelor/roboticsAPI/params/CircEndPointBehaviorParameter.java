package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.motionModel.CircEndPointBehavior;

/**
 * The behavior of the end point of a circular motion.
 */
public class CircEndPointBehaviorParameter extends AbstractParameter<CircEndPointBehavior>
{
    /**
     * constructor.
     * 
     * @param value
     */
    public CircEndPointBehaviorParameter(CircEndPointBehavior value)
    {
        super(value);
    }

}
