package com.quatelor.roboticsAPI.commandModel;

import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.motionModel.IParameterizable;

/**
 * Represents an action that is executable through controller commands
 * 
 */
public interface IAction extends IParameterizable
{

    /**
     * Acquires all resources needed for this action.
     * <p>
     * This method is always called by controller commands.
     * <p>
     * This method should not be called directly.
     *
     * @param device
     *            the device that resources are acquired for.
     */
    void acquireResources(Device device);

    /**
     * Releases all resources needed for this action.
     * <p>
     * This method is always called by controller commands.
     * <p>
     * This method should not be called directly.
     *
     * @param device
     *            the device that resources were acquired for.
     */
    void releaseResources(Device device);
}
