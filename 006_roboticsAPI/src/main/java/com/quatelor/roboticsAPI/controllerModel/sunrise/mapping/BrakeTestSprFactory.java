/*
 * Builds the SPR that runs a brake test on one axis of a robot. A BrakeTestPipe named after the
 * robot is the active device and receives the axis and, when set, the required holding torque. A
 * RobotObserver feeds a MeasureToCommandModule through a default assignment. The SPR ends
 * regularly when the pipe's brake condition output reaches zero or more, and ends with an error
 * when the module's active time exceeds the command's timeout.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.DefaultAssignment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ExpressionStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions.ExpressionBuilder;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.BrakeTestPipe;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.MeasureToCommandModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.BrakeTest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides a method to create the Sunrise Primitive that will be used to do Brake Test.
 *
 */
public final class BrakeTestSprFactory
{
    /**
     * Slf4j logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(BrakeTestSprFactory.class);

    public static final String SPR_NAME = "BrakeTestSPR";

    private BrakeTestSprFactory()
    {
    }

    public static SPR createBrakeTestSpr(BrakeTest objToMap, Robot robot)
    {
        SPR spr = new SPR(SPR_NAME);

        BrakeTestPipe pipe = new BrakeTestPipe(robot.getName());
        pipe.addParameter(pipe.getDriveIndexName(), objToMap.getAxis());
        // When the command has no holding torque set, no holding torque parameter is added at all.
        if (objToMap.isRequiredHoldingTorqueSet()) {
            pipe.addParameter(pipe.getRequiredHoldingTorqueName(), objToMap.getRequiredHoldingTorque());
        }
        pipe.setMaintainTimeout(0.0); // 0s timeout
        LOG.debug("CreateBrakeTestSpr for axis {}: required holding torque is {}", objToMap.getAxis(),
                objToMap.getRequiredHoldingTorque());
        spr.setActiveDevice(pipe);

        // Add a RobotObserver
        RobotObserver obs = new RobotObserver("LBRExtTorqueObs", robot.getName(), spr);
        spr.addModule(obs);

        // Instantiate MeasureToCommandModule
        MeasureToCommandModule msr2cmd = new MeasureToCommandModule();
        msr2cmd.addParameter("NumDOF", robot.getJointCount());
        msr2cmd.addParameter("CmdT1m2Cmd", 1);
        spr.addModule(msr2cmd);

        // Connect robot observer to measure to command module
        spr.addAssignment(new DefaultAssignment(msr2cmd, obs));

        // Stop on safety stop request, on a brake test result or on timeout
        spr.addAssignment(pipe.getStopRequest(), spr.getGlobalDataServiceModule().getSafetyStopRequest());
        // Yields an expression of the form "<brake condition port> >= 0". It is not marked as an
        // error, so a brake test result ends the SPR regularly.
        spr.addStopCondition(new ExpressionStopCondition(ExpressionBuilder.expr()
                .append(pipe.getBrakeConditionOutPort().getFullName()).append(" >= ").append(0).build()));
        // With a command timeout of 30 the expression reads "<time in active port> > 30". It is
        // marked as an error stop condition below, so exceeding it reports the failure message
        // instead of a regular end.
        ExpressionStopCondition timeoutStopCondition = new ExpressionStopCondition(ExpressionBuilder.expr()
                    .append(msr2cmd.getTimeInActive().getFullName())
                    .append(" > ")
                    .append(objToMap.getTimeOut())
                    .build());
        timeoutStopCondition.markAsErrorStopCondition("30 seconds timeout for performing brake test is exceeded.");
        spr.addStopCondition(timeoutStopCondition);

        return spr;
    }
}
