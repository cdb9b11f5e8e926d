/*
 * Runs a condition command through the LBR controller's execution service, then reads the
 * RisingEdge parameter that mapping wrote into the ConditionEvaluatorModule of the event SPR. The
 * command holds one observer. Its condition combines a drive error-state condition with an
 * inverted joint torque condition. The assertions look for the or-chain of error states and for
 * the negated torque part joined by &&. The context is disposed in finally, so a failed assertion
 * does not leave it open.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.conditions;

import static org.junit.Assert.*;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.conditionModel.ConditionObserver;
import com.quatelor.roboticsAPI.conditionModel.IRisingEdgeListener;
import com.quatelor.roboticsAPI.conditionModel.JointTorqueCondition;
import com.quatelor.roboticsAPI.conditionModel.NotificationType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.conditions.ErrStateDrivesCondition.ErrStateDrives;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ConditionEvaluatorModule;
import com.quatelor.roboticsAPI.deviceModel.JointEnum;
import com.quatelor.roboticsAPI.deviceModel.LBR;

import java.util.Date;
import java.util.EnumSet;

import org.junit.Test;

/**
 * Condition observers / controller bring-up: a condition command, as SunriseConditionService and the drive
 * error observers build it, maps through ConditionCommandMapper into its observer SPR as event condition.
 */
public class ConditionCommandMappingTest
{
    @Test
    public void driveErrorAndCombinedObserverConditionsAreMapped()
    {
        RoboticsAPIContext context = RoboticsAPIContext.create();
        try
        {
            LBR lbr = context.getDeviceFromType(LBR.class);
            SPR spr = new SPR("ConditionObserverSPR");
            // The evaluator module must be in the SPR before execution, because the mapped
            // expression is read back from its RisingEdge parameter afterwards.
            spr.addModule(new ConditionEvaluatorModule());
            SunriseConditionCommand command = new SunriseConditionCommand();
            command.setEventSPR(spr);
            // Empty listener: the test looks only at the mapped expression, never at delivered
            // edges.
            IRisingEdgeListener listener = new IRisingEdgeListener()
            {
                @Override
                public void onRisingEdge(ConditionObserver conditionObserver, Date time, int missedEvents)
                {
                }
            };
            ErrStateDrivesCondition drives = new ErrStateDrivesCondition(lbr,
                    EnumSet.of(ErrStateDrives.WarningHigh, ErrStateDrives.Warning));
            command.addConditionObserver(new SunriseEventConditionObserver(
                    drives.and(new JointTorqueCondition(lbr, JointEnum.J3, -2, 2).invert()), NotificationType.EdgesOnly, listener, spr));

            lbr.getController().getExecutionService().execute(command, null);

            String condition = (String) spr.getModule(ConditionEvaluatorModule.class).getParameter("RisingEdge").getValue();
            // The two error states in the EnumSet must appear as equality tests joined by ||, with
            // a closing parenthesis after the last one.
            assertTrue(condition, condition.contains("errStateDrives == -15 || ") && condition.contains("errStateDrives == -20)"));
            // axisTauExtMsr_2_ is where the J3 torque window shows up inside the negated part.
            assertTrue(condition, condition.contains(") && (!(") && condition.contains("axisTauExtMsr_2_"));
        }
        finally
        {
            context.dispose();
        }
    }
}
