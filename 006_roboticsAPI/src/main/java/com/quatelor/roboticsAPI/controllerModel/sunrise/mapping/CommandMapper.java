/*
 * Helper steps shared by command mappers, all working on one SunriseMappingToken. The map methods
 * collect items from the motion's combined parameters, batch items first and motion items second.
 * For each item they set it as the token's object to map, add tags and start the mapper table,
 * then put the previous object back so the calling mapper can continue. startDeviceMapping uses
 * the same dispatch for a control mode and reads its result from a token tag.
 * checkControlModeValid rejects unusable modes, and registerForRobotObserverReturnValues requests
 * return values from every RobotObserver of the current SPR.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.common.Pair;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.ITriggerAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.DeviceMappingSnapshot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableTransformationMatrix;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.SplineMotionModule;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.AbstractMotionContainer;
import com.quatelor.roboticsAPI.motionModel.IKROSMotion;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;
import com.quatelor.roboticsAPI.motionModel.IMotionOverlay;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.BatchMotionOverlayParameter;
import com.quatelor.roboticsAPI.params.BatchStopConditionsParameter;
import com.quatelor.roboticsAPI.params.BatchTriggerParameter;
import com.quatelor.roboticsAPI.params.MotionOverlayParameter;
import com.quatelor.roboticsAPI.params.StopConditionsParameter;
import com.quatelor.roboticsAPI.params.TriggerParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class containing subroutines common to command mappers.
 *
 *
 */
public abstract class CommandMapper extends SunriseMapper
{

    /**
     * Dispatches the control mode with the mapping type in tag "DeviceMappingTypeKey"; the result
     * is whatever the dispatched mapping left in tag "DeviceMappingPorts". Unlike the other
     * helpers, it does not restore the previous object to map, so the token still holds
     * controlMode afterwards.
     */
    public DeviceMappingResult startDeviceMapping(SunriseMappingToken info, DeviceMappingType mappingType,
            IMotionControlMode controlMode)
    {
        info.setObjectToMap(controlMode);
        info.setTag("DeviceMappingTypeKey", mappingType);
        getMapperTable().startMapping(info);
        return (DeviceMappingResult) info.getTag("DeviceMappingPorts");
    }

    /**
     * Maps all motion overlays passed in the motion parameters. Starts individual mapping procedure (which addresses
     * appropriate mappers in the mapper table) for each motion overlay separately. The motion overlays which should be
     * mapped are taken from the combined parameters of the motion.
     *
     * @param info
     *        the encapsulating SunriseMappingToken
     * @param motion
     *        the motion the overlays are associated with
     */
    protected void mapMotionOverlay(SunriseMappingToken info, IKROSMotion motion)
    {
        // Saved because the loop below replaces the object to map with each overlay in turn.
        Object oldObjectToMap = info.getObjectToMap();

        ParameterSet overlayParams = info.getCombinedParameters(motion.getParams());
        SunriseExecutionContainer seContainer = info.getContainer();
        // The token's container must be a SunriseMotionExecutionContainer; otherwise the cast
        // throws ClassCastException.
        IMotionContainer container = ((SunriseMotionExecutionContainer) seContainer)
                .getMotionContainer();

        // A missing parameter yields an empty list, so motions without overlays reach the branches
        // below with an empty combined list.
        @SuppressWarnings("unchecked")
        List<IMotionOverlay> motionOverlay = (List<IMotionOverlay>) overlayParams.optionalValue(
                MotionOverlayParameter.class, new ArrayList<IMotionOverlay>());

        @SuppressWarnings("unchecked")
        List<IMotionOverlay> batchMotionOverlay = (List<IMotionOverlay>) overlayParams.optionalValue(
                BatchMotionOverlayParameter.class, new ArrayList<IMotionOverlay>());

        // Batch overlays are mapped before the motion's own overlays, and an overlay present in
        // both lists is mapped twice.
        List<IMotionOverlay> allMotionOverlays = new ArrayList<IMotionOverlay>();
        allMotionOverlays.addAll(batchMotionOverlay);
        allMotionOverlays.addAll(motionOverlay);

        SplineMotionModule splineModule = info.getCurrentSPR().getModule(SplineMotionModule.class);
        DeviceMappingSnapshot snapshot = info.getDeviceMappingSnapshot();

        // Example: the previous motion had an overlay and this one has none. The spline module, if
        // the SPR has one, gets Reset = 1, and the snapshot records that this motion has no
        // overlay. When neither motion has overlays, or no snapshot exists, nothing is reset or
        // recorded.
        if ((snapshot != null) && allMotionOverlays.isEmpty() && snapshot.hasLastMotionAnOverlay()) {
            if (splineModule != null) {
                splineModule.addParameter("Reset", 1);
            }
            snapshot.setMotionHasOverlay(false);
            snapshot.setMotionIsSyncMotion(((AbstractMotionContainer) container).isSynchron());
        }
        else if (!allMotionOverlays.isEmpty()) {
            // Every overlay mapper sees the same token with its own overlay as object to map.
            for (IMotionOverlay motionOverlayAction : allMotionOverlays) {
                info.setObjectToMap(motionOverlayAction);
                getMapperTable().startMapping(info);
            }
            if (snapshot != null) {
                // The spline module is reset only when the previous motion was both synchronous
                // and overlaid. The snapshot then records the overlay and this motion's
                // synchronous state for the next mapping.
                if (snapshot.wasLastMotionSync() && snapshot.hasLastMotionAnOverlay()) {
                    if (splineModule != null) {
                        splineModule.addParameter("Reset", 1);
                    }
                }
                snapshot.setMotionHasOverlay(true);
                snapshot.setMotionIsSyncMotion(((AbstractMotionContainer) container)
                        .isSynchron());
            }
        }
        info.setObjectToMap(oldObjectToMap);
    }

    /**
     * Maps all stop conditions passed in the motion parameters. Starts individual mapping procedure (which addresses
     * appropriate mappers in the mapper table) for each stop condition separately. The stop conditions which should be
     * mapped are taken from the combined parameters of the motion.
     *
     * @param info
     *        the encapsulating SunriseMappingToken
     * @param motion
     *        the motion the stop conditions are associated with
     */
    protected void mapStopConditions(SunriseMappingToken info, IKROSMotion motion)
    {
        ParameterSet cParams = info.getCombinedParameters(motion.getParams());

        ArrayList<ICondition> allStopCond = getStopConditionsToMap(cParams);
        Object originalObject = info.getObjectToMap();
        // The "ConditionType" tag is set inside the loop so each dispatch sees it. It is not
        // cleared afterwards and stays StopCondition on the token.
        for (ICondition sc : allStopCond)
        {
            info.setObjectToMap(sc);
            info.setTag("ConditionType", ConditionTypes.StopCondition);
            getMapperTable().startMapping(info);
        }
        info.setObjectToMap(originalObject);
    }

    /**
     * Extracts all motion stop conditions and batch stop conditions from a ParamterSet and returns them in an array
     * list.
     *
     * @param cParams
     *            Parameter set to extract stop conditions from
     *
     * @return the list of all stop conditions in the passed ParamterSet.
     */
    private ArrayList<ICondition> getStopConditionsToMap(ParameterSet cParams)
    {
        @SuppressWarnings("unchecked")
        List<ICondition> batchStopConds = (List<ICondition>) cParams.optionalValue(
                BatchStopConditionsParameter.class, new ArrayList<ICondition>());

        @SuppressWarnings("unchecked")
        List<ICondition> motionStopConds = (List<ICondition>) cParams.optionalValue(
                StopConditionsParameter.class, new ArrayList<ICondition>());

        // Both lists default to empty, so the result is empty when neither parameter is set. Batch
        // conditions come first, and duplicates are kept.
        ArrayList<ICondition> allStopConds = new ArrayList<ICondition>();
        allStopConds.addAll(batchStopConds);
        allStopConds.addAll(motionStopConds);
        return allStopConds;
    }

    /**
     * Maps all triggers passed in the motion parameters. Starts individual mapping procedure (which addresses
     * appropriate mappers in the mapper table) for each trigger separately. The triggers which should be mapped are
     * taken from the combined parameters of the motion.
     *
     * @param info
     *        the encapsulating SunriseMappingToken
     * @param motion
     *        the motion the triggers are associated with
     */
    protected void mapTrigger(SunriseMappingToken info, IKROSMotion motion)
    {
        ParameterSet cParams = info.getCombinedParameters(motion.getParams());

        @SuppressWarnings("unchecked")
        List<Pair<ICondition, ITriggerAction>> batchTriggers = (List<Pair<ICondition, ITriggerAction>>) cParams.optionalValue(
                BatchTriggerParameter.class, new ArrayList<Pair<ICondition, ITriggerAction>>());

        @SuppressWarnings("unchecked")
        List<Pair<ICondition, ITriggerAction>> motionTriggers = (List<Pair<ICondition, ITriggerAction>>) cParams.optionalValue(
                TriggerParameter.class, new ArrayList<Pair<ICondition, ITriggerAction>>());

        // Batch triggers come first. Each pair's first element is mapped as a trigger condition,
        // and its second element travels along in tag "TriggerAction".
        List<Pair<ICondition, ITriggerAction>> allTriggers = new ArrayList<Pair<ICondition, ITriggerAction>>();
        allTriggers.addAll(batchTriggers);
        allTriggers.addAll(motionTriggers);

        Object originalObject = info.getObjectToMap();
        for (Pair<ICondition, ITriggerAction> triggerActionPair : allTriggers)
        {
            info.setObjectToMap(triggerActionPair.getA());
            info.setTag("ConditionType", ConditionTypes.TriggerCondition);
            info.setTag("TriggerAction", triggerActionPair.getB());
            // Both tags remain on the token after the loop, holding the values of the last
            // trigger.
            getMapperTable().startMapping(info);
        }
        info.setObjectToMap(originalObject);
    }

    /**
     * Checks if the controlMode is valid for the device and usable in the primitive. If not a IllegalArgumentException is
     * thrown
     *
     * @param mode Mode to check
     * @param robot Target robot
     * @param motion Primitive to use the control mode
     */
    protected void checkControlModeValid(IMotionControlMode mode, Robot robot, IKROSMotion motion)
    {
        // Checks run in the order null, device support, then motion applicability, and the first
        // failure throws. A valid mode returns without side effects.
        if (mode == null)
        {
            throw new IllegalArgumentException("MotionControlMode is null for motion '" + motion
                    + "' and robot ' " + robot + "'");
        }
        else if (!mode.isDeviceSupported(robot))
        {
            throw new IllegalArgumentException("MotionControlMode '" + mode
                    + "' is not supported by robot '" + robot + "'");
        }
        else if (!motion.isApplicableFor(mode))
        {
            throw new IllegalArgumentException("MotionControlMode '" + mode
                    + "' is not supported by motion '" + motion + "'");
        }
    }

    /**
     * Takes all Return Values from RobotObservers in the currently mapped SPR and registers them for return, if they
     * have not been registered before. Cartesian, status, turn and alpha values are only registered for an LBR.
     *
     * @param info
     *        the token to access the current SPR and device from
     */
    protected static void registerForRobotObserverReturnValues(SunriseMappingToken info)
    {
        // The SPR must already be current in the token, and only modules added before this call
        // are covered, so mappers call it once the SPR is built.
        SPR spr = info.getCurrentSPR();
        Robot robot = (Robot) info.getCurrentDevice();
        Iterable<RobotObserver> robotObservers = spr.getModules(RobotObserver.class);
        for (RobotObserver robotObserver : robotObservers) {

            // Joint values are registered for every robot, with buffers sized by the joint count,
            // for example seven entries for a seven-joint robot.
            spr.registerForReturnValuesIfUnregistered(robotObserver.getCommandedJointOutport(),
                    new SerializableDoubleArray(robot.getJointCount()));
            spr.registerForReturnValuesIfUnregistered(robotObserver.getMeasuredJointOutport(),
                    new SerializableDoubleArray(robot.getJointCount()));

            // Robots other than an LBR stop here and get only commanded and measured joint values.
            if (!(robot instanceof LBR)) {
                continue;
            }

            // Ports registered earlier are skipped, so calling this again for the same SPR adds no
            // duplicate registrations.
            spr.registerForReturnValuesIfUnregistered(robotObserver.getCommandedCartPositionOutport(),
                    new SerializableTransformationMatrix());
            spr.registerForReturnValuesIfUnregistered(robotObserver.getMeasuredCartPositionOutport(),
                    new SerializableTransformationMatrix());

            spr.registerForReturnValuesIfUnregistered(robotObserver.getCommandedStatusOutport(),
                    new SerializableInteger());
            spr.registerForReturnValuesIfUnregistered(robotObserver.getMeasuredStatusOutport(),
                    new SerializableInteger());

            spr.registerForReturnValuesIfUnregistered(robotObserver.getCommandedTurnOutport(),
                    new SerializableInteger());
            spr.registerForReturnValuesIfUnregistered(robotObserver.getMeasuredTurnOutport(),
                    new SerializableInteger());

            spr.registerForReturnValuesIfUnregistered(robotObserver.getCommandedAlphaOutport(),
                    new SerializableDouble());
            spr.registerForReturnValuesIfUnregistered(robotObserver.getMeasuredAlphaOutport(),
                    new SerializableDouble());

        }
    }
}
