/*
 * Holds the state of one joint-space real-time point-to-point motion and sends each new goal to
 * the interpolator module as a blocking SetParameter request. Cartesian goals pass through
 * getJointsForDestination (inverse kinematics) into setDestination(JointPosition). When auto speed
 * mode is on, setRealtimeDestination adds a speed taken from the speed estimator.
 * setDestination(JointPosition, JointPosition) then sends the goal and returns the millisecond
 * timestamp read from the response. Feedback buffers (joint and Cartesian poses, forces,
 * interpolator state, remaining time, timestamps) are handed out by the request...ForMapping
 * accessors, filled from outside, and read back through getters and the forward-kinematics
 * helpers. initialize must run first, and the robot, controller, SPR, token, device, control mode
 * and OTG setters must run before sending, updating or stopping. Statistic timers around each
 * operation feed toString and printStatistics.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.StatisticTimer;
import com.quatelor.common.ThreadUtil;
import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableTransformationMatrix;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ForceFunctionGeneratorModule;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.motionModel.CommandDataSource;
import com.quatelor.roboticsAPI.motionModel.IRealtimePTPRuntime;
import com.quatelor.roboticsAPI.motionModel.IServoOnGoalReachedEvent;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.CartesianSineImpedanceControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.JointImpedanceControlMode;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Entity that implements the method calls for the online trajectory generation,
 * intended as interface for the runtime. The User can use this Class to start,
 * influence and stop the OTG.
 */
@Deprecated
public class RealtimePTPDataSource extends CommandDataSource implements
		IRealtimePTPRuntime
{
	/**
	 * Used to log SSR responses, timeouts and the statistics text built by toString.
	 */
	private static final Logger LOG = LoggerFactory
			.getLogger(RealtimePTPDataSource.class);

	// performance counters
	private StatisticTimer _timingInverseKinematics = new StatisticTimer();
	/**
	 * Times forward kinematics that starts from joint values, so robot.getForwardKinematic is
	 * included; the next timer covers only the frame composition that starts from a given flange
	 * transformation.
	 */
	private StatisticTimer _timingForwardKinematicsOfRAPI = new StatisticTimer();
	private StatisticTimer _timingForwardKinematicsWithDFE = new StatisticTimer();
	/**
	 * Times the runtime update in updateWithRealtimeSystem; shown by toString only after more than
	 * two calls.
	 */
	private StatisticTimer _timingUpdateRealtimeSystem = new StatisticTimer();
	/**
	 * Covers the whole send-and-wait in setDestination; the next two timers split that time into
	 * dispatching the request and waiting for its response.
	 */
	private StatisticTimer _timingSetNewRealtimePosition = new StatisticTimer();
	private StatisticTimer _timingSetNewRealtimePositionSend = new StatisticTimer();
	private StatisticTimer _timingSetNewRealtimePositionWaitForRecv = new StatisticTimer();
	/**
	 * Times changeControlModeSettings, including the blocking impedance request.
	 */
	private StatisticTimer _timingChangeMode = new StatisticTimer();

	/**
	 * Reference frame whose parent defines the frame in which the one-argument forward-kinematics
	 * results are expressed. initialize places a new frame under the world root here, and
	 * setDestination(AbstractFrame) replaces it with the caller's goal.
	 */
	private AbstractFrame _theGoalRep;
	/**
	 * Own frame below the world root frame
	 */
	@SuppressWarnings("hiding")
	private AbstractFrame _theWorld;

	/**
	 * Last joint goal passed to setDestination; getCurrentJointDestination and
	 * getCurrentCartesianDestination read it.
	 */
	private JointPosition _currentDestination;
	/**
	 * Speed sent with the last goal; it stays null in exact-stop mode, and toString then leaves
	 * out the speed line.
	 */
	private JointPosition _currentCommandSpeed;

	/**
	 * Commanded and measured joint buffers start from the initial goal in initialize and are read
	 * by the Cartesian getters when forward kinematics is enabled.
	 */
	private JointPosition _axisQCmdOnController;
	/**
	 * Cartesian buffers from the controller, passed to computeForwardKinematicsWrtFrames as
	 * robot-base-to-flange transformations.
	 */
	private SerializableTransformationMatrix _cartPoseFrmCmdT1mOnController = new SerializableTransformationMatrix();
	private JointPosition _axisQMsrOnController;
	private SerializableTransformationMatrix _cartPoseFrmMsrOnController = new SerializableTransformationMatrix();

	/**
	 * Six entries, handed out for filling through requestVarianceOnControllerForMapping.
	 */
	private SerializableDoubleArray _variance = new SerializableDoubleArray(6);

	/**
	 * Six entries: getExtForceVector reads indices 0 to 2 and getExtTorqueVector reads indices 3
	 * to 5.
	 */
	private SerializableDoubleArray _extForceMsr = new SerializableDoubleArray(
			6);
	/**
	 * One entry per axis, sized in initialize.
	 */
	private SerializableDoubleArray _axisTauExtMsr;

	/**
	 * Read by getFineIpoState; a value of 1 makes isDestinationReached return true.
	 */
	private SerializableInteger _otgState;

	private SerializableDouble _remainingTime;
	/**
	 * Two integers that TimeStamp.toMillis converts in getTimeStampOfUpdate.
	 */
	private SerializableIntegerArray _timeStampOfDFEReturn;
	/**
	 * False means exact-stop mode, in which setRealtimeDestination sends no speed.
	 */
	private boolean _autoSpeedComputation = false;
	/**
	 * Output buffer of the speed estimator. The same object is passed as the speed on every
	 * auto-mode send, and its axis count sizes the compliance read-out.
	 */
	private JointPosition _estimatedCommandSpeed;
	private SpeedEstimator _theSpeedEstimator;
	/**
	 * Read on every send; only the value 1 adds the deactivateVelocityControl pair to the request.
	 */
	private SerializableInteger _deactivateVelocityPlanning;

	/**
	 * These collaborators are set through the setters below, and every request and runtime call
	 * dereferences them.
	 */
	private SunriseController _theControl;
	private SPR _theSpr;
	private Robot _theRobot;
	private Module _theOTG;
	private IMotionControlMode _theInteractionControlMode;
	private DeviceMappingResult _theActiveDevice;

	/**
	 * token is not accessible from the receiver directly, has to be delivered
	 * via methods
	 */
	@SuppressWarnings("deprecation")
	private SunriseMappingToken _theInfo;

	/**
	 * To get updates from runtime
	 */
	private ServoOnGoalReachedBase _theGoalReachedListener;

	/**
	 * Array returned by getDBGComplParams; every call rewrites the same array in place, so earlier
	 * results held by callers change with it.
	 */
	private double[] _dbgComplParams;

	/**
	 * Positions in the GetAllParameters response at which inquireComplianceParamsViaSSR reads
	 * joint stiffness and damping; the Cartesian indices below serve the same purpose. They must
	 * match the layout of the response.
	 */
	private static final int JointKjIndex = 1;
	private static final int JointDjIndex = 5;
	private static final int CartKxIndex = 11;
	private static final int CartDxiIndex = 3;
	private static final int CartNullKIndex = 21;
	private static final int CartNullDIndex = 19;
	/**
	 * Millisecond timestamp from the last SetParameter response, written by setTimeStamp.
	 */
	private long _timeStampLastRealtimeDownload;
	/**
	 * 0 adds nothing to toString; above 0 adds the poses, above 1 the send and wait timings, and
	 * above 2 the runtime state.
	 */
	private int _levelOfVerbosity = 0;

	/**
	 * Must run before any other method, because it allocates every buffer that is sized by the
	 * axis count of the initial goal.
	 */
	public void initialize(JointPosition initialGoalPosition)
	{
		_currentDestination = new JointPosition(initialGoalPosition);
		// No speed has been sent yet, so toString leaves out the speed line until the first send
		// in auto mode.
		_currentCommandSpeed = null;
		_estimatedCommandSpeed = new JointPosition(
				initialGoalPosition.getAxisCount());

		_axisQMsrOnController = new JointPosition(initialGoalPosition);
		_axisQCmdOnController = new JointPosition(initialGoalPosition);
		_axisTauExtMsr = new SerializableDoubleArray(
				initialGoalPosition.getAxisCount());
		_otgState = new SerializableInteger();
		_remainingTime = new SerializableDouble();
		// Two integers, the form getTimeStampOfUpdate passes to TimeStamp.toMillis.
		_timeStampOfDFEReturn = new SerializableIntegerArray(2);
		// Two entries per axis, used as two halves by the compliance read-out; the Cartesian
		// read-out needs at least 14.
		_dbgComplParams = new double[Math.max(initialGoalPosition.getAxisCount(), 7) * 2];

		_deactivateVelocityPlanning = new SerializableInteger();

		// Two separate frames under the world root. Only _theGoalRep may be replaced later, so
		// getCurrentRealtimeDestinationInWorld, which uses _theWorld, stays relative to the world
		// root.
		_theGoalRep = new Frame(World.Current.getRootFrame());
		_theWorld = new Frame(World.Current.getRootFrame());
		// Created here so that setGoalReachedEventHandler and getTheGoalReachedListener can rely
		// on a non-null listener.
		_theGoalReachedListener = new ServoOnGoalReachedBase();

		// Default auto speed limit of 120 deg/s per axis
		final JointPosition maxAutoSpeed = new JointPosition(
				_estimatedCommandSpeed.getAxisCount());

		for (int i = 0; i < maxAutoSpeed.getAxisCount(); i++)
		{
			// The value is in rad/s: 120 * pi / 180 = 2.0944, matching the unit of
			// getMaxAxVelocityInRadPerSec used in setTheOTG.
			maxAutoSpeed.set(i, 2.0943951023931953);
		}
		// setTheOTG later replaces this limit, either with the module's limit or with 2.0.
		_theSpeedEstimator = new SpeedEstimator(maxAutoSpeed);
	}

	private Integer getDeactivateVelocityPlanning()
	{
		return _deactivateVelocityPlanning.getValue();
	}

	public boolean isSpeedModeAuto()
	{
		return _autoSpeedComputation;
	}

	/**
	 * Auto mode makes setRealtimeDestination compute and send a per-axis speed with each goal.
	 */
	public void setSpeedModeAuto()
	{
		_autoSpeedComputation = true;
	}

	/**
	 * Exact-stop mode sends a null speed, so no axisQSpeedCmd pair is added to the request.
	 */
	public void setSpeedModeExactStop()
	{
		_autoSpeedComputation = false;
	}

	/**
	 * Sent as MinimumSynchronizationTime only when greater than zero; the default of 0 leaves the
	 * parameter out.
	 */
	private double _minimumSynchronizationTime = 0;

	public void setMinimumSynchronizationTime(
			final double minimumSynchronizationTime)
	{
		_minimumSynchronizationTime = minimumSynchronizationTime;
	}

	public double getMinimumSynchronizationTime()
	{
		return _minimumSynchronizationTime;
	}

	/**
	 * When false, the Cartesian getters use the controller's Cartesian matrices and apply only the
	 * frame math. When true, they recompute forward kinematics from the joint buffers.
	 */
	private boolean _useFKinForMSRCMD = false;

	/**
	 * Each of these accessors hands out the live buffer object itself, so values written into it
	 * from outside appear in the matching getter.
	 */
	@Override
	public SerializableTransformationMatrix requestCartPoseFrmCmdT1mOnControllerForMapping()
	{
		return _cartPoseFrmCmdT1mOnController;
	}

	@Override
	public SerializableTransformationMatrix requestCartPoseFrmMsrOnControllerForMapping()
	{
		return _cartPoseFrmMsrOnController;
	}

	@Override
	public SerializableIntegerArray requestTimeStampOfDFEReturnForMapping()
	{
		return _timeStampOfDFEReturn;
	}

	@Override
	public SerializableDoubleArray requestVarianceOnControllerForMapping()
	{
		return _variance;
	}

	@Override
	public SerializableDoubleArray requestextForceMsrOnControllerForMapping()
	{
		return _extForceMsr;
	}

	@Override
	public SerializableDoubleArray requestaxisTauExtMsrForMapping()
	{
		return _axisTauExtMsr;
	}

	/**
	 * Converts the two-integer timestamp last written into _timeStampOfDFEReturn.
	 */
	public long getTimeStampOfUpdate()
	{
		return TimeStamp.toMillis(_timeStampOfDFEReturn.getValue());
	}

	/**
	 * For joint impedance, fills the first axisCount entries with one parameter array and the next axisCount
	 * entries with another. For Cartesian impedance, six values plus one scalar go in each half.
	 * For 6 Cartesian values, indices 0..5 are one array and 6 is the first scalar. Indices 7..12
	 * are the second array and 13 is the second scalar. The array is sized in initialize to axis
	 * count times two, at least 14 entries. Any other mode returns the array
	 * unchanged.
	 */
	private double[] inquireComplianceParamsViaSSR()
	{

		// Any other mode, null included, sends no request and returns the array unchanged from the
		// last read.
		if (_theInteractionControlMode instanceof JointImpedanceControlMode
				|| _theInteractionControlMode instanceof CartesianImpedanceControlMode)
		{
			// Addressed to the active device instance, not to the interpolator module.
			final SSR anSSR = SSRFactory.createCompoundRequest(
					_theSpr.getRuntime().getId(), _theActiveDevice
							.getActiveDevice().getInstanceName(),
					"GetParameter");

			anSSR.addParam("GetAllParameters");

			if (_theInteractionControlMode instanceof JointImpedanceControlMode)
			{
				// await blocks until the response arrives, and the response is read only after it
				// returns.
				_theControl.sendAsynchronousSSR(anSSR);
				anSSR.await();
				LOG.info("response " + anSSR.getResponseMessage());

				// Axis count taken from the estimator buffer sized in initialize.
				final int axisCount = _estimatedCommandSpeed.getAxisCount();
				// With 7 axes, K_j values land in indices 0 to 6 and D_j values in indices 7 to
				// 13.
				for (int i = 0; i < axisCount; i++)
				{
					_dbgComplParams[i] = anSSR.getResponseMessage()
							.getParamDoubleArray(JointKjIndex)[i];
					_dbgComplParams[i + axisCount] = anSSR.getResponseMessage()
							.getParamDoubleArray(JointDjIndex)[i];
				}
			} else if (_theInteractionControlMode instanceof CartesianImpedanceControlMode)
			{
				_theControl.sendAsynchronousSSR(anSSR);
				anSSR.await();
				LOG.info("response " + anSSR.getResponseMessage());

				final int nVals = 6;
				for (int i = 0; i < nVals; i++)
				{
					_dbgComplParams[i] = anSSR.getResponseMessage()
							.getParamDoubleArray(CartKxIndex)[i];
					// The +1 offset skips index 6, which is filled with the null-space stiffness
					// after the loop.
					_dbgComplParams[i + nVals + 1] = anSSR.getResponseMessage()
							.getParamDoubleArray(CartDxiIndex)[i];
				}
				_dbgComplParams[nVals] = anSSR.getResponseMessage()
						.getParamDouble(CartNullKIndex);
				_dbgComplParams[nVals * 2 + 1] = anSSR.getResponseMessage()
						.getParamDouble(CartNullDIndex);
			}
		}

		return _dbgComplParams;
	}

	/**
	 * Sends a fresh GetAllParameters request to the active device and blocks until it is answered.
	 */
	private SSR inquireParameterSSR()
	{
		final SSR anSSR = SSRFactory.createCompoundRequest(_theSpr.getRuntime()
				.getId(), _theActiveDevice.getActiveDevice().getInstanceName(),
				"GetParameter");

		anSSR.addParam("GetAllParameters");
		_theControl.sendAsynchronousSSR(anSSR);
		anSSR.await();
		return anSSR;
	}

	private int _theParameterArrayPosition;
	private double[] _theParameters;

	/**
	 * Treats the response as a flat list of name and value pairs, with the name at i and its value
	 * at i+1. The search stops at the first match. For example, a name found at index 0 is read
	 * from index 1.
	 */
	private double[] getDBGParamByName(final String param)
	{
		final SSR s = inquireParameterSSR();
		// Reset to -1 so that a failed search is detectable below.
		_theParameterArrayPosition = -1;
		for (int i = 0; i < s.getResponseMessage().getMessageLength(); i++)
		{
			if (s.getResponseMessage().getParam(i).getValue().equals(param))
			{
				_theParameterArrayPosition = i + 1;
				break;
			}
		}

		if (_theParameterArrayPosition < 0)
		{
			throw new IllegalArgumentException("Parameter not found " + param);
		}

		// A double array is returned with all its entries; any other value is read as a single
		// double and wrapped in a one-element array.
		if (s.getResponseMessage().getParam(_theParameterArrayPosition)
				.getValue() instanceof double[])
		{
			_theParameters = (double[]) s.getResponseMessage().getParam(
					_theParameterArrayPosition).getValue();
			for (int i = 0; i < _theParameters.length; i++)
			{
				_theParameters[i] = s.getResponseMessage().getParamDoubleArray(
						_theParameterArrayPosition)[i];
			}
		} else
		{
			_theParameters = new double[1];
			_theParameters[0] = s.getResponseMessage().getParamDouble(
					_theParameterArrayPosition);
		}

		return _theParameters;
	}

	/**
	 * Blocks on a device request and throws IllegalArgumentException when the name is not in the
	 * response.
	 */
	public double[] getDBGParameterFromString(final String param)
	{
		return getDBGParamByName(param);
	}

	/**
	 * Blocks on a device request in joint or Cartesian impedance mode only.
	 */
	public double[] getDBGComplParams()
	{
		return inquireComplianceParamsViaSSR();
	}

	/**
	 * debug values of the force parameters
	 */
	private SerializableDoubleArray _dbgForceParams = new SerializableDoubleArray(
			27);

	public SerializableDoubleArray requestDBGForceParams()
	{
		return _dbgForceParams;
	}

	public double[] getDBGForceParams()
	{
		return _dbgForceParams.getValue();
	}

	@Override
	public JointPosition getAxisQCmdOnController()
	{
		return _axisQCmdOnController;
	}

	public double[] getVariance()
	{
		return _variance.getValue();
	}

	public double[] getExtForceMsr()
	{
		return _extForceMsr.getValue();
	}

	public Vector getExtForceVector()
	{
		return Vector.of(_extForceMsr.get(0), _extForceMsr.get(1),
				_extForceMsr.get(2));
	}

	public Vector getExtTorqueVector()
	{
		return Vector.of(_extForceMsr.get(3), _extForceMsr.get(4),
				_extForceMsr.get(5));
	}

	public double[] getAxisTauExtMsr()
	{
		return _axisTauExtMsr.getValue();
	}

	/**
	 * Commanded Cartesian pose on the controller, expressed relative to the
	 * parent of the goal frame
	 */
	public ITransformation getCartFrmCmdOnController()
	{
		// Checks the robot first and then the token; each missing one raises
		// IllegalArgumentException with its own message.
		if (getTheRobot() != null)
		{
			if (_theInfo != null)
			{
				// The flag selects between forward kinematics from the commanded joints and the
				// controller's base-to-flange matrix; both results are expressed relative to the
				// parent of _theGoalRep.
				if (_useFKinForMSRCMD == true)
				{
					return computeForwardKinematicsWrtFrames(getAxisQCmdOnController());
				}

				return computeForwardKinematicsWrtFrames(_cartPoseFrmCmdT1mOnController
						.getValue());
			} else
			{
				throw new IllegalArgumentException(
						"Obviously no active RealtimeSystemConnection");
			}
		} else
		{
			throw new IllegalArgumentException("No Robot defined");
		}
	}

	public JointPosition getAxisQMsrOnController()
	{
		return _axisQMsrOnController;
	}

	/**
	 * Measured Cartesian pose on the controller, expressed relative to the
	 * parent of the goal frame
	 */
	public ITransformation getCartFrmMsrOnController()
	{
		if (getTheRobot() != null)
		{
			if (_theInfo != null)
			{
				// Same selection as the commanded getter, applied to the measured buffers.
				if (_useFKinForMSRCMD == true)
				{
					return computeForwardKinematicsWrtFrames(getAxisQMsrOnController());
				}

				return computeForwardKinematicsWrtFrames(_cartPoseFrmMsrOnController
						.getValue());
			} else
			{
				throw new IllegalArgumentException(
						"Obviously no active RealtimeSystemConnection");
			}
		} else
		{
			throw new IllegalArgumentException("No Robot defined");
		}
	}

	public int getFineIpoState()
	{
		return _otgState.getValue();
	}

	public SerializableInteger requestOtgStateForMapping()
	{
		return _otgState;
	}

	/**
	 * Either condition is enough: a remaining time of 0.0 gives true whatever the state, and a
	 * state of 1 gives true even while time remains.
	 */
	public boolean isDestinationReached()
	{
		return (getRemainingTime() <= 0 || getFineIpoState() == 1);
	}

	public SerializableDouble requestRemainingTimeForMapping()
	{
		return _remainingTime;
	}

	public double getRemainingTime()
	{
		return _remainingTime.getValue();
	}

	public JointPosition getCurrentJointDestination()
	{
		return _currentDestination;
	}

	/**
	 * In auto mode, newSpeed points at _estimatedCommandSpeed before the estimator writes into
	 * that same object, so the speed sent is the freshly computed one. In exact-stop mode the
	 * speed stays null.
	 */
	public double setRealtimeDestination(
			final JointPosition currentDestination)
	{
		JointPosition newSpeed = null;

		if (isSpeedModeAuto())
		{
			newSpeed = _estimatedCommandSpeed;
			_theSpeedEstimator.computeNextStepSpeed(currentDestination,
					_estimatedCommandSpeed);
		}

		return setDestination(currentDestination, newSpeed);
	}

	/**
	 * Rejects a null goal and waits for the runtime to become active if needed. It then stores the
	 * goal and speed, sends them and returns the response timestamp. On a wait timeout it returns
	 * -1 without storing or sending anything.
	 */
	public double setDestination(
			final JointPosition currentDestination, final JointPosition newSpeed)
	{
		if (currentDestination == null)
		{
			throw new IllegalArgumentException("currentDestination is null");
		}

		// Short-circuit: waitForActive, with a limit of 1000 ms, runs only while the runtime state
		// is at or before WaitingForDrives.
		if (_theSpr.getRuntime().getState()
				.isEqualOrBefore(SPRState.WaitingForDrives)
				&& !_theSpr.getRuntime().waitForActive(1000,
						TimeUnit.MILLISECONDS))
		{
			LOG.info("Waiting for active timeout "
					+ _theSpr.getRuntime().getState());
			// -1 tells the caller that nothing was sent; a successful call returns a millisecond
			// timestamp instead.
			return -1.;
		}

		// start the timing step
		final StatisticTimer.OneTimeStep aStep = _timingSetNewRealtimePosition
				.newTimeStep();

		// Stored before the request goes out, so the getters reflect this goal even if the
		// response cannot be read.
		_currentDestination = currentDestination;
		_currentCommandSpeed = newSpeed;
		updateGoalOnRealtimeTarget(currentDestination, newSpeed);

		// finish the timing step - no else part here
		aStep.end();

		// Set by setTimeStamp inside updateGoalOnRealtimeTarget. If the response could not be
		// parsed, the previous timestamp is returned.
		return getTimeStampOfSetRealtimeDestination();
	}

	/**
	 * Composes base-to-destination with the inverse of flange-to-motion-center to get the flange
	 * pose the robot needs in its base frame. It then solves inverse kinematics for that pose
	 * together with the current commanded joints.
	 */
	JointPosition getJointsForDestination(final ObjectFrame motionCenter,
			final AbstractFrame destination)
	{
		final ITransformation base2Dest = getTheRobot().getRootFrame()
				.transformationTo(destination);

		final ITransformation mcp2flange = getTheRobot().getFlange()
				.transformationTo(motionCenter).invert();
		final ITransformation newFlangePos = base2Dest.compose(mcp2flange);

		final JointPosition retVal = getTheRobot().getInverseKinematic(
				newFlangePos, _axisQCmdOnController);
		return retVal;
	}

	/**
	 * Replacing _theGoalRep makes later Cartesian getters report relative to the new goal's
	 * parent. The timer wraps the whole send, so the inverse-kinematics timing also includes the
	 * request round trip.
	 */
	public double setDestination(
			final AbstractFrame newGoal)
	{
		// start the timing step
		final StatisticTimer.OneTimeStep aStep = _timingInverseKinematics
				.newTimeStep();

		_theGoalRep = newGoal;
		final JointPosition solution = new JointPosition(
				getJointsForDestination(_theInfo.getDefaultMotionFrame(),
						newGoal));
		final double retVal = setDestination(solution);

		// finish the timing step - no else part here
		aStep.end();

		return retVal;
	}

	public double setDestination(
			final ITransformation numericalGoalRepresentation)
	{
		if (_theInfo != null)
		{
			// start the timing step
			final StatisticTimer.OneTimeStep aStep = _timingInverseKinematics
					.newTimeStep();

			// Unlike the frame overload, this one leaves _theGoalRep unchanged.
			final Frame goal = new Frame(numericalGoalRepresentation);

			final JointPosition solution = new JointPosition(
					getJointsForDestination(_theInfo.getDefaultMotionFrame(),
							goal));
			final double retVal = setDestination(solution);

			// finish the timing step - no else part here
			aStep.end();

			return retVal;
		} else
		{
			throw new IllegalArgumentException("No Robot defined");
		}
	}

	/**
	 * Compound helper function to compute the kinematics for convenience
	 * externally
	 * 
	 * @param thePose
	 * @return pose of the default motion frame relative to the parent of the
	 *         goal frame
	 */
	protected ITransformation computeForwardKinematicsWrtFrames(
			final JointPosition thePose)
	{
		// Uses the current _theGoalRep, so results follow the latest setDestination(AbstractFrame)
		// call.
		return computeForwardKinematicsWrtFrames(
				_theInfo.getDefaultMotionFrame(), getTheRobot(), _theGoalRep,
				thePose);
	}

	/**
	 * Compound helper function to compute the kinematics for convenience
	 * externally
	 * 
	 * @param robotBaseRobotFlange
	 * @return pose of the default motion frame relative to the parent of the
	 *         goal frame
	 */
	protected ITransformation computeForwardKinematicsWrtFrames(
			final ITransformation robotBaseRobotFlange)
	{
		final StatisticTimer.OneTimeStep aStep = _timingForwardKinematicsWithDFE
				.newTimeStep();

		final ITransformation theTrafo = computeForwardKinematicsWrtFrames(
				_theInfo.getDefaultMotionFrame(), getTheRobot(),
				_theGoalRep, robotBaseRobotFlange);

		// finish the timing step
		aStep.end();

		return theTrafo;
	}

	/**
	 * Chains goal-parent-to-base, base-to-flange and flange-to-motion-frame, giving the motion
	 * frame's pose relative to the parent of the reference frame.
	 */
	protected ITransformation computeForwardKinematicsWrtFrames(
			final AbstractFrame theDefaultMotionFrame, final Robot theRobot,
			final AbstractFrame theGoalRepForReference,
			final ITransformation robotBaseRobotFlange)
	{
		final ITransformation defaultMotionFrameRobotFlange = theRobot
				.getFlange().transformationTo(theDefaultMotionFrame);
		final ITransformation theGoalRepRobotBase = theGoalRepForReference
				.getParent().transformationTo(theRobot.getRootFrame());

		final ITransformation theTrafo = theGoalRepRobotBase
				.compose(robotBaseRobotFlange);
		final ITransformation anotherTrafo = theTrafo
				.compose(defaultMotionFrameRobotFlange);

		return anotherTrafo;
	}

	/**
	 * Compound helper function to compute the kinematics for convenience
	 * externally
	 * 
	 * @param thePose
	 * @return pose of the default motion frame relative to the parent of the
	 *         reference frame
	 */
	public ITransformation computeForwardKinematicsWrtFrames(
			final AbstractFrame theDefaultMotionFrame, final Robot theRobot,
			final AbstractFrame theGoalRepForReference,
			final JointPosition thePose)
	{
		// computing forward kinematics with existing frame structure
		// now in respect to referenceFrame
		final StatisticTimer.OneTimeStep aStep = _timingForwardKinematicsOfRAPI
				.newTimeStep();

		// Robot forward kinematics gives the base-to-flange transformation, which the frame-only
		// overload then wraps.
		final ITransformation robotBaseRobotFlange = theRobot
				.getForwardKinematic(thePose);
		final ITransformation theTrafo = computeForwardKinematicsWrtFrames(
				theDefaultMotionFrame, theRobot, theGoalRepForReference,
				robotBaseRobotFlange);

		// finish the timing step
		aStep.end();

		return theTrafo;
	}

	/**
	 * Passes _theWorld, whose parent is the world root, so the destination comes out relative to
	 * the world root rather than the goal parent.
	 */
	public ITransformation getCurrentRealtimeDestinationInWorld()
	{
		if (getTheRobot() != null)
		{
			if (_theInfo != null)
			{
				return computeForwardKinematicsWrtFrames(
						_theInfo.getDefaultMotionFrame(), getTheRobot(),
						_theWorld, getCurrentJointDestination());
			} else
			{
				throw new IllegalArgumentException(
						"Obviously no active RealtimeSystemConnection");
			}
		} else
		{
			throw new IllegalArgumentException("No Robot defined");
		}
	}

	/**
	 * Needs no joint values: it asks the frame tree for the transformation from _theWorld to the
	 * motion frame, and only the token is checked.
	 */
	public ITransformation getCurrentMeasuredPositionInWorld()
	{
		if (_theInfo != null)
		{
			return _theWorld.transformationTo(_theInfo
					.getDefaultMotionFrame());
		} else
		{
			throw new IllegalArgumentException(
					"Obviously no active RealtimePTP Motion");
		}
	}

	/**
	 * Forward kinematics of the stored joint goal, relative to the parent of _theGoalRep.
	 */
	public ITransformation getCurrentCartesianDestination()
	{
		if (getTheRobot() != null)
		{
			if (_theInfo != null)
			{
				return computeForwardKinematicsWrtFrames(getCurrentJointDestination());
			} else
			{
				throw new IllegalArgumentException(
						"Obviously no active RealtimeSystemConnection");
			}
		} else
		{
			throw new IllegalArgumentException("No Robot defined");
		}
	}

	/**
	 * return the goal frame to be used in motion commands
	 * 
	 * @return the current goal frame
	 */
	public AbstractFrame getDefaultRealtimeDestinationFrame()
	{
		if (getTheRobot() != null)
		{
			if (_theInfo != null)
			{
				getCurrentCartesianDestination();
			}
		}
		// Returned whether or not a robot and token are set.
		return _theGoalRep;
	}

	public void setTheInfo(final SunriseMappingToken info)
	{
		this._theInfo = info;
	}

	public void setTheActiveDevice(final DeviceMappingResult deviceResult)
	{
		this._theActiveDevice = deviceResult;
	}

	public void setTheInteractionControlMode(
			final IMotionControlMode mode)
	{
		this._theInteractionControlMode = mode;
	}

	/**
	 * Must follow initialize, which creates the speed estimator. The exact class comparison means
	 * subclasses of SmartServoOTGModule get the default limit of 2.0 rad/s.
	 */
	public void setTheOTG(final Module theInterpolator)
	{
		this._theOTG = theInterpolator;

		if (_theOTG.getClass() == SmartServoOTGModule.class)
		{
			_theSpeedEstimator
					.setNewSpeedLimit(((SmartServoOTGModule) _theOTG)
							.getMaxAxVelocityInRadPerSec());
		} else
		{
			// Default conservative velocity limit
			_theSpeedEstimator.setNewSpeedLimit(2.0);
		}
	}

	public Robot getTheRobot()
	{
		return _theRobot;
	}

	public void setTheRobot(final Robot theRobot)
	{
		this._theRobot = theRobot;
	}

	public SunriseController getTheControl()
	{
		return _theControl;
	}

	public void setTheControl(final SunriseController theControl)
	{
		this._theControl = theControl;
	}

	public SPR getTheSpr()
	{
		return _theSpr;
	}

	public void setTheSpr(final SPR theSpr)
	{
		this._theSpr = theSpr;
	}

	/**
	 * Returns null instead of throwing when the controller or SPR is missing.
	 */
	public SunriseStopCondition getFiredStopCondition()
	{
		if ((_theControl != null) && (_theSpr != null))
		{
			return _theSpr.getRuntime().getFiredStopCondition();
		}
		return null;
	}

	/**
	 * Does nothing unless the controller and SPR are set. The earlier registration is removed
	 * before the listener is added again, so it is never registered twice.
	 */
	public void setGoalReachedEventHandler(
			final IServoOnGoalReachedEvent listener)
	{
		if ((_theControl != null) && (_theSpr != null))
		{
			if (_theGoalReachedListener != null)
			{
				_theSpr.getRuntime().removeStateListener(
						_theGoalReachedListener);
			}
			_theGoalReachedListener.setServoOnGoalReachedEvent(listener);
			_theSpr.getRuntime().addStateListener(_theGoalReachedListener);
		}
	}

	@Override
	public IServoOnGoalReachedEvent getTheGoalReachedListener()
	{
		// Reads from the listener created in initialize.
		return _theGoalReachedListener.getServoOnGoalReachedEvent();
	}

	/**
	 * Throws whatever createImpedanceSSR throws, for example on a mode mismatch; the timer is then
	 * not ended.
	 */
	public void changeControlModeSettings(
			final IMotionControlMode controlMode)
	{
		// start the timing step
		final StatisticTimer.OneTimeStep aStep = _timingChangeMode
				.newTimeStep();

		createImpedanceSSR(controlMode);

		// finish the timing step - no else part here
		aStep.end();

	}

	/**
	 * Throws if the controller or SPR is missing; otherwise it updates the runtime and returns the
	 * timestamp read after the update.
	 */
	public long updateWithRealtimeSystem()
	{
		if ((_theControl != null) && (_theSpr != null))
		{
			// start the timing step
			final StatisticTimer.OneTimeStep aStep = _timingUpdateRealtimeSystem
					.newTimeStep();

			_theSpr.getRuntime().update();

			// finish the timing step - no else part here
			aStep.end();

			return getTimeStampOfUpdate();
		} else
		{
			throw new IllegalArgumentException(
					String.format("Update called prematurely - RealtimeMotion is not active"));
		}
	}

	public void waitForTransferred()
	{
		if ((_theControl != null) && (_theSpr != null))
		{
			// Polls up to 500 times with a 1 ms sleep, so it gives up after at least about 500 ms
			// and returns as soon as the state is Tuning or later.
			for (int i = 0; i < 500; i++)
			{
				if (_theSpr.getRuntime().getState()
						.isEqualOrAfter(SPRState.Tuning))
				{
					return;
				}

				// wait before polling the state again
				ThreadUtil.milliSleep(1);
			}

			// bad luck - did not start
			throw new IllegalArgumentException(
					String.format("waitForTransferred timeout to become activated in realtimesystem"));

		} else
		{
			throw new IllegalArgumentException(
					String.format("waitForTransferred called prematurely - RealtimeMotion is not active"));
		}
	}

	/**
	 * Called with the millisecond timestamp from each SetParameter response.
	 */
	public void setTimeStamp(final long timeStamp)
	{
		_timeStampLastRealtimeDownload = timeStamp;
	}

	public long getTimeStampOfSetRealtimeDestination()
	{
		return _timeStampLastRealtimeDownload;
	}

	public boolean stopMotion()
	{
		if ((_theControl != null) && (_theSpr != null))
		{
			// The listener is removed before the cancel, so it receives no state changes from the
			// cancelled runtime.
			_theSpr.getRuntime().removeStateListener(_theGoalReachedListener);

			_theControl.cancelSPR(_theSpr);
			return true;
		} else
		{
			throw new IllegalArgumentException(
					String.format("stop motion prematurely - RealtimeMotion is not active"));
		}
	}

	/**
	 * Updates first so the returned timestamp is current, then stops and logs; the long timestamp
	 * is widened to double.
	 */
	public double stopMotion(final String aText)
	{
		final double retVal = updateWithRealtimeSystem();
		stopMotion();

		printStatistics(aText);
		return retVal;
	}

	public StatisticTimer getTimingSetNewRealtimePositionSend()
	{
		return _timingSetNewRealtimePositionSend;
	}

	public StatisticTimer getTimingSetNewRealtimePositionWaitForRecv()
	{
		return _timingSetNewRealtimePositionWaitForRecv;
	}

	public void setDetailedOutput(final int levelOfVerbosity)
	{
		_levelOfVerbosity = levelOfVerbosity;
	}

	/**
	 * The levels are checked in a fixed order of appending. Level 2, for example, appends the
	 * poses and then the timings, but not the state.
	 */
	private void generateDetailedOutput(final StringBuffer strBuffer)
	{
		// Most detailed level: runtime state
		if (_levelOfVerbosity > 2)
		{
			strBuffer.append("State ");
			strBuffer.append(_theSpr.getRuntime().getState().toString());
		}

		// The default level of detail
		if (_levelOfVerbosity > 0)
		{
			strBuffer.append("\naxisQCmdOnController ");
			strBuffer.append(_axisQCmdOnController.toString());
			strBuffer.append("\ncartPoseFrmCmdT1m ");
			strBuffer.append(_cartPoseFrmCmdT1mOnController.toString());
			strBuffer.append("\naxisQMsrOnController ");
			strBuffer.append(_axisQMsrOnController.toString());
			strBuffer.append("\ncartPoseFrmMsr ");
			strBuffer.append(_cartPoseFrmMsrOnController.toString());
		}

		// Additional timing details
		if (_levelOfVerbosity > 1)
		{
			strBuffer.append("\n_timingSetNewRealtimePositionSend ");
			strBuffer.append(_timingSetNewRealtimePositionSend);
			strBuffer.append("\n_timingSetNewRealtimePositionWaitForRecv ");
			strBuffer.append(_timingSetNewRealtimePositionWaitForRecv);
		}
	}

	@Override
	public String toString()
	{
		// Without an SPR only a short fixed text is returned.
		if (_theSpr != null)
		{
			final StringBuffer theString = new StringBuffer();

			theString.append("currentDestination   ");
			theString.append(_currentDestination);

			if (_currentCommandSpeed != null)
			{
				theString.append("\ncurrentCommandSpeed  ");
				theString.append(_currentCommandSpeed.toString());
				theString.append(" speedAutoMode ");
				theString.append(isSpeedModeAuto());
			}

			theString.append("\nRobot cmdJointPose   ");
			theString.append(_theRobot.getCommandedJointPosition().toString());

			theString.append("\n_otgState ");
			theString.append(_otgState);
			theString.append(" _remainingTime ");
			theString.append(_remainingTime);

			// Each optional timer is printed only after its call threshold is passed (more than 1,
			// more than 2, more than 0, more than 1); the set-position timer is printed always.
			if (_timingForwardKinematicsOfRAPI.getNCalls() > 1)
			{
				theString.append("\n_timingForwardKinematics ");
				theString.append(_timingForwardKinematicsOfRAPI);
			}

			if (_timingUpdateRealtimeSystem.getNCalls() > 2)
			{
				theString.append("\n_timingUpdateRealtimeSystem ");
				theString.append(_timingUpdateRealtimeSystem);
			}

			if (_timingChangeMode.getNCalls() > 0)
			{
				theString.append("\n_timingChangeMode ");
				theString.append(_timingChangeMode);
			}

			if (_timingInverseKinematics.getNCalls() > 1)
			{
				theString.append("\n_timingInverseKinematics ");
				theString.append(_timingInverseKinematics);
			}

			theString.append("\n_timingSetNewRealtimePosition ");
			theString.append(_timingSetNewRealtimePosition);

			theString.append("\ntimeStampOfUpdate ");
			theString.append(getTimeStampOfUpdate());

			theString.append(" timeStampOfSetRealtimeDestination ");
			theString.append(getTimeStampOfSetRealtimeDestination());

			if (_theSpr.getRuntime().getFiredStopCondition() != null)
			{

				theString.append("\nFired StopCondition ");
				theString.append(_theSpr.getRuntime()
						.getFiredStopCondition());

			}
			generateDetailedOutput(theString);

			return theString.toString();
		}
		return "RealtimePTP: Invalid ";
	}

	/**
	 * Returns an empty string until more than one timed inverse-kinematics call has been recorded.
	 */
	public String getInverseKinematicsTiming()
	{

		if (_timingInverseKinematics.getNCalls() > 1)
		{
			return _timingInverseKinematics.toString();
		}
		return "";

	}

	/**
	 * Returns an empty string until more than two timed updates have been recorded.
	 */
	public String getUpdateRealtimeSystemTiming()
	{
		if (_timingUpdateRealtimeSystem.getNCalls() > 2)
		{
			return _timingUpdateRealtimeSystem.toString();
		}
		return "";
	}

	public void printStatistics(final String aText)
	{
		LOG.info(aText);
		LOG.info(toString());
	}

	/**
	 * Builds a SetParameter request for the interpolator module as name and value pairs, starting
	 * with axisQCmd and followed by the optional pairs below. It sends the request, blocks for the
	 * response and stores the timestamp from response parameter 0.
	 */
	private void updateGoalOnRealtimeTarget(
			final JointPosition targetPose, final JointPosition targetSpeed)
	{
		final SPR spr = _theSpr;
		final SunriseController srController = _theControl;

		final SSR anSSR = SSRFactory.createCompoundRequest(spr.getRuntime()
				.getId(), _theOTG.getInstanceName(), "SetParameter", new Object[]
		{
			"axisQCmd", targetPose.get()
		});

		// Left out when the time is 0 or negative.
		if (getMinimumSynchronizationTime() > 0)
		{
			anSSR.addParam("MinimumSynchronizationTime");
			anSSR.addParam(getMinimumSynchronizationTime());
		}

		if (targetSpeed != null)
		{
			anSSR.addParam("axisQSpeedCmd");
			anSSR.addParam(targetSpeed.get());
		}

		// Only the value 1 is sent; any other value leaves the pair out.
		if (getDeactivateVelocityPlanning().intValue() == 1)
		{
			anSSR.addParam("deactivateVelocityControl");
			anSSR.addParam(getDeactivateVelocityPlanning().intValue());
		}

		// timing of sending the request
		final StatisticTimer.OneTimeStep aStep = getTimingSetNewRealtimePositionSend()
				.newTimeStep();
		srController.sendAsynchronousSSR(anSSR);
		aStep.end();

		// timing of waiting for the response
		final StatisticTimer.OneTimeStep bStep = getTimingSetNewRealtimePositionWaitForRecv()
				.newTimeStep();

		anSSR.await();
		// A response that cannot be parsed is logged rather than thrown, and the previous
		// timestamp is kept.
		try
		{
			setTimeStamp(TimeStamp.toMillis(anSSR.getResponseMessage()
					.getParamIntArray(0)));
		} catch (final Exception e)
		{
			LOG.error(
					"Unexpected Message in Return %s  "
							+ anSSR.getResponseMessage(), e);
		}
		bStep.end();
	}

	/**
	 * Requires a current mode whose class equals that of the new mode exactly, so Cartesian and
	 * Cartesian sine do not match each other. A matching mode that adds no parameters, such as one
	 * with nothing set, throws. The returned request is ignored by changeControlModeSettings.
	 */
	private SSR createImpedanceSSR(final IMotionControlMode changedControlMode)
	{
		final SPR spr = _theSpr;

		if (_theInteractionControlMode != null)
		{
			if (_theInteractionControlMode.getClass().equals(
					changedControlMode.getClass()))
			{
				boolean parametersAdded = false;
				final SSR anSSR = SSRFactory.createCompoundRequest(spr.getRuntime()
						.getId(), _theActiveDevice.getActiveDevice()
						.getInstanceName(), "SetParameter");

				if (changedControlMode instanceof JointImpedanceControlMode
						&& _theInteractionControlMode instanceof JointImpedanceControlMode)
				{
					parametersAdded = changeJointImpedance(changedControlMode, anSSR);
				} else if (changedControlMode instanceof CartesianImpedanceControlMode
						&& _theInteractionControlMode instanceof CartesianImpedanceControlMode)
				{
					parametersAdded = changeCartesianImpedance(changedControlMode, anSSR);
				}

				if (parametersAdded == true)
				{
					_theControl.sendAsynchronousSSR(anSSR);
					anSSR.await();
					setTimeStamp(TimeStamp.toMillis(anSSR.getResponseMessage()
							.getParamIntArray(0)));

					return anSSR;
				} else
				{
					throw new IllegalArgumentException(
							"instance of control mode "
									+ changedControlMode.getClass()
									+ " has no impact on realtimesystem - specify e.g. stiffness or damping properly");
				}
			} else
			{
				throw new IllegalArgumentException(
						"control Mode for update is incompatible (supported JointImpedance or CartesianImpedance) or does not match "
								+ changedControlMode.getClass()
										.getCanonicalName()
								+ " != "
								+ _theInteractionControlMode.getClass()
										.getCanonicalName());
			}
		} else
		{
			throw new IllegalArgumentException(
					"control Mode for update is null");
		}
	}

	/**
	 * Adds one name and value pair for each part that is set, and reports whether anything was
	 * added.
	 */
	private boolean changeCartesianImpedance(
			final IMotionControlMode changedControlMode, final SSR anSSR)
	{
		boolean parametersAdded = false;
		final CartesianImpedanceControlMode cartImpMode = (CartesianImpedanceControlMode) changedControlMode;

		if (cartImpMode.getStiffness() != null)
		{
			anSSR.addParam("K_x");
			anSSR.addParam(cartImpMode.getStiffness());
			parametersAdded = true;
		}

		if (cartImpMode.getDamping() != null)
		{
			anSSR.addParam("D_xi");
			anSSR.addParam(cartImpMode.getDamping());
			parametersAdded = true;
		}

		if (cartImpMode.hasNullSpaceStiffness())
		{
			anSSR.addParam("Null_K");
			anSSR.addParam(cartImpMode.getNullSpaceStiffness().doubleValue());
			parametersAdded = true;
		}

		if (cartImpMode.hasNullSpaceDamping())
		{
			anSSR.addParam("Null_D");
			anSSR.addParam(cartImpMode.getNullSpaceDamping().doubleValue());
			parametersAdded = true;
		}

		// createImpedanceSSR already demands equal classes, so both modes are sine modes together
		// here. The force generator request is sent and awaited before the caller sends this
		// impedance request.
		if (changedControlMode instanceof CartesianSineImpedanceControlMode
				&& _theInteractionControlMode instanceof CartesianSineImpedanceControlMode)
		{
			final CartesianSineImpedanceControlMode concreteMode = (CartesianSineImpedanceControlMode) changedControlMode;

			handleAdditionalForce(concreteMode);

			anSSR.addParam("FeedForwFLim");
			anSSR.addParam(concreteMode.getForceLimit());

			// The request holds a copy, so later changes to the mode's position-limit array do not
			// alter what is sent.
			final double[] posLimit = concreteMode.getPositionLimit().clone();
			anSSR.addParam("FeedForwFPosLimit");
			anSSR.addParam(posLimit);

			parametersAdded = true;
		}
		return parametersAdded;
	}

	/**
	 * Adds K_j and D_j only when set; with neither set, createImpedanceSSR throws.
	 */
	private boolean changeJointImpedance(
			final IMotionControlMode changedControlMode, final SSR anSSR)
	{
		boolean parametersAdded = false;

		final JointImpedanceControlMode jntImpMode = (JointImpedanceControlMode) changedControlMode;
		if (jntImpMode.getJointStiffness() != null)
		{
			anSSR.addParam("K_j");
			anSSR.addParam(jntImpMode.getJointStiffness());
			parametersAdded = true;
		}
		if (jntImpMode.getJointDamping() != null)
		{
			anSSR.addParam("D_j");
			anSSR.addParam(jntImpMode.getJointDamping());
			parametersAdded = true;
		}
		return parametersAdded;
	}

	/**
	 * Uses the first force generator module among the SPR's modules and sends it the seven
	 * waveform parameters as a blocking request. It throws if the SPR has no such module.
	 */
	@SuppressWarnings("unchecked")
	private void handleAdditionalForce(
			final CartesianSineImpedanceControlMode controlMode)
	{
		ForceFunctionGeneratorModule forceGenerator = null;

		for (final Module module : (Iterable<Module>) (Iterable<?>) _theSpr.getModules())
		{
			if (module instanceof ForceFunctionGeneratorModule)
			{
				forceGenerator = (ForceFunctionGeneratorModule) module;
				break;
			}
		}
		if (forceGenerator != null)
		{
			final SSR anSSR = SSRFactory.createCompoundRequest(_theSpr.getRuntime()
					.getId(), forceGenerator.getInstanceName(), "SetParameter");
			anSSR.addParam("Amplitude");
			anSSR.addParam(controlMode.getAmplitude());

			anSSR.addParam("Bias");
			anSSR.addParam(controlMode.getBias());

			anSSR.addParam("Frequency");
			anSSR.addParam(controlMode.getFrequency());

			anSSR.addParam("Phase");
			anSSR.addParam(controlMode.getPhase());

			anSSR.addParam("fallTime");
			anSSR.addParam(controlMode.getFallTime());

			anSSR.addParam("holdTime");
			anSSR.addParam(controlMode.getHoldTime());

			anSSR.addParam("riseTime");
			anSSR.addParam(controlMode.getRiseTime());

			_theControl.sendAsynchronousSSR(anSSR);
			anSSR.await();
			return;
		}
		throw new IllegalArgumentException(
				"Instance of dependend Force Function Generator for CartesianSineImpedanceControlMode not found");
	}

	/**
	 * Goes through setRealtimeDestination, so auto speed mode applies to interface callers as
	 * well.
	 */
	@Override
	public double setDestination(final JointPosition newDestination)
	{
		return setRealtimeDestination(newDestination);
	}

	@Override
	public void deactivateVelocityPlanning(
			final boolean deactivateVelocityPlanning)
	{
		// intentionally empty
	}
}
