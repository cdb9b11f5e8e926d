package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stack primitive of a motion compound command. It consists of three controller {@link SPR}s, each attached to its
 * own layer: one for the motion execution subsystem, one for the planner and one for the interpolation subsystem.
 */
public class MotionStackPrimitive extends StackPrimitive
{
    private final static Logger LOG = LoggerFactory.getLogger(MotionStackPrimitive.class);

    private final int _cmdLayer;
    private final int _planLayer;
    private final int _ipoLayer;

    /**
     * Gets the controller SPR which represents the orders for the motion execution subsystem.
     * 
     * @return the controller SPR which transmits the information to the motion execution subsystem.
     */
    public SPR getCmdSpr()
    {
        return getSPR(_cmdLayer);
    }

    /**
     * Gets the controller SPR which represents the orders for the planner.
     * 
     * @return the controller SPR which transmits the information to the planner.
     */
    public SPR getPlanSpr()
    {
        return getSPR(_planLayer);
    }

    /**
     * Gets the controller SPR which represents the orders for the motion interpolation subsystem.
     * 
     * @return the controller SPR which transmits the information to the interpolation subsystem.
     */
    public SPR getIpoSpr()
    {
        return getSPR(_ipoLayer);
    }

    /**
     * true: Ignore IPO_INFO SEGMENT_END events.
     */
    private boolean _ignoreIpoSegmentEndSignal;

    /**
     * If {@code true} the interpolation of this compound move command has started.
     */
    private boolean _ipoActive;

    /**
     * Constructs a motion compound command primitive.
     * 
     * @param container
     *            the interface which virtualizes this runtime instance towards the execution container.
     * 
     * @param cmdSpr
     *            which represents the orders for the motion execution subsystem for this move motion compound command.
     * @param planSpr
     *            which represents the orders for the planner.
     * @param ipoSpr
     *            which represents the orders for the motion interpolation subsystem.
     */
    public MotionStackPrimitive(final SunriseExecutionContainer container, final SPR cmdSpr, final SPR planSpr, // NOSONAR
            final SPR ipoSpr)
    {
        super(container, cmdSpr, planSpr, ipoSpr); // NOSONAR

        this._cmdLayer = cmdSpr.getLayerAttachment();
        this._planLayer = planSpr.getLayerAttachment();
        this._ipoLayer = ipoSpr.getLayerAttachment();
    }

    /**
     * Only set the state to executing once the interpolation has started.
     * 
     * @param executionState
     * @param errorMessage
     */
    @Override
    protected synchronized void setState(ExecutionState executionState, String errorMessage)
    {

        if (executionState == ExecutionState.Executing && !this._ipoActive)
        {
            return;
        }

        super.setState(executionState, errorMessage);
    }

    /**
     * Handles the compound events IPO_INFO (SEGMENT_START, SEGMENT_END, MOTION_BCO_INVALID), PLANNER_INFO and
     * PLANNER_ERROR.
     * <p>
     * Changes to {@link ExecutionState#Executing} if the interpolator of this segment starts and to
     * {@link ExecutionState#Finished} if the interpolator of this segment ends, unless the execution mode is
     * {@link ExecutionMode#Step} or segment end signals are ignored.
     * 
     * @param spr
     *            the SPR that has changed, independent of the one represented by this PrimitiveWrapper. (we get all
     *            events for sub-SPRs, even if they don't actually cause an update of this node's state).
     * @param msg
     *            the event-transporting message from the control system to the controlled system.
     */
    @Override
    protected synchronized void handleSprCompoundEvent(SPR spr, final Message msg)
    {
        final String eventname = msg.getParamString(1);

        if ("IPO_INFO".equals(eventname))
        {
            for (int i = 2; i < msg.getParamCount(); ++i)
            {
                final ISerializableType paramBlob = msg.getParam(i);
                final String paramName = paramBlob.getParameterName();
                if (!(paramBlob instanceof SerializableBLOB && paramName != null && paramName
                        .startsWith("SEGMENT_")))
                {
                    if ("MOTION_BCO_INVALID".equals(paramName))
                    {
                        final FastByteBuffer buffer = FastByteBuffer
                                .wrap(((SerializableBLOB) paramBlob).getValue());
                        final long id = buffer.getLong(0);
                        if (getCmdSpr().getRuntime().getId() == id)
                        {
                            setState(
                                    ExecutionState.Invalid,
                                    "Can not start or resume execution of command " + getContainer().getCommand()
                                            + " because the robot is not on the path.");
                        }
                    }
                    continue;
                }
                final FastByteBuffer buffer = FastByteBuffer.wrap(((SerializableBLOB) paramBlob).getValue());
                final long segmentID = buffer.getLong(0);

                if (getCmdSpr().getRuntime().getId() == segmentID)
                {
                    if ("SEGMENT_START".equals(paramName))
                    {
                        LOG.debug("Interpolation of segment {} is started. Setting container to executing state.",
                                getCmdSpr().getRuntime().getSPRIdString());
                        this._ipoActive = true;
                        setState(ExecutionState.Executing, null);
                    }
                    else if ("SEGMENT_END".equals(paramName)
                            && spr.getRuntime().getExecutor().getExecutionMode() != ExecutionMode.Step
                            && !this._ignoreIpoSegmentEndSignal)
                    {
                        LOG.debug("Interpolation of segment {} is finished. Setting container to finished state.",
                                getCmdSpr().getRuntime().getSPRIdString());
                        setState(ExecutionState.Finished, null);
                    }
                }
            }
        }
        else if ("PLANNER_INFO".equals(eventname))
        {
            final SerializableBLOB paramBlob = (SerializableBLOB) msg.getParam("PLANNING_INVALID");
            if (paramBlob != null)
            {
                final FastByteBuffer buffer = FastByteBuffer.wrap(paramBlob.getValue());
                final long id = buffer.getLong(0);
                if (getCmdSpr().getRuntime().getId() == id)
                {
                    setState(ExecutionState.Invalid, "Can not plan motion for  " + getContainer().getCommand());
                }
            }
        }
        else if ("PLANNER_ERROR".equals(eventname))
        {
            final List<String> errorMsgs = new ArrayList<String>();
            for (int i = 2; i < msg.getParamCount(); ++i)
            {
                final ISerializableType param = msg.getParam(i);
                final String paramName = param.getParameterName();
                if ("ERROR_MSG".equals(paramName) && param instanceof SerializableString)
                {
                    errorMsgs.add(((SerializableString) param).getValue());
                }
            }
            final String errorMsg = CommonUtil.stringJoin(errorMsgs, "; ");

            setState(ExecutionState.Invalid, "Can not plan motion for  " + getContainer().getCommand()
                    + ". Cause: " + errorMsg);

        }
    }

    /**
     * @return Whether IPO_INFO SEGMENT_END events are ignored.
     */
    public boolean isIgnoreIpoSegmentEndSignal()
    {
        return this._ignoreIpoSegmentEndSignal;
    }

    /**
     * @param ignore
     *            Whether to ignore IPO_INFO SEGMENT_END events.
     */
    public void setIgnoreIpoSegmentEndSignal(final boolean ignore)
    {
        this._ignoreIpoSegmentEndSignal = ignore;
    }
}
