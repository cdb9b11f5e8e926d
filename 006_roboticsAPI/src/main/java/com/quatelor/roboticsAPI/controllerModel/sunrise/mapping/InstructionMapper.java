/*
 * Maps an Instruction by validating the surrounding motion batch, recording the instruction's
 * device and default motion frame on the token, and then replacing the object to map with the
 * instruction's action. The token is handed back to the mapper table in that state. The device and
 * frame must be set before startMapping so that the action's mappers can read them. For
 * IKROSMotion actions, triggers, stop conditions, robot observer return values and the motion
 * overlay are mapped afterwards, in that order.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.common.params.IParameterSet;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.motionModel.IKROSMotion;
import com.quatelor.roboticsAPI.motionModel.IMotion;
import com.quatelor.roboticsAPI.motionModel.MotionBatch;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;
import com.quatelor.roboticsAPI.motionModel.RobotMotion;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.params.BlendingCartParameter;
import com.quatelor.roboticsAPI.params.BlendingOriParameter;
import com.quatelor.roboticsAPI.params.BlendingRelParameter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Mapping {@link Instruction}s to an SPR
 */
public class InstructionMapper extends CommandMapper {

    @Override
    public Collection<Class<?>> getMappingTypes() {
        // Builds a new modifiable list on every call.
        Collection<Class<?>> c = new ArrayList<Class<?>>();
        c.add(Instruction.class);
        c.add(MotionInstruction.class);
        return c;
    }

    @Override
    protected void map(SunriseMappingToken info) {
        checkBlendingWithOldAndTraverseRange(info);
        Instruction instruction = (Instruction) info.getObjectToMap();
        info.setCurrentDevice(instruction.getDevice());
        info.setDefaultMotionFrame(getDefaultMotionFrame(instruction));
        IAction action = instruction.getAction();
        info.setObjectToMap(action);
        getMapperTable().startMapping(info);
        if (action instanceof IKROSMotion) {
            mapTrigger(info, (IKROSMotion)action);
            mapStopConditions(info, (IKROSMotion)action);
            registerForRobotObserverReturnValues(info);
            mapMotionOverlay(info, (IKROSMotion)action);
        }
    }

    /**
     * A MotionInstruction carries its own default frame; any other instruction falls back to its
     * device's default motion frame.
     */
    private ObjectFrame getDefaultMotionFrame(Instruction instruction) {
        if (instruction instanceof MotionInstruction) {
            return ((MotionInstruction) instruction).getDefaultMotionFrame();
        }
        return instruction.getDevice().getDefaultMotionFrame();
    }

    /**
     * Only applies inside a SunriseMotionExecutionContainer with a non-null batch. It walks the
     * batch in order. Each non-SplineMotion sets oldMotionDetected. A SplineMotion reached after
     * such a motion throws if the most recent earlier SplineMotion had blending or the batch
     * defaults set any blending parameter. Example: [spline with blending, other motion, spline]
     * throws at the third element. With an unblended first spline and no default blending, the
     * same batch passes.
     */
    private void checkBlendingWithOldAndTraverseRange(SunriseMappingToken info)
    {
        SunriseExecutionContainer seContainer = info.getContainer();
        if(!(seContainer instanceof SunriseMotionExecutionContainer))
        {
            return;
        }

        MotionBatch batch = ((SunriseMotionExecutionContainer)info.getContainer()).getBatch();
        if(batch == null)
        {
            return;
        }

        IParameterSet defaultParams = batch.getParams();
        List<RobotMotion<?>> batchMotions = batch.getMotions();

        boolean oldMotionDetected = false;
        boolean blendingInMotionBefore = false;
        boolean isDefaultBlendingSet = false;

        // Default blending counts if any of the Cartesian, relative or orientation blending
        // parameters is present in the batch parameters.
        if(defaultParams != null && (defaultParams.contains(BlendingCartParameter.class) || defaultParams.contains(BlendingRelParameter.class) || defaultParams.contains(BlendingOriParameter.class)))
        {
            isDefaultBlendingSet = true;
        }
        for (Iterator<RobotMotion<?>> iterator = batchMotions.iterator(); iterator.hasNext();) {
            IMotion motion = iterator.next();
            if(motion instanceof SplineMotion)
            {
                if(oldMotionDetected && (blendingInMotionBefore || isDefaultBlendingSet))
                {
                    throw new UnsupportedOperationException(
                            "A change of the traverse range in combination with blending in a Motion Batch is not supported!");
                }
                else if(((RobotMotion<?>)motion).hasBlendingRel() || ((RobotMotion<?>)motion).hasBlendingCart() || ((RobotMotion<?>)motion).hasBlendingOri())
                {
                    blendingInMotionBefore = true;
                }
                else
                {
                    // Only SplineMotions update this flag, so a non-spline motion in between
                    // leaves the previous spline's blending state in place.
                    blendingInMotionBefore = false;
                }
            }
            else
            {
                oldMotionDetected = true;
            }
        }
    }
}
