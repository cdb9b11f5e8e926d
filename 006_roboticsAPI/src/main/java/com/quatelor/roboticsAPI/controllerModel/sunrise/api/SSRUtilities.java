package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.Robot;

/**
 * Utilities for more complex ssrs. TODO facilitate access to Connection via Controller, Robot or the Controller
 * Connection.
 */
public final class SSRUtilities
{
    private static final int ISRTHINMMACYCLIC_SPECIFICDATASIZE = 16;

    private SSRUtilities()
    {
        // Utility class without instances.
    }

    /**
     * Queries the bus interface name for the given axis of the robot via a "BUSIF" bus command.
     * 
     * @param robot
     *            the robot, which must be controlled by a SunriseController
     * @param axisId
     *            the axis index
     * @return the bus interface name
     */
    public static String busInterfaceName(Robot robot, int axisId)
    {
        if (!(robot.getController() instanceof SunriseController))
        {
            throw new IllegalArgumentException("Only Controller of type \"SunriseController\" supported!");
        }

        SunriseController controller = (SunriseController) robot.getController();

        int[] intArray = new int[ISRTHINMMACYCLIC_SPECIFICDATASIZE];
        double[] doubleArray = new double[ISRTHINMMACYCLIC_SPECIFICDATASIZE];

        SSR ssr = SSRFactory.createBusCommandSSR(robot.getName(), "BUSIF", axisId, intArray, doubleArray);
        Message response = controller.sendSynchronousSSR(ssr);
        return response.getParamString(0);
    }
}
