package com.quatelor.roboticsAPI.navigation;

import com.quatelor.roboticsAPI.controllerModel.navigation.connection.IpcMessages;

/**
 * The class NavigationLaserConfig provides laserscanner configuration.
 */
public class NavigationLaserConfig {

	/**
	 * The laser type.
	 */
	private LaserType _laserType = null;
	/**
	 * The start angle.
	 */
	private double _startAngle = -1;
	/**
	 * The field of view.
	 */
	private double _fov = -1;
	/**
	 * The angular resolution.
	 */
	private double _angularResolution = -1;
	/**
	 * The maximum laser range.
	 */
	private double _maximumRange = -1;
	/**
	 * The laser accuracy.
	 */
	private double _accuracy = -1;
	/**
	 * The remission mode.
	 */
	private int _remissionMode = -1;

	/**
	 * Default Constructor for the class NavigationLaserConfig
	 */
	public NavigationLaserConfig() {
	}

	/**
	 * Standard Constructor
	 * 
	 * @param msg
	 *            Laser configuration message.
	 */
	public NavigationLaserConfig(final IpcMessages.kuka_laser_laser_config_out msg) {
		_startAngle = msg.startAngle;
		_fov = msg.fov;
		_angularResolution = msg.angularResolution;
		_maximumRange = msg.maximum_range;
		_accuracy = msg.accuracy;
		_remissionMode = msg.remissionMode;
	}

	/**
	 * Get the laser type.<br/>
	 *
	 * @return The LaserType.
	 */
	public LaserType getLaserType() {
		return _laserType;
	}

	/**
	 * Set the laser type.<br/>
	 *
	 * @param laserType
	 *            The new LaserType.
	 */
	public void setLaserType(final LaserType laserType) {
		this._laserType = laserType;
	}

	/**
	 * Get the laser start angle.
	 *
	 * @return The laser StartAngle.
	 */
	public double getStartAngle() {
		return _startAngle;
	}

	/**
	 * Set the laser start angle.
	 *
	 * @param startAngle
	 *            The new laser StartAngle.
	 */
	public void setStartAngle(double startAngle) {
		this._startAngle = startAngle;
	}

	/**
	 * Get the laser field of view.
	 *
	 * @return The laser FieldOfViewAngle.
	 */
	public double getFov() {
		return _fov;
	}

	/**
	 * Set the laser field of view.
	 *
	 * @param fov
	 *            The new laser FieldOfViewAngle.
	 */
	public void setFov(double fov) {
		this._fov = fov;
	}

	/**
	 * Get the angular resolution of the laser.
	 *
	 * @return The laser AngularResolution.
	 */
	public double getAngularResolution() {
		return _angularResolution;
	}

	/**
	 * Set the angular resolution.
	 *
	 * @param angularResolution
	 *            The new laser AngularResolution.
	 */
	public void setAngularResolution(double angularResolution) {
		this._angularResolution = angularResolution;
	}

	/**
	 * Get the maximum range of the laser.
	 *
	 * @return The laser MaximumRange.
	 */
	public double getMaximumRange() {
		return _maximumRange;
	}

	/**
	 * Set the maximum range of the laser.
	 *
	 * @param maximumRange
	 *            The new laser MaximumRange.
	 */
	public void setMaximumRange(double maximumRange) {
		this._maximumRange = maximumRange;
	}

	/**
	 * Get the laser accuracy.
	 *
	 * @return The laser accuracy.
	 */
	public double getAccuracy() {
		return _accuracy;
	}

	/**
	 * Set the accuracy of the laser.
	 *
	 * @param accuracy
	 *            The new laser accuracy.
	 */
	public void setAccuracy(double accuracy) {
		this._accuracy = accuracy;
	}

	/**
	 * Get the Laser Remission Mode.
	 *
	 * @return The actual laser remission mode.
	 */
	public int getRemissionMode() {
		return _remissionMode;
	}

	/**
	 * Set the remission value.
	 *
	 * @param remissionMode
	 *            The new laser RemissionMode.
	 */
	public void setRemissionMode(int remissionMode) {
		this._remissionMode = remissionMode;
	}

}
