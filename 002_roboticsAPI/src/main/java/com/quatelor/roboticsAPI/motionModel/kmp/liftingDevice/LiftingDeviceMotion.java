package com.quatelor.roboticsAPI.motionModel.kmp.liftingDevice;

import com.quatelor.roboticsAPI.commandModel.Action;

import java.security.InvalidParameterException;

/**
 * A motion for the
 * {@link com.quatelor.roboticsAPI.deviceModel.kmp.liftingDevice.LiftingDevice},
 * containing the setpoint position, velocity and acceleration.
 * 
 */
public class LiftingDeviceMotion extends Action<LiftingDeviceMotion> {
	private double _position;

	/**
	 * Constructor for the <code>LiftingDeviceMotion</code>
	 * 
	 * @param position
	 *            the target position in <code>MILLIMETER</code>
	 */
	public LiftingDeviceMotion(double position) {
		_position = position;
	}

	/**
	 * @return the position this motion is configured to
	 */
	public double getPosition() {
		return _position;
	}

	/**
	 * Sets the position for this motion
	 * 
	 * @param position
	 *            in <code>MILLIMETER</code>
	 * @return this motion object
	 */
	public LiftingDeviceMotion setPosition(double position) {
		_position = position;
		return this;
	}

	/**
	 * Sets the velocity for this motion
	 * 
	 * @param velocity
	 *            in <code>MILLIMETER_PER_SECOND</code>
	 * @return this motion object
	 */
	public LiftingDeviceMotion setVelocity(double velocity) {
		if (velocity <= 0.0) {
			throw new IllegalArgumentException(
					"Motion velocity must be bigger than 0.0 mm/s");
		}
		addParameter(new LiftingDeviceParameterSet.VelocityParameter(velocity));
		return this;
	}

	/**
	 * Sets the acceleration for this motion
	 * 
	 * @param acceleration
	 *            in <code>MILLIMETER_PER_SECOND_SQUARED</code>
	 * @return this motion object
	 */
	public LiftingDeviceMotion setAcceleration(double acceleration) {
		if (acceleration <= 0.0) {
			throw new IllegalArgumentException(
					"Motion acceleration must be bigger than 0.0 mm/s^2");
		}
		addParameter(new LiftingDeviceParameterSet.AccelerationParameter(
				acceleration));
		return this;
	}

	/**
	 * Sets the lifting coordinates this motion can run to
	 * 
	 * @param coordinate
	 *            1 (back), 0 (front) or -1 (both)
	 * @return this motion object
	 */
	public LiftingDeviceMotion setCoordinate(final int coordinate) {
		if (LiftingDeviceCoordinateValidator
				.isCoordinateIntValid(coordinate) == false) {
			throw new InvalidParameterException(
					"Invalid LiftingDevice coordinate");
		}
		addParameter(new LiftingDeviceParameterSet.CoordinateParameter(
				coordinate));
		return this;
	}

	/**
	 * Sets motion as jogging type move
	 * 
	 * @return this motion object
	 */
	public LiftingDeviceMotion setAsJoggingTypeMotion() {
		addParameter(new LiftingDeviceParameterSet.IsJoggingMovementParameter(
				true));
		return this;
	}
}
