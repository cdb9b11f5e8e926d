/*
 * Holds one commanded velocity per robot joint, sized when a device is set, and lets callers read
 * or write these values under a shared lock. Writes through setCommandedVelocities,
 * setCommandedVelocity and reset mark the source changed and notify observers with
 * "COMMANDED_VELOCITY". Until onSetDevice runs the array is empty, so any non-empty array or joint
 * index is rejected.
 */
package com.quatelor.roboticsAPI.motionModel.velocityControlled;

import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.CommandDataSource;

import java.util.Arrays;
import java.util.Locale;

/**
 * Provides commanded velocities.
 *
 *
 */
public final class JointVelocityDataSource extends CommandDataSource {
	private final Object _arrayLock = new Object();
	
	/**
	 * Not final because onSetDevice replaces it; its length is the joint count of the last device
	 * set.
	 */
	private double[] _commandedJoints;

	/**
	 * constructor.
	 */
	JointVelocityDataSource() {
		_commandedJoints = new double[0];
	}
	
	@Override
	protected void onSetDevice(final Device device) {
		synchronized (_arrayLock) {
			// The cast means a non-Robot device raises ClassCastException; the new array starts at
			// all zeros and drops earlier values.
			_commandedJoints = new double[((Robot) device).getJointCount()];
		}
	}
	
	private void checkJointIndex(int joint) {
		if (joint < 0 || joint >= _commandedJoints.length) {
			throw new IllegalArgumentException("Wrong joint index specified. Joint index must be between 0 and " + _commandedJoints.length);
		}
	}
	
	public void getCommandedVelocities(double[] velocities) {
		if (velocities == null) {
			throw new IllegalArgumentException("velocities is null");
		} else if (velocities.length != _commandedJoints.length) {
			throw new IllegalArgumentException("velocities have invalid length. Expected " + _commandedJoints.length);
		} else {
			synchronized (_arrayLock) {
				System.arraycopy(_commandedJoints, 0, velocities, 0,
						_commandedJoints.length);
			}
		}
	}

	public void setCommandedVelocities(final double... velocities) {
		if (velocities == null) {
			throw new IllegalArgumentException("velocities is null");
		} else if (velocities.length != _commandedJoints.length) {
			throw new IllegalArgumentException("velocities have invalid length. Expected " + _commandedJoints.length);
		} else {
			synchronized (_arrayLock) {
				System.arraycopy(velocities, 0, _commandedJoints, 0,
						velocities.length);
			}
			// Observers are notified after the copy has completed, so they see the new values.
			onVelocityChanged();
		}
	}

	public void setCommandedVelocity(int joint, double velocity) {
		checkJointIndex(joint);
		synchronized (_arrayLock) {
			_commandedJoints[joint] = velocity;
		}
		onVelocityChanged();
	}
	
	private void onVelocityChanged() {
		this.setChanged();
		notifyObservers("COMMANDED_VELOCITY");
	}

	@Override
	public String toString() {
		String baseString = super.toString();
		StringBuilder sb = new StringBuilder(baseString);
		sb.append("\r\nCommanded joints: [");
		boolean first = true;

		for (double a : _commandedJoints) {
			sb.append(String.format(Locale.ENGLISH, "%s%.2f", first ? "" : ", ", a));
			first = false;
		}
		sb.append("]");

		return sb.toString();
	}

	@Override
	public void reset() {
		// Velocities are zeroed and observers told before the superclass reset runs; the array
		// length, and so the joint count, is kept.
		synchronized (_arrayLock) {
			Arrays.fill(_commandedJoints, 0.0d);
		}
		onVelocityChanged();
		super.reset();
	}
}
