/*
 * Maps a TrocarHandGuidingMotion onto one SPR built for the current robot. map() creates the SPR
 * and calls mapControlMode, which validates and normalizes the motion's control mode, then
 * re-enters the mapper table on the same token with a TrocarJointImpedanceControlMode wrapper.
 * Because that replaces the token's object to map, map works on the motion it read before the
 * call. It then uses the SPR's active device as a joint space pipe, adds and parameterizes a
 * TrocarKinematicsModule, and feeds both from the robot observer. The helper adds IO wiring and
 * stop conditions, and map adds trocar error and invalid-state stop conditions whose handles go
 * into the runtime data when it exists.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableTransformationMatrix;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.TrocarKinematicsModule;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.TrocarHandGuidingMotion;
import com.quatelor.roboticsAPI.motionModel.TrocarHandguidingMotionRuntimeData;
import com.quatelor.roboticsAPI.motionModel.TrocarToolParameters;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TrocarHandGuidingMapper extends CommandMapper
{
    /**
     * Signal name that TrocarHandguidingMapperHelper joins with the IO group name to form both the
     * IO module input and its outport name.
     */
    protected static final String SAFETY_VO_ENABLE_STATE_SIGNAL = "VO_ENABLE_STATE";


    /**
     * Gives access to the protected control mode normalization of the motion; not to be instantiated.
     */
    private static class TrocarHandGuidingMotionAccess extends TrocarHandGuidingMotion
    {
        @SuppressWarnings("unused")
        public TrocarHandGuidingMotionAccess(TrocarToolParameters toolParam)
        {
            // The super call is required to compile, and the throw that follows makes any instance
            // creation fail, so only the static forwarder is usable.
            super(toolParam);
            throw new IllegalArgumentException("This class is not to be instantiated.");
        }

        /**
         * Static forwarder that lets this mapper reach
         * TrocarHandGuidingMotion.normalizeControlMode from outside that class.
         */
        public static void normalizeControlMode(TrocarHandGuidingMotion motion, int jointCount)
        {
            TrocarHandGuidingMotion.normalizeControlMode(motion, jointCount);
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(TrocarHandGuidingMapper.class);

    public Collection<Class<?>> getMappingTypes() {
        // Exactly one mapping type, returned as an unmodifiable view.
        return Collections.unmodifiableCollection(Arrays.asList(new Class<?>[] {TrocarHandGuidingMotion.class}));
    }

    /**
     * Accepts only a JointImpedanceControlMode and throws IllegalArgumentException for any other
     * mode after validating and normalizing it; it leaves the token's tags and object changed.
     */
    private void mapControlMode(SunriseMappingToken info, Robot robot)
    {
        TrocarHandGuidingMotion motion = (TrocarHandGuidingMotion) info.getObjectToMap();

        checkControlModeValid(motion.getMode(), robot, motion);
        TrocarHandGuidingMotionAccess.normalizeControlMode(motion, robot.getJointCount()); // fill control mode with default values if necessary

        if (motion.getMode() instanceof JointImpedanceControlMode)
        {
            TrocarJointImpedanceControlModeMapper.TrocarJointImpedanceControlMode newTrocarMode = //
                    new TrocarJointImpedanceControlModeMapper.TrocarJointImpedanceControlMode((JointImpedanceControlMode) motion.getMode());
            info.setTag("NO_DEFAULT_STOP_STRATEGY", ""); // prevent mapping of default stopping strategy
            // Marks the nested mapping as joint-level for the adapted control mode.
            info.setTag("DeviceMappingTypeKey", DeviceMappingType.Joint);
            info.setObjectToMap(newTrocarMode); // map adapted control mode instead
            // Runs the nested mapping on the same token, so the SPR set in map and the tags above
            // are what the control mode mapper sees.
            getMapperTable().startMapping(info);
        }
        else
        {
            throw new IllegalArgumentException("Control mode of unexpected type: " + motion.getMode().getClass());
        }


    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void map(SunriseMappingToken info)
    {
        TrocarHandGuidingMotion motion = (TrocarHandGuidingMotion) info.getObjectToMap();
        // The current device must be a Robot; any other device fails here with a
        // ClassCastException.
        Robot robot = (Robot) info.getCurrentDevice();

        SPR spr = new SPR("TrocarHandGuidingSPR", 1, robot.getName());
        // Set before mapControlMode because that method passes this same token on to the control
        // mode mapping.
        info.setCurrentSPR(spr);

        mapControlMode(info, robot);

        /***
         * Observer
         */
        // start and put the robot observer into the context
        RobotObserver observer = info.getUniqueRobotObserverInstance(robot, spr);
        info.addSprAsPrimitive(spr);

        JointSpacePipe pipe;
        if (spr.getActiveDevice() instanceof JointSpacePipe)
        {
            pipe = (JointSpacePipe) spr.getActiveDevice();
            pipe.addParameter("MAINTAINTIMEOUT", 0.001);
        }
        else
        {
            // On this path map logs and returns after the SPR was already added as a primitive, so
            // no module, assignments or stop conditions are added.
            LOG.error("Active device is not a joint space pipe: {}", spr.getActiveDevice().toString());
            return;
        }

        /***
         * Module
         */

        TrocarKinematicsModule trocarModule = new TrocarKinematicsModule();
        spr.addModule(trocarModule);
        configureTrocarModule(trocarModule, motion);
        trocarModule.addParameter("DEVICENAME", robot.getName());

        // The kinematics module and the pipe are both assigned from the same observer.
        spr.addAssignment(trocarModule, observer);

        spr.addAssignment(pipe, observer);

        /***
         * stopConditions
         */



        TrocarHandguidingMapperHelper.configureHandGuidingSPR(spr, trocarModule);

        SunriseStopCondition trocarErrorStopCondition = null;
        // Zero or a negative maximum adds no error stop condition, so null is later stored in the
        // runtime data.
        if (motion.getMaxTrocarError() > 0)
        {
            // Locale.ROOT keeps a decimal point in the expression; for example, 0.5 yields
            // "<trocarError port> > 0.500000".
            trocarErrorStopCondition = spr.addStopCondition(String.format(Locale.ROOT, "%s > %f", //
                    trocarModule.getTrocarErrorOutport().getFullName(), //
                    motion.getMaxTrocarError()//
                    ));
        }

        // Fires when the module reports reached-active as 1.0 while its success value is still
        // below 1.0.
        SunriseStopCondition invalidTrocarStateStopCondition = spr.addStopCondition(String.format("%s == 1.0 && %s < 1.0", //
                trocarModule.getReachedActiveOutport().getFullName(), //
                trocarModule.getSuccessOutport().getFullName()//
                ));

        // Yields null unless the container's runtime data is TrocarHandguidingMotionRuntimeData,
        // in which case the stop condition handles are not stored.
        TrocarHandguidingMotionRuntimeData trocarData = TrocarHandguidingMapperHelper.configureTrocarRuntimeData(info, motion, spr);

        if (trocarData != null)
        {
            trocarData.setTrocarErrorStopCondition(trocarErrorStopCondition);
            trocarData.setInvalidTrocarStateStopCondition(invalidTrocarStateStopCondition);
        }
    }

    private static void configureTrocarModule(TrocarKinematicsModule trocarModule, TrocarHandGuidingMotion motion)
    {
        trocarModule.addParameter("Trokarpunkt", new SerializableDoubleArray(new double[] {motion.getToolParameters().getTrocarPointToToolShaftDistance()}));
        trocarModule.addParameter("Tf_shaft", new SerializableTransformationMatrix(motion.getToolParameters().getFlangeToToolShaftTransformation()));
        trocarModule.addParameter("shaftLength", new SerializableDoubleArray(new double[] {motion.getToolParameters().getToolShaftLenght()}));
        // Scales the module's maximum joint velocity by the motion's relative velocity and divides
        // by 1000; for example, a maximum of 2.0 and a factor of 0.5 give 0.001.
        trocarModule.addParameter("maxJointSpeed", new SerializableDoubleArray(new double[] {TrocarKinematicsModule.getMaxJointVelocity() * motion.getJointVelocityRel()/1000}));
        // The trocar mode is passed as its numeric value in a single double.
        trocarModule.addParameter("motionMode", new SerializableDouble(motion.getTrocarMode().getValue()));
    }
}
