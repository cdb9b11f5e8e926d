package com.quatelor.roboticsAPI.sensorModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;

/**
 * Group of the measure and reference frame used for recording Cartesian
 * positions.
 * 
 */
public class CartesianPositionInformation {

	private AbstractFrame _measureFrame;
	private AbstractFrame _referenceFrame;

	/**
	 * Constructor for position measure and reference frame group.
	 * 
	 * @param measureFrame  The frame that shall be observed.
	 * @param referenceFrame  The frame in which the measure frame is to be observed.
	 */
	public CartesianPositionInformation(final AbstractFrame measureFrame,
			final AbstractFrame referenceFrame) {
		super();

		this._measureFrame = measureFrame;
		this._referenceFrame = referenceFrame;
	}

	public AbstractFrame getMeasureFrame() {
		return this._measureFrame;
	}

	public AbstractFrame getReferenceFrame() {
		return this._referenceFrame;
	}

}
