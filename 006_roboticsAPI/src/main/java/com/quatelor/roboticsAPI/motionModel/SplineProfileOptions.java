package com.quatelor.roboticsAPI.motionModel;

/**
 * Possible configurations for the spline motion profile
 * <p>
 * In general this enum defines the possible options for the
 * <code>SplineMotionOptions</code> method to set a spline motion profile.
 * 
 * @see SplineMotionOptions
 */
public enum SplineProfileOptions {
	/**
	 * Signal: Maximum Cartesian velocity.
	 */
	SPL_PROFILE_CART_VEL(1),
	/**
	 * Signal: Maximum Cartesian acceleration.
	 */
	SPL_PROFILE_CART_ACC(2),
	/**
	 * Signal: Maximum Cartesian jerk.
	 */
	SPL_PROFILE_CART_JERK(4),
	/**
	 * Signal: Maximum orientation velocity.
	 */
	SPL_PROFILE_ORI_VEL(8),
	/**
	 * Signal: Maximum orientation acceleration.
	 */
	SPL_PROFILE_ORI_ACC(16),
	/**
	 * Signal: Maximum orientation jerk.
	 */
	SPL_PROFILE_ORI_JERK(32),
	/**
	 * Signal: Maximum articular velocity.
	 */
	SPL_PROFILE_ROB_VEL(64),
	/**
	 * Signal: Maximum articular acceleration.
	 */
	SPL_PROFILE_ROB_ACC(128),
	/**
	 * Signal: Maximum articular jerk.
	 */
	SPL_PROFILE_ROB_JERK(256),
	/**
	 * Set the orientation type.
	 * 
	 * @see SplineOriTypeOptions
	 */
	SPL_PROFILE_ORI_TYPE(512),
	/**
	 * Set the orientation reference system.
	 * 
	 * @see SplineRefSysOptions
	 */
	SPL_PROFILE_ORI_REF_SYSTEM_BASE(1024);

	private final int _value;

	private SplineProfileOptions(int value) {
		this._value = value;
	}

	/**
	 * @return the internally used integer value of this option
	 */
	public int toInt() {
		return _value;
	}
}
