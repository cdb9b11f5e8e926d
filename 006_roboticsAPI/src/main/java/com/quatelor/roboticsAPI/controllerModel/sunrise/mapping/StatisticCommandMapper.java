/*
 * Turns a torque statistic command into one primitive that holds a new SPR. In that SPR a robot
 * observer feeds a statistic module, and the module's maximum-absolute output is returned into the
 * command's statistic data. map builds the SPR and hands it back to the command. It wires either
 * measured joint torque or model gravity torque into the module, depending on the command's flag.
 * It then marks the SPR's runtime as an observer SPR and appends the primitive to the token.
 * getMappingTypes declares the one command type this mapper accepts.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SprPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.TorqueStatisticCommand;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.DFEStatisticModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.LBR;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Maps a {@link TorqueStatisticCommand} to a {@link SPR}
 * 
 */
public class StatisticCommandMapper extends CommandMapper {

    @Override
    protected void map(SunriseMappingToken info) {
        // object for mapping (command)
        TorqueStatisticCommand statisticCmd = (TorqueStatisticCommand) info.getObjectToMap();

        // get parameters
        LBR lbr = statisticCmd.getLBR();

        // create SPR
        SPR spr = new SPR("StatisticSPR");
        // The command gets the SPR before any module is added, so it holds the same instance that
        // is filled in below.
        statisticCmd.setStatisticSPR(spr);

        // The cast throws ClassCastException if the LBR does not implement ISunriseRobot; the
        // observer is built inside the new SPR.
        RobotObserver observer = new RobotObserver(((ISunriseRobot) lbr).getObserverName(), lbr.getName(), spr);
        spr.addModule(observer);

        // create statistic module
        DFEStatisticModule torqueModule = new DFEStatisticModule("TorqueStatistic",
                DFEStatisticModule.ValueType.DOUBLE, lbr.getJointCount());
        // The module has one channel per joint, so a seven-joint LBR gives a seven-value double
        // statistic.
        spr.addModule(torqueModule);

        // When torque is measured, the module reads the observer's measured joint torque;
        // otherwise it reads the observer's gravity-model axis torque.
        if (statisticCmd.isTorqueMeasured()) {
            spr.addAssignment(torqueModule.getInPort(), observer.getMeasuredJointTorqueOutport());
        }
        else {
            spr.addAssignment(torqueModule.getInPort(), observer.getAxisTauGravMdl());
        }

        // Only the maximum-absolute port is added, so it is the single statistic returned.
        OutPort outPort = torqueModule.addStatisticPort(DFEStatisticModule.OutPortType.MAX_ABS);

        // The data object must exist before registration, because getStatisticData supplies the
        // target that is registered for return values.
        statisticCmd.createStatisticData();
        spr.registerForReturnValues(outPort, statisticCmd.getStatisticData());
        spr.getRuntime().setObserverSPR(true);

        // create and add primitive
        SprPrimitive primitive = new SprPrimitive(info.getContainer(), spr);

        // The primitive is appended after any primitives already in the token.
        info.addPrimitive(primitive);
    }

    @Override
    public Collection<Class<?>> getMappingTypes() {
        // set mapping class for this mapper
        Collection<Class<?>> c = new ArrayList<Class<?>>();
        // Each call builds a fresh list with exactly this one type.
        c.add(TorqueStatisticCommand.class);
        return c;
    }

}
