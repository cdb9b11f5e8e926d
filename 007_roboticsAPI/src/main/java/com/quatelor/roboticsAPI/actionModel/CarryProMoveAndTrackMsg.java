package com.quatelor.roboticsAPI.actionModel;

import com.quatelor.roboticsAPI.helperTools.NavigationCommon;
import com.quatelor.roboticsAPI.navigation.NavigationPose;
import com.quatelor.roboticsAPI.params.NavStringToParamBuilder;
import com.quatelor.roboticsAPI.params.NavStringToParamSet;

/**
 * This class constructs the <b>CarryProMoveAndTrack</b> message.
 */
public class CarryProMoveAndTrackMsg extends AbstractNavigationActionMsg
{

	private NavStringToParamSet.TrailerTypeId _trailerType = null;
	private NavigationPose _initialTrailerPose;
	private NavigationPose _poseOffset;

	private Double _velocity;
	private Double _acceleration;
	private Double _timeout;
	private Double _accuracyAngle; //in degree
	private Double _accuracyX; //in meter

	/**
	 * CarryProMoveAndTrack Constructor
	 *
	 * @param trailortype
	 *            type of the trailer
	 * @param trailerPosition
	 *            position of the trailer
	 * @param poseOffset
	 *            pose refering to the trailer on which to move
	 */
	CarryProMoveAndTrackMsg(Integer trailortype, NavigationPose trailerPosition, NavigationPose poseOffset) {
		super(new NavStringToParamSet.ActionTypeType(NavigationActionType.CARRYPROMOVEANDTRACK),
				new NavStringToParamSet.ActionMsgVersion(0));

		if (trailortype == null) {
			throw new IllegalArgumentException("TrailerType is null");
		} else if (trailerPosition == null) {
			throw new IllegalArgumentException("TrailerPosition is null");
		} else {
			_trailerType = new NavStringToParamSet.TrailerTypeId(trailortype);
		}
		_initialTrailerPose = trailerPosition;
		_poseOffset = poseOffset;

		_velocity = 1.0;
		_acceleration = 1.0;
		_timeout = 60.0;
		_accuracyAngle = 0.1;
		_accuracyX = 0.001;
	}

	/**
	 * @param velocity
	 *            the maximum translational velocity
	 */
	public void setMaxVelocity(Double velocity) {
		_velocity = velocity;
	}

	/**
	 * @param acceleration
	 *            the maximum acceleration
	 */
	public void setMaxAcceleration(Double acceleration) {
		_acceleration = acceleration;
	}

	/**
	 * @param timeout
	 *            the timeout in seconds
	 */
	public void setTimeout(Double timeout) {
		_timeout = timeout;
	}

	/**
	 * @param accuracyAngle
	 *            the accuracy value in Degree
	 */
	public void setAccuracyAngleDeg(Double accuracyAngle) {
		_accuracyAngle = accuracyAngle;
	}

	/**
	 * @param accuracyX
	 *            the accuracy value
	 */
	public void setAccuracyX(Double accuracyX) {
		_accuracyX = accuracyX;
	}

	/**
	 * converts the message to the kmp msg format
	 *
	 * @return String in kmp msg format
	 */
	@Override
	public String toString() {
		String msg = NavStringToParamBuilder.actionTypeTypeToString(getActionTypeType(), null);
		msg = NavStringToParamBuilder.actionMsgVersionToString(getActionMsgVersion(), msg);
		msg = NavStringToParamBuilder.trailerTypeToString(_trailerType, msg);
		msg = NavStringToParamBuilder.initialTrailerPoseToString(_initialTrailerPose, msg);
		msg = NavStringToParamBuilder.poseOffsetToString(_poseOffset, msg);

		msg += ";maxVelocity=" + _velocity + "," + _velocity + "," + _velocity + ";";
		msg += "maxAcceleration=" + _acceleration + "," + _acceleration + "," + _acceleration + ";";
		msg += "timeInActive=" + _timeout + ";";
		msg += "accuracyAngle=" + NavigationCommon.deg2rad(_accuracyAngle) + ";";
		msg += "accuracyX=" + _accuracyX + ";";

		return msg;
	}

	/**
	 * @return the trailer type
	 */
	public Integer getTrailerType() {
		return _trailerType.value();
	}
}
