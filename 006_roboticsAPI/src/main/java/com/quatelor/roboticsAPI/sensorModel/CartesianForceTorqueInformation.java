package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

/**
 * Group of the measure and orientation frame used for recording Cartesian
 * forces and torques.
 * 
 */
public class CartesianForceTorqueInformation {

	private AbstractFrame _measureFrame;

	private AbstractFrame _orientationFrame;

	/**
	 * Constructor for force measure and orientation frame group.
	 * 
	 * @param measureFrame  Frame used for measuring interaction forces of a robot.
	 * @param orientationFrame  Frame used to determine force directions. If null is assigned to 
	 * this parameter then the measure frame is used as orientation frame.
	 */
	public CartesianForceTorqueInformation(final AbstractFrame measureFrame,
			final AbstractFrame orientationFrame) {
		super();
		if (measureFrame == null) {
			throw new IllegalArgumentException("The measure frame  to record the forces"
					+ " must be known! Their values must be different from null.");
		}
		AbstractFrame tempOrientationFrame = orientationFrame;
		if (tempOrientationFrame == null) {
			tempOrientationFrame = measureFrame;
		}
		this._measureFrame = measureFrame;
		this._orientationFrame = tempOrientationFrame;
	}

	public AbstractFrame getMeasureFrame() {
		return this._measureFrame;
	}

	public AbstractFrame getOrientationFrame() {
		return this._orientationFrame;
	}

	public boolean hasMeasureAndOrientFrame() {
		return (null != this._measureFrame && null != this._orientationFrame);
	}
}
