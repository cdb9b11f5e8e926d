/*
 * Watches a trigger condition for the lifetime of one motion container and, when the controller
 * reports it, hands a callback the robot's measured and commanded position at that moment.
 * getAndFillExecutor reads joint, Cartesian and redundancy values from the event Message and
 * converts them with generatePositionInfo. It loads the result into a single reused
 * TriggerListenerExecutor, which calls the ICallbackAction. Enable and disable requests are stored
 * in _initialIsEnabled and forwarded to the base observer only while the container is Executing;
 * onStateChanged applies the stored request once execution starts. Condition evaluation and
 * acknowledgement are suppressed whenever the container is not Executing.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.conditions;

import com.quatelor.roboticsAPI.conditionModel.ICallbackAction;
import com.quatelor.roboticsAPI.conditionModel.ICondition;
import com.quatelor.roboticsAPI.conditionModel.ITriggerAction;
import com.quatelor.roboticsAPI.conditionModel.NotificationType;
import com.quatelor.roboticsAPI.controllerModel.RequestService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.PositionInformation;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.executionModel.IExecutionContainer;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.redundancy.IRedundancyCollection;
import com.quatelor.roboticsAPI.motionModel.AbstractMotionContainer;

import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SunriseTriggerConditionObserver extends SunriseConditionObserver implements IContainerStateListener
{

	/**
	 * Created once in the constructor and refilled for every event, so it always holds the data of
	 * the latest one.
	 */
	private final TriggerListenerExecutor _listenerExecutor;

	private final AbstractMotionContainer _motionContainer;

	// enable state to apply once the motion container starts executing
	private AtomicBoolean _initialIsEnabled = new AtomicBoolean(true);

	private final static Logger LOG = LoggerFactory.getLogger(SunriseTriggerConditionObserver.class);

	public SunriseTriggerConditionObserver(ICondition condition, ITriggerAction listener, SPR sunriseSPRDriver,
			AbstractMotionContainer motionContainer, RequestService requestService)
	{
		super(condition, NotificationType.OnEnable, listener, sunriseSPRDriver, true, requestService);
		// TriggerListenerExecutor casts the listener to ICallbackAction when firing, so other
		// trigger actions are rejected here.
		if (!(listener instanceof ICallbackAction))
		{
			throw new IllegalArgumentException("Only Callback Actions are supported for trigger conditions");
		}
		_motionContainer = motionContainer;
		// Registers for state changes so onStateChanged can apply a pending enable state; dispose
		// removes the registration.
		_motionContainer.addContainerListener(this);

		_listenerExecutor = new TriggerListenerExecutor(this);
		// Condition and container are fixed per observer and set once here; only time, missed
		// events and position change per event.
		_listenerExecutor.setFiredCondition(getCondition());
		_listenerExecutor.setMotionContainer(motionContainer);
	}

	@Override
	public ITriggerAction getRegisteredEdgeListener()
	{
		return (ITriggerAction) super.getRegisteredEdgeListener();
	}

	@Override
	protected EdgeListenerExecutor getAndFillExecutor(Message message, Date time, int missedEvents,
			boolean conditionValue)
	{
		_listenerExecutor.setExecutionParameters(missedEvents, time, conditionValue);

		// Array-valued parameters are read whole; the status, turn and null-space values each take
		// element 0 of their arrays.
		double[] axisQMsr = message.getParamDoubleArray("axisQMsr");
		double[] axisQCmd = message.getParamDoubleArray("axisQCmdT1m");
		double[] cartPosMsr = message.getParamDoubleArray("cartPoseFrmMsr");
		double[] cartPosCmd = message.getParamDoubleArray("cartPoseFrmCmdT1m");
		int statusMsr = message.getParamIntArray("cartStatusMsr")[0];
		int statusCmd = message.getParamIntArray("cartStatusCmdT1m")[0];
		int turnMsr = message.getParamIntArray("cartTurnMsr")[0];
		int turnCmd = message.getParamIntArray("cartTurnCmdT1m")[0];
		double alphaMsr = message.getParamDoubleArray("cartNullSpaceMsr")[0];
		double alphaCmd = message.getParamDoubleArray("cartNullSpaceCmdT1m")[0];

		// alphaCmd is passed before alphaMsr to match the parameter order of generatePositionInfo.
		PositionInformation positionInformation = generatePositionInfo(axisQMsr, axisQCmd, cartPosMsr, cartPosCmd,
				statusMsr, statusCmd, turnMsr, turnCmd, alphaCmd, alphaMsr);
		_listenerExecutor.setPositionInformation(positionInformation);

		return _listenerExecutor;
	}

	@Override
	public synchronized void onStateChanged(IExecutionContainer source, ExecutionState state)
	{
		// Only the switch to Executing matters, and the stored request is forwarded only when it
		// differs from the base state. Example: disable() before the motion starts stores false;
		// on Executing, an enabled base state leads to super.disable().
		if (state == ExecutionState.Executing)
		{
			if (super.isEnabled() != _initialIsEnabled.get())
			{
				if (_initialIsEnabled.get())
				{
					super.enable();
				}
				else
				{
					super.disable();
				}
			}
		}
	}

	@Override
	public synchronized void enable()
	{
		// Both branches record the request, so onStateChanged reapplies it if the container enters
		// Executing again; only a running container gets it forwarded at once.
		if (!isMotionContainerRunning())
		{
			_initialIsEnabled.set(true);
		}
		else
		{
			_initialIsEnabled.set(true);
			super.enable();
		}
	}

	@Override
	public synchronized void disable()
	{
		if (!isMotionContainerRunning())
		{
			_initialIsEnabled.set(false);
		}
		else
		{
			_initialIsEnabled.set(false);
			super.disable();
		}
	}

	@Override
	public boolean evaluateCondition()
	{
		if (!isMotionContainerRunning())
		{
			return false;
		}

		return super.evaluateCondition();
	}

	@Override
	public void dispose()
	{
		super.dispose();
		_motionContainer.removeContainerListener(this);
	}

	@Override
	void acknowledgeEvent()
	{
		// Once the container has left Executing, the acknowledgement is dropped and only logged.
		if (isMotionContainerRunning())
		{
			super.acknowledgeEvent();
		}
		else
		{
			LOG.info("Skipped Acknowlegde because Motion container already finished.");
		}
	}

	private boolean isMotionContainerRunning()
	{
		return _motionContainer.getState() == ExecutionState.Executing;
	}

	private PositionInformation generatePositionInfo(double[] axisQMsr, double[] axisQCmd, double[] cartPosMsr,
			double[] cartPosCmd, int statusMsr, int statusCmd, int turnMsr, int turnCmd, double alphaCmd,
			double alphaMsr)
	{
		// The command's device is cast to Robot; its default motion frame is the frame whose pose
		// the callback receives.
		Robot robot = (Robot) _motionContainer.getCommand().getDevice();
		ObjectFrame motionFrame = _motionContainer.getCommand().getDefaultMotionFrame();

		JointPosition jointCommanded = new JointPosition(axisQCmd);
		JointPosition jointMeasured = new JointPosition(axisQMsr);
		ITransformation cartPosCommanded = SPRUtilities.getTransformationFromSunriseMatrix(cartPosCmd);
		ITransformation cartPosMeasured = SPRUtilities.getTransformationFromSunriseMatrix(cartPosMsr);
		
		IRedundancyCollection redundancyCommanded = new LBRE1Redundancy(alphaCmd, statusCmd, turnCmd);
		IRedundancyCollection redundancyMeasured = new LBRE1Redundancy(alphaMsr, statusMsr, turnMsr);
	
		//Transform the Sunrise cartesian poses into frames relative to the robot root frame,
		//extended by the transformation from the flange to the motion frame.
		Transformation transformationFromRobRootToWorld = robot.getRootFrame().transformationFromWorld().invert();
		Transformation transformationFromRobotFlangeToMotionFrame = robot.getFlange().transformationTo(motionFrame);
		// Compositions apply left to right: root-from-world, then the reported pose, then the
		// flange-to-motion-frame offset, giving the motion frame pose relative to the robot root
		// frame.
		Transformation transformationFromRobRootCommanded = transformationFromRobRootToWorld.compose(cartPosCommanded).compose(transformationFromRobotFlangeToMotionFrame);
		Frame resultCommandedPosition = new Frame(robot.getRootFrame(), transformationFromRobRootCommanded);
		resultCommandedPosition.getRedundancyInformation().put(robot.getUniqueName(), redundancyCommanded);
		
		//Same procedure as for the commanded position
		Transformation transformationFromRobRootMeasured = transformationFromRobRootToWorld.compose(cartPosMeasured).compose(transformationFromRobotFlangeToMotionFrame);
		Frame resultMeasuredPosition = new Frame(robot.getRootFrame(), transformationFromRobRootMeasured);
		resultMeasuredPosition.getRedundancyInformation().put(robot.getUniqueName(), redundancyMeasured);

		// PositionInformation takes measured values first, then commanded, the reverse of the
		// order used for the inputs above.
		return new PositionInformation(resultMeasuredPosition, resultCommandedPosition, jointMeasured, jointCommanded);
	}
}
