package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.math.Transformation;

/**
 * Parameters which describes the installed tool
 * and position of the trocar point which is used for trocar tool motion constrained to cartesian space.
 * <ul>
 * <li>MOVEMENT CONSTRAINED BY A TROCAR POINT IN CARTESIAN SPACE</li>
 * This feature enables the motion constrained with trocar point. <br>
 * The constraint keeps the position of a specific point of the medical tool (trocar point) unchanged (trocar point is static).
 * The second tool endpoint is allowed to move. By moving the tool endpoint the tool rotates around the trocar point.
 * Additionally a secondary movement of the flange is subject to command the trocar point position.<br>
 * This feature enables control over the tool's endpoint.<br>
 *
 */
public class TrocarToolParameters {
    private double _trocarPointToToolShaftDistance = 200;
    
    public static final double TROCAR_POINT_DISTANCE_DEFAULT = 200.0;

    private double _toolShaftTiltAngle = 0.0;
    private double _toolRotationAngleAroundFlange = 0.0;
    private double _toolShaftOffsetFromFlange = 0.0;

	private double _toolShaftLength = 500;
    public static final double TOOL_LENGTH_DEFAULT = 500.0;
    
    /**
     * TrocarToolParameters
     * @param trocarPointToToolShaftDistance the tool trocarPointDistance distance from trocar point.<br>
     * trocarPointDistance has to be greater than zero and smaller than the tool length.
     * @param toolShaftLength - tool length, has to be greater than zero
     * <br>
     * The default Trocar tool parameters:<br>
     * _toolShaftTiltAngle = 0.0<br>
     * _toolRotationAngleAroundFlange =0.0<br>
     */
    public TrocarToolParameters(double trocarPointToToolShaftDistance, double toolShaftLength) {
    	setToolShaftAndTrocarPointParameters(trocarPointToToolShaftDistance, toolShaftLength);
	}

	/**
     * Get Trocar point to tool shaft distance.
     * @return Trocar point to tool shaft axis distance
     */
    public double getTrocarPointToToolShaftDistance() {
        return _trocarPointToToolShaftDistance;
    }

	/**
	 * Set Trocar point to tool shaft distance.
	 * @param trocarPointToToolShaftDistance to set tool parameters<br>
	 * trocarPointDistance has to be greater than zero.
	 * Tool length has to be set before.
	 * @return the same @TrocarToolParameters object with updated trocar point distance to tool
	 * @see #TrocarToolParameters
	 */
	public TrocarToolParameters updateTrocarPointToToolShaftDistance(double trocarPointToToolShaftDistance) {
        if (trocarPointToToolShaftDistance <= 0.0) {
        	throw new IllegalArgumentException("Trocar point distance must be greater than zero!");
        }
        if (trocarPointToToolShaftDistance >= this._toolShaftLength) {
        	throw new IllegalArgumentException("Trocar point distance must be smaller than tool length!");
        }
        this._trocarPointToToolShaftDistance = trocarPointToToolShaftDistance;

        return this;
    }

	protected TrocarToolParameters setToolShaftAndTrocarPointParameters(double trocarPointToToolShaftDistance, double toolShaftLength) {
		if (trocarPointToToolShaftDistance <= 0.0) {
        	throw new IllegalArgumentException("Trocar point distance must be greater than zero!");
        }
        if (toolShaftLength <= 0.0) {
        	throw new IllegalArgumentException("Tool length must be greater than zero!");
        }
        if (trocarPointToToolShaftDistance >= toolShaftLength) {
        	throw new IllegalArgumentException("Trocar point distance must be smaller than tool length!");
        }
        this._trocarPointToToolShaftDistance = trocarPointToToolShaftDistance;

        this._toolShaftLength = toolShaftLength;

        return this;
	}

    /**
     * Get tool tilt angle.
     * @return Tilt angle between tool axis and flange z axis
     */
    public double getToolShaftTiltAngle() {
        return _toolShaftTiltAngle;
    }

    /**
     * Set tilt angle between flange z axis and tool axis of symmetry.
     * @param toolShaftTiltAngle the toolShaftTiltAngle to set
     * @return the same @TrocarToolParameters object with updated tool shaft tilt angle
     * @see #TrocarToolParameters
     */
    public TrocarToolParameters setToolShaftTiltAngle(double toolShaftTiltAngle) {
        this._toolShaftTiltAngle = toolShaftTiltAngle;
        return this;
    }

    /**
     * Get angle between projection of tool axis into z flange plane and y flange axis
     * @return angle of rotation between Y flange axis and projection of tool axis into z flange plane
     */
    public double getToolRotationAngleAroundFlange() {
        return _toolRotationAngleAroundFlange;
    }

    /**
     * @param toolRotationAngleAroundFlange - angle of tool rotation around z flange plane
     * @return the same @TrocarToolParameters object with updated toolRotationAngleAroundFlange
     * @see #TrocarToolParameters
     */
    public TrocarToolParameters setToolRotationAngleAroundFlange(double toolRotationAngleAroundFlange) {
        this._toolRotationAngleAroundFlange = toolRotationAngleAroundFlange;
        return this;
    }

    /**
     * Get tool shaft offset from flange.
     * @return Offset of the tool shaft along the flange z axis
     */
    public double getToolShaftOffsetFromFlange() {
        return _toolShaftOffsetFromFlange;
    }

    /**
     * Set offset of the tool shaft from the flange.
     * @param toolShaftOffsetFromFlange the toolShaftOffsetFromFlange to set, must not be negative
     * @return the same @TrocarToolParameters object with updated Offset from flange
     * @see #TrocarToolParameters
     */
    public TrocarToolParameters setToolShaftOffsetFromFlange(double toolShaftOffsetFromFlange) {
    	if (toolShaftOffsetFromFlange < 0.0 ) {
    		throw new IllegalArgumentException("Tool offset from flange must be greater than zero!");
    	}
        this._toolShaftOffsetFromFlange = toolShaftOffsetFromFlange;
        return this;
    }

    /**
     * Get tool length.
     * @return tool length - tool tip - tool flange
     */
    public double getToolShaftLenght() {
        return _toolShaftLength;
    }

    /**
     * @return transformation between flange and tool frame
     */
    public Transformation getFlangeToToolShaftTransformation() {
    	return Transformation.ofRad(0, 0, this._toolShaftOffsetFromFlange, this._toolRotationAngleAroundFlange, 0, this._toolShaftTiltAngle);
    }
}
