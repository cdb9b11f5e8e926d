/*
 * Holds a fixed joint destination for a servo motion, rejected at construction if null, and
 * exposes the superclass runtime through the direct-servo interface, whose methods update the goal
 * of the running motion. toString builds a summary from the destination, the optional velocity,
 * acceleration and jerk settings, and three timing values.
 */
package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.deviceModel.JointPosition;
import com.quatelor.roboticsAPI.params.JointAccelerationParams;
import com.quatelor.roboticsAPI.params.JointJerkParams;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

/**
 * Servo motion to a single joint destination.<br>
 * The destination can be updated at runtime via {@link IDirectServoRuntime}.
 *
 */
public class DirectServo extends ServoMotionJP<DirectServo> implements IJointMotionWithDestination {

	/**
	 * Creates a {@link DirectServo} to the given destination.
	 *
	 * @param destination
	 *            the joint position to move to, must not be null
	 */
	public DirectServo(final JointPosition destination) {
		// Failing here means no DirectServo exists without a goal, so getDestination never returns
		// null.
		if (destination == null) {
			throw new IllegalArgumentException("destination is null");
		}
		// The field is final, so runtime goal updates never change what getDestination returns.
		_destination = destination;
	}

	@Override
	public IDirectServoRuntime getRuntime() {
		// Throws ClassCastException if the superclass runtime does not implement
		// IDirectServoRuntime.
		return (IDirectServoRuntime) super.getRuntime();
	}

	public JointPosition getDestination() {
		return _destination;
	}

	@Override
	public String toString() {
		String str;

		// The English locale keeps a dot as the decimal separator on any system locale.
		str = String.format(java.util.Locale.ENGLISH, "DirectServo to '%s' ", getDestination());
		if (hasJointVelocityRel()) {
			str += String.format(java.util.Locale.ENGLISH, " vel=%.2f ", getJointVelocityRel()); //$NON-NLS-1$
		}
		// Acceleration and jerk are printed only when present, so requiredParameter is reached
		// only for entries the set contains.
		if (getParams().contains(RobotParameterSet.ACCELERATION_JOINT_PARAM)) {
			str += String.format(java.util.Locale.ENGLISH, " acc=%.2f ", ((JointAccelerationParams) getParams().requiredParameter(RobotParameterSet.ACCELERATION_JOINT_PARAM)).getPossibleDefaultValue()); //$NON-NLS-1$
		}
		if (getParams().contains(RobotParameterSet.JERK_JOINT_PARAM)) {
			str += String.format(java.util.Locale.ENGLISH, " jerk=%.2f ", ((JointJerkParams) getParams().requiredParameter(RobotParameterSet.JERK_JOINT_PARAM)).getPossibleDefaultValue());
		}
		// The three timing values are appended unconditionally, each with two decimals.
		str += String.format(java.util.Locale.ENGLISH, " minimumSynchronizationTime=%.2f", getMinimumTrajectoryExecutionTime());
		str += String.format(java.util.Locale.ENGLISH, " timeoutAfterGoalReach=%.2f", getTimeoutAfterGoalReach());
		str += String.format(java.util.Locale.ENGLISH, " speedTimeoutAfterGoalReach=%.2f", getSpeedTimeoutAfterGoalReach());
		return str;
	}

	private final JointPosition _destination;

}
