package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.commandModel.IRuntimeDataProvider;
import com.quatelor.roboticsAPI.controllerModel.navigation.INavigationExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.navigation.NavigationExecutionContainer;
import com.quatelor.roboticsAPI.deviceModel.CarryPro;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.MobileRobotParameterSet;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class represents the <b>CarryProMoveAndTrack</b> action.
 */
public final class CarryProMoveAndTrack
		extends NavigationAction<CarryProMoveAndTrack>
		implements IRuntimeDataProvider<ActionContainerResult>
{

	private static final Logger LOG = LoggerFactory.getLogger(CarryProMoveAndTrack.class);
	private CarryProMoveAndTrackMsg _parameter;

	private static final Integer RESULT_STRING_VERSION = 0;

	/**
	 * CarryProMoveAndTrack constructor.
	 *
	 * @param trailortype
	 *            type of the trailer
	 * @param trailerPosition
	 *            position of the trailer
	 * @param poseOffset
	 *            pose refering to the trailer on which to move
	 */
	public CarryProMoveAndTrack(Integer trailortype, NavigationPose trailerPosition, NavigationPose poseOffset) {
		super();
		_parameter = new CarryProMoveAndTrackMsg(trailortype, trailerPosition, poseOffset);
		init();
	}

	public void acquireResources(Device robot) {
		if (!(robot instanceof CarryPro)) {
			throw new IllegalStateException(getName() + " is only possible with robots");
		}
	}

	@Override
	protected void setName() {
		setName(_parameter.getActionType().toString());
	}

	@Override
	protected String fillCmd() {
		return _parameter.toString();
	}

	/**
	 * Sets the maximum translational velocity. 1 = 100%, 0.5 = 50%
	 *
	 * @param velocity
	 *            the max velocity
	 * @return the move action
	 */
	public CarryProMoveAndTrack setMaxVelocity(Double velocity) {
		if ((velocity <= 0) || (velocity > 1)) {
			throw new IllegalArgumentException("velocity must be: 0 < velocity <= 1");
		}

		_parameter.setMaxVelocity(velocity);

		return self();
	}

	/**
	 * Gets the maximum translational velocity. 1 = 100%, 0.5 = 50%
	 *
	 * @return the max velocity
	 */
	public Double getMaxVelocity() {
		return getParams().optionalValue(MobileRobotParameterSet.MaxVelocity.class, 1.);
	}

	/**
	 * Sets the maximum acceleration. 1 = 100%, 0.5 = 50%
	 *
	 * @param acceleration
	 *            the max acceleration
	 * @return the move action
	 */
	public CarryProMoveAndTrack setMaxAcceleration(Double acceleration) {
		if ((acceleration <= 0) || (acceleration > 1)) {
			throw new IllegalArgumentException("acceleration must be: 0 < acceleration <= 1");
		}

		_parameter.setMaxAcceleration(acceleration);

		return self();
	}

	/**
	 * Gets the maximum acceleration. 1 = 100%, 0.5 = 50%
	 *
	 * @return the max acceleration
	 */
	public Double getMaxAcceleration() {
		return getParams().optionalValue(MobileRobotParameterSet.MaxAcceleration.class, 1.);
	}

	/**
	 * Sets the timeout in seconds for this move command.
	 *
	 * @param timeout
	 *            in seconds
	 * @return the move action
	 */
	public CarryProMoveAndTrack setTimeout(Double timeout) {
		if (timeout <= 0) {
			throw new IllegalArgumentException("timeout must be greater than 0.");
		}

		_parameter.setTimeout(timeout);

		return self();
	}

	/**
	 * Gets the timeout for this move command.
	 *
	 * @return the timeout
	 * @see #setTimeout(Double)
	 */
	public Double getTimeout() {
		return getParams().optionalValue(MobileRobotParameterSet.Timeout.class, 30.);
	}

	/**
	 * Sets the allowed accuracy of the angle.
	 *
	 * @param accuracyAngle
	 *            in degree
	 * @return the move action
	 */
	public CarryProMoveAndTrack setAccuracyAngleDeg(Double accuracyAngle) {
		_parameter.setAccuracyAngleDeg(accuracyAngle);

		return self();
	}

	/**
	 * Gets the accuracy of the angle that must be reached
	 *
	 * @return the accuracy of the angle
	 */
	public Double getAccuracyAngle() {
		return getParams().optionalValue(MobileRobotParameterSet.AccuracyAngle.class, -1.);
	}

	/**
	 * Sets the allowed accuracy of the distance.
	 *
	 * @param accuracyX
	 *            distance in meter
	 * @return the move action
	 */
	public CarryProMoveAndTrack setAccuracyX(Double accuracyX) {
		_parameter.setAccuracyX(accuracyX);

		return self();
	}

	/**
	 * Gets the accuracy that must be reached
	 *
	 * @return the accuracy
	 */
	public Double getAccuracyX() {
		return getParams().optionalValue(MobileRobotParameterSet.AccuracyNorm.class, -1.);
	}

	/**
	 * @return the move parameters
	 */
	public CarryProMoveAndTrackMsg getParameter() {
		return _parameter;
	}

	/**
	 * Interprets the result container and creates a CarryProMoveAndTrackResult
	 * object.
	 *
	 * @param cont
	 *            the result container
	 * @return a result object with the trailer position and the stop condition
	 */
	public static CarryProMoveAndTrackResult interpretResult(INavigationExecutionContainer cont) {
		ActionContainerResult result;

		if (cont == null) {
			throw new IllegalArgumentException("argument is null.");
		}

		try {
			NavigationExecutionContainer resultContainer = (NavigationExecutionContainer) cont;
			result = (ActionContainerResult) (resultContainer.getRuntimeData());
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("[CarryProMoveToHitchPoseResult] wrong CommandContainer passed!", e);
		}

		return getResult(result);
	}

	private static CarryProMoveAndTrackResult getResult(ActionContainerResult result) {
		NavStringToParamSet params = NavigationAction.getParams(result.getResult());
		if (params.getActionType() != NavigationActionType.CARRYPROMOVEANDTRACK) {
			throw new IllegalArgumentException("wrong message passed to parse: " + NavigationActionType.CARRYPROMOVEANDTRACK.toString());
		}

		if (!(params.getResultVersion().equals(RESULT_STRING_VERSION))) {
			LOG.error("Wrong version in find trailer result message detected! version: " + params.getResultVersion());
			throw new IllegalStateException("message with wrong version passed to parse");
		}

		return new CarryProMoveAndTrackResult(params);
	}

	@Override
	public Boolean isExclusiveAction() {
		return false;
	}

	@Override
	public ActionContainerResult createRuntimeData() {
		return new ActionContainerResult();
	}

}
