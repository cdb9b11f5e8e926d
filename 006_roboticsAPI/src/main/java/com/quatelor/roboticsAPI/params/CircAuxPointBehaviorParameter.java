package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.motionModel.CircAuxPointBehavior;

/**
 * The behavior of the aux point of a circular motion
 */
public class CircAuxPointBehaviorParameter extends AbstractParameter<CircAuxPointBehavior>
{
    /**
     * constructor.
     * 
     * @param value
     */
    public CircAuxPointBehaviorParameter(CircAuxPointBehavior value)
    {
        super(value);
    }

}
