package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.SplineMotionModule;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.motionModel.SplineRuntimeData;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SprPrim which is responsible for motions.<br>
 * Considers MotionInfoParams. When request a motion command several things can
 * be done by the primitive: <br>
 * 
 * 1. Track the state of the motion segments. <br>
 * 2. Add things to SplineRuntimeData.
 * 
 * @see SPR
 * @see SplineMotionModule
 * 
 */
public class MotionSprPrimitive extends SprPrimitive {

	private static final Logger LOG = LoggerFactory.getLogger(MotionSprPrimitive.class);

	private boolean _ignoreMotionsSegmentEndSignal;
	private SplineRuntimeData _splineRuntimeData;
	private JointPosition _lastCmdJointPos;

	/**
	 * Primitive for a motion. It can handle the runtime data interface.
	 * 
	 * @param container
	 *            the corresponding container
	 * @param motionSPR
	 *            the SPR which contains the motion call.
	 */
	public MotionSprPrimitive(SunriseExecutionContainer container, SPR motionSPR) {
		super(container, motionSPR);
	}

	/**
	 * Set the state of the primitive to a certain ExecutionState.
	 * 
	 * @param state
	 *            the ExecutionState
	 * 
	 */
	private void setState(ExecutionState state) {
		setState(state, null);
	}

	/**
	 * interpretation of motion messages
	 * 
	 * @param spr
	 *            the spr which send the Message
	 * @param msg
	 *            the msg
	 */
	@Override
	protected synchronized void handleSprCompoundEvent(SPR spr, Message msg) {
		String eventType = msg.getParamString(1);

		if (MotionEvents.MotionEvent.MOTION_INFO.name().equals(eventType)) {
			handleInfoMessages(spr, msg);
		} else if (MotionEvents.MotionEvent.MOTION_ERROR.name().equals(eventType)) {
			this.handleErrorMessages(spr, msg);
		}
	}

	/**
	 * This method is a part of the explicit runtime data propagation.
	 * 
	 * @param splineRuntimeData
	 *            the spline runtime data
	 */
	public void addRuntimeData(SplineRuntimeData splineRuntimeData) {
		_splineRuntimeData = splineRuntimeData;
	}

	/**
	 *
	 * @return if the segment end signal of the motion is ignored
	 */
	public boolean isIgnoreMotionSegmentEndSignal() {
		return _ignoreMotionsSegmentEndSignal;
	}

	/**
	 * Ignore the signal corresponding to the end of the segment.
	 * 
	 * @param ignoreSegmentEndSignal
	 *            true if the segment end signal should not finish this primitive
	 */
	public void setIgnoreMotionSegmentEndSignal(boolean ignoreSegmentEndSignal) {
		this._ignoreMotionsSegmentEndSignal = ignoreSegmentEndSignal;
	}

	private void handleInfoMessages(SPR spr, Message msg) {
		for (int i = 2; i < msg.getParamCount(); i++) {
			final ISerializableType paramBlob = msg.getParam(i);
			final String paramName = paramBlob.getParameterName();

			// handle SEGMENT_START,SEGMENT_END, SEGMENT_CHANGE_SPLINE_ID
			if (paramBlob instanceof SerializableBLOB && paramName != null && paramName.startsWith("SEGMENT_")) {
				handleSegmentInfos(spr, (SerializableBLOB) paramBlob, paramName, msg, i);
			}
			// handle MOTION_BCO_INVALID/PLANNING_INVALID
			else if (MotionEvents.MotionEvent.MOTION_BCO_INVALID.name().equals(paramName)) {
				final FastByteBuffer buffer = FastByteBuffer.wrap(((SerializableBLOB) paramBlob).getValue());
				if (getSPR().getRuntime().getId() == buffer.getLong(0)) {
					setState(ExecutionState.Invalid,
							"Can not start or resume execution of command " + this.getContainer().getCommand()
									+ " because the robot is not on the path.");
				}
			} else if (MotionEvents.MotionInfoParams.PLANNING_INVALID.name().equals(paramName)) {
				final FastByteBuffer buffer = FastByteBuffer.wrap(((SerializableBLOB) paramBlob).getValue());
				long id = buffer.getLong(0);
				if (getSPR().getRuntime().getId() == id) {
					setState(ExecutionState.Invalid, "Can not plan motion for  " + this.getContainer().getCommand());
				}
			}
		}
	}

	/**
	 * 
	 * @param spr
	 *            the spr containing the message
	 * @param paramBlob
	 *            the Parameter that contains the segment info
	 * @param paramName
	 *            the name of the parameter
	 * @param msg
	 *            the Message itself
	 * @param paramCounter
	 *            the current position of the parameter
	 */
	private void handleSegmentInfos(SPR spr, SerializableBLOB paramBlob, String paramName, Message msg,
			int paramCounter) {

		SPRRuntime messageSPR = spr.getRuntime();
		SPRRuntime currentSPR = getSPR().getRuntime();

		LOG.debug("Event: {}, SPR-ID: {}", paramName, messageSPR.getSPRIdString());

		/*
		 * handle SEGMENT messages
		 */
		if (getSPR().getRuntime().getId() == spr.getRuntime().getId()) {

			if (MotionEvents.MotionInfoParams.SEGMENT_START.name().equals(paramName)) {
				handleSegmentStart(currentSPR);
			} else if (MotionEvents.MotionInfoParams.SEGMENT_END.name().equals(paramName)) {
				handleSegmentEnd(msg, messageSPR, currentSPR);
			} else if (paramName != null && paramName.equals("SEGMENT_CHANGE_SPLINE_ID")) {
				handleSegmentChangeSplineID(msg, paramCounter, currentSPR);
			}
		}
	}

	/**
	 * state change executing
	 * 
	 * @param currentSPR
	 *            the SPR which state has changed
	 */
	private void handleSegmentStart(SPRRuntime currentSPR) {
		LOG.debug("Interpolation of segment {} is started. Setting container and MotionSPRPrim to executing state.",
				currentSPR.getSPRIdString());
		setState(ExecutionState.Executing);
	}

	/**
	 * state change finished
	 * 
	 * @param message
	 *            current message
	 * @param messageSPR
	 *            the current message spr
	 * @param currentSPR
	 *            the current spr
	 */
	private void handleSegmentEnd(Message message, SPRRuntime messageSPR, SPRRuntime currentSPR) {

		// segment end is not processed in step mode
		if (messageSPR.getExecutor().getExecutionMode() != ExecutionMode.Step) {

			SerializableDoubleArray jointsValues = (SerializableDoubleArray) message
					.getParam(MotionEvents.MotionInfoParams.AXIS_ACT.name());

			_lastCmdJointPos = new JointPosition(jointsValues.getValue());
			LOG.debug("setting _lastCmdJointPos: {}", _lastCmdJointPos);

			setMotionModuleAxCmd(_lastCmdJointPos);

			if (!_ignoreMotionsSegmentEndSignal) {
				LOG.debug(
						"Interpolation of segment {} is finished. Setting container and MotionSPRPrimitive to finished state.",
						currentSPR.getSPRIdString());
				setState(ExecutionState.Finished);
			}

		}
	}

	/**
	 * write the actual value to the module
	 * 
	 * @param jointPos
	 *            the current position, which needs to be written
	 */
	private void setMotionModuleAxCmd(JointPosition jointPos) {
		SplineMotionModule splineModule = getSPR().getModule(SplineMotionModule.class);
		if (splineModule == null) {
			throw new IllegalStateException("Unexpected: SplineMotionModule not found.");
		}
		splineModule.getAxCmdOut().setValue(jointPos);
	}

	/**
	 * Set the segment id for the spline runtime data
	 * 
	 * @param msg
	 *            the current message
	 * @param paramCounter
	 *            the current parameter position
	 * @param currentSPR
	 *            the current spr
	 */
	private void handleSegmentChangeSplineID(Message msg, int paramCounter, SPRRuntime currentSPR) {
		SerializableInteger segmentID = (SerializableInteger) msg.getParam(paramCounter + 1);
		LOG.debug("Event: {} received for SPR: {}, SegmentID: {}",
				MotionEvents.MotionInfoParams.SEGMENT_CHANGE_SPLINE_ID.name(), currentSPR.getSPRIdString(),
				segmentID.getValue());

		if (_splineRuntimeData != null) {
			_splineRuntimeData.onCurrentSegmentChanged(segmentID.getValue());
		}
	}

	/**
	 * Check if error occurs and react on them. So setting the primitive into
	 * error.
	 */
	private void handleErrorMessages(SPR spr, Message msg) {
		List<String> errorMsgs = new ArrayList<>();
		final String errorMsgName = "ERROR_MSG";

		for (int i = 2; i < msg.getParamCount(); i++) {
			ISerializableType param = msg.getParam(i);
			String paramName = param.getParameterName();
			if (errorMsgName.equals(paramName)) {
				if (param instanceof SerializableString) {
					errorMsgs.add(((SerializableString) param).getValue());
				}
			}
		}
		final String errorMsg = CommonUtil.stringJoin(errorMsgs, "; ");
		this.setState(ExecutionState.Invalid,
				"Can not plan motion for  " + this.getContainer().getCommand() + ". Cause: " + errorMsg);
	}

}
