package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.StatisticTimer;
import com.quatelor.common.ThreadUtil;
import com.quatelor.common.TimeStamp;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.LBRE1Redundancy;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.Matrix;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixRotation;
import com.quatelor.roboticsAPI.geometricModel.math.MatrixTransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.motionModel.IServoMotion;
import com.quatelor.roboticsAPI.motionModel.ISmartServoLINRuntime;
import com.quatelor.roboticsAPI.motionModel.MotionInstruction;
import com.quatelor.roboticsAPI.params.ServoMotionParameterSet;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Special SmartServoDataSource for the SmartServoLINMapper<br>
 * More functional information can be found in {@link ISmartServoLINRuntime}<br>
 */
public class SmartServoLINDataSource extends ServoDataSource implements ISmartServoLINRuntime
{
	// vector length of linear velocity
	private static final int	CART_VECTOR_LENGTH					= 3;
	// realtime parameters
	private static final String	PARAM_NAME_CART_VEL_TGT				= "cartVelTgt";
	private static final String	PARAM_NAME_CART_NULL_SPACE_TGT		= "cartNullSpaceTgt";
	private static final String	PARAM_NAME_MIN_SYNC_TIME			= "MinimumSynchronizationTime";
	private static final String	PARAM_NAME_MAX_TRANS_VEL			= "MaxTransVel";
	private static final String	PARAM_NAME_MAX_ORI_VEL				= "MaxOriVel";
	private static final String	PARAM_NAME_MAX_NULL_SPACE_VEL		= "MaxNullSpaceVel";
	private static final String	PARAM_NAME_DEACTIVATE_VEL_CTRL		= "deactivateVelocityControl";
	private static final String	PARAM_NAME_CART_POSE_FRM_TGT		= "cartPoseFrmTgt";
	private static final String	PARAM_NAME_TARGET_ID				= "TargetId";

	private static final Logger	LOG									= LoggerFactory.getLogger(SmartServoLINDataSource.class);

	/**
	 * Deactivation flag of the velocity planning (1 = deactivated, 0 = activated)
	 */
	private SerializableInteger	_deactivateVelocityPlanning;
	private boolean				_waitDuringSetDestination			= true;
	private double[]			_maxTranslationVelocity				= null;
	private double[]			_maxOrientationVelocity				= null;
	private double				_maxNullSpaceVel					= 0;
	private double[]			_targetVelocity						= null;
	// arbitrary target ids to enable feedback during communication with realtime interpolator
	private int					_targetID							= 0;

	@Override
	public void initialize(AbstractFrame initialCartesianGoalPosition)
	{
		// initially deactivate velocity planning
		super.initialize(initialCartesianGoalPosition);
		_deactivateVelocityPlanning = new SerializableInteger();
		_deactivateVelocityPlanning.setValue(1);
	}

	/**
	 * Sends a new destination together with the target velocity to the realtime interpolator.
	 * 
	 * @param currCartesianDestination
	 *            new destination frame
	 * @param targetVel
	 *            defines the current estimated velocity of destination for velocity planning <i>(length must be 3 due
	 *            to linear velocity)</i>
	 * @see ISmartServoRuntime#setDestination(AbstractFrame)
	 */
	@Override
	public long setDestination(final AbstractFrame currCartesianDestination, final double[] targetVel)
	{
		// inc. target id
		++_targetID;

		// destination must not be null
		if (currCartesianDestination == null)
		{
			throw new IllegalArgumentException("Current destination is null");
		}

		// Target velocity has to have a size of 3 due to linear velocity
		if (targetVel.length != CART_VECTOR_LENGTH)
		{
			throw new IllegalArgumentException("The vector of the target velocity must have a length of "
					+ CART_VECTOR_LENGTH);
		}

		// check that the target velocity is not negative
		for (double vel : targetVel)
		{
			if (vel < 0)
			{
				throw new IllegalArgumentException("The value of the target velocity is less than 0");
			}
		}

		if (_waitDuringSetDestination)
		{
			waitForPauseState();
		}

		if (!isSPRready())
		{
			return -1;
		}

		// reset the goal reached state with the new id
		resetGoalReached(_targetID);
		// cloning target velocity vector
		_targetVelocity = targetVel.clone();

		// New time step monitoring started
		StatisticTimer.OneTimeStep aStep = getTimingSetNewRealtimePosition().newTimeStep();

		/*
		 * Set new current destination in the property of this class The change to the SRL is done by a separate method
		 */
		setCurrentCartesianDestination(currCartesianDestination);

		/*
		 * Update destination (includes an SSR communication) The change of the current Cartesian destination done before
		 * is changed to the SRL and to the OTG module
		 */
		updateGoalOnRealtimeTarget(currCartesianDestination, targetVel);

		aStep.end();

		// Get the return timestamp
		return getTimeStampOfSetRealtimeDestination();
	}

	/**
	 * @return the deactivation flag of the velocity planning
	 */
	private Integer getDeactivateVelocityPlanning()
	{
		return this._deactivateVelocityPlanning.getValue();
	}

	/**
	 * sends the new target frame to SPR via SSR
	 * 
	 * @param targetPose
	 *            the new target frame to be send
	 * @param targetVel
	 *            the target velocity, may be null
	 */
	private void updateGoalOnRealtimeTarget(AbstractFrame targetPose, double[] targetVel)
	{
		Robot robot = getTheRobot();
		SunriseMappingToken info = getTheInfo();
		MotionInstruction motionInstruction = (MotionInstruction) getTheInfo().getOriginalCommand();
		SPR spr = getTheSpr();
		SunriseController srController = (SunriseController) getTheControl();

		if (spr.getRuntime().getState().isEqualOrAfter(SPRState.Maintaining))
		{
			LOG.info("SPR is equal or after maintaining - No longer updated");
			return;
		}

		Transformation targetPoseToRefFrame = null;

		IServoMotion motion = (IServoMotion) motionInstruction.getAction();
		if (motion.getParams().contains(ServoMotionParameterSet.ReferenceFrameParam.class))
		{
			AbstractFrame refFrameParam = ((ServoMotionParameterSet.ReferenceFrameParam) info
					.getCombinedParameters(motion.getParams())
					.optionalParameter(ServoMotionParameterSet.ReferenceFrameParam.class)).getFrame();
			if (!refFrameParam.hasStaticPathTo(targetPose))
			{
				throw new IllegalArgumentException("Target frame must have a static transformation to reference frame.");
			}
			targetPoseToRefFrame = refFrameParam.staticTransformationTo(targetPose);
		}
		else
		{
			if (!robot.getRootFrame().hasStaticPathTo(targetPose))
			{
				throw new IllegalArgumentException("Target frame must have a static transformation to robot base.");
			}
			targetPoseToRefFrame = robot.getRootFrame().staticTransformationTo(targetPose);
		}

		getTheInterpolator().setLastCartesianDestination(targetPose);

		// compute pose array from target frame
		double[] targetPoseArray = computeArrayTargetPose(targetPoseToRefFrame);

		// Preparing a new SSR for Update the motion now
		SSR anSSR = SSRFactory.createCompoundRequest(spr.getRuntime().getId(), getTheInterpolator().getInstanceName(),
				"SetParameter", new Object[] { PARAM_NAME_CART_POSE_FRM_TGT, targetPoseArray });

		anSSR.addParam(PARAM_NAME_TARGET_ID);
		anSSR.addParam(_targetID);

		if (targetVel != null)
		{
			anSSR.addParam(PARAM_NAME_CART_VEL_TGT);
			anSSR.addParam(targetVel.clone());
		}

		if (!targetPose.getRedundancyInformation().isEmpty())
		{
			LBRE1Redundancy redundancy = (LBRE1Redundancy) targetPose.getRedundancyInformationForDevice(robot);
			double e1 = redundancy.getE1();

			anSSR.addParam(PARAM_NAME_CART_NULL_SPACE_TGT);
			anSSR.addParam(e1);
		}

		if (getMinimumTrajectoryExecutionTime() > 0)
		{
			anSSR.addParam(PARAM_NAME_MIN_SYNC_TIME);
			anSSR.addParam(getMinimumTrajectoryExecutionTime());
		}

		if (_maxTranslationVelocity != null)
		{
			anSSR.addParam(PARAM_NAME_MAX_TRANS_VEL);
			anSSR.addParam(_maxTranslationVelocity);
		}

		if (_maxOrientationVelocity != null)
		{
			anSSR.addParam(PARAM_NAME_MAX_ORI_VEL);
			anSSR.addParam(_maxOrientationVelocity);
		}

		if (_maxNullSpaceVel != 0)
		{
			anSSR.addParam(PARAM_NAME_MAX_NULL_SPACE_VEL);
			anSSR.addParam(_maxNullSpaceVel);
		}

		anSSR.addParam(PARAM_NAME_DEACTIVATE_VEL_CTRL);
		anSSR.addParam(getDeactivateVelocityPlanning().intValue());

		// Send the Sub-SSRs to the SPR
		StatisticTimer.OneTimeStep aStep = getTimingSetNewRealtimePositionSend().newTimeStep();
		srController.sendAsynchronousSSR(anSSR);
		aStep.end();

		// Waiting to send the SSR and ask if an id is returned
		StatisticTimer.OneTimeStep bStep = getTimingSetNewRealtimePositionWaitForRecv().newTimeStep();
		// Update System step time monitoring.
		StatisticTimer.OneTimeStep cStep = getTimingUpdateRealtimeSystem().newTimeStep();
		getTheSpr().getRuntime().update();
		anSSR.await();

		try
		{
			setTimeStamp(TimeStamp.toMillis(anSSR.getResponseMessage().getParamIntArray(0)));
		}
		catch (Exception e)
		{
			LOG.error("Unexpected Message in Return %s  " + anSSR.getResponseMessage(), e);
		}
		bStep.end();
		cStep.end();
	}

	/**
	 * Computes the pose array (row first) from target frame
	 */
	private double[] computeArrayTargetPose(Transformation targetPose)
	{
		Matrix rotation = targetPose.getRotation().getMatrix();
		Vector translation = targetPose.getTranslation();

		final MatrixTransformation trans = MatrixTransformation.of(translation, MatrixRotation.ofUnchecked(rotation));

		final double[] targetPoseArray = trans.toRowFirstArray();

		return targetPoseArray;
	}

	/**
	 * Activate or deactivate the velocity control in the realtime.
	 * 
	 * @param activateVelocityPlanning
	 *            true activates the velocity planning, false deactivates it
	 * @see ISmartServoRuntime#activateVelocityPlanning(boolean)
	 */
	@Override
	public void activateVelocityPlanning(boolean activateVelocityPlanning)
	{
		// negation of activateVelocityPlanning
		if (activateVelocityPlanning)
		{
			this._deactivateVelocityPlanning.setValue(0);
		}
		else
		{
			this._deactivateVelocityPlanning.setValue(1);
		}
	}

	/**
	 * Does not return until the system is not in the state paused. If the pause state change during execution, this
	 * method ensures a complete transfer before returning to the robot application
	 */
	public void waitForPauseState()
	{
		// Until the state does not change to normal state, caller is wait for resume
		boolean pauseOccured = false;
		while (isPaused())
		{
			pauseOccured = true;
			ThreadUtil.milliSleep(1);
		}

		if (pauseOccured)
		{
			pauseOccured = false;
			waitForTransferred();
		}
	}

	/**
	 * Activates the flag waitForPause during setDestination
	 */
	public void activatewaitForPauseDuringSetDestination(boolean active)
	{
		this._waitDuringSetDestination = active;
	}

	@Override
	public long setDestination(AbstractFrame currentDestination)
	{
		return this.setDestination(currentDestination, new double[] { 0.0, 0.0, 0.0 });
	}

	@Override
	public void setMaxTranslationVelocity(double[] value)
	{
		checkValue(value, "Translation velocity");
		_maxTranslationVelocity = new double[] { value[0], value[1], value[2] };
	}

	@Override
	public void setMaxOrientationVelocity(double[] value)
	{
		checkValue(value, "Orientation velocity");
		_maxOrientationVelocity = new double[] { value[0], value[1], value[2] };
	}

	@Override
	public void setMaxNullSpaceVelocity(double value)
	{
		if (value <= 0)
		{
			throw new IllegalArgumentException("The value of the maximum null space velocity is equal or less than 0");
		}
		else
		{
			_maxNullSpaceVel = value;
		}
	}

	/**
	 * Check if the double values are set correct
	 * 
	 * @param value
	 *            which should be checked
	 * @param param
	 *            name of the value used in the error message
	 */
	private void checkValue(double[] value, String param)
	{
		if (value.length != CART_VECTOR_LENGTH)
		{
			throw new IllegalArgumentException("The vector of " + param + " has to be of length " + CART_VECTOR_LENGTH
					+ ".");
		}

		for (int i = 0; i <= 2; i++)
		{
			if (value[i] <= 0)
			{
				throw new IllegalArgumentException("The value of the maximum " + param
						+ " is equal or less than 0");
			}
		}
	}

	@Override
	public String toString()
	{
		StringBuffer outString = new StringBuffer();
		outString.append(super.toString());
		if (_targetVelocity != null)
		{
			outString.append("\ncurrentTargetVelocity  ");
			outString.append(Arrays.toString(_targetVelocity));
		}
		return outString.toString();
	}
}
