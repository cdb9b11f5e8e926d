package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObject;
import com.quatelor.roboticsAPI.geometricModel.math.CoordinateAxis;

import java.util.Locale;

/**
 * The {@link ForceComponentCondition} monitors the external force component on the robot along a coordinate axis
 * of a given frame against a minimum and a maximum value.
 */
public class ForceComponentCondition extends RobotCondition
{
    /** The frame the forces are measured in. */
    private final AbstractFrame     _measureFrame;

    /** The frame giving the orientation of the coordinate axis {@link #_coordinateAxis}. */
    private final AbstractFrame     _orientationFrame;

    /** The coordinate axis the acting force is regarded on. */
    private final CoordinateAxis    _coordinateAxis;

    /**
     * The minimum value of the force acting along the {@link #_coordinateAxis}.
     * 
     * @see #_max
     */
    private final double            _min;

    /**
     * The maximum value of the force acting along the {@link #_coordinateAxis}.
     * 
     * @see #_min
     */
    private final double            _max;

    /** The condition's tolerance. */
    private final double            _tolerance;

    /**
     * Creates a {@link ICondition condition} which monitors a certain force component acting on a certain frame.
     * 
     * @param measureFrame
     *            the frame the force is measured in
     * @param coordinateAxis
     *            the referenced {@link CoordinateAxis}
     * @param min
     *            the minimum of the force along the given coordinate axis
     * @param max
     *            the maximum of the force along the given coordinate axis
     */
    public ForceComponentCondition(final AbstractFrame measureFrame, final CoordinateAxis coordinateAxis,
            final double min, final double max)
    {
        this(measureFrame, null, coordinateAxis, min, max, BasicConditions.DEFAULT_FORCE_TOLERANCE);
    }

    /**
     * Creates a {@link ICondition condition} which monitors a certain force component acting on a certain frame.
     * 
     * @param measureFrame
     *            the frame the force is measured in
     * @param orientationFrame
     *            the frame for the measurement's orientation
     * @param coordinateAxis
     *            the referenced {@link CoordinateAxis}
     * @param min
     *            the minimum of the force along the given coordinate axis
     * @param max
     *            the maximum of the force along the given coordinate axis
     */
    public ForceComponentCondition(final AbstractFrame measureFrame, final AbstractFrame orientationFrame,
            final CoordinateAxis coordinateAxis, final double min, final double max)
    {
        this(measureFrame, orientationFrame, coordinateAxis, min, max, BasicConditions.DEFAULT_FORCE_TOLERANCE);
    }

    /**
     * Creates a {@link ICondition condition} which monitors a certain force component acting on a certain frame.
     * 
     * @param measureFrame
     *            the frame the force is measured in
     * @param coordinateAxis
     *            the referenced {@link CoordinateAxis}
     * @param min
     *            the minimum of the force along the given coordinate axis
     * @param max
     *            the maximum of the force along the given coordinate axis
     * @param tolerance
     *            the tolerance of the condition
     */
    public ForceComponentCondition(final AbstractFrame measureFrame, final CoordinateAxis coordinateAxis,
            final double min, final double max, final double tolerance)
    {
        this(measureFrame, null, coordinateAxis, min, max, tolerance);
    }

    /**
     * Creates a {@link ICondition condition} which monitors a certain force component acting on a certain frame.
     * 
     * @param measureFrame
     *            the frame the force is measured in
     * @param orientationFrame
     *            the frame for the measurement's orientation
     * @param coordinateAxis
     *            the referenced {@link CoordinateAxis}
     * @param min
     *            the minimum of the force along the given coordinate axis, must be less than max
     * @param max
     *            the maximum of the force along the given coordinate axis
     * @param tolerance
     *            the tolerance of the condition, must not be negative
     */
    public ForceComponentCondition(final AbstractFrame measureFrame, final AbstractFrame orientationFrame,
            final CoordinateAxis coordinateAxis, final double min, final double max, final double tolerance)
    {
        if (coordinateAxis == null)
        {
            throw new IllegalArgumentException("Coordinate axis parameter must not be null.");
        }

        if (min >= max)
        {
            throw new IllegalArgumentException("The minimum must not be greater or equal to the maximum.");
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
        this._coordinateAxis = coordinateAxis;
        this._min = min;
        this._max = max;
        this._tolerance = tolerance;
    }

    /**
     * Retrieves the frame the force is measured within.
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
     * Retrieves the frame for the measurement's orientation.
     * 
     * @return the orientation frame.
     */
    public AbstractFrame getOrientationFrame()
    {
        return _orientationFrame;
    }

    /**
     * Retrieves the coordinate axis the acting force is regarded on.
     * 
     * @return the coordinate axis.
     */
    public CoordinateAxis getCoordinateAxis()
    {
        return _coordinateAxis;
    }

    /**
     * Retrieves the minimum of the force along the coordinate axis.
     * 
     * @return the minimum.
     */
    public double getMin()
    {
        return _min;
    }

    /**
     * Retrieves the maximum of the force along the coordinate axis.
     * 
     * @return the maximum.
     */
    public double getMax()
    {
        return _max;
    }

    @Override
    public String toString()
    {
        return String.format(Locale.ENGLISH, "'ForceComponentCondition: %.2f <= Force on %s <= %.2f'", _min,
                _coordinateAxis, _max);
    }
}
