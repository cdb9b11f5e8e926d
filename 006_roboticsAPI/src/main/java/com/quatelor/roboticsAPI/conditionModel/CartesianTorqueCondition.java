package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObject;
import com.quatelor.roboticsAPI.geometricModel.math.CoordinateAxis;

import java.util.EnumSet;
import java.util.Locale;

/**
 * The {@link CartesianTorqueCondition} is fulfilled when the torque acting on the robot exceeds or equals the given
 * threshold. The torque is measured regarding a set of one to three coordinate axes (spatial, tilting or turning).
 */
public class CartesianTorqueCondition extends RobotCondition
{
    /** The frame the torques are measured in. */
    private final AbstractFrame                        _measureFrame;

    /** The frame giving the orientation of the coordinate axes that are referenced in the {@link #_coordinateAxis} enum set. */
    private final AbstractFrame                        _orientationFrame;

    /**
     * The coordinate axes the acting torque is regarded on.
     */
    private final EnumSet<CoordinateAxis>  _coordinateAxis;

    /** The threshold of the torque acting along {@link #_coordinateAxis}. */
    private final double                               _threshold;

    /** The condition's tolerance. */
    private final double                               _tolerance;

    /**
     * Creates a {@link ICondition condition} which monitors the torque acting on a certain frame.
     * 
     * @param measureFrame
     *            the frame the torque is measured in
     * @param coordinateAxes
     *            the set of referenced {@link CoordinateAxis}
     * @param threshold
     *            the threshold of the torque along the axes
     */
    public CartesianTorqueCondition(final AbstractFrame measureFrame, final EnumSet<CoordinateAxis> coordinateAxes,
            final double threshold)
    {
        this(measureFrame, null, coordinateAxes, threshold, BasicConditions.DEFAULT_TORQUE_TOLERANCE);
    }

    /**
     * Creates a {@link ICondition condition} which monitors the torque acting on a certain frame.
     * 
     * @param measureFrame
     *            the frame the torque is measured in
     * @param coordinateAxes
     *            the set of referenced {@link CoordinateAxis}
     * @param threshold
     *            the threshold of the torque along the axes
     * @param tolerance
     *            the tolerance of the condition
     */
    public CartesianTorqueCondition(final AbstractFrame measureFrame, final EnumSet<CoordinateAxis> coordinateAxes,
            final double threshold, final double tolerance)
    {
        this(measureFrame, null, coordinateAxes, threshold, tolerance);
    }

    /**
     * Creates a {@link ICondition condition} which monitors the torque acting on a certain frame.
     * 
     * @param measureFrame
     *            the frame the torque is measured in
     * @param orientationFrame
     *            the frame defining the orientation of the coordinate axes
     * @param coordinateAxes
     *            the set of referenced {@link CoordinateAxis}
     * @param threshold
     *            the threshold of the torque along the axes
     */
    public CartesianTorqueCondition(final AbstractFrame measureFrame, final AbstractFrame orientationFrame,
            final EnumSet<CoordinateAxis> coordinateAxes, final double threshold)
    {
        this(measureFrame, orientationFrame, coordinateAxes, threshold, BasicConditions.DEFAULT_TORQUE_TOLERANCE);
    }

    /**
     * Creates a {@link ICondition condition} which monitors the torque acting on a certain frame.
     * 
     * @param measureFrame
     *            the frame the torque is measured in
     * @param orientationFrame
     *            the frame defining the orientation of the coordinate axes
     * @param coordinateAxes
     *            the set of referenced {@link CoordinateAxis}, one to three axes
     * @param threshold
     *            the threshold of the torque along the axes, must not be negative
     * @param tolerance
     *            the tolerance of the condition, must not be negative
     */
    public CartesianTorqueCondition(final AbstractFrame measureFrame, final AbstractFrame orientationFrame,
            final EnumSet<CoordinateAxis> coordinateAxes, final double threshold, final double tolerance)
    {
        if (coordinateAxes == null)
        {
            throw new IllegalArgumentException("Coordinate axes parameter must not be null.");
        }

        if (coordinateAxes.size() > 3 || coordinateAxes.isEmpty())
        {
            throw new IllegalArgumentException("Invalid number of torque vector components.");
        }

        if (threshold < 0)
        {
            throw new IllegalArgumentException("Threshold must not be negative.");
        }

        if (tolerance < 0)
        {
            throw new IllegalArgumentException("Tolerance must not be negative.");
        }

        // find the nearest object frame to determine the robot
        AbstractFrame currentFrame = measureFrame;
        while (currentFrame != null && !(currentFrame instanceof ObjectFrame))
        {
            currentFrame = currentFrame.getParent();
        }

        if (currentFrame != null)
        {
            final SceneGraphObject owner = ((ObjectFrame) currentFrame).getOwner();
            if (owner instanceof Robot)
            {
                setRobot((Robot) owner);
            }
            else
            {
                setRobot(owner.findRobot());
            }
        }

        this._measureFrame = measureFrame;
        this._orientationFrame = orientationFrame;
        this._coordinateAxis = EnumSet.copyOf(coordinateAxes);
        this._threshold = threshold;
        this._tolerance = tolerance;
    }

    /**
     * Retrieves the frame the torque is measured within.
     * 
     * @return the frame.
     */
    public AbstractFrame getMeasureFrame()
    {
        return _measureFrame;
    }

    /**
     * Retrieves the tolerance of the condition.
     * 
     * @return the tolerance.
     */
    public double getTolerance()
    {
        return _tolerance;
    }

    /**
     * Retrieves the frame defining the orientation of the coordinate axes.
     * 
     * @return the orientation frame.
     */
    public AbstractFrame getOrientationFrame()
    {
        return _orientationFrame;
    }

    /**
     * Retrieves the coordinate axes the acting torque is regarded on.
     * 
     * @return the coordinate axes.
     */
    public EnumSet<CoordinateAxis> getCoordinateAxes()
    {
        return _coordinateAxis;
    }

    /**
     * Retrieves the threshold of the torque regarding the coordinate axes.
     * 
     * @return the threshold.
     */
    public double getThreshold()
    {
        return _threshold;
    }

    /**
     * Creates a condition for the spatial torque, regarding all three coordinate axes.
     * 
     * @param measureFrame
     *            the reference frame of the measured torque vector
     * @param threshold
     *            the threshold of the torque
     * @return a condition for spatial torque
     */
    public static CartesianTorqueCondition createSpatialTorqueCondition(final AbstractFrame measureFrame,
            final double threshold)
    {
        return createSpatialTorqueCondition(measureFrame, null, threshold, BasicConditions.DEFAULT_TORQUE_TOLERANCE);
    }

    /**
     * Creates a condition for the spatial torque, regarding all three coordinate axes.
     * 
     * @param measureFrame
     *            the reference frame of the measured torque vector
     * @param threshold
     *            the threshold of the torque
     * @param tolerance
     *            the tolerance of the condition
     * @return a condition for spatial torque
     */
    public static CartesianTorqueCondition createSpatialTorqueCondition(final AbstractFrame measureFrame,
            final double threshold, final double tolerance)
    {
        return createSpatialTorqueCondition(measureFrame, null, threshold, tolerance);
    }

    /**
     * Creates a condition for the spatial torque, regarding all three coordinate axes.
     * 
     * @param measureFrame
     *            the reference frame of the measured torque vector
     * @param orientationFrame
     *            the frame defining the orientation of the coordinate axes
     * @param threshold
     *            the threshold of the torque
     * @return a condition for spatial torque
     */
    public static CartesianTorqueCondition createSpatialTorqueCondition(final AbstractFrame measureFrame,
            AbstractFrame orientationFrame, final double threshold)
    {
        return createSpatialTorqueCondition(measureFrame, orientationFrame, threshold,
                BasicConditions.DEFAULT_TORQUE_TOLERANCE);
    }

    /**
     * Creates a condition for the spatial torque, regarding all three coordinate axes.
     * 
     * @param measureFrame
     *            the reference frame of the measured torque vector
     * @param orientationFrame
     *            the frame defining the orientation of the coordinate axes
     * @param threshold
     *            the threshold of the torque
     * @param tolerance
     *            the tolerance of the condition
     * @return a condition for spatial torque
     */
    public static CartesianTorqueCondition createSpatialTorqueCondition(final AbstractFrame measureFrame,
            AbstractFrame orientationFrame, final double threshold, final double tolerance)
    {
        return new CartesianTorqueCondition(measureFrame, orientationFrame, EnumSet.of(CoordinateAxis.X,
                CoordinateAxis.Y, CoordinateAxis.Z), threshold, tolerance);
    }

    /**
     * Creates a condition for the tilting torque, regarding the two coordinate axes perpendicular to the given normal
     * direction.
     * 
     * @param measureFrame
     *            the reference frame of the measured torque vector
     * @param normalDirection
     *            the coordinate axis pointing along the normal of the tilting coordinate plane
     * @param threshold
     *            the threshold of the torque
     * @return a condition for torque in tilting direction
     */
    public static CartesianTorqueCondition createTiltingTorqueCondition(final AbstractFrame measureFrame,
            final CoordinateAxis normalDirection, final double threshold)
    {
        return createTiltingTorqueCondition(measureFrame, null, normalDirection, threshold,
                BasicConditions.DEFAULT_TORQUE_TOLERANCE);
    }

    /**
     * Creates a condition for the tilting torque, regarding the two coordinate axes perpendicular to the given normal
     * direction.
     * 
     * @param measureFrame
     *            the reference frame of the measured torque vector
     * @param normalDirection
     *            the coordinate axis pointing along the normal of the tilting coordinate plane
     * @param threshold
     *            the threshold of the torque
     * @param tolerance
     *            the tolerance of the condition
     * @return a condition for torque in tilting direction
     */
    public static CartesianTorqueCondition createTiltingTorqueCondition(final AbstractFrame measureFrame,
            final CoordinateAxis normalDirection, final double threshold, final double tolerance)
    {
        return createTiltingTorqueCondition(measureFrame, null, normalDirection, threshold, tolerance);
    }

    /**
     * Creates a condition for the tilting torque, regarding the two coordinate axes perpendicular to the given normal
     * direction.
     * 
     * @param measureFrame
     *            the reference frame of the measured torque vector
     * @param orientationFrame
     *            the frame defining the orientation of the coordinate axes
     * @param normalDirection
     *            the coordinate axis pointing along the normal of the tilting coordinate plane
     * @param threshold
     *            the threshold of the torque
     * @return a condition for torque in tilting direction
     */
    public static CartesianTorqueCondition createTiltingTorqueCondition(final AbstractFrame measureFrame,
            AbstractFrame orientationFrame, final CoordinateAxis normalDirection, final double threshold)
    {
        return createTiltingTorqueCondition(measureFrame, orientationFrame, normalDirection, threshold,
                BasicConditions.DEFAULT_TORQUE_TOLERANCE);
    }

    /**
     * Creates a condition for the tilting torque, regarding the two coordinate axes perpendicular to the given normal
     * direction.
     * 
     * @param measureFrame
     *            the reference frame of the measured torque vector
     * @param orientationFrame
     *            the frame defining the orientation of the coordinate axes
     * @param normalDirection
     *            the coordinate axis pointing along the normal of the tilting coordinate plane
     * @param threshold
     *            the threshold of the torque
     * @param tolerance
     *            the tolerance of the condition
     * @return a condition for torque in tilting direction
     */
    public static CartesianTorqueCondition createTiltingTorqueCondition(final AbstractFrame measureFrame,
            AbstractFrame orientationFrame, final CoordinateAxis normalDirection, final double threshold,
            final double tolerance)
    {
        if (normalDirection == null)
        {
            throw new IllegalArgumentException("Coordinate normalDirection parameter must not be null.");
        }

        switch (normalDirection)
        {
        case X:
            return new CartesianTorqueCondition(measureFrame, orientationFrame, EnumSet.of(CoordinateAxis.Y,
                    CoordinateAxis.Z), threshold, tolerance);
        case Y:
            return new CartesianTorqueCondition(measureFrame, orientationFrame, EnumSet.of(CoordinateAxis.X,
                    CoordinateAxis.Z), threshold, tolerance);
        case Z:
            return new CartesianTorqueCondition(measureFrame, orientationFrame, EnumSet.of(CoordinateAxis.X,
                    CoordinateAxis.Y), threshold, tolerance);
        default:
            throw new IllegalArgumentException("Invalid normal direction.");
        }
    }

    /**
     * Creates a condition for the turning torque around the given coordinate axis.
     * 
     * @param measureFrame
     *            the reference frame of the measured torque vector
     * @param direction
     *            the coordinate axis of the rotation
     * @param threshold
     *            the threshold of the torque
     * @return a condition for torque in rotating direction
     */
    public static CartesianTorqueCondition createTurningTorqueCondition(final AbstractFrame measureFrame,
            final CoordinateAxis direction, final double threshold)
    {
        return createTurningTorqueCondition(measureFrame, null, direction, threshold,
                BasicConditions.DEFAULT_TORQUE_TOLERANCE);
    }

    /**
     * Creates a condition for the turning torque around the given coordinate axis.
     * 
     * @param measureFrame
     *            the reference frame of the measured torque vector
     * @param direction
     *            the coordinate axis of the rotation
     * @param threshold
     *            the threshold of the torque
     * @param tolerance
     *            the tolerance of the condition
     * @return a condition for torque in rotating direction
     */
    public static CartesianTorqueCondition createTurningTorqueCondition(final AbstractFrame measureFrame,
            final CoordinateAxis direction, final double threshold, final double tolerance)
    {
        return createTurningTorqueCondition(measureFrame, null, direction, threshold, tolerance);
    }

    /**
     * Creates a condition for the turning torque around the given coordinate axis.
     * 
     * @param measureFrame
     *            the reference frame of the measured torque vector
     * @param orientationFrame
     *            the frame defining the orientation of the coordinate axes
     * @param direction
     *            the coordinate axis of the rotation
     * @param threshold
     *            the threshold of the torque
     * @return a condition for torque in rotating direction
     */
    public static CartesianTorqueCondition createTurningTorqueCondition(final AbstractFrame measureFrame,
            AbstractFrame orientationFrame, final CoordinateAxis direction, final double threshold)
    {
        return createTurningTorqueCondition(measureFrame, orientationFrame, direction, threshold,
                BasicConditions.DEFAULT_TORQUE_TOLERANCE);
    }

    /**
     * Creates a condition for the turning torque around the given coordinate axis.
     * 
     * @param measureFrame
     *            the reference frame of the measured torque vector
     * @param orientationFrame
     *            the frame defining the orientation of the coordinate axes
     * @param direction
     *            the coordinate axis of the rotation
     * @param threshold
     *            the threshold of the torque
     * @param tolerance
     *            the tolerance of the condition
     * @return a condition for torque in rotating direction
     */
    public static CartesianTorqueCondition createTurningTorqueCondition(final AbstractFrame measureFrame,
            AbstractFrame orientationFrame, final CoordinateAxis direction, final double threshold,
            final double tolerance)
    {
        if (direction == null)
        {
            throw new IllegalArgumentException("Coordinate direction parameter must not be null.");
        }

        return new CartesianTorqueCondition(measureFrame, orientationFrame, EnumSet.of(direction), threshold, tolerance);
    }

    @Override
    public String toString()
    {
        return String.format(Locale.ENGLISH, "'CartesianTorqueCondition: Torque %s >= %.2f'", _coordinateAxis,
                _threshold);
    }

}
