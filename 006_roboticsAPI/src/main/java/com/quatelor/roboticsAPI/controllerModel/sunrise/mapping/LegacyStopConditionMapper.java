/*
 * Turns ForceStopCondition and JointStopCondition objects into stop condition expressions added to
 * the current SPR. Each expression compares indexed elements of a robot observer port against
 * per-element bounds. Joint conditions read the observer's "axisQMsr" port. Force conditions read
 * "extForceMsr" directly when measuring at the flange. For any other frame they read the wrench
 * output of a TwistWrenchTrafoModule wired into the SPR. The mapper instance keeps a counter and
 * the last seen SPR hash, shared across calls, to number these modules and their frames.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.RoboticsAPIUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableTransformationMatrix;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.TwistWrenchTrafoModule;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.motionModel.stopConditions.DoubleRange;
import com.quatelor.roboticsAPI.motionModel.stopConditions.ForceStopCondition;
import com.quatelor.roboticsAPI.motionModel.stopConditions.JointStopCondition;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

public class LegacyStopConditionMapper extends SunriseMapper {

    private static final Collection<Class<?>> MAPPING_TYPES = Collections.unmodifiableCollection(
        Arrays.<Class<?>>asList(ForceStopCondition.class, JointStopCondition.class));

    /**
     * Next suffix for TwistWrenchTrafo modules and their frame names; restarts at 0 when the SPR
     * hash changes.
     */
    private int _twistWrenchIdCount = 0;
    /**
     * Hash of the SPR that the counter currently belongs to.
     */
    private int _lastSprHash = 0;

    @Override
    public Collection<Class<?>> getMappingTypes() {
        return MAPPING_TYPES;
    }

    @Override
    protected void map(SunriseMappingToken info) {
        Object toMap = info.getObjectToMap();
        if (toMap instanceof ForceStopCondition) {
            mapForceStopCondition(info, (ForceStopCondition) toMap);
        }
        else if (toMap instanceof JointStopCondition) {
            mapJointStopCondition(info, (JointStopCondition) toMap);
        }
        else {
            throw new IllegalArgumentException("Unknown object type in mapper: " + toMap.getClass());
        }
    }

    private void mapJointStopCondition(SunriseMappingToken info, JointStopCondition jointStopCondition) {
        DoubleRange[] ranges = jointStopCondition.getRanges();
        Robot robot = jointStopCondition.getRobot();
        // A condition without a robot is applied to the instruction's current device, which must
        // then be a Robot.
        if (robot == null) {
            // No robot specified: Take current device of instruction
            robot = (Robot) info.getCurrentDevice();
        }

        // More ranges than joints is rejected. Fewer is allowed, and only the given indices are
        // checked.
        if (ranges.length > robot.getJointCount()) {
            throw new IllegalArgumentException(
                    "JointStopCondition has " + ranges.length + " joints, but may have max. " + robot.getJointCount());
        }

        String instanceName = info.getUniqueRobotObserverInstance(robot, info.getCurrentSPR()).getName();
        SunriseStopCondition sc = info.getCurrentSPR().addStopCondition(buildStopCondition(
                ranges,
                Math.min(ranges.length, robot.getJointCount()),
                instanceName,
                "axisQMsr",
                jointStopCondition.getFeasibleMin(),
                jointStopCondition.getFeasibleMax()
        ));
        sc.setUserDefinedStopCondition(jointStopCondition);
        if(jointStopCondition.getErrorMessage() != null) {
            sc.markAsErrorStopCondition(jointStopCondition.getErrorMessage());
        }
    }

    private void mapForceStopCondition(SunriseMappingToken info, ForceStopCondition forceStopCondition) {
        DoubleRange[] ranges = forceStopCondition.getRanges();
        ObjectFrame measureFrame = forceStopCondition.getMeasureFrame();
        if (measureFrame == null) {
            // No measure frame specified: Take default frame of current instruction
            measureFrame = info.getDefaultMotionFrame();
        }

        LBR lbr = RoboticsAPIUtilities.searchDevice(LBR.class, measureFrame);
        RobotObserver observer = info.getUniqueRobotObserverInstance(lbr, info.getCurrentSPR());

        String instanceName;
        String portName = "extForceMsr";
        // Compares by reference: only the flange object itself uses the observer's port directly.
        if (measureFrame == lbr.getFlange()) {
            instanceName = observer.getName();
        }
        else {
            // Any other frame needs the static flange-to-frame transformation so the measured
            // wrench is expressed in that frame.
            Transformation transformation = lbr.getFlange().staticTransformationTo(measureFrame);
            TwistWrenchTrafoModule module = addTwistWrenchTrafo(info, observer, transformation);
            instanceName = module.getInstanceName();
            portName = module.getWrench1OutPort().getName();
        }

        SunriseStopCondition sc = info.getCurrentSPR().addStopCondition(buildStopCondition(
            ranges,
            ranges.length,
            instanceName,
            portName,
            forceStopCondition.getFeasibleMin(),
            forceStopCondition.getFeasibleMax()));
        sc.setUserDefinedStopCondition(forceStopCondition);
        if(forceStopCondition.getErrorMessage() != null) {
            sc.markAsErrorStopCondition(forceStopCondition.getErrorMessage());
        }

        // Hands the force condition the world-to-robot-base and flange-to-measure-frame
        // transformations. The observer's Cartesian position out port is registered as a return
        // value into retVal, and retVal's value object is passed along with them.
        Transformation worldBase = World.Current.getRootFrame().transformationTo(lbr.getRootFrame());
        Transformation flangeTool = lbr.getFlange().staticTransformationTo(measureFrame);
        SerializableTransformationMatrix retVal = new SerializableTransformationMatrix();
        Robot robot = (Robot) info.getCurrentDevice();
        OutPort cartPositionOutport = RobotMapper.getObserverCartPositionOutport(robot, observer);
        info.getCurrentSPR().registerForReturnValues(cartPositionOutport, retVal);
        forceStopCondition.setReturnValues(worldBase, retVal.getValue(), flangeTool);
    }

    /**
     * Uses the same id for the module and its frames. The second call for one SPR yields
     * "TwistWrenchTrafo1", "FlangeSC1", "ToolHelperSC1" and "ToolSC1". The frame chain FlangeSC to
     * ToolHelperSC carries the transformation, and ToolHelperSC to ToolSC is identity. The graph
     * output for "FlangeSC1->ToolSC1" feeds the module's offset frame. The observer's measured
     * force and force variance feed the module's two wrench inputs.
     */
    private TwistWrenchTrafoModule addTwistWrenchTrafo(SunriseMappingToken info, RobotObserver observer,
            Transformation transformation) {
        SPR spr = info.getCurrentSPR();

        TwistWrenchTrafoModule twistWrenchTrafo = new TwistWrenchTrafoModule();
        String id = getAndIncrementTwistWrenchId(spr);
        twistWrenchTrafo.setInstanceName("TwistWrenchTrafo" + id);
        spr.addModule(twistWrenchTrafo);

        String flangeSc = "FlangeSC" + id;
        String toolHelperSc = "ToolHelperSC" + id;
        String toolSc = "ToolSC" + id;
        spr.getFrameDefinitions().addFrameSetting(flangeSc, transformation, toolHelperSc);
        spr.getFrameDefinitions().addFrameSetting(toolHelperSc, MatrixTransformation.IDENTITY, toolSc);
        spr.addAssignment(twistWrenchTrafo.getOffsetFrameInPort(), spr.getFrameDefinitions().getGraphOutport(flangeSc + "->" + toolSc));
        spr.addAssignment(twistWrenchTrafo.getWrench1InPort(), observer.getMeasuredForceOutport());
        spr.addAssignment(twistWrenchTrafo.getWrench2InPort(), observer.getForceVarianceOutport());
        return twistWrenchTrafo;
    }

    /**
     * Emits two comparisons per non-null range among the first rangeCount entries, keeping the
     * array index. Example: ranges [[-1,1], null, [0,5]], "Obs" and "axisQMsr", feasible [-2,3]
     * give "Obs.axisQMsr[0] < -1.0000 || Obs.axisQMsr[0] > 1.0000 || Obs.axisQMsr[2] < 0.0000 ||
     * Obs.axisQMsr[2] > 3.0000". If no range is non-null, the result is empty.
     */
    private String buildStopCondition(DoubleRange[] ranges, int rangeCount, String instanceName, String portName,
            double feasibleMin, double feasibleMax) {
        StringBuilder stopCondition = new StringBuilder();
        for (int i = 0; i < rangeCount; i++) {
            DoubleRange range = ranges[i];
            if (range != null) {
                stopCondition.append(String.format(
                    Locale.ENGLISH,
                    " || %s.%s[%d] < %.4f || %s.%s[%d] > %.4f",
                    instanceName, portName, i, adjustValue(range.getMin(), feasibleMin, feasibleMax),
                    instanceName, portName, i, adjustValue(range.getMax(), feasibleMin, feasibleMax)));
            }
        }

        String retVal = stopCondition.toString();
        if (!"".equals(retVal)) {
            // Strip leading   " || "
            retVal = retVal.substring(4);
        }
        return retVal;
    }

    /**
     * Clamps a bound into [feasibleMin, feasibleMax]. For example, 5 with feasible [-2,3] becomes
     * 3, and -4 becomes -2.
     */
    private double adjustValue(double value, double feasibleMin, double feasibleMax) {
        if (value < feasibleMin) {
            return feasibleMin;
        }
        if (value > feasibleMax) {
            return feasibleMax;
        }
        return value;
    }

    /**
     * Synchronized because the counter and hash fields are shared across calls. Two calls for SPR
     * A return "0" and "1", and a following call for a differently hashed SPR B returns "0".
     */
    private synchronized String getAndIncrementTwistWrenchId(SPR spr) {
        if (spr.hashCode() != _lastSprHash) {
            _lastSprHash = spr.hashCode();
            _twistWrenchIdCount = 0;
        }

        String retVal = Integer.toString(_twistWrenchIdCount);
        _twistWrenchIdCount++;
        return retVal;
    }
}
