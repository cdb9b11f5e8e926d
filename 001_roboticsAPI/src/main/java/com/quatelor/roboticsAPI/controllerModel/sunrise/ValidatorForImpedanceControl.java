/*
 * Checks whether an LBR's external torque observer reports load data within fixed limits. The
 * robot overload requests variance, rank, axis external torque and Cartesian external force from
 * the controller and blocks for the answer. It compares each value against its limit, appends one
 * line per failing value to the caller's buffer, logs the buffer on failure and returns whether
 * all checks passed. The PhysicalObject overload finds the robot from the object's default motion
 * frame and delegates.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.RoboticsAPIUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class can be used to check the status of torque control.
 *
 */
public final class ValidatorForImpedanceControl
{
    private final static Logger LOG = LoggerFactory
            .getLogger(ValidatorForImpedanceControl.class);
    /**
     * Limits used below: rank must be at least 6, each variance below 10, each axis external
     * torque at most 10 in magnitude and each Cartesian value at most 60 in magnitude.
     */
    private static final int RANKMIN = 6;
    private static final int VARIANCEMAX = 10;
    private static final int CARTEXTAUMAX = 60;
    private static final int AXISEXTTAUMAX = 10;

    private ValidatorForImpedanceControl()
    {

    }

    private static LBR searchLBRInPhysicalObject(PhysicalObject objectWithLBR)
    {
        // The robot found from the motion frame is cast to LBR, so an object on another robot type
        // raises ClassCastException.
        LBR aRobot = (LBR) RoboticsAPIUtilities.searchRobot(objectWithLBR
                .getDefaultMotionFrame());
        return aRobot;
    }

    /**
     * checks current active Load and return errString if config wrong
     * 
     * @param anLBR
     *            Robot to be checked
     * @param errString
     *            returns the problem with LBR
     * @return true if Validation is ok else false
     * 
     */
    public static boolean validateCurrentLoadSettingLBR(LBR anLBR,
            StringBuffer errString)
    {
        boolean paramValid = true;
        // Both casts assume the Sunrise implementations, whose observer name and asynchronous
        // request sending are needed here.
        SunriseLBR theLBR = ((SunriseLBR) anLBR);
        SunriseController theControl = (SunriseController) theLBR
                .getController();
        SSR ssr = SSRFactory.requestDFEData(theLBR.getName(),
                theLBR.getObserverName() + "@" + theLBR.getName(),
                new String[] { "Variance", "rank", "axisTauExtMsr",
                        "extForceMsr" });
        theControl.sendAsynchronousSSR(ssr);
        // Blocks until the controller answers; array indexes below follow the order of the
        // requested names.
        Message ssrAnswer = ssr.await();

        double[] variance = (ssrAnswer.getParamDoubleArray(0));
        double[] rank = (ssrAnswer.getParamDoubleArray(1));
        double[] axisTauExtMsr = (ssrAnswer.getParamDoubleArray(2));
        double[] cartTau = (ssrAnswer.getParamDoubleArray(3));

        // Only the first element of the rank array is checked; example: rank 5.0 appends "rank of
        // <name> is 5.0 should be greater or equal than:6".
        if (rank[0] < RANKMIN)
        {
            errString.append("rank of " + theLBR.getName() + " is " + rank[0]
                    + " should be greater or equal than:" + RANKMIN + "\n");
            paramValid = false;
        }

        for (int i = 0; i < variance.length; i++)
        {
            // Variance uses >=, so exactly 10 fails, while the torque checks use >, so a magnitude
            // of exactly 10 or 60 passes.
            if (variance[i] >= VARIANCEMAX)
            {

                errString.append("variance[" + i + "] of LBRExtTorqueObs@"
                        + theLBR.getName() + " is " + variance[i]
                        + " should be less than " + VARIANCEMAX + "\n");
                paramValid = false;
            }
        }

        for (int i = 0; i < axisTauExtMsr.length; i++)
        {
            if (Math.abs(axisTauExtMsr[i]) > AXISEXTTAUMAX)
            {
                errString.append("axisTauExtMsr[" + i + "] of LBRExtTorqueObs@"
                        + theLBR.getName() + " is " + axisTauExtMsr[i]
                        + " should be less than " + AXISEXTTAUMAX + "\n");
                paramValid = false;
            }
        }

        for (int i = 0; i < cartTau.length; i++)
        {
            if (Math.abs(cartTau[i]) > CARTEXTAUMAX)
            {
                errString.append("cartExtTau[" + i + "] of LBRExtTorqueObs@"
                        + theLBR.getName() + " is " + cartTau[i]
                        + " should be less than" + CARTEXTAUMAX + "\n");
                paramValid = false;
            }
        }
        // The logged text includes anything the caller had already put in the buffer.
        if (!paramValid)
        {
            LOG.error("Err LoadValidation failed due to\n" + errString);
        }

        return paramValid;
    }


    /**
     * checks current active Load and return errString if config wrong
     * 
     * @param theLBRwithTool
     *            Tool or Frame attached to LBR
     * @param errString
     *            returns the problem with LBR including Tool
     * @return true if Validation is ok else false
     */
    public static boolean validateCurrentLoadSetting(
            PhysicalObject theLBRwithTool, StringBuffer errString)
    {
        LBR anLBR = searchLBRInPhysicalObject(theLBRwithTool);
        return validateCurrentLoadSettingLBR(anLBR, errString);
    }

}
