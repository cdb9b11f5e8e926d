/*
 * Builds the device list for a MockController through the context's device factory. The two
 * mobile-platform devices are created only when their class can be loaded. The laser scanner and
 * the controller's LBR count of MockLBR robots are always requested. Any null returned by the
 * factory is skipped. The result is ordered: platform, KMP, scanner, then LBR1, LBR2 and so on.
 */
package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.IDeviceFactory;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper to create all mocking devices whose classes are available on the class path.
 */
public final class MockDeviceList {

    /**
     * Fully qualified class name passed to Class.forName. It is also the type name handed to the
     * factory.
     */
    public static final String PLATFORM_CLASS_NAME = "com.quatelor.roboticsAPI.omniMove.OmniRobPlatform";

    private static final String KMP_CLASS_NAME = "com.quatelor.roboticsAPI.deviceModel.kmp.SunriseOmniMoveMobilePlatform";

    private MockDeviceList() {
        // prohibit instantiation
    }// ############################################## Static Methods only

    /**
     * Creates all mocking devices which class is available on class path.
     *
     * @param controller
     *            the controller the devices are attached to.
     * @return the device-list
     */
    public static List<Device> getDeviceList(MockController controller) {
        IDeviceFactory factory = controller.getContext()
                                           .getDeviceFactory();

        List<Device> devices = new ArrayList<>();
        Device d = null;

        // The probe keeps createDevice from being asked for a type that cannot be loaded; without
        // that class the platform is simply left out.
        if (classIsOnClassPath(PLATFORM_CLASS_NAME)) {
            d = factory.createDevice(controller, "MobPlat", PLATFORM_CLASS_NAME,
                    MatrixTransformation.IDENTITY);
            if (d != null) {
                devices.add(d);
            }
        }

        if (classIsOnClassPath(KMP_CLASS_NAME)) {
            d = factory.createDevice(controller, "KMPOmnimove400", KMP_CLASS_NAME,
                    MatrixTransformation.IDENTITY);
            if (d != null) {
                devices.add(d);
            }
        }

        d = factory.createDevice(controller, "LaserScanner", MockLaserSensor.class.getCanonicalName(),
                MatrixTransformation.IDENTITY);
        if (d != null) {
            devices.add(d);
        }

        // The count comes from the "LBRCount" parameter, which defaults to "2". With the default,
        // this creates LBR1 and LBR2; with 0, no robots are added.
        for (int i = 0; i < controller.getLBRCount(); i++) {
            Device robot = factory.createDevice(controller, "LBR" + (i + 1), MockLBR.class.getCanonicalName(),
                    MatrixTransformation.IDENTITY);

            if (robot != null) {
                devices.add(robot);
            }
        }

        return devices;
    }

    /**
     * Class.forName also initializes the class. Only ClassNotFoundException maps to false; errors
     * such as linkage failures are not caught and propagate.
     */
    private static boolean classIsOnClassPath(String className) {
        try {
            Class.forName(className);
            return true;

        } catch (ClassNotFoundException e) {
            return false;
        }

    }



}
