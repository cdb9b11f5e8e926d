package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.commandModel.Action;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.ControlModeParameter;

/**
 * Default implementation of <code>IMotion</code>, being an Action.<br>
 * Also supports a motion control mode.<br>
 * 
 * 
 * @param <T>
 *            specific generic for method chaining
 */
public abstract class Motion<T extends Motion<T>> extends Action<T> implements IMotion
{
    /**
     * Default constructor needed by subclasses
     */
    protected Motion()
    {
    }

    /**
     * Set a control mode for the motion
     * 
     * @param mode
     *            Control mode to set
     * @return T Instance of motion
     */
    @SuppressWarnings("unchecked")
    public T setMode(IMotionControlMode mode)
    {
        addParameter(new ControlModeParameter(mode));
        return (T) self();
    }

    @Override
    public void acquireResources(Device device)
    {
        if (device == null)
            throw new IllegalArgumentException("device is null");
        if (!(device instanceof Robot))
            throw new IllegalArgumentException("device '" + device + "' is not a robot");
    }
}
