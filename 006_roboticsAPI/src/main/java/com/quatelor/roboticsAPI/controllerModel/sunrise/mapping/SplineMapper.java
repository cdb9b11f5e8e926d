/*
 * Turns a spline motion into an executable motion primitive. map obtains the spline from the
 * createAndCheckSpline hook, which subclasses supply, and hands it to mapSpline. mapSpline merges
 * the parameters, checks the control mode and command parameters, and then builds three SPRs in a
 * fixed chain: interpolation, then planning, then command. Each factory call takes the SPR built
 * before it. These are wrapped in a MotionStackPrimitive that is registered with the token and
 * given a pause behavior and a stop SPR. When the motion container carries runtime data, a
 * SplineRuntime listener forwards the currently executed segment to it.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.sunrise.CommandSPRPauseBehavior;
import com.quatelor.roboticsAPI.controllerModel.sunrise.IPrimitiveCallback;
import com.quatelor.roboticsAPI.controllerModel.sunrise.MotionStackPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.motionModel.SplineMotion;
import com.quatelor.roboticsAPI.motionModel.SplineRuntimeData;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

public abstract class SplineMapper extends CommandMapper
{
    public final static String SPLINE_COMMAND_SPR_NAME = "Spline Command SPR";

    public final static String SPLINE_PLANNING_SPR_NAME = "Spline Planning SPR";

    @Override
    public void map(SunriseMappingToken info)
    {
        SplineMotion<?> spline = createAndCheckSpline(info);
        mapSpline(info, spline);
    }

    /**
     * Hook with an empty default; mapSpline calls it with the merged parameters after the control
     * mode check and before any SPR is built.
     */
    protected void checkCommandParams(ParameterSet commandParams)
    {
        // Overwrite if necessary
    }

    /**
     * Subclasses override this to build the spline that map passes on to mapSpline; this base
     * version returns null.
     */
    protected SplineMotion<?> createAndCheckSpline(SunriseMappingToken info)
    {
        return null;
    }

    private void mapSpline(SunriseMappingToken info, SplineMotion<?> spline)
    {
        Robot robot = info.<Robot> getCurrentDevice();

        // Merges the token's parameters with the spline's own, and every later step reads from
        // this merged set.
        ParameterSet commandParams = info.getCombinedParameters(spline.getParams());

        // Passes null on to checkControlModeValid when no control mode parameter is set.
        IMotionControlMode mode = commandParams.optionalValue(RobotParameterSet.CONTROL_MODE_PARAM, null);
        checkControlModeValid(mode, robot, spline);

        checkCommandParams(commandParams);

        // The SPRs must be built in this order, because planSPR takes ipoSPR and cmdSPR takes
        // planSPR.
        SPR ipoSPR = MotionSPRFactory.createIpoSPR("Motion Interpolation SPR", robot, info, this, mode);
        SPR planSPR = MotionSPRFactory.createPlanSPR(SPLINE_PLANNING_SPR_NAME, robot, ipoSPR);
        SPR cmdSPR = MotionSPRFactory.createCommandSpr(SPLINE_COMMAND_SPR_NAME, robot, info, spline, commandParams,
                planSPR);

        MotionStackPrimitive primitive = new MotionStackPrimitive(info.getContainer(), cmdSPR, planSPR, ipoSPR);
        info.addPrimitive(primitive);

        // The pause behavior and the stop SPR both take the primitive, so they can only be created
        // after it exists.
        cmdSPR.getRuntime().setPauseBehavior(new CommandSPRPauseBehavior(primitive));

        SPR stopCmdSPR = MotionSPRFactory.createStopSPR("Spline Stop Command SPR", robot, info,
                primitive);
        primitive.setStopSPR(stopCmdSPR);

        // Segment tracking is attached only when the container has runtime data. The new object is
        // not stored here; it acts only through the listener and callback that its constructor
        // registers.
        if (info.getContainer().getRuntimeData() != null)
        {
            new SplineRuntime(primitive, (SplineRuntimeData) info.getContainer()
                    .getRuntimeData());
        }
    }

    /**
     * Keeps a SplineRuntimeData informed of which segment is executing. It does this by listening
     * to compound events from the interpolation SPR, and it detaches itself once the primitive's
     * execution state is finished.
     */
    private static final class SplineRuntime implements ISPRStateListener, IPrimitiveCallback
    {
        private MotionStackPrimitive _motionStack;

        private final SplineRuntimeData _splineRuntimeData;

        SplineRuntime(MotionStackPrimitive motionStack, SplineRuntimeData splineRuntimeData)
        {
            _motionStack = motionStack;
            _motionStack.getIpoSpr().getRuntime().addStateListener(this);
            _motionStack.addPrimitiveCallback(this);

            _splineRuntimeData = splineRuntimeData;
        }

        @Override
        public void beforeSprReplacement(SPR newSpr, SPR oldSpr)
        {
            // If the interpolation SPR is replaced, the listener moves to the new one so that
            // segment events keep arriving; replacements of other SPRs are ignored.
            if (oldSpr == _motionStack.getIpoSpr())
            {
                oldSpr.getRuntime().removeStateListener(this);
                newSpr.getRuntime().addStateListener(this);
            }
        }

        @Override
        public void onStateChanged(SPR spr, SPRState newState)
        {

        }

        @Override
        public void onCompoundEvent(SPR spr, Message msg)
        {
            // Only IPO_INFO events carry segment changes, and their type sits in parameter 1.
            if (!"IPO_INFO".equals(msg.getParamString(1)))
            {
                return;
            }

            // The scan starts at parameter 2. When a match is found, i is advanced inside the loop
            // so that the segment index parameter is not examined again as a name.
            for (int i = 2; i < msg.getParamCount(); i++)
            {
                ISerializableType paramBlob = msg.getParam(i);
                String paramName = paramBlob.getParameterName();
                if (paramName != null && paramName.equals("SEGMENT_CHANGE_SPLINE_ID") && paramBlob instanceof SerializableBLOB)
                {
                    // The first entry contains the spline ID
                    FastByteBuffer buffer = FastByteBuffer.wrap(((SerializableBLOB) paramBlob).getValue());
                    // Segment changes that belong to another spline are skipped by comparing the
                    // blob's leading long with the command SPR's runtime ID.
                    if (_motionStack.getCmdSpr().getRuntime().getId() == buffer.getLong(0))
                    {
                        // the next entry contains the index of the currently
                        // executed segment
                        SerializableInteger paramInt = (SerializableInteger) msg.getParam(++i);
                        // The reported index is one-based. For example, a value of 3 becomes
                        // segment 2 in the runtime data.
                        _splineRuntimeData.onCurrentSegmentChanged(paramInt.getValue() - 1);
                    }
                }
            }
        }

        @Override
        public void afterStateChanged(ExecutionState newState)
        {
            // Unfinished states leave the listener attached.
            if (!newState.isFinished())
            {
                return;
            }
            // Unregistering from both sources and dropping the stack reference ends the object's
            // involvement after the motion finishes.
            _motionStack.getIpoSpr().getRuntime().removeStateListener(this);
            _motionStack.removePrimitiveCallback(this);
            _motionStack = null;
        }
    }
}
