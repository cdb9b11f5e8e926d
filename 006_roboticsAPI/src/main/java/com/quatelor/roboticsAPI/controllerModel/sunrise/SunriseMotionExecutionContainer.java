package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.recovery.ReattachableObject;
import com.quatelor.roboticsAPI.controllerModel.recovery.RecoveryInformation;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.Tool;
import com.quatelor.roboticsAPI.geometricModel.TreeUtilities;
import com.quatelor.roboticsAPI.motionModel.BrakeTest;
import com.quatelor.roboticsAPI.motionModel.IKROSMotion;
import com.quatelor.roboticsAPI.motionModel.IMotion;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;
import com.quatelor.roboticsAPI.motionModel.MotionBatch;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.PositionControlMode;

import java.util.List;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Container implementation for motion commands. Provides additional methods to
 * store information for the fault recovery process.
 * 
 * Recovery information is set via
 * {@link #setRecoveryPosAndControlMode(Primitive, JointPosition, IMotionControlMode)}
 * or {@link #setNullRecoveryPosAndControlMode(Primitive)}.
 */
public class SunriseMotionExecutionContainer extends SunriseExecutionContainer {
    private static final Logger LOG = LoggerFactory.getLogger(SunriseMotionExecutionContainer.class);
    private JointPosition _recoveryPos;
    private IMotionControlMode _recoveryMode;
    private MotionBatch _batch;
    private final IMotionContainer _motionContainer;
    private final String _attachedToolObjectMotionTcp;
    private long _motionID = 0;
    private final List<ReattachableObject> _sceneGraphObjectsBelowFlange;
    protected Primitive _recoveryPrimitive = null;

    /**
     * @param command
     *            command which wraps a {@link IMotion} to be executed.
     * @param eventWorker
     *            executor for container events.
     * @param stateListener
     *            listener to be notified when this container changes an
     *            ExecutionState.
     * @param motionContainer
     *            Batch-container that belongs to this container.
     * 
     * @throws IllegalArgumentException
     *             if {@code motionContainer} is {@code null} or the action is
     *             neither an {@link IKROSMotion} nor a {@link BrakeTest}
     * @throws IllegalStateException
     *             if the device of the command is not a {@link Robot}
     */
    public SunriseMotionExecutionContainer(MotionInstruction command, ExecutorService eventWorker, IContainerStateListener stateListener, IMotionContainer motionContainer) {
        super(command, eventWorker, stateListener);
        if (motionContainer == null) {
            throw new IllegalArgumentException("Parameter 'motionContainer' is null.");
        }
        _motionContainer = motionContainer;
        final IMotion motion = command.getAction();
        if (!(motion instanceof IKROSMotion) && !(motion instanceof BrakeTest)) {
            throw new IllegalArgumentException("Unexpected: Action of given" + MotionInstruction.class.getSimpleName() + " is not of type: '" + IKROSMotion.class.getSimpleName()
                    + "'.");
        }
        final Device device = command.getDevice();
        if (!(device instanceof Robot)) {
            throw new IllegalStateException("Unexpected: Device is not of type: '" + Robot.class.getSimpleName() + "'.");
        }
        _sceneGraphObjectsBelowFlange = ReattachableObject.getAllAttachedObjectsAsSnapshot(((Robot) command.getDevice()).getFlange());
        _attachedToolObjectMotionTcp = getAttachedToolObjectMotionTcp(command, getAttachedToolObjects());
    }

    @Override
    public MotionInstruction getCommand() {
        return (MotionInstruction) super.getCommand();
    }

    public MotionBatch getBatch() {
        return _batch;
    }

    public IMotionContainer getMotionContainer() {
        return _motionContainer;
    }

    public void setMotionID(long motionID) {
        this._motionID = motionID;
    }

    public long getMotionID() {
        return this._motionID;
    }

    public String getAttachedToolObjectMotionTcp() {
        return _attachedToolObjectMotionTcp;
    }

    public RecoveryInformation getRecoveryInformation() {
        if (_recoveryMode == null) {
            if (getCommand().getAction() instanceof BrakeTest) {
                _recoveryMode = new PositionControlMode();
            } else {
                _recoveryMode = ((IKROSMotion) getCommand().getAction()).getMode();
            }
        }
        return new RecoveryInformation(_recoveryPos, _recoveryMode, _sceneGraphObjectsBelowFlange);
    }

    @Override
    public synchronized void unblockStateChange() {
        super.unblockStateChange();
        _recoveryPrimitive = null;
        _recoveryPos = null;
        _recoveryMode = null;
        LOG.debug("Recovery data resetted ({}).", this);
    }

    public void setRecoveryPosAndControlMode(Primitive primitive, JointPosition recoveryPosition, IMotionControlMode mode) {
        if (_recoveryPrimitive == primitive) {
            LOG.debug("Set recovery information was already called for {} ({}).", primitive.toString(), toString());
            return;
        }
        _recoveryPrimitive = primitive;
        this._recoveryPos = recoveryPosition;
        this._recoveryMode = mode;
        LOG.debug("New recovery position '{}' and control mode '{}' set for motion execution container '{}' by primitive '{}'.", _recoveryPos, mode, toString(), primitive);
        if (getState() == ExecutionState.FinishedAwaitingRecoveryInfo) {
            LOG.debug("Motion execution container finished and recovery infos received => set state of container to 'Finished' ({}).", this);
            setState(ExecutionState.Finished);
        }
    }

    public void setNullRecoveryPosAndControlMode(Primitive primitive) {
        final JointPosition recoveryPosition = null;
        final IMotionControlMode mode = null;
        setRecoveryPosAndControlMode(primitive, recoveryPosition, mode);
    }

    void setBatch(MotionBatch batch) {
        _batch = batch;
    }

    /**
     * Returns an empty String if no tool is given, the {@code motionInst} has
     * no default motion frame or its device is not a robot. Returns
     * "ApplicationTool" if the motion frame is the robot's flange, otherwise
     * the path from the motion frame to the robot's flange. If determining
     * the path fails, an empty String is returned.
     * 
     * @param motionInst
     *            the {@link MotionInstruction} containing the user specified
     *            motion TCP frame.
     * 
     * @return a path to a tool or empty string
     */
    private static String getAttachedToolObjectMotionTcp(MotionInstruction motionInst, Tool tool) {
        try {
            String retVal = "";
            if (tool == null) {
                return retVal;
            }
            final ObjectFrame defaultMotionFrame = motionInst.getDefaultMotionFrame();
            if (defaultMotionFrame == null) {
                return retVal;
            }
            if (!(motionInst.getDevice() instanceof Robot)) {
                return retVal;
            }
            final Robot robot = (Robot) motionInst.getDevice();
            if (defaultMotionFrame.equals(robot.getFlange())) {
                return "ApplicationTool";
            }
            return TreeUtilities.getFramePath(defaultMotionFrame, robot.getFlange());
        } catch (final Exception e) {
            LOG.error("Getting Application Tool failed.", e);
            return "";
        }
    }

    @Override
    protected void setFinishedState(Primitive eventPrim) {
        if (eventPrim == _recoveryPrimitive) {
            LOG.debug("PAUSE eventPrim == _recoveryPrimitive -> setState(ExecutionState.Finished); ({})", this);
            // immediately set container to Finished state
            setState(ExecutionState.Finished);
        } else {
            LOG.debug("{} finished but recovery information for {} not received yet => set container to 'FinishedAwaitingRecoveryInfo'.", toString(), eventPrim.toString());
            // set container to FinishedAwaitingRecoveryInfo state: will be
            // changed to Finished when recovery data received.
            setState(ExecutionState.FinishedAwaitingRecoveryInfo);
        }
    }
}
