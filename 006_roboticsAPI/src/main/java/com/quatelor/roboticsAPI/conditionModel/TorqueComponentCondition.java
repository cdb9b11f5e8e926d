package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObject;
import com.quatelor.roboticsAPI.geometricModel.math.CoordinateAxis;

import java.util.Locale;

/**
 * Condition based on torque. It is possible to specify which component of the
 * torque should be evaluated.
 */
public class TorqueComponentCondition extends RobotCondition
{
	/** The frame at which the measurement is done. */
	private final AbstractFrame _measureFrame;
	/**
	 * The frame in which the orientation of the component is specified. May be
	 * null.
	 */
	private final AbstractFrame _orientationFrame;
	/** The torque's component that should be observed. */
	private final CoordinateAxis _component;
	/** The minimum torque value. */
	private final double _min;
	/** The maximum torque value. */
	private final double _max;
	/** The tolerance value around min and max. */
	private final double _tolerance;

	/**
	 * The constructor. <br>
	 * Calls the {@link #TorqueComponentCondition(AbstractFrame, AbstractFrame, CoordinateAxis,
	 * double, double, double)} constructor with the orientation frame set to
	 * <code>null</code> and tolerance set to <code>10.0</code>. <br>
	 *
	 * @param measureFrame
	 *            The frame at which the measurement is done.
	 * @param component
	 *            The torque's component that should be observed.
	 * @param min
	 *            The minimum torque value.
	 * @param max
	 *            The maximum torque value.
	 * @throws IllegalArgumentException
	 *             If component parameter is null or min is not less than max.
	 */
	public TorqueComponentCondition(AbstractFrame measureFrame,
			CoordinateAxis component, double min, double max)
	{
		this(measureFrame, null, component, min, max, 10);
	}

	/**
	 * The constructor. <br>
	 * Calls the {@link #TorqueComponentCondition(AbstractFrame, AbstractFrame, CoordinateAxis,
	 * double, double, double)} constructor with tolerance set to <code>10.0</code>. <br>
	 *
	 * @param measureFrame
	 *            The frame at which the measurement is done.
	 * @param orientationFrame
	 *            The frame in which the orientation of the component is
	 *            specified.
	 * @param component
	 *            The torque's component that should be observed.
	 * @param min
	 *            The minimum torque value.
	 * @param max
	 *            The maximum torque value.
	 * @throws IllegalArgumentException
	 *             If component parameter is null or min is not less than max.
	 */
	public TorqueComponentCondition(AbstractFrame measureFrame,
			AbstractFrame orientationFrame, CoordinateAxis component,
			double min, double max)
	{
		this(measureFrame, orientationFrame, component, min, max, 10);
	}

	/**
	 * The constructor. <br>
	 * Calls the {@link #TorqueComponentCondition(AbstractFrame, AbstractFrame, CoordinateAxis,
	 * double, double, double)} constructor with the orientation frame set to
	 * <code>null</code>. <br>
	 *
	 * @param measureFrame
	 *            The frame at which the measurement is done.
	 * @param component
	 *            The torque's component that should be observed.
	 * @param min
	 *            The minimum torque value.
	 * @param max
	 *            The maximum torque value.
	 * @param tolerance
	 *            The tolerance value around min and max.
	 * @throws IllegalArgumentException
	 *             If component parameter is null, min is not less than max or
	 *             tolerance is negative.
	 */
	public TorqueComponentCondition(AbstractFrame measureFrame,
			CoordinateAxis component, double min, double max, double tolerance)
	{
		this(measureFrame, null, component, min, max, tolerance);
	}

	/**
	 * The constructor. <br>
	 *
	 * @param measureFrame
	 *            The frame at which the measurement is done.
	 * @param orientationFrame
	 *            The frame in which the orientation of the component is
	 *            specified.
	 * @param component
	 *            The torque's component that should be observed.
	 * @param min
	 *            The minimum torque value.
	 * @param max
	 *            The maximum torque value.
	 * @param tolerance
	 *            The tolerance value around min and max.
	 * @throws IllegalArgumentException
	 *             If component parameter is null, min is not less than max or
	 *             tolerance is negative.
	 */
	public TorqueComponentCondition(AbstractFrame measureFrame,
			AbstractFrame orientationFrame, CoordinateAxis component,
			double min, double max, double tolerance)
	{
		if (component == null)
		{
			throw new IllegalArgumentException(
					"Component parameter must not be null.");
		}
		if (min >= max)
		{
			throw new IllegalArgumentException(
					"The minimum must not be greater or equal to the maximum.");
		}
		if (tolerance < 0)
		{
			throw new IllegalArgumentException(
					"Tolerance must not be negative.");
		}
		// Walk up to the nearest ObjectFrame to find the owning robot
		AbstractFrame tempFrame = measureFrame;
		while (tempFrame != null && !(tempFrame instanceof ObjectFrame))
		{
			tempFrame = tempFrame.getParent();
		}
		if (tempFrame != null)
		{
			final SceneGraphObject owner = ((ObjectFrame) tempFrame)
					.getOwner();
			if (owner instanceof Robot)
			{
				setRobot((Robot) owner);
			}
			else
			{
				setRobot(owner.findRobot());
			}
		}
		_measureFrame = measureFrame;
		_orientationFrame = orientationFrame;
		_component = component;
		_min = min;
		_max = max;
		_tolerance = tolerance;
	}

	/**
	 * Returns the frame where measurement is performed.
	 *
	 * @return frame where measurement is performed.
	 */
	public AbstractFrame getMeasureFrame()
	{
		return _measureFrame;
	}

	/**
	 * Returns the tolerance value.
	 *
	 * @return tolerance value.
	 */
	public double getTolerance()
	{
		return _tolerance;
	}

	/**
	 * Returns the frame in which the orientation of the component is specified.
	 *
	 * @return the orientation frame, may be null.
	 */
	public AbstractFrame getOrientationFrame()
	{
		return _orientationFrame;
	}

	/**
	 * Returns the coordinate axis of the torque component to observe.
	 *
	 * @return the coordinate axis
	 */
	public CoordinateAxis getCoordinateAxis()
	{
		return _component;
	}

	/**
	 * Returns the minimum value for this condition.
	 *
	 * @return the minimum value.
	 */
	public double getMin()
	{
		return _min;
	}

	/**
	 * Returns the maximum value for this condition.
	 *
	 * @return the maximum value.
	 */
	public double getMax()
	{
		return _max;
	}

	@Override
	public String toString()
	{
		return String.format(Locale.ENGLISH,
				"'TorqueComponentCondition: %.2f <= Torque on %s <= %.2f'", _min,
				_component.toString(), _max);
	}
}
