/*
 * normalizeControlMode first builds a new mode of the same kind from the given one and fills in
 * the token's default motion frame when no spring position is set. mapControlMode then configures
 * the pipe from the device mapping result. setCartesianImpedanceAttributes turns each set value of
 * the mode into a pipe parameter and adds error stop conditions on saturation flags. It then calls
 * configureSpringFrame, which wires the spring frame into the pipe's offset in-port through the
 * SPR frame graph. For sine modes a force generator module feeds the pipe and can extend the
 * token's motion stop condition tag.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ISunriseRobot;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ForceFunctionGeneratorModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.FrameStackerModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.JointSpacePipe;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.RobotObserver;
import com.quatelor.roboticsAPI.deviceModel.LBR;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianSineImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.Arrays;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps Cartesian impedance and Cartesian sine impedance control modes onto the joint space pipe of the current SPR.
 */
public class CartesianImpedanceControlModeMapper extends RobotMapper
{
    private static final Logger LOG = LoggerFactory.getLogger(CartesianImpedanceControlModeMapper.class);

    @Override
    public Collection<Class<?>> getMappingTypes()
    {
        return Arrays.asList(new Class<?>[] { CartesianImpedanceControlMode.class,
            CartesianSineImpedanceControlMode.class });
    }

    /**
     * The sine type is tested first because it extends CartesianImpedanceControlMode; testing the
     * base type first would turn a sine mode into a plain copy without its sine settings. Any
     * other mode type throws ClassCastException in the else branch.
     */
    @Override
    protected CartesianImpedanceControlMode normalizeControlMode(SunriseMappingToken info, IMotionControlMode originalMode)
    {
        CartesianImpedanceControlMode mappedMode;
        if (originalMode instanceof CartesianSineImpedanceControlMode) {
            mappedMode = new CartesianSineImpedanceControlMode((CartesianSineImpedanceControlMode) originalMode);
        }
        else {
            mappedMode = new CartesianImpedanceControlMode(
                    (CartesianImpedanceControlMode) originalMode);
        }
        // The default is set on the new object only, so originalMode keeps its null spring
        // position while configureSpringFrame receives the default motion frame.
        if (mappedMode.getSpringPosition() == null) {
            mappedMode.setSpringPosition(info.getDefaultMotionFrame());
        }
        return mappedMode;
    }

  
    @Override
    protected void mapControlMode(SunriseMappingToken info, IMotionControlMode mode,
            DeviceMappingResult mapResult)
    {
        LBR robot = (LBR) info.getCurrentDevice();
        SPR spr = info.getCurrentSPR();
        JointSpacePipe pipe = mapResult.getPipe();

        // The snapshot is optional; without one, impedance speed limit detection is simply not
        // requested.
        if (info.getDeviceMappingSnapshot() != null) {
            info.getDeviceMappingSnapshot().setNeedImpedanceSpeedLimitDetection(true);
        }
        setCartesianImpedanceAttributes(spr, robot, (CartesianImpedanceControlMode) mode, pipe);

        if (mode instanceof CartesianSineImpedanceControlMode) {
            CartesianSineImpedanceControlMode concreteMode = new CartesianSineImpedanceControlMode(
                    (CartesianSineImpedanceControlMode) mode);

            ForceFunctionGeneratorModule forceGenerator = new ForceFunctionGeneratorModule();
            forceGenerator.configure(concreteMode);
            spr.addModule(forceGenerator);

            // The generator's wrench command drives a new "wrenchFeedForw" in-port, named like the
            // static feed-forward parameter set in setCartesianImpedanceAttributes.
            spr.addAssignment(pipe.addInPort("wrenchFeedForw"), forceGenerator
                    .getWrenchCmdOutPort());

            // The pattern condition is prepended to any existing motion stop condition with &&.
            // For an existing tag "A" and generator instance "G", the tag becomes "G.forcePhase ==
            // 4 && A", so both must hold. Without an existing tag the pattern condition stands
            // alone. In both cases the motion stop command is flagged for deactivation.
            if (concreteMode.getStaysActiveUntilPatternFinished()) {
                String motionSc = (String) info.getTag("MOTION_STOP_CONDITION");
                String patternSc = forceGenerator.getInstanceName() + ".forcePhase == 4";
                if (motionSc != null) {
                    info.setTag("MOTION_STOP_CONDITION", patternSc + " && " + motionSc);
                }
                else {
                    info.setTag("MOTION_STOP_CONDITION", patternSc);
                }
                info.setTag("DEACTIVATE_MOTION_STOP_COMMAND", true);
            }
        }
    }

    /**
     * Optional values become pipe parameters only when they are non-null or flagged as present, so
     * unset values add nothing. Velocity and path deviation limits always bring an error stop
     * condition on their saturation flag. The control force limit brings one only when the mode
     * asks for it. The nullspace stiffness range check is added in every case.
     */
    private static void setCartesianImpedanceAttributes(SPR spr, LBR lbr,
            CartesianImpedanceControlMode mode, JointSpacePipe pipe)
    {
        pipe.setPipeName("CartImpWithJntInterface");

        if (mode.getDamping() != null) {
            pipe.addParameter("D_xi", new SerializableDoubleArray(mode.getDamping()));
        }

        if (mode.hasNullSpaceDamping()) {
            pipe.addParameter("Null_D", mode.getNullSpaceDamping());
        }

        if (mode.getStiffness() != null) {
            pipe.addParameter("K_x", new SerializableDoubleArray(mode.getStiffness()));
        }

        if (mode.hasNullSpaceStiffness()) {
            pipe.addParameter("Null_K", mode.getNullSpaceStiffness());
        }

        if (mode.getMaxControlForce() != null) {
            // TODO vocabularize
            pipe.addParameter("maxCtrlForce", new SerializableDoubleArray(mode.getMaxControlForce()));
        }

        if (mode.hasMaxControlForceStopCondition()) {
            // Builds "<pipe instance>.isCtrlForceSat != 0", so the motion stops with an error as
            // soon as the flag becomes non-zero.
            spr.addStopCondition(pipe.getInstanceName() + ".isCtrlForceSat != 0").markAsErrorStopCondition(
                    "Maximum control force exceeded.");
        }

        if (mode.getAdditionalControlForce() != null) {
            // TODO vocabularize
            pipe.addParameter("wrenchFeedForw", new SerializableDoubleArray(mode.getAdditionalControlForce()));
        }

        if (mode.getMaxCartesianVelocity() != null) {
            SerializableDoubleArray arr = new SerializableDoubleArray(mode.getMaxCartesianVelocity());
            pipe.addParameter("maxCartVel", arr);
            spr.addStopCondition(pipe.getInstanceName() + ".isVelSat != 0").markAsErrorStopCondition(
                    "Maximum cartesian velocity exceeded.");
        }

        if (mode.getMaxPathDeviation() != null) {
            SerializableDoubleArray arr = new SerializableDoubleArray(mode.getMaxPathDeviation());
            pipe.addParameter("maxPathDev", arr);
            spr.addStopCondition(pipe.getInstanceName() + ".isPathErrSat != 0").markAsErrorStopCondition(
                    "Maximum path deviation exceeded.");
        }

        configureSpringFrame(spr, lbr, mode, pipe);

        if (mode instanceof CartesianSineImpedanceControlMode) {
            CartesianSineImpedanceControlMode concreteMode = (CartesianSineImpedanceControlMode) mode;

            pipe.addParameter("FeedForwFLim", concreteMode.getForceLimit());
            // Cloning gives the parameter its own array, so later changes to the mode's position
            // limit array do not reach it.
            double[] posLimit = concreteMode.getPositionLimit().clone();
            pipe.addParameter("FeedForwFPosLimit", posLimit);
        }

        spr.addStopCondition(pipe.getInstanceName() + ".Null_K_OOR != 0").markAsErrorStopCondition(
                "Range of nullspace stiffness is violated.");
    }

    /**
     * Defines the spring frame relative to the robot flange and connects it, optionally stacked with the reference
     * system, to the offset inport of the pipe.
     *
     * @param spr
     * @param robot
     * @param mode
     * @param pipe
     */
    private static void configureSpringFrame(SPR spr, Robot robot, CartesianImpedanceControlMode mode, JointSpacePipe pipe)
    {
        AbstractFrame springPos = mode.getSpringPosition();
        // The spring position is expressed relative to the flange. The two frame settings chain
        // robotflange to springpostmp to springpos, with an identity last step, which makes the
        // graph outport "robotflange->springpos" available below.
        Transformation flange2spring = robot.getFlange().staticTransformationTo(springPos);
        spr.getFrameDefinitions().addFrameSetting("robotflange", flange2spring, "springpostmp");
        spr.getFrameDefinitions().addFrameSetting("springpostmp", MatrixTransformation.IDENTITY, "springpos");

        InPort pipeOffsetPort = pipe.addInPort("cartPoseFrmOffset");
        if (mode.getReferenceSystem() == null) {
            spr.addAssignment(pipeOffsetPort, spr.getFrameDefinitions().getGraphOutport("robotflange->springpos"));
        } else {
            // A reference system requires the robot to implement ISunriseRobot; otherwise this
            // cast throws ClassCastException.
            RobotObserver observer = new RobotObserver(((ISunriseRobot)robot).getObserverName(), robot.getName(), spr);

            Transformation robotBase2Reference = robot.getRootFrame().staticTransformationTo(
                    mode.getReferenceSystem());
            spr.getFrameDefinitions().addFrameSetting("robotbase", robotBase2Reference,
                    "referenceSystem");
            // Linking robotbase to robotflange through the observer's commanded Cartesian pose,
            // next to the static robotbase-to-reference setting, lets the graph derive
            // "robotflange->referenceSystem" from the current commanded pose. The stacker takes
            // that on its first input and flange-to-spring on its second.
            spr.getFrameDefinitions().addFrameSetting("robotbase", observer.getCommandedCartPositionOutport(),
                    "robotflange");

            FrameStackerModule frameStacker = new FrameStackerModule();
            frameStacker.setInstanceName("ImpFrameStacker");
            spr.addModule(frameStacker);

            spr.addAssignment(frameStacker.getCartPoseFrmIn1(), spr.getFrameDefinitions().getGraphOutport("robotflange->referenceSystem"));
            spr.addAssignment(frameStacker.getCartPoseFrmIn2(), spr.getFrameDefinitions().getGraphOutport("robotflange->springpos"));
            spr.addAssignment(pipeOffsetPort, frameStacker.getCartPoseFrmOut1());
        }
    }
}
