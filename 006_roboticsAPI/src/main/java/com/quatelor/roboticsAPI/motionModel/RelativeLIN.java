package com.quatelor.roboticsAPI.motionModel;

import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.math.EulerZyxRotation;
import com.quatelor.roboticsAPI.geometricModel.math.ITransformation;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;

/**
 * <p>
 * Relative linear motion (LIN) in Cartesian space.
 * <p>
 * The relative motions are always executed on the current position. Therefore the TCP of the tool will be positioned
 * between the current position and the current position plus the given offset.
 * <p>
 * When moving to the new position, the translations and rotations are interpolated linearly in Cartesian space.<br>
 * The time for the motion is calculated from the default velocity and the distance travelled. Motion time cannot be set
 * directly.<br>
 * <br>
 * When programming a motion instruction, the motion is usually relative to the robot's base frame (world frame, base
 * coordinate system). In this case, the motion is executed as a straight line solely in the base coordinate system. In
 * this case, it is not clear where the TCP (tool center point) will move when the orientation of the robot changes.
 * Clear paths can be guaranteed if the motion is related to the robot tool tip.
 * 
 */
public final class RelativeLIN extends RelativeSplineMotionCP<RelativeLIN>
{

    /**
     * <p>
     * Creates a relative LIN motion without a given offset.
     * 
     * @see LIN
     */
    public RelativeLIN()
    {
        super();
    }

    /**
     * <p>
     * Creates a relative LIN motion with the offset from the current position. The motion is evaluated in the world
     * frame, that is, the transformation from the world frame to the flange.
     * <p>
     * This constructor creates a relative transformation with the x, y and z-axes (given in
     * <code>Transformation</code>). The motion time is dynamically computed depending on the current velocity settings
     * and the distances to be traveled.<br>
     * 
     * @param offset
     *            Destination of the motion.
     * @see LIN
     */
    public RelativeLIN(final ITransformation offset)
    {
        super(offset, null);
    }

    /**
     * <p>
     * Creates a relative LIN motion with the offset from the current position and with an offset from the specified
     * frame. The motion is from the source frame equal the current position, in the direction paralell to the specified
     * frame.
     * <p>
     * The motion time is dynamically computed depending on the current velocity settings and the distances to be
     * traveled.
     * 
     * @param offset
     *            Destination of the motion.
     * @param referenceFrame
     *            Reference frame for the offset.
     * @see LIN
     */
    public RelativeLIN(final ITransformation offset, final AbstractFrame referenceFrame)
    {
        super(offset, referenceFrame);
    }

    /**
     * <p>
     * Creates a relative LIN motion in the direction of the given vector and with a constant orientation. The movement
     * is made from the current position by the amount of the offset values given in the vector (x-, y-and z-axis). The
     * motion is made in world frame.
     * <p>
     * The motion time is dynamically computed depending on the current velocity settings and the distances to be
     * traveled.
     * <p>
     * The orientation remains unchanged.
     * 
     * @param offset
     *            Destination of the motion.
     * @see LIN
     */
    public RelativeLIN(final Vector offset)
    {
        super(XyzAbcTransformation.of(offset, EulerZyxRotation.NONE), null);
    }

    /**
     * <p>
     * Creates a relative LIN motion in the direction of the given vector and with a constant orientation. The movement
     * is made from the source frame equal the current position, in the direction given by the direction of the vector.
     * <p>
     * The motion time is dynamically computed depending on the current velocity settings and the distances to be
     * traveled.
     * <p>
     * The offset is given in the reference frame.<br>
     * The orientation remains unchanged.
     * 
     * @param offset
     *            Destination of the motion.
     * @param referenceFrame
     *            Reference frame for the offset.
     * 
     * @see LIN
     */
    public RelativeLIN(final Vector offset, final AbstractFrame referenceFrame)
    {
        super(XyzAbcTransformation.of(offset, EulerZyxRotation.NONE), referenceFrame);
    }

    /**
     * <p>
     * Creates a relative LIN motion with the offset from the current position and a constant orientation. The motion is
     * made in the world frame.
     * <p>
     * The motion time is dynamically computed depending on the current velocity settings and the distances to be
     * traveled.
     * 
     * @param x
     * @param y
     * @param z
     * @see LIN
     */
    public RelativeLIN(final double x, final double y, final double z)
    {
        super(x, y, z, 0, 0, 0, null);
    }

    /**
     * <p>
     * Creates a relative LIN motion with the offset from the current position and with the given offset from the
     * specified frame (with constant orientation). The motion is from the source frame equal the current position, in
     * the direction paralell to the specified frame.
     * <p>
     * The motion time is dynamically computed depending on the current velocity settings and the distances to be
     * traveled.
     * 
     * @param x
     * @param y
     * @param z
     * @param referenceFrame
     *            Reference frame for the offset.
     * @see LIN
     */
    public RelativeLIN(final double x, final double y, final double z, final AbstractFrame referenceFrame)
    {
        super(x, y, z, 0, 0, 0, referenceFrame);
    }

    /**
     * <p>
     * Creates a relative LIN motion with the offset from the current position. The motion is evaluated in the world
     * frame, that is, the transformation from the world frame to the flange.
     * <p>
     * The motion time is dynamically computed depending on the current velocity settings and the distances to be
     * traveled.
     * 
     * @param x
     * @param y
     * @param z
     * @param alphaRad
     *            Rotation around x axis.
     * @param betaRad
     *            Rotation around y axis.
     * @param gammaRad
     *            Rotation around z axis.
     * @see LIN
     */
    public RelativeLIN(final double x, final double y, final double z, final double alphaRad, final double betaRad,
            final double gammaRad)
    {
        super(x, y, z, alphaRad, betaRad, gammaRad, null);
    }

    /**
     * <p>
     * Creates a relative LIN motion with the offset from the current position and with the given offset from the
     * specified frame. The motion is from the source frame equal the current position, in the direction paralell to the
     * specified frame.
     * <p>
     * The motion time is dynamically computed depending on the current velocity settings and the distances to be
     * traveled.
     * 
     * @param x
     * @param y
     * @param z
     * @param alphaRad
     *            Rotation around x axis.
     * @param betaRad
     *            Rotation around y axis.
     * @param gammaRad
     *            Rotation around z axis.
     * @param referenceFrame
     *            Reference frame for the offset.
     * @see LIN
     */
    public RelativeLIN(final double x, final double y, final double z, final double alphaRad, final double betaRad,
            final double gammaRad, final AbstractFrame referenceFrame)
    {
        super(x, y, z, alphaRad, betaRad, gammaRad, referenceFrame);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getMotionName()
    {
        return "Relative LIN";
    }

    @Override
    public SplineType getType()
    {
        return SplineType.RelativeLIN;
    }
}
