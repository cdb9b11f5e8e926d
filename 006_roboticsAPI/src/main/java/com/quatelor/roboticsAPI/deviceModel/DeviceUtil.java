package com.quatelor.roboticsAPI.deviceModel;

/**
 * Utility class for {@link Device} instances.
 * 
 */
public final class DeviceUtil {

    private DeviceUtil() {
    }

    /**
     * Creates a unique name for a device from the name of the parent controller and the name of the device itself.
     */
    public static String createUniqueDeviceName(String controllerName, String deviceName) {
        return controllerName + "/" + deviceName;
    }

}
