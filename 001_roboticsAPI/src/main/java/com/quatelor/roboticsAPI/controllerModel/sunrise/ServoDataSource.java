/*
 * Holds a servo motion's link to the real-time controller and what that controller reports back.
 * The Serializable holders are handed out by the request...ForMapping methods so the connection
 * layer can fill them in place, and the getters read or convert them. Cartesian queries use the
 * robot's forward kinematics and the frame tree. Runtime calls go through the SPR runtime: polling
 * updates, waiting until it is active, cancelling, and goal-reached events. Debug parameters,
 * compliance parameters and control-mode changes are requested by notifying observers, which must
 * reply within that call. One of the initialize methods must run first, followed by setTheInfo,
 * setTheRobot, setTheControl, setTheSpr and setTheInterpolator.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.StatisticTimer;
import com.quatelor.common.ThreadUtil;
import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableTransformationMatrix;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.PoseInformation;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.executionModel.CommandInvalidException;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.geometricModel.TreeUtilities;
import com.quatelor.roboticsAPI.geometricModel.World;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.geometricModel.redundancy.IRedundancyCollection;
import com.quatelor.roboticsAPI.motionModel.CommandDataSource;
import com.quatelor.roboticsAPI.motionModel.IServoOnGoalReachedEvent;
import com.quatelor.roboticsAPI.motionModel.IServoRuntime;
import com.quatelor.roboticsAPI.motionModel.controlModeModel.IMotionControlMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Special data source for servo applications
 */
public abstract class ServoDataSource extends CommandDataSource implements IServoRuntime, Observer {

	/**
	 * Receives the cancel notice and the statistics printed by printStatistics.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ServoDataSource.class);

	/**
	 * Timers for the separate phases; toString and the timing getters print them once enough calls
	 * have been recorded.
	 */
	private final StatisticTimer _timingInverseKinematics = new StatisticTimer();
	private final StatisticTimer _timingForwardKinematicsOfRAPI = new StatisticTimer();
	private final StatisticTimer _timingForwardKinematicsWithDFE = new StatisticTimer();
	private final StatisticTimer _timingUpdateRealtimeSystem = new StatisticTimer();
	/**
	 * Not final, because setTimingSetNewRealtimePosition can replace it with a timer the caller
	 * owns.
	 */
	private StatisticTimer _timingSetNewRealtimePosition = new StatisticTimer();
	private final StatisticTimer _timingSetNewRealtimePositionSend = new StatisticTimer();
	private final StatisticTimer _timingSetNewRealtimePositionWaitForRecv = new StatisticTimer();
	private final StatisticTimer _timingUpdateRealtimeSystemManual = new StatisticTimer();
	private final StatisticTimer _timingChangeMode = new StatisticTimer();
	/**
	 * The parent of this frame is the reference for every forward-kinematics result; init places
	 * it under the world root.
	 */
	private AbstractFrame _theGoalRep;
	private JointPosition _currentDestination;
	private JointPosition _axisQCmdOnController;
	/**
	 * The commanded flange pose reported by the controller; the connection layer fills it through
	 * the synchronized mapping getter.
	 */
	private final SerializableTransformationMatrix _cartPoseFrmCmdT1mOnController = new SerializableTransformationMatrix();
	private JointPosition _axisQMsrOnController;
	private final SerializableTransformationMatrix _cartPoseFrmMsrOnController = new SerializableTransformationMatrix();
	/**
	 * Six values, like _extForceMsr, whose first three are read as force and last three as torque.
	 */
	private final SerializableDoubleArray _variance = new SerializableDoubleArray(6);
	private final SerializableDoubleArray _extForceMsr = new SerializableDoubleArray(6);
	/**
	 * Sized to the axis count during initialize, so it stays null until one of the initialize
	 * methods has run.
	 */
	private SerializableDoubleArray _axisTauExtMsr;

	/**
	 * These three holders are recreated by init, so references taken before a re-initialize no
	 * longer receive updates.
	 */
	private SerializableInteger _otgState;
	private SerializableDouble _remainingTime;
	private SerializableIntegerArray _timeStampOfDFEReturn;

	private Controller _theControl;
	private SPR _theSpr;
	private Robot _theRobot;
	private SunriseExecutionService _theSunriseExecutionService;
	private ServoInterpolator _theInterpolator;
	private IMotionControlMode _theInteractionControlMode;
	private SunriseMappingToken _theInfo;
	private ServoOnGoalReachedBase _theGoalReachedListener;
	private List<Double> _dbgComplParams;
	private long _timeStampLastRealtimeDownload;
	private int _levelOfVerbosity = 0;
	private ServoCartesianPostionHelper _poseHelper;
	/**
	 * Collects messages from ServoingErrorHandler observables; updateWithRealtimeSystem adds them
	 * to the text of CommandInvalidException.
	 */
	private StringBuffer _error;

	/**
	 * Exchange slots for getDBGParameterFromString: it sets the name, and an observer writes the
	 * values back through setTheParameters.
	 */
	private int _theParameterArrayPosition;
	private double[] _theParameters;
	private String _dbgParameterName;
	/**
	 * The servo motion is paused
	 */
	private volatile AtomicBoolean _isPaused = new AtomicBoolean(false);
	/**
	 * Set by changeControlModeSettings just before observers are notified, so they can read it
	 * through getNewControlMode.
	 */
	private IMotionControlMode _newControlMode;

	/**
	 * The redundancy values of the commanded (T1m) and measured poses, which generatePoseInfo
	 * combines into LBRE1Redundancy objects.
	 */
	private SerializableDouble _cartNullSpaceCmdT1m;
	private SerializableInteger _cartTurnCmdT1m;
	private SerializableInteger _cartStatusCmdT1m;
	private SerializableDouble _cartNullSpaceMsr;
	private SerializableInteger _cartTurnMsr;
	private SerializableInteger _cartStatusMsr;
	private JointPosition _axisQCmdT1m;
	private AbstractFrame _currentCartesianDestination;

	/**
	 * Initializes the servo data source with a Cartesian goal position
	 * 
	 * @param initialCartesianGoalPosition
	 */
	public void initialize(AbstractFrame initialCartesianGoalPosition) {
		// init must come first, because it creates the holders and helpers that the lines below
		// and later calls rely on.
		init();

		// Seven zero axes act as placeholders until the controller reports real values; this
		// overload leaves _currentDestination unset.
		JointPosition initialGoalPosition = new JointPosition(new double[] { 0, 0, 0, 0, 0, 0, 0 });

		setCurrentCartesianDestination(initialCartesianGoalPosition);
		_axisQMsrOnController = new JointPosition(initialGoalPosition);
		_axisQCmdOnController = new JointPosition(initialGoalPosition);
		_axisTauExtMsr = new SerializableDoubleArray(_axisQMsrOnController.getAxisCount());
		_axisQCmdT1m = new JointPosition(initialGoalPosition);

	}

	/**
	 * Fills the destination, measured, commanded and T1m joint values with separate copies of the
	 * start position, so that changing one leaves the others alone.
	 */
	public void initialize(JointPosition initialGoalPosition) {
		init();

		setCurrentDestination(new JointPosition(initialGoalPosition));
		_axisQMsrOnController = new JointPosition(initialGoalPosition);
		_axisQCmdOnController = new JointPosition(initialGoalPosition);
		_axisQCmdT1m = new JointPosition(initialGoalPosition);
		// Sizing the external torque array by the given axis count keeps it consistent with the
		// robot's joints.
		_axisTauExtMsr = new SerializableDoubleArray(initialGoalPosition.getAxisCount());
	}

	/**
	 * Runs again on every initialize, replacing all holders, the goal-reached listener, the pose
	 * helper and the error buffer, so old errors and handlers are dropped.
	 */
	private void init() {

		_cartNullSpaceCmdT1m = new SerializableDouble();
		_cartTurnCmdT1m = new SerializableInteger();
		_cartStatusCmdT1m = new SerializableInteger();
		_cartNullSpaceMsr = new SerializableDouble();
		_cartTurnMsr = new SerializableInteger();
		_cartStatusMsr = new SerializableInteger();

		_otgState = new SerializableInteger();
		_remainingTime = new SerializableDouble();
		_timeStampOfDFEReturn = new SerializableIntegerArray(2);
		_dbgComplParams = new ArrayList<Double>();

		// The new frame is a child of the world root, so computed Cartesian poses are expressed
		// relative to that root.
		_theGoalRep = new Frame(World.Current.getRootFrame());
		_theGoalReachedListener = new ServoOnGoalReachedBase();

		// The helper keeps a reference to this object and reads its state when Cartesian positions
		// are requested.
		_poseHelper = new ServoCartesianPostionHelper(this);
		_error = new StringBuffer();
	}

	/**
	 * Default 0.01; only the upper limit is checked when it is set.
	 */
	private double _minimumSynchronizationTime = 0.01;

	/**
	 * sets the minimal synchronization time
	 */
	@Override
	public void setMinimumTrajectoryExecutionTime(double minimumSynchronizationTime) {
		// Values up to and including 0.1 are accepted; zero or negative values are not rejected
		// here.
		if (minimumSynchronizationTime > 0.1) {
			throw new IllegalArgumentException("The value of the minimum synchronisation time is > 0.1");
		}
		_minimumSynchronizationTime = minimumSynchronizationTime;
	}

	/**
	 * returns the minimal synchronization time
	 */
	@Override
	public double getMinimumTrajectoryExecutionTime() {
		return _minimumSynchronizationTime;
	}

	/**
	 * returns the current command after the interpolation in the controller
	 */
	public synchronized SerializableTransformationMatrix requestCartPoseFrmCmdT1mOnControllerForMapping() {
		// Returns the live holder, not a copy, so the caller's writes become what
		// getCartFrmCmdOnController and generatePoseInfo read; synchronized on this object like
		// generatePoseInfo.
		return _cartPoseFrmCmdT1mOnController;
	}

	/**
	 * returns the current position of the robot
	 */
	public synchronized SerializableTransformationMatrix requestCartPoseFrmMsrOnControllerForMapping() {
		return _cartPoseFrmMsrOnController;
	}

	/**
	 * request the time stamp for the last update
	 */
	public SerializableIntegerArray requestTimeStampOfDFEReturnForMapping() {
		// The two integers are turned into milliseconds by getTimeStampOfUpdate through
		// TimeStamp.toMillis.
		return _timeStampOfDFEReturn;
	}

	/**
	 * request the current variance
	 */
	public SerializableDoubleArray requestVarianceOnControllerForMapping() {
		return _variance;
	}

	/**
	 * request the current external force on the flange
	 */
	public SerializableDoubleArray requestextForceMsrOnControllerForMapping() {
		return _extForceMsr;
	}

	/**
	 * request the external torque
	 */
	public SerializableDoubleArray requestaxisTauExtMsrForMapping() {
		return _axisTauExtMsr;
	}

	/**
	 * returns the time stamp of the last update
	 */
	@Override
	public long getTimeStampOfUpdate() {
		return TimeStamp.toMillis(_timeStampOfDFEReturn.getValue());
	}

	/**
	 * get a value for the impedance control parameters
	 * 
	 * @param param
	 *            the name of the parameter
	 */
	public double[] getDBGParameterFromString(String param) {
		// Observable.notifyObservers calls each observer on this thread before it returns, so an
		// observer must fill _theParameters during this call. If no observer ever set it, the
		// clone below has nothing to copy.
		setParamName(param);
		setChanged();
		notifyObservers(ServoSSRRequests.DBGParameterFromString);

		// Returns a copy, so the caller cannot change the stored array.
		return _theParameters.clone();
	}

	/**
	 * returns the compliance parameters of the motion
	 */
	@Override
	public Double[] inquireComplianceParameter() {
		// Works like getDBGParameterFromString: observers are expected to call setDbgComplParams
		// while being notified, and the result is copied from that list afterwards.
		setChanged();
		notifyObservers(ServoSSRRequests.ComplianceParams);
		return getDbgComplParams();
	}

	/**
	 * A fixed block of 27 values that the connection layer fills through requestDBGForceParams.
	 */
	private final SerializableDoubleArray _dbgForceParams = new SerializableDoubleArray(27);

	/**
	 * @return the _dbgForceParams
	 */
	public SerializableDoubleArray requestDBGForceParams() {
		return _dbgForceParams;
	}

	public double[] getDBGForceParams() {
		return _dbgForceParams.getValue();
	}

	/**
	 * @return the commanded joint position on the controller
	 */
	public JointPosition getAxisQCmdOnControllerIntern() {
		return _axisQCmdOnController;
	}

	/**
	 * returns the current command after the interpolation in the controller
	 */
	@Override
	public JointPosition getCommandResultOfInterpolation() {
		// Copies the first seven axes into a new JointPosition, so callers get an independent
		// seven-axis value; at least seven axes are required.
		double axisCommand[] = getAxisQCmdOnControllerIntern().get().clone();
		return new JointPosition(new double[] { axisCommand[0], axisCommand[1], axisCommand[2], axisCommand[3], axisCommand[4], axisCommand[5],
				axisCommand[6] });
	}

	@Override
	public double[] getVariance() {
		return _variance.getValue();
	}

	@Override
	public double[] getExtForceMsr() {
		return _extForceMsr.getValue();
	}

	@Override
	public Vector getExtForceVector() {
		// Indices 0 to 2 of the six-value measurement form the force vector, and indices 3 to 5
		// form the torque vector in getExtTorqueVector.
		return Vector.of(_extForceMsr.get(0), _extForceMsr.get(1), _extForceMsr.get(2));
	}

	@Override
	public Vector getExtTorqueVector() {
		return Vector.of(_extForceMsr.get(3), _extForceMsr.get(4), _extForceMsr.get(5));
	}

	@Override
	public double[] getAxisTauExtMsr() {
		return _axisTauExtMsr.getValue();
	}

	/**
	 * returns the commanded Cartesian position in the controller
	 */
	public ITransformation getCartFrmCmdOnController() {
		// Uses the single-argument overload, so this time is recorded in the DFE
		// forward-kinematics timer and no joint-space kinematics is run.
		return computeForwardKinematicsWrtFrames(_cartPoseFrmCmdT1mOnController.getValue());
	}

	/**
	 * @return the measured joint position on the controller
	 */
	public synchronized JointPosition getAxisQMsrOnControllerIntern() {
		return _axisQMsrOnController;
	}

	@Override
	public JointPosition getAxisQMsrOnController() {
		// Reads the measured position while holding this object's lock, then builds an independent
		// seven-axis copy like getCommandResultOfInterpolation.
		double axisQMsr[] = getAxisQMsrOnControllerIntern().get().clone();
		return new JointPosition(new double[] { axisQMsr[0], axisQMsr[1], axisQMsr[2], axisQMsr[3], axisQMsr[4], axisQMsr[5],
				axisQMsr[6] });
	}

	public ITransformation getCartFrmMsrOnController() {
		return computeForwardKinematicsWrtFrames(_cartPoseFrmMsrOnController.getValue());
	}

	@Override
	public int getFineIpoState() {
		return _otgState.getValue();
	}

	/**
	 * request the current state of the OTG used for the interpolation
	 */
	public SerializableInteger requestOtgStateForMapping() {
		return _otgState;
	}

	/**
	 * returns true if the destination was reached
	 */
	@Override
	public boolean isDestinationReached() {
		// Goal detection belongs to the listener that receives asynchronous runtime events;
		// registerGoalReachedListener must have connected it for the flag to change.
		return _theGoalReachedListener.isGoalReached();
	}

	/**
	 * Resets the is goal reached flag
	 * 
	 * @param targetID
	 */
	protected void resetGoalReached(int targetID) {
		// The interpolator and the listener get the same target id, so a later goal-reached event
		// is matched against the command that is now being sent; the interpolator must already be
		// set.
		_theInterpolator.setTargetID(targetID);
		_theGoalReachedListener.setGoalReachedTargetId(targetID);
	}

	/**
	 * @return the remainingTime
	 */
	public SerializableDouble requestRemainingTimeForMapping() {
		return _remainingTime;
	}

	/**
	 * @return the remainingTime
	 */
	@Override
	public double getRemainingTime() {
		return _remainingTime.getValue();
	}

	/**
	 * Get the current axis value for the destination
	 */
	@Override
	public JointPosition getCurrentJointDestination() {
		return getCurrentDestination();
	}

	/**
	 * This is an asynchronous call
	 * 
	 * @param destination
	 *            the pose to move on
	 * @return the timestamp for which the command is valid
	 */
	@Override
	public abstract long setDestination(AbstractFrame destination);

	/**
	 * This method is a call without the notification about the dfe is ready
	 * 
	 * @param thePose
	 */
	protected ITransformation computeForwardKinematicsWrtFrames(JointPosition thePose) {
		// Uses the default motion frame from the mapping token and the goal representation's
		// parent as reference, so setTheInfo and setTheRobot must have been called.
		return computeForwardKinematicsWrtFrames(_theInfo.getDefaultMotionFrame(), getTheRobot(), _theGoalRep, thePose);
	}

	/**
	 * Takes a flange pose the controller has already computed (for example the measured pose) and
	 * only re-expresses it, timing this in the DFE forward-kinematics timer.
	 */
	protected ITransformation computeForwardKinematicsWrtFrames(ITransformation robotBaseRobotFlange) {
		StatisticTimer.OneTimeStep aStep = _timingForwardKinematicsWithDFE.newTimeStep();
		ITransformation theTrafo = computeForwardKinematicsWrtFrames(_theInfo.getDefaultMotionFrame(), getTheRobot(), _theGoalRep,
				robotBaseRobotFlange);
		aStep.end();
		return theTrafo;
	}

	protected ITransformation computeForwardKinematicsWrtFrames(AbstractFrame theDefaultMotionFrame, Robot theRobot,
			AbstractFrame theGoalRepForReference, ITransformation robotBaseRobotFlange) {

		// Takes flange.transformationTo(motion frame) and parent-of-goal.transformationTo(robot
		// root). Composing them with the base-to-flange pose gives the motion frame's pose
		// relative to the goal representation's parent.
		final ITransformation defaultMotionFrameRobotFlange = theRobot.getFlange().transformationTo(theDefaultMotionFrame);
		final ITransformation theGoalRepRobotBase = theGoalRepForReference.getParent().transformationTo(theRobot.getRootFrame());

		// The order of composition matters: the reference-to-base part comes first and the
		// flange-to-motion-frame offset last; swapping them would give the wrong frame.
		final ITransformation theTrafo = theGoalRepRobotBase.compose(robotBaseRobotFlange);

		final ITransformation anotherTrafo = theTrafo.compose(defaultMotionFrameRobotFlange);
		return anotherTrafo;
	}

	public ITransformation computeForwardKinematicsWrtFrames(AbstractFrame theDefaultMotionFrame, Robot theRobot,
			AbstractFrame theGoalRepForReference, JointPosition thePose) {
		StatisticTimer.OneTimeStep aStep = _timingForwardKinematicsOfRAPI.newTimeStep();
		// The flange frame returned by the robot's forward kinematics carries the base-to-flange
		// transform as its transformation from parent.
		ITransformation robotBaseRobotFlange = theRobot.getForwardKinematic(thePose).getTransformationFromParent();

		final ITransformation theTrafo = computeForwardKinematicsWrtFrames(theDefaultMotionFrame, theRobot, theGoalRepForReference,
				robotBaseRobotFlange);
		aStep.end();
		return theTrafo;
	}

	@Override
	public Frame getCurrentCartesianDestination(AbstractFrame frameOnFlange) {
		return getCurrentCartesianDestination(frameOnFlange, getTheRobot().getRootFrame());
	}

	@Override
	public Frame getCurrentCartesianPosition(AbstractFrame frameOnFlange) {
		return getCurrentCartesianPosition(frameOnFlange, getTheRobot().getRootFrame());
	}

	/**
	 * Validates both frames before any computation, and the helper then produces the commanded
	 * pose of frameOnFlange relative to referenceFrame.
	 */
	public Frame getCurrentCartesianDestination(AbstractFrame frameOnFlange, AbstractFrame referenceFrame) {
		// Check if frameOnFlange is below or equal to the flange of the robot

		if (frameOnFlange == null) {
			throw new IllegalArgumentException("frameOnFlange is null");
		}
		if (referenceFrame == null) {
			throw new IllegalArgumentException("base is null");
		}
		// frameOnFlange counts as valid only when the common root of it and the flange is the
		// flange itself, which means it is the flange or a frame below it.
		if (TreeUtilities.findCommonRoot(frameOnFlange, _theRobot.getFlange(), false) != _theRobot.getFlange()) {
			throw new IllegalArgumentException("frameOnFlange is no frame below or equal to the flange of this robot");
		}

		// The reference must have a static path to the world root; a reference that moves could
		// not express a fixed pose.
		if (!referenceFrame.hasStaticPathTo(World.Current.getRootFrame())) {
			throw new IllegalArgumentException("base is not static relative to the base of this robot");
		}

		return _poseHelper.calcualatePositionInformation(referenceFrame, frameOnFlange).getCommandedCartesianPosition();
	}

	/**
	 * Applies the same checks as the destination variant but returns the measured pose instead of
	 * the commanded one.
	 */
	@Override
	public Frame getCurrentCartesianPosition(AbstractFrame frameOnFlange, AbstractFrame referenceFrame) {

		// Check if frameOnFlange is below or equal to the flange of the robot
		if (frameOnFlange == null) {
			throw new IllegalArgumentException("frameOnFlange is null");
		}
		if (referenceFrame == null) {
			throw new IllegalArgumentException("base is null");
		}

		if (TreeUtilities.findCommonRoot(frameOnFlange, _theRobot.getFlange(), false) != _theRobot.getFlange()) {
			throw new IllegalArgumentException("frameOnFlange is no frame below or equal to the flange of this robot");
		}

		// Check if the reference frame is static relative to the world root
		if (!referenceFrame.hasStaticPathTo(World.Current.getRootFrame())) {
			throw new IllegalArgumentException("base is not static relative to the base of this robot");
		}

		return _poseHelper.calcualatePositionInformation(referenceFrame, frameOnFlange).getCurrentCartesianPosition();
	}

	/**
	 * Generates the TargetPoseInformation for the upper layers
	 */
	public synchronized PoseInformation generatePoseInfo() {

		// Every value is read while holding the lock that the mapping getters also take, so the
		// measured and commanded values come from one consistent moment.
		ITransformation curTransformation = _cartPoseFrmMsrOnController.getValue();
		int curStatus = _cartStatusMsr.getValue();
		int curTurn = _cartTurnMsr.getValue();
		double curRedundancyAngle = _cartNullSpaceMsr.getValue();
		// Measured and commanded redundancy are each built from a null-space angle, a status and a
		// turn value.
		final IRedundancyCollection curRedundancy = new LBRE1Redundancy(curRedundancyAngle, curStatus, curTurn);

		ITransformation cmdTransformation = _cartPoseFrmCmdT1mOnController.getValue();
		int cmdStatus = _cartStatusCmdT1m.getValue();
		int cmdTurn = _cartTurnCmdT1m.getValue();
		double cmdRedundancyAngle = _cartNullSpaceCmdT1m.getValue();
		final IRedundancyCollection cmdRedundancy = new LBRE1Redundancy(cmdRedundancyAngle, cmdStatus, cmdTurn);

		// The stored joint positions are passed as they are, not copied here.
		return new PoseInformation(curTransformation, curRedundancy, _axisQMsrOnController, cmdTransformation, cmdRedundancy,
				_axisQCmdOnController);
	}

	/**
	 * @return the current Cartesian destination of the default motion frame
	 */
	public AbstractFrame getDefaultDestinationFrame() {
		// Returns the commanded pose of the default motion frame relative to the robot root, so
		// setTheInfo must have been called.
		return getCurrentCartesianDestination(_theInfo.getDefaultMotionFrame());
	}

	/**
	 * @param theInfo
	 *            the theInfo to set
	 */
	public void setTheInfo(SunriseMappingToken theInfo) {
		_theInfo = theInfo;
	}

	/**
	 * @param theInteractionControlMode
	 *            the theInteractionControlMode to set
	 */
	public void setTheInteractionControlMode(IMotionControlMode theInteractionControlMode) {
		_theInteractionControlMode = theInteractionControlMode;
	}

	/**
	 * @param theInterpolator
	 *            the theInterpolator to set
	 */
	public void setTheInterpolator(ServoInterpolator theInterpolator) {
		_theInterpolator = theInterpolator;
	}

	/**
	 * @return the theRobot
	 */
	public Robot getTheRobot() {
		return _theRobot;
	}

	/**
	 * @param theRobot
	 *            the theRobot to set
	 */
	public void setTheRobot(Robot theRobot) {
		_theRobot = theRobot;
	}

	/**
	 * @return the theControl
	 */
	public Controller getTheControl() {
		return _theControl;
	}

	/**
	 * @param theControl
	 *            the theControl to set
	 */
	public void setTheControl(Controller theControl) {
		this._theControl = theControl;
		// The execution service must be a SunriseExecutionService, or the cast fails. Registering
		// the pause listener here is what makes isPaused follow the controller's pause state.
		_theSunriseExecutionService = (SunriseExecutionService) theControl.getExecutionService();
		_theSunriseExecutionService.addPauseListener(_pauseListener);
	}

	/**
	 * @return the theSpr
	 */
	public SPR getTheSpr() {
		return _theSpr;
	}

	/**
	 * @param theSpr
	 *            the theSpr to set
	 */
	public void setTheSpr(SPR theSpr) {
		this._theSpr = theSpr;
	}

	/**
	 * @return the firedStopCondition
	 */
	public SunriseStopCondition getFiredStopCondition() {
		// Returns null until both the controller and the SPR are set.
		if (_theControl != null && _theSpr != null) {
			return _theSpr.getRuntime().getFiredStopCondition();
		}
		return null;
	}

	/**
	 * @param handler
	 *            the handler called when the goal is reached
	 */
	@Override
	public void setGoalReachedEventHandler(IServoOnGoalReachedEvent handler) {
		// Does nothing if the controller or the SPR is missing, so setTheControl and setTheSpr
		// must be called first.
		if (_theControl != null && _theSpr != null) {
			_theGoalReachedListener.setServoOnGoalReachedEvent(handler);
		}
	}

	public void registerGoalReachedListener() {
		if (_theControl != null && _theSpr != null) {
			// Connects the goal-reached listener to runtime events; this is what allows
			// isDestinationReached to become true. stopMotion removes it again.
			_theSpr.getRuntime().addAsyncCompoundEventListener(_theGoalReachedListener);
		}
	}

	@Override
	public IServoOnGoalReachedEvent getTheGoalReachedListener() {
		return _theGoalReachedListener.getServoOnGoalReachedEvent();
	}

	@Override
	public void changeControlModeSettings(IMotionControlMode controlMode) {
		// The new mode is stored before observers are notified, so they read it through
		// getNewControlMode; the timer measures the observers' time as well.
		StatisticTimer.OneTimeStep aStep = _timingChangeMode.newTimeStep();
		setNewControlMode(controlMode);
		setChanged();
		notifyObservers(ServoSSRRequests.ChangeInteractionControl);
		aStep.end();
	}

	/**
	 * Returns the controller timestamp after a successful update, or -1 when no update took place.
	 * It may block in waitForTransferred and throws when the command has ended.
	 */
	@Override
	public long updateWithRealtimeSystem() {
		// the SPR and the controller need to be valid for the update
		if (_theControl != null && _theSpr != null && _theSpr.getRuntime().getState().isEqualOrAfter(SPRState.Tuning)
				&& _theSpr.getRuntime().getState().isEqualOrBefore(SPRState.Active)) {
			StatisticTimer.OneTimeStep aStep = _timingUpdateRealtimeSystemManual.newTimeStep();
			_theSpr.getRuntime().update();
			aStep.end();
			return getTimeStampOfUpdate();
		} else if (isCancel()) {
			LOG.info("is cancel ");
			return getTimeStampOfUpdate();
		} else if (_theSpr.getRuntime().getState().isEqualOrAfter(SPRState.Maintaining) && !isPaused()) {
			// In this case give the SPR some extra time to terminate
			ThreadUtil.milliSleep(10);
			if (!isPaused()) {
				throw new CommandInvalidException("Command is no longer active, because of " + _error.toString());
			}
		}
		// Reached when the runtime is not yet active, or when it is paused; this blocks until the
		// runtime becomes active.
		waitForTransferred();
		// no update took place
		return -1;
	}

	@Override
	public void waitForTransferred() {
		if (_theControl != null && _theSpr != null) {
			int i = 0;
			do {
				if (_theSpr.getRuntime().getState().isEqualOrAfter(SPRState.Active)) {
					return;
				} else if (!isPaused()) {
					i++;
				}
				ThreadUtil.milliSleep(2);

			} while (i < 1000);
			// Thrown when the runtime has not reached Active within those 1000 unpaused checks.
			throw new IllegalStateException(String.format("waitForTransferred timeout to become activated in realtimesystem"));
		} else {
			throw new IllegalStateException(String.format("waitForTransferred called prematurely - RealtimeMotion is not active"));
		}
	}

	/**
	 * Stores the time of the last destination download, which getTimeStampOfSetRealtimeDestination
	 * returns.
	 */
	public void setTimeStamp(long timeStamp) {
		_timeStampLastRealtimeDownload = timeStamp;

	}

	@Override
	public long getTimeStampOfSetRealtimeDestination() {
		return _timeStampLastRealtimeDownload;
	}

	@Override
	public boolean stopMotion() {
		// Removes both listeners before cancelling, so no goal-reached or pause callbacks reach
		// this object afterwards. It throws if the controller or the SPR was never set.
		if (_theControl != null && _theSpr != null) {
			_theSpr.getRuntime().removeAsyncCompoundEventListener(_theGoalReachedListener);
			_theSunriseExecutionService.removePauseListener(_pauseListener);
			_theSpr.getRuntime().cancel();
			return true;
		} else {
			throw new IllegalArgumentException(String.format("stop motion prematurely - RealtimeMotion is not active"));
		}
	}

	/**
	 * Runs one last update before cancelling, so the returned value is a controller timestamp or
	 * -1, and then logs the statistics under the given heading.
	 */
	public double stopMotion(String aText) {
		double retVal = updateWithRealtimeSystem();
		stopMotion();
		printStatistics(aText);
		return retVal;
	}

	/**
	 * @return the timingSetNewRealtimePositionSend
	 */
	public StatisticTimer getTimingSetNewRealtimePositionSend() {
		return _timingSetNewRealtimePositionSend;
	}

	/**
	 * @return the timingSetNewRealtimePositionWaitForRecv
	 */
	public StatisticTimer getTimingSetNewRealtimePositionWaitForRecv() {
		return _timingSetNewRealtimePositionWaitForRecv;
	}

	@Override
	public void setDetailedOutput(int levelOfVerbosity) {
		_levelOfVerbosity = levelOfVerbosity;

	}

	/**
	 * Higher verbosity adds more detail. For example, level 1 adds only the joint and Cartesian
	 * poses; level 2 also adds the send and receive timers; level 3 or more adds the runtime state
	 * at the start.
	 */
	private void generateDetailedOutput(StringBuffer strBuffer) {

		if (_levelOfVerbosity > 2) {
			strBuffer.append("State ");
			strBuffer.append(_theSpr.getRuntime().getState().toString());
		}
		if (_levelOfVerbosity > 0) {
			strBuffer.append("\naxisQCmdOnController ");
			strBuffer.append(getAxisQCmdOnControllerIntern().toString());
			strBuffer.append("\ncartPoseFrmCmdT1m ");
			strBuffer.append(_cartPoseFrmCmdT1mOnController.toString());
			strBuffer.append("\naxisQMsrOnController ");
			strBuffer.append(getAxisQMsrOnController().toString());
			strBuffer.append("\ncartPoseFrmMsr ");
			strBuffer.append(_cartPoseFrmMsrOnController.toString());
		}
		if (_levelOfVerbosity > 1) {
			strBuffer.append("\n_timingSetNewRealtimePositionSend ");
			strBuffer.append(_timingSetNewRealtimePositionSend);
			strBuffer.append("\n_timingSetNewRealtimePositionWaitForRecv ");
			strBuffer.append(_timingSetNewRealtimePositionWaitForRecv);
		}
	}

	/**
	 * Generates a human readable string with details about the Motion
	 */
	@Override
	public String toString() {
		// Without an SPR there is no runtime to query, so only a short marker is returned.
		if (_theSpr != null) {
			StringBuffer theString = new StringBuffer();
			// the current command
			theString.append("\nCurrent Destination   ");
			theString.append(getCurrentDestination());

			// the commanded joint position
			theString.append("\nCommanded JointPosition ");
			theString.append(_theRobot.getCommandedJointPosition().toString());

			theString.append("\nOtgState ");
			theString.append(_otgState);

			theString.append("\nRemainingTime ");
			theString.append(_remainingTime);

			// Each timer is printed only once it has more calls than its threshold; for example,
			// the update timer needs at least three calls.
			if (_timingForwardKinematicsOfRAPI.getNCalls() > 1) {
				theString.append("\nTiming of forward kinematics ");
				theString.append(_timingForwardKinematicsOfRAPI);
			}
			if (_timingUpdateRealtimeSystem.getNCalls() > 2) {
				theString.append("\nTiming of update controller ");
				theString.append(_timingUpdateRealtimeSystem);
			}
			if (_timingUpdateRealtimeSystemManual.getNCalls() > 2) {
				theString.append("\nTiming of manual UpdateRealtimeSystem calls ");
				theString.append(_timingUpdateRealtimeSystemManual);
			}
			if (_timingChangeMode.getNCalls() > 0) {
				theString.append("\nTiming of control mode change ");
				theString.append(_timingChangeMode);
			}

			if (_timingInverseKinematics.getNCalls() > 1) {
				theString.append("\nTiming of inverse kinematics calculation ");
				theString.append(_timingInverseKinematics);
			}

			theString.append("\nTiming of function setDestination ");
			theString.append(getTimingSetNewRealtimePosition());

			theString.append("\nTimeStamp of update ");
			theString.append(getTimeStampOfUpdate());

			theString.append("\nTimeStamp of set realtime destination ");
			theString.append(getTimeStampOfSetRealtimeDestination());

			// The stop condition is shown only when one has fired.
			if (_theSpr.getRuntime().getFiredStopCondition() != null) {
				theString.append("\nFired StopCondition ");
				theString.append(_theSpr.getRuntime().getFiredStopCondition());
			}

			generateDetailedOutput(theString);
			return theString.toString();
		} else {
			return "Motion: Invalid ";
		}
	}

	/**
	 * get a human readable string for the timing of the inverse kinematics
	 */
	public String getInverseKinematicsTiming() {
		// An empty string means one call or none has been recorded.
		if (_timingInverseKinematics.getNCalls() > 1) {
			return _timingInverseKinematics.toString();
		}
		return "";
	}

	/**
	 * get a human readable string for the timing of the realtime system update
	 */
	public String getUpdateRealtimeSystemTiming() {
		if (_timingUpdateRealtimeSystem.getNCalls() > 2) {
			return _timingUpdateRealtimeSystem.toString();
		}
		return "";
	}

	public void printStatistics(String aText) {
		LOG.info(aText);

		LOG.info(toString());
	}

	/**
	 * @return the theInterpolator
	 */
	public ServoInterpolator getTheInterpolator() {
		return _theInterpolator;
	}

	public StatisticTimer getTimingSetNewRealtimePosition() {
		return _timingSetNewRealtimePosition;
	}

	/**
	 * @param timingSetNewRealtimePosition
	 *            the timingSetNewRealtimePosition to set
	 */
	public void setTimingSetNewRealtimePosition(StatisticTimer timingSetNewRealtimePosition) {
		_timingSetNewRealtimePosition = timingSetNewRealtimePosition;
	}

	/**
	 * @return the currentDestination
	 */
	public JointPosition getCurrentDestination() {
		return _currentDestination;
	}

	/**
	 * @param currentDestination
	 *            the currentDestination to set
	 */
	public void setCurrentDestination(JointPosition currentDestination) {
		this._currentDestination = currentDestination;
	}

	/**
	 * @return the currentCartesianDestination
	 */
	public AbstractFrame getCurrentCartesianDestination() {
		return _currentCartesianDestination;
	}

	/**
	 * @param currentDestination
	 *            the currentCartesianDestination to set
	 */
	public void setCurrentCartesianDestination(AbstractFrame currentDestination) {
		this._currentCartesianDestination = currentDestination;
	}

	/**
	 * @return the dbgComplParams
	 */
	public Double[] getDbgComplParams() {
		// Copies the list into a new array, so the caller cannot change the stored list; an empty
		// list gives an empty array.
		Double[] retval = new Double[_dbgComplParams.size()];
		_dbgComplParams.toArray(retval);
		return retval;
	}

	/**
	 * @param list
	 *            the dbgComplParams to set
	 */
	public void setDbgComplParams(List<Double> list) {
		// Clears and refills the list instead of keeping the caller's list, so later changes to
		// that list have no effect here.
		_dbgComplParams.clear();
		for (Double d : list) {
			_dbgComplParams.add(d);
		}
	}

	/**
	 * @return the theInteractionControlMode
	 */
	public IMotionControlMode getTheInteractionControlMode() {
		return _theInteractionControlMode;
	}

	public double[] getTheParameters() {
		return _theParameters.clone();
	}

	public void setTheParameters(double[] theParameters) {
		// Stores a copy of the given array, so later changes by the caller do not affect it.
		_theParameters = theParameters.clone();
	}

	public int getTheParameterArrayPosition() {
		return _theParameterArrayPosition;
	}

	public void setTheParameterArrayPosition(int theParameterArrayPosition) {
		_theParameterArrayPosition = theParameterArrayPosition;
	}

	/**
	 * @return the paramName
	 */
	public String getParamName() {
		return _dbgParameterName;
	}

	/**
	 * @param paramName
	 *            the paramName to set
	 */
	public void setParamName(String paramName) {
		_dbgParameterName = paramName;
	}

	/**
	 * @return the newControlMode
	 */
	public IMotionControlMode getNewControlMode() {
		return _newControlMode;
	}

	/**
	 * @param newControlMode
	 *            the newControlMode to set
	 */
	public void setNewControlMode(IMotionControlMode newControlMode) {
		_newControlMode = newControlMode;
	}

	/**
	 * @return the timingUpdateRealtimeSystem
	 */
	public StatisticTimer getTimingUpdateRealtimeSystem() {
		return _timingUpdateRealtimeSystem;
	}

	public synchronized SerializableDouble requestCartNullSpaceCmdT1mOnControllerForMapping() {
		return _cartNullSpaceCmdT1m;
	}

	public synchronized SerializableInteger requestCartTurnCmdT1mOnControllerForMapping() {
		return _cartTurnCmdT1m;
	}

	public synchronized SerializableInteger requestCartStatusCmdT1mOnControllerForMapping() {
		return _cartStatusCmdT1m;
	}

	public synchronized SerializableDouble requestCartNullSpaceMsrOnControllerForMapping() {
		return _cartNullSpaceMsr;
	}

	public synchronized SerializableInteger requestCartTurnMsrOnControllerForMapping() {
		return _cartTurnMsr;
	}

	public synchronized SerializableInteger requestCartStatusMsrOnControllerForMapping() {
		return _cartStatusMsr;
	}

	public synchronized JointPosition requestAxisQCmdT1mOnControllerForMapping() {
		return _axisQCmdT1m;
	}

	public SunriseMappingToken getTheInfo() {
		return _theInfo;
	}

	/**
	 * Called by the execution service, which runs outside the servo loop; the AtomicBoolean makes
	 * each change visible to threads polling isPaused.
	 */
	private final SunriseExecutionService.IPauseListener _pauseListener = new SunriseExecutionService.IPauseListener() {

		@Override
		public void beforeExecutionFinallyPausedCallback() {
			_isPaused.set(true);
		}

		@Override
		public void beforeExecutionFinallyResumedCallback() {
			_isPaused.set(false);
		}

	};

	@Override
	public boolean isPaused() {
		return _isPaused.get();
	}

	@Override
	public void update(Observable o, Object arg) {
		// Only error handlers are handled here. Each message goes on its own line and stays in the
		// buffer until init runs again.
		if (o instanceof ServoingErrorHandler) {
			final ServoingErrorHandler theSource = (ServoingErrorHandler) o;
			_error.append(theSource.getErrorMessage());
			_error.append("\n");
		}
	}

	/**
	 * Throws once the motion has ended or been cancelled. If the runtime is still at or before
	 * WaitingForDrives, it waits up to one second for it to become active and returns false if
	 * that time runs out.
	 */
	protected boolean isSPRready() {
		if (getTheSpr().getRuntime().getState().isEqualOrAfter(SPRState.Maintaining)) {
			LOG.info("no longer updated");
			throw new IllegalStateException("The Motion is no longer executed");
		}

		// Both this data source's own cancel flag and the runtime's cancel flag count as
		// cancellation.
		boolean cancelled = isCancel() || getTheSpr().getRuntime().isCanceled();
		boolean finished = getTheSpr().getRuntime().getState().isFinalState() || getTheSpr().getRuntime().getState().isFinished();

		if (cancelled || finished) {
			throw new IllegalStateException("The Motion is no longer executed");
		}

		// wait up to one second for the motion to become active
		if (getTheSpr().getRuntime().getState().isEqualOrBefore(SPRState.WaitingForDrives)) {
			// The wait happens only in the early states; a runtime that is already active returns
			// true without waiting.
			if (!getTheSpr().getRuntime().waitForActive(1000, TimeUnit.MILLISECONDS)) {
				LOG.info("Waiting for active timeout " + getTheSpr().getRuntime().getState());
				return false;
			}
		}
		return true;
	}

	/**
	 * @return the poseHelper
	 */
	public ServoCartesianPostionHelper getPoseHelper() {
		return _poseHelper;
	}

}
