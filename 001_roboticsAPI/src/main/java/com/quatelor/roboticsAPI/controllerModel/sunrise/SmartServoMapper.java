/*
 * Maps a SmartServo motion onto a realtime program. map creates a SmartServoDataSource,
 * initializes it with the motion's destination and hands both to the base mapper's
 * generateServoMotion. configureInterpolator, an override of the base mapper, adds a JointOTG
 * module to the program, configures it from the motion and parameters, and wires its ports to the
 * device. It then registers OTG outputs as return values, so the data source receives commanded
 * joints, OTG state and remaining time.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.IServoMotion;
import com.quatelor.roboticsAPI.motionModel.SmartServo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapping rules for the {@link SmartServo} motion based on online target
 * change.
 */
public class SmartServoMapper extends ServoMapper
{
    private static final Logger LOG = LoggerFactory
            .getLogger(ServoMapper.class);

    @Override
    protected void map(SunriseMappingToken info)
    {

        // The cast relies on this mapper being chosen only for SmartServo, the single type listed
        // in getMappingTypes; any other motion would raise ClassCastException.
        SmartServo motion = (SmartServo) info.getObjectToMap();

        ServoDataSource theDataSource = new SmartServoDataSource();
        // The data source starts from the motion's own destination, so its first stored goal
        // matches the module's initial TargetAx values.
        theDataSource.initialize(motion.getDestination());
        generateServoMotion(info, motion, theDataSource);
    }

    public Collection<Class<?>> getMappingTypes()
    {
        List<Class<?>> types = new ArrayList<Class<?>>();
        types.add(SmartServo.class);
        return types;
    }

    @Override
    protected Module configureInterpolator(Robot robot, IServoMotion motion,
            ServoDataSource theDataSource, ParameterSet currentParams,
            SunriseMappingToken info, SPR spr, DeviceMappingResult deviceResult)
    {
        LOG.info("Using JointOTG as FineInterpolator");

        SmartServoOTGModule otg = new SmartServoOTGModule();
        // The module joins the program before configure runs, because configure adds stop
        // conditions to that same program.
        spr.addModule(otg);
        otg.configure(spr, robot, currentParams, (SmartServo) motion);
        Module theInterpolator = otg;
        addOverrideToSPR(robot, spr, otg);
        // Closes the loop: the OTG's commanded joints drive the device command input, and the
        // observer's commanded joints feed back as the OTG's current position.
        spr.addAssignment(deviceResult.getCommandInPort(),
                otg.getCommandedJointPositionOutPort());
        spr.addAssignment(otg.getCurrentJointPositionInPort(), deviceResult
                .getObserver().getCommandedJointOutport());

        // Each registration hands an OTG output to a holder supplied by the data source, which is
        // how setDestination callers later see commanded joints, state and remaining time.
        spr.registerForReturnValues(otg.getCommandedJointPositionOutPort(),
                theDataSource.getAxisQCmdOnControllerIntern());

        spr.registerForReturnValues(otg.getOtgState(),
                theDataSource.requestOtgStateForMapping());

        spr.registerForReturnValues(otg.getRemainingTime(),
                theDataSource.requestRemainingTimeForMapping());

        activateTraceForOTG(currentParams, theInterpolator);

        return theInterpolator;
    }

}
