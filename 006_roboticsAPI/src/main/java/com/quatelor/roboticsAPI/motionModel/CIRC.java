package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.params.CircAngleParameter;
import com.quatelor.roboticsAPI.params.CircAuxPointBehaviorParameter;
import com.quatelor.roboticsAPI.params.CircEndPointBehaviorParameter;
import com.quatelor.roboticsAPI.params.OriRefSystemTypeParameter;
import com.quatelor.roboticsAPI.params.RobotParameterSet;

import java.util.Locale;

/**
 * The CIRC motion describes a circular arc moving the robot with an controlled
 * orientation (see {@link OrientationReferenceSystem}). In addition to the
 * {@code destination} of the motion, it is mandatory to
 * define an auxiliary point that defines the reference plane where the motion
 * takes places. The rotation can be specified using one of the attributes
 * {@code angle} or {@code endPointBehavior}.
 * 
 */
public final class CIRC extends AbsoluteSplineMotionCP<CIRC>
{
    private final AbstractFrame _auxiliaryFrame;

    /**
     * Constructor for {@link CIRC} motions
     * 
     * @param auxiliaryFrame
     *            the auxiliary frame (a point on the circle) for the motion
     * @param destination
     *            the destination of the motion
     */
    public CIRC(AbstractFrame auxiliaryFrame, AbstractFrame destination)
    {
        super(destination);

        if (auxiliaryFrame == null)
            throw new IllegalArgumentException("auxiliaryFrame is null");

        _auxiliaryFrame = auxiliaryFrame;
    }

    /**
     * Returns the frame the motion use as auxiliary point
     * 
     * @return the frame used as auxiliary point for the motion
     */
    public AbstractFrame getAuxiliaryFrame()
    {
        return _auxiliaryFrame;
    }

    @Override
    protected String getMotionName()
    {
        return "CIRC";
    }

    /**
     * Checks whether the circAngle attribute for an {@code CIRC} motion is set.
     * See {@link #setCircAngle(double)}
     * 
     * @return true if the circAngle attribute is set
     */
    public boolean hasCircAngle()
    {
        return getParams().contains(RobotParameterSet.CIRC_ANGLE_TYPE_PARAM);
    }

    /**
     * Specifies the angle that defines the scope of the circular arc upon which
     * the robot moves. E.g.: The following
     * example moves the robot: (use CIRC defaults in this example)
     * <ul>
     * <li>on circular arc defined by the planes which contains the middle point
     * and auxiliaryPoint.</li>
     * <li>Rotation of 270 degree</li>
     * <li>the circle arc passes the auxiliary point (X:100, Y:-100)</li>
     * </ul>
     * 
     * <pre>
     *   CIRC circle = new CIRC(Frame.aux, Frame.end)
     *      .setCircAngle(Math.PI * 1.5)
     *      .setAuxPointBehavior(CircAuxPointBehavior.Ignore);
     *   // The auxiliary point has no additional effect to CIRC Motion, only be a placeholder 
     *   lin(Frame.mid).then().execute(circle);
     * </pre>
     * 
     * @param angle
     *            - then angle of the circular arc upon which the robot moves
     *            [rad]
     * @return the current {@link CIRC} object; this can be used to build up a
     *         chain of method calls
     */
    public CIRC setCircAngle(double angle)
    {
        addParameter(new CircAngleParameter(angle));

        return self();
    }

    /**
     * Checks if the orientation reference system for the end point of an {@code
     * CIRC} motion is set. See also
     * {@link #setOrientationReferenceSystem(OrientationReferenceSystem)}
     * 
     * @return {@code true} if the reference system for the end point is set
     */
    public boolean hasOrientationReferenceSystem()
    {
        return getParams().contains(RobotParameterSet.ORI_REFSYSTEM_TYPE_PARAM);
    }

    /**
     * Specifies the cartesian coordinate system for orientation angles in the
     * end point. (see {@link OrientationReferenceSystem} for an example)
     * 
     * @param refSystem
     *            - the reference system to be used to interpret the end point
     *            orientation angles
     * @return the current {@link CIRC} object; this can be used to build up a
     *         chain of method calls
     */
    public CIRC setOrientationReferenceSystem(OrientationReferenceSystem refSystem)
    {
        addParameter(new OriRefSystemTypeParameter(refSystem));

        return self();
    }

    /**
     * Specifies the behavior of the auxiliationPoint, see
     * {@link CircAuxPointBehavior}.
     * 
     * <ul>
     * <li>CircAuxPointBehavior.Consider<br>
     * This is the default mode for CIRC: In this mode, the auxiliaryPoint is
     * considered. But the auxiliaryPoint must not be located on the movement
     * line. Otherwise an exception will be occurred.</li>
     * <li>CircAuxPointBehavior.Ignore<br>
     * In this mode, the auxiliaryPoint will be ignored, that means the
     * auxiliaryPoint will not be used to calculate circle movement. The
     * auxiliaryPoint has no relationship with CIRC motion on this mode,
     * therefore it is possible to locate the auxiliaryPoint on the movement
     * line.</li>
     * <li>CircAuxPointBehavior.Interpolate<br>
     * In this mode, CIRC motion is substituted by a SPL motion, which
     * completely passes while the auxiliaryPoint.</li>
     * </ul>
     * 
     * Default value of AuxPointBehavior is CircAuxPointBehavior.Consider, if
     * you do not want to set this Parameter explicitly
     * 
     * <pre>
     * .setAuxPointBehavior(CircAuxPointBehavior.Consider);
     * </pre>
     * 
     * ensures, that the auxiliaryPoint is not on the movement line by checking.
     * 
     * @param auxPointBehavior
     *            - the Behavior for auxiliaryPoint param to be used to interpret
     *            the end point circular movement
     * @return the current {@link CIRC} object; this can be used to build up a
     *         chain of method calls
     * @see CircAuxPointBehavior
     */
    public CIRC setAuxPointBehavior(CircAuxPointBehavior auxPointBehavior)
    {
        addParameter(new CircAuxPointBehaviorParameter(auxPointBehavior));

        return self();

    }

    /**
     * Checks if the auxiliary point behavior for the end point of an {@code
     * CIRC} motion is set. See also
     * {@link #setAuxPointBehavior(CircAuxPointBehavior)}
     * 
     * @return {@code true} if the auxiliary point behavior for the end point is
     *         set
     */
    public boolean hasAuxPointBehavior()
    {
        return getParams().contains(RobotParameterSet.CIRC_AUX_POINT_BEHAVIOR_PARAM);
    }

    /**
     * Specifies the behavior of the interpretion of the end point, see
     * {@link CircEndPointBehavior}.
     * 
     * <ul>
     * <li>CircEndPointBehavior.Interpolate<br>
     * This is the default mode for CIRC and if it is not explicitly set. In this
     * mode, the end point of the circle movement will be interpolated.</li>
     * <li>CircEndPointBehavior.Extrapolate<br>
     * On this mode, the end point will be extrapolated, the robot will move
     * 360&deg; circle movement with radius calculated by CIRC parameters.</li>
     * </ul>
     * 
     * @param endPointBehavior
     *            - the Behavior for endPoint param to be used to interpret the
     *            end point circular movement
     * @return the current {@link CIRC} object; this can be used to build up a
     *         chain of method calls
     */
    public CIRC setEndPointBehavior(CircEndPointBehavior endPointBehavior)
    {
        addParameter(new CircEndPointBehaviorParameter(endPointBehavior));

        return self();
    }

    /**
     * Checks if the end point behavior for the end point of an {@code CIRC}
     * motion is set. See also {@link #setEndPointBehavior(CircEndPointBehavior)}
     * 
     * @return {@code true} if the end point behavior for the end point is set
     */
    public boolean hasEndPointBehavior()
    {
        return getParams().contains(RobotParameterSet.CIRC_END_POINT_BEHAVIOR_PARAM);
    }

    @Override
    public String toString()
    {
        return String.format(Locale.ENGLISH, "%s to '%s', '%s' %s",
                getMotionName(), _auxiliaryFrame, getDestination(), formatParameterInfo());
    }

    @Override
    public SplineType getType()
    {
        return SplineType.CIRC;
    }
}
