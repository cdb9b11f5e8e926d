package com.quatelor.roboticsAPI.motionModel.velocityControlled;

import com.quatelor.roboticsAPI.motionModel.IJointMotion;

/**
 * A joint velocity controlled motion which can be applied to a robot.
 *
 */
@Deprecated
public class VelocityControlledJointMotion extends VelocityControlledMotion<VelocityControlledJointMotion> implements
		IJointMotion {

	/**
	 * Constructs the motion.
	 * <p>
	 * Has default settings for cycle rate and watchdog tolerance.
	 */
	public VelocityControlledJointMotion() {
		super(new JointVelocityDataSource());
	}

	/**
	 * Constructs the motion with the given settings.
	 * <p>
	 *
	 * @param cycleRate
	 *            the cycle rate of the motion
	 * @param watchDogTolerance
	 *            the tolerance of the watchdog
	 * @param acceleration
	 *            the acceleration of the motion
	 */
	public VelocityControlledJointMotion(int cycleRate, int watchDogTolerance, double acceleration) {
		super(cycleRate, watchDogTolerance, acceleration, new JointVelocityDataSource());
	}
	
	@Override
	public JointVelocityDataSource getDataSource() {
		return (JointVelocityDataSource) super.getDataSource();
	}
}
