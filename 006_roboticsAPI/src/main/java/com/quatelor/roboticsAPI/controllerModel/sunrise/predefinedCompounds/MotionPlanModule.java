/*
 * Configures a planner module for one device through parameters and ports, and tracks which motion
 * segments the controller has finished planning. Once serialized, it registers itself with the
 * runtime so that compound events reach onCompoundEvent. Only PLANNER_INFO events addressed to
 * this instance name are used: a started id is recorded as the one in progress, and each finished
 * id is appended to a shared list. checkPlannedSegment consumes ids from that list. onFinished
 * unregisters the listener and resets all tracking state.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;
import com.quatelor.roboticsAPI.deviceModel.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Planner module that tracks which motion segments have been planned.
 */
public class MotionPlanModule extends Module implements ISPRStateListener {
	private final InPort _stopRequest;
	private final InPort _ipoSprState;
	private final InPort _axisAct;
	private final InPort _remainingTime;
	private final OutPort _stopRequestOut;
	private final OutPort _plannerSprState;

	/**
	 * Synchronized because events add to this list while checkPlannedSegment removes from it. Each
	 * finished event appends one entry, so a repeated id is stored twice.
	 */
	private final List<Long> _plannedMotions = Collections.synchronizedList(new ArrayList<Long>());
	/**
	 * Zero means nothing is being planned. A PLANNING_STARTED id sets it, and it is cleared by a
	 * matching PLANNING_FINISHED id or by onFinished.
	 */
	private long _currentlyPlanned;
	private Parameter<Integer> _queueLengthParameter;

	public MotionPlanModule(Device deviceObject) {
		super("KrosPlanner");
		// set default instance name
		setInstanceName("Plan");

		// The device name must be non-empty, otherwise construction fails before any parameter or
		// port is added.
		if (CommonUtil.isNullOrEmpty(deviceObject.getName()))
			throw new IllegalArgumentException("deviceName is null or empty");
		
		addParameter("DeviceName", deviceObject.getName());
		// The queue name is the simple class name of the application class found through the
		// device's controller context.
		final String queueName = deviceObject.getController().getContext().getApplicationClass().getSimpleName();
		addParameter("QueueName", queueName);
		_queueLengthParameter = addParameter("QueueLength", 5);
		
		_stopRequest = addInPort("StopRequest");
		_axisAct = addInPort("AxisAct");
		_remainingTime = addInPort("RemainingTime");
		_ipoSprState = addInPort("IpoSprState");
		
		_plannerSprState = addOutPort("PlannerSprState");
		_stopRequestOut = addOutPort("StopRequestOut");
	}

	@Override
	protected void onSerialization() {
		// Registering here rather than in the constructor means compound events are only received
		// once the module is serialized into a runtime.
		getSPR().getRuntime().addStateListener(this);
	}

	public InPort getStopRequest() {
		return _stopRequest;
	}
	
	public InPort getAxisAct() {
		return _axisAct;
	}
	public InPort getRemainingTime() {
		return _remainingTime;
	}
	
	public InPort getIpoSprState() {
		return _ipoSprState;
	}
	public OutPort getStopRequestOut() {
		return _stopRequestOut;
	}

	public OutPort plannerSprState() {
		return _plannerSprState;
	}
	
	public void setResumeFlag(boolean flag) {
		// Adds the parameter on each call, encoding true as 1 and false as 0.
		addParameter("Reactivate", flag ? 1 : 0);
	}
	
	
	public int getQueueLength() {
		return _queueLengthParameter.getValue();
	}

	
	public void setQueueLength(int length) {
		_queueLengthParameter.setValue(length);
	}

	@Override
	protected void onFinished() {
		getSPR().getRuntime().removeStateListener(this);
		_plannedMotions.clear();
		_currentlyPlanned = 0;
	}

	@Override
	public void onStateChanged(SPR spr, SPRState state) {
	}

	@Override
	public void onCompoundEvent(SPR spr, Message message) {
		
		
		// Parameter 0 carries the target instance name and parameter 1 the message type. Events
		// for other instances are ignored.
		final String instanceName = message.getParamString(0);
		if (!getInstanceName().equals(instanceName)) {
			return;
		}
		final String msgType = message.getParamString(1);

		if ("PLANNER_INFO".equals(msgType)) {
			// One message may carry both blobs, and started is handled first. For example, started
			// 7 and finished 7 leave _currentlyPlanned at 7 and then reset it to 0.
			final SerializableBLOB startedBlob = (SerializableBLOB) message.getParam("PLANNING_STARTED");
			if (startedBlob != null) {
				final FastByteBuffer startedBufffer = FastByteBuffer.wrap(startedBlob.getValue());
				// The segment id is read as a long from offset 0 of the blob.
				final long startedId = startedBufffer.getLong(0);
				_currentlyPlanned = startedId;
			}
			final SerializableBLOB finishedBlob = (SerializableBLOB) message.getParam("PLANNING_FINISHED");
			if (finishedBlob != null) {
				final FastByteBuffer finishedBuffer = FastByteBuffer.wrap(finishedBlob.getValue());
				final long finishedId = finishedBuffer.getLong(0);
				_plannedMotions.add(finishedId);
				if (finishedId == _currentlyPlanned) {
					_currentlyPlanned = 0;
				}
			}
		}
	}

	public boolean checkPlannedSegment(long currentSegmentId) {
		// The long is boxed to Long, so remove(Object) is chosen rather than remove(int). It
		// removes one occurrence and returns false if the id has not finished yet or was already
		// consumed.
		return _plannedMotions.remove(currentSegmentId);
	}

}
