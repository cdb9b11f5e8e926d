package com.quatelor.roboticsAPI.params;

import com.quatelor.common.params.AbstractParameter;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

/**
 * Allows to configure the control mode of a motion.
 */
public final class ControlModeParameter extends AbstractParameter<IMotionControlMode>
{

    /**
     * constructor.
     * @param value
     */
    public ControlModeParameter(IMotionControlMode value)
    {
        super(value);
    }

}
