package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.AbstractEngine;
import com.quatelor.roboticsAPI.IEngine;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Factory instance to create device object in API.<br>
 * This is factory class of internal use only.
 * 
 */
public class DeviceFactory extends AbstractEngine implements IDeviceFactory {

    private static final Class<?>[] DEVICE_CONSTRUCTOR_TYPES = {
        Controller.class, String.class
    };

    /**
     * Create a new factory API driver context by the given context reference.
     * 
     * @param context
     *            the context of RoboticsAPI.
     */
    public DeviceFactory(RoboticsAPIContext context) {
        super(context);
    }

    @Override
    public Device createDevice(Controller controller, String deviceName, String deviceClassName,
            ITransformation deviceRoot) {

        try {

            // map the device name to a user-defined class name, if configured
            final String javaDeviceName = mapUserDefinedClassName(controller, deviceName, deviceClassName);
            final Device createdDevice = (Device) controller.getContext().createInstance(javaDeviceName,
                    DEVICE_CONSTRUCTOR_TYPES, controller, deviceName);

            // Initialize driver to make it really usable
            createdDevice.initialize();

            // Only robots need such a special treatment
            if (createdDevice instanceof Robot) {
                createdDevice.attachTo(World.Current.getRootFrame(), deviceRoot);
            }

            return createdDevice;

        }
        catch (RuntimeException ex) {
            throw new IllegalStateException("Unexpected error while loading device (deviceName=" + deviceName + ").", ex);
        }
    }

    private String mapUserDefinedClassName(Controller controller, String deviceName, String deviceClassName) {
        final Element immdData = (Element) controller.getParameters().optionalParameter("Element", null);

        if (null != immdData) {
            final NodeList nodeList = immdData.getElementsByTagName("DeviceType");

            for (int i = 0; i < nodeList.getLength(); i++) {
                final Node deviceNode = nodeList.item(i);

                if (XmlUtil.requiredAttribute("Name", deviceNode).equals(deviceName)) {
                    return XmlUtil.requiredAttribute("Class", deviceNode);
                }
            }
        }

        return deviceClassName;
    }

    @Override
    public Class<? extends IEngine> getEngineType() {
        return IDeviceFactory.class;
    }
}
