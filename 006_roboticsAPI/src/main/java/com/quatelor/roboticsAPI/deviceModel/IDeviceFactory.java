package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.IEngine;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

/**
 * Interface of API internal device factory.<br>
 * This functionality is of internal use only and is only needed to create special device instances.
 * 
 */
public interface IDeviceFactory extends IEngine {

    /**
     * Creates a {@link Device} instance of the given device class.
     *
     * @param controller
     *            the controller, to which the device will be attached.
     * @param deviceName
     *            the name of the device instance to be created.
     * @param deviceClassName
     *            the fully-qualified class name (FQCN) of the device
     * @param deviceRoot
     *            the root transformation of the device.
     * @return the created driver for the device.
     */
    Device createDevice(Controller controller, String deviceName, String deviceClassName, ITransformation deviceRoot);
}
