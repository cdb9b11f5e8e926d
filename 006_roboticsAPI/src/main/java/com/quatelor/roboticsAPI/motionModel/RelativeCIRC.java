package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Transformation;
import com.quatelor.roboticsAPI.params.CircAngleParameter;
import com.quatelor.roboticsAPI.params.CircAuxPointBehaviorParameter;
import com.quatelor.roboticsAPI.params.CircEndPointBehaviorParameter;
import com.quatelor.roboticsAPI.params.OriRefSystemTypeParameter;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import java.util.Locale;

/**
 * Relative circular motion (CIRC) in Cartesian space.
 * <p>
 * The relative family of motions is always executed relative to the current position. Therefore the TCP of the tool
 * will be positioned between the current position and the current position plus the given offset.
 * <p>
 * For a circular motion through three-dimensional space, at least two poses are required.
 * <p>
 * A relative motion in Cartesian space can be set by giving a pose, which is located on the circle around the current
 * position of the TCP, the starting point of the movement. The destination is always determined by the given offset
 * plus the current position.
 */
public final class RelativeCIRC extends RelativeSplineMotionCP<RelativeCIRC>
{
    private final Transformation _auxiliaryMatrix;

    /**
     * <p>
     * Creates a relative CIRC motion with an auxiliary point relative from the current position.
     * 
     * @param auxiliaryMatrix
     *            Auxiliary point of motion given as an offset from the current position.
     */
    public RelativeCIRC(ITransformation auxiliaryMatrix)
    {
        super();
        if (null == auxiliaryMatrix)
            throw new IllegalArgumentException("auxiliaryMatrix is null");
        _auxiliaryMatrix = Transformation.of(auxiliaryMatrix);
    }

    /**
     * Getter for the auxiliary point of this motion (CIRC) in the cartesian space
     * 
     * @return the auxiliary position of type 'Transformation'
     */
    public Transformation getAuxiliaryMatrix()
    {
        return _auxiliaryMatrix;
    }

    /**
     * Checks if a special angle is available for this motion (CIRC). {@link CircAngleParameter}.
     * 
     * @see CircAngleParameter
     * @return TRUE if a parameter of type {@link CircAngleParameter} exist
     */
    public boolean hasCircAngle()
    {
        return getParams().contains(RobotParameterSet.CIRC_ANGLE_TYPE_PARAM);
    }

    /**
     * Sets or overrides the value of the parameter of type {@link CircAngleParameter}.
     * 
     * @see CircAngleParameter
     * @param value
     *            Special angle value
     */
    public RelativeCIRC setCircAngle(final double value)
    {
        this.addParameter(new CircAngleParameter(value));
        return self();
    }

    /**
     * Checks if an OrientationReferenceSystem became set for this motion (CIRC). {@link OriRefSystemTypeParameter}.
     * 
     * @see OriRefSystemTypeParameter
     * @return TRUE if a parameter of type {@link OrientationReferenceSystem} exist
     */
    public boolean hasOrientationReferenceSystem()
    {
        return getParams().contains(RobotParameterSet.ORI_REFSYSTEM_TYPE_PARAM);
    }

    /**
     * Sets OrientationReferenceSystem for this motion (CIRC). {@link OriRefSystemTypeParameter}.
     * 
     * @see OriRefSystemTypeParameter
     * @param value
     *            orientation reference system
     */
    public RelativeCIRC setOrientationReferenceSystem(final OrientationReferenceSystem value)
    {
        this.addParameter(new OriRefSystemTypeParameter(value));
        return self();
    }

    /**
     * Sets or overrides the behavior value of the parameter of type {@link CircAuxPointBehaviorParameter}.
     * 
     * @see CircAuxPointBehaviorParameter
     * @param value
     *            behavior value
     */
    public RelativeCIRC setBehaviorAuxPoint(final CircAuxPointBehavior value)
    {
        this.addParameter(new CircAuxPointBehaviorParameter(value));
        return self();
    }

    /**
     * Checks if a special behavior became set for this motion (CIRC). {@link CircAuxPointBehaviorParameter}.
     * 
     * @see CircAuxPointBehaviorParameter
     * @return TRUE if a parameter of type {@link CircAuxPointBehaviorParameter} exist
     */
    public boolean hasBehaviorAuxPoint()
    {
        return getParams().contains(RobotParameterSet.CIRC_AUX_POINT_BEHAVIOR_PARAM);
    }

    /**
     * Sets or overrides the behavior value of the parameter of type {@link CircEndPointBehaviorParameter}.
     * 
     * @see CircEndPointBehaviorParameter
     * @param value
     *            behavior value
     */
    public RelativeCIRC setBehaviorTargetPoint(final CircEndPointBehavior value)
    {
        this.addParameter(new CircEndPointBehaviorParameter(value));
        return self();
    }

    /**
     * Checks if a special behavior became set for this motion (CIRC). {@link CircEndPointBehaviorParameter}.
     * 
     * @see CircEndPointBehaviorParameter
     * @return TRUE if a parameter of type {@link CircEndPointBehaviorParameter} exist
     */
    public boolean hasBehaviorTargetPoint()
    {
        return getParams().contains(RobotParameterSet.CIRC_END_POINT_BEHAVIOR_PARAM);
    }

    @Override
    protected String getMotionName()
    {
        return "Relative CIRC";
    }

    @Override
    String shortToString()
    {
        return String.format(Locale.ENGLISH, "%s (%s, %s)", getMotionName(), _auxiliaryMatrix, getOffset());
    }

    @Override
    public SplineType getType()
    {
        return SplineType.RelativeCIRC;
    }

}
