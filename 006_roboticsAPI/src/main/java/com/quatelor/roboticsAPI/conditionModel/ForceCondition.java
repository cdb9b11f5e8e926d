package com.quatelor.roboticsAPI.conditionModel;

import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.geometricModel.AbstractFrame;
import com.quatelor.roboticsAPI.geometricModel.ObjectFrame;
import com.quatelor.roboticsAPI.geometricModel.SceneGraphObject;
import com.quatelor.roboticsAPI.geometricModel.math.CoordinateAxis;

import java.util.EnumSet;
import java.util.Locale;

/**
 * Measures the force along one or more coordinate axes of a coordinate frame.
 * <p>
 * The condition compares the force against a <b>threshold</b>. A
 * <b>tolerance</b> is stored together with the threshold.
 * </p>
 * <p>
 * The robot of the condition is taken from the owner of the first
 * {@link ObjectFrame} found in the parent chain of the measure frame.
 * </p>
 *
 * @see ConditionObserver
 */
public class ForceCondition extends RobotCondition
	{
		private final AbstractFrame				_measureFrame;
		private final AbstractFrame				_orientationFrame;
		private final EnumSet<CoordinateAxis>	_coordinateAxes;
		private final double					_threshold;
		private final double					_tolerance;

		/**
		 * Force condition constructor with a default tolerance of 10.
		 *
		 * @param measureFrame
		 *            The frame in which the force vector is measured.
		 * @param coordinateAxes
		 *            The coordinate axes along which the force vector is
		 *            measured (one to three axes).
		 * @param threshold
		 *            The threshold (in Newtons [N]).
		 */
		public ForceCondition(final AbstractFrame measureFrame,
				final EnumSet<CoordinateAxis> coordinateAxes,
				double threshold)
			{
				this(measureFrame, null, coordinateAxes, threshold, 10);
			}

		/**
		 * Force condition constructor.
		 *
		 * @param measureFrame
		 *            The frame in which the force vector is measured.
		 * @param coordinateAxes
		 *            The coordinate axes along which the force vector is
		 *            measured (one to three axes).
		 * @param threshold
		 *            The threshold (in Newtons [N]).
		 *            <p>
		 *            Negative values are not allowed.
		 *            </p>
		 * @param tolerance
		 *            The tolerance of the threshold.
		 *            <p>
		 *            Negative values are not allowed.
		 *            </p>
		 */
		public ForceCondition(final AbstractFrame measureFrame,
				final EnumSet<CoordinateAxis> coordinateAxes,
				double threshold,
				double tolerance)
			{
				this(measureFrame, null, coordinateAxes, threshold, tolerance);
			}

		/**
		 * Force condition constructor with a default tolerance of 10.
		 *
		 * @param measureFrame
		 *            The frame in which the force is measured.
		 * @param orientationFrame
		 *            The orientation frame; may be <code>null</code>.
		 * @param coordinateAxes
		 *            The coordinate axes along which the force vector is
		 *            measured (one to three axes).
		 * @param threshold
		 *            The threshold (in Newtons [N]).
		 *            <p>
		 *            Negative values are not allowed.
		 *            </p>
		 */
		public ForceCondition(final AbstractFrame measureFrame,
				final AbstractFrame orientationFrame,
				final EnumSet<CoordinateAxis> coordinateAxes,
				double threshold)
			{
				this(measureFrame, orientationFrame, coordinateAxes, threshold, 10);
			}

		/**
		 * Force condition constructor.
		 *
		 * @param measureFrame
		 *            The frame in which the force is measured.
		 * @param orientationFrame
		 *            The orientation frame; may be <code>null</code>.
		 * @param coordinateAxes
		 *            The coordinate axes along which the force vector is
		 *            measured (one to three axes).
		 * @param threshold
		 *            Threshold (in Newtons [N]).
		 *            <p>
		 *            Negative values are not allowed.
		 *            </p>
		 * @param tolerance
		 *            Tolerance of the threshold.
		 *            <p>
		 *            Negative values are not allowed.
		 *            </p>
		 */
		public ForceCondition(final AbstractFrame measureFrame,
				final AbstractFrame orientationFrame,
				final EnumSet<CoordinateAxis> coordinateAxes,
				double threshold,
				double tolerance)
			{
				if (coordinateAxes == null)
					throw new IllegalArgumentException("Coordinate axes parameter must not be null.");
				if (coordinateAxes.size() > 3 || coordinateAxes.isEmpty())
					throw new IllegalArgumentException("Invalid number of force vector components.");
				if (threshold < 0)
					throw new IllegalArgumentException("Threshold must not be negative.");
				if (tolerance < 0)
					throw new IllegalArgumentException("Tolerance must not be negative.");

				{
					// find the first ObjectFrame in the parent chain to determine the robot
					AbstractFrame tempFrame = measureFrame;

					while (tempFrame != null && !(tempFrame instanceof ObjectFrame))
						{
							tempFrame = tempFrame.getParent();
						}

					if (tempFrame != null)
						{
							final SceneGraphObject owner = ((ObjectFrame) tempFrame).getOwner();
							if (owner instanceof Robot)
								{
									setRobot((Robot) owner);
								}
							else
								{
									setRobot(owner.findRobot());
								}
						}
				}

				_measureFrame = measureFrame;
				_orientationFrame = orientationFrame;
				_coordinateAxes = EnumSet.copyOf(coordinateAxes);
				_threshold = threshold;
				_tolerance = tolerance;
			}

		/**
		 * Gets the frame in which the force is measured.
		 *
		 * @return The measure frame.
		 */
		public AbstractFrame getMeasureFrame()
			{
				return _measureFrame;
			}

		/**
		 * Gets the tolerance.
		 *
		 * @return The tolerance.
		 */
		public double getTolerance()
			{
				return _tolerance;
			}

		/**
		 * Gets the orientation frame.
		 *
		 * @return The orientation frame.
		 */
		public AbstractFrame getOrientationFrame()
			{
				return _orientationFrame;
			}

		/**
		 * Gets the coordinate axes.
		 *
		 * @return The coordinate axes.
		 */
		public EnumSet<CoordinateAxis> getCoordinateAxes()
			{
				return _coordinateAxes;
			}

		/**
		 * Gets the threshold value.
		 *
		 * @return The threshold value.
		 */
		public double getThreshold()
			{
				return _threshold;
			}

		/**
		 * Creates a spatial force condition (X, Y and Z axes) with a default
		 * tolerance of 10.
		 *
		 * @param measureFrame
		 *            The frame in which the force vector is measured.
		 * @param threshold
		 *            Defines the threshold (in Newtons [N]).
		 * @return Returns an instance of ForceCondition.
		 */
		public static ForceCondition createSpatialForceCondition(final AbstractFrame measureFrame,
				double threshold)
			{
				return createSpatialForceCondition(measureFrame, null, threshold, 10);
			}

		/**
		 * Creates a spatial force condition (X, Y and Z axes).
		 *
		 * @param measureFrame
		 *            The frame in which the force vector is measured.
		 * @param threshold
		 *            Defines the threshold (in Newtons [N]).
		 * @param tolerance
		 *            Defines the tolerance of the threshold.
		 * @return A new spatial force condition.
		 */
		public static ForceCondition createSpatialForceCondition(final AbstractFrame measureFrame,
				final double threshold,
				final double tolerance)
			{
				return createSpatialForceCondition(measureFrame, null, threshold, tolerance);
			}

		/**
		 * Creates a spatial force condition (X, Y and Z axes) with a default
		 * tolerance of 10.
		 *
		 * @param measureFrame
		 *            The frame in which the force vector is measured.
		 * @param orientationFrame
		 *            The orientation frame; may be <code>null</code>.
		 * @param threshold
		 *            Defines the threshold (in Newtons [N]).
		 * @return A new spatial force condition.
		 */
		public static ForceCondition createSpatialForceCondition(final AbstractFrame measureFrame,
				final AbstractFrame orientationFrame,
				final double threshold)
			{
				return createSpatialForceCondition(measureFrame, orientationFrame, threshold, 10);
			}

		/**
		 * Creates a spatial force condition (X, Y and Z axes).
		 *
		 * @param measureFrame
		 *            The frame in which the force vector is measured.
		 * @param orientationFrame
		 *            The orientation frame; may be <code>null</code>.
		 * @param threshold
		 *            Defines the threshold (in Newtons [N]).
		 * @param tolerance
		 *            Defines the tolerance of the threshold.
		 * @return A new spatial force condition.
		 */
		public static ForceCondition createSpatialForceCondition(final AbstractFrame measureFrame,
				final AbstractFrame orientationFrame,
				final double threshold,
				final double tolerance)
			{
				return new ForceCondition(measureFrame, orientationFrame, EnumSet.of(CoordinateAxis.X, CoordinateAxis.Y, CoordinateAxis.Z), threshold,
						tolerance);
			}

		/**
		 * Creates a shear force condition with a default tolerance of 10.
		 *
		 * @param measureFrame
		 *            The frame in which the force vector is measured.
		 * @param normalDirection
		 *            The coordinate axis perpendicular to the two axes defining
		 *            the shear force.
		 * @param threshold
		 *            Defines the threshold (in Newtons [N]).
		 * @return A newly created ForceCondition instance.
		 */
		public static ForceCondition createShearForceCondition(final AbstractFrame measureFrame,
				final CoordinateAxis normalDirection,
				final double threshold)
			{
				return createShearForceCondition(measureFrame, null, normalDirection, threshold, 10);
			}

		/**
		 * Creates a shear force condition.
		 *
		 * @param measureFrame
		 *            The frame in which the force vector is measured.
		 * @param normalDirection
		 *            Required coordinate axis perpendicular to the two axes
		 *            defining the shear force.
		 * @param threshold
		 *            Defines the threshold (in Newtons [N]).
		 * @param tolerance
		 *            Defines the tolerance of the threshold.
		 * @return A newly created ForceCondition instance.
		 */
		public static ForceCondition createShearForceCondition(final AbstractFrame measureFrame,
				final CoordinateAxis normalDirection,
				final double threshold,
				final double tolerance)
			{
				return createShearForceCondition(measureFrame, null, normalDirection, threshold, tolerance);
			}

		/**
		 * Creates a shear force condition with a default tolerance of 10.
		 *
		 * @param measureFrame
		 *            The frame in which the force vector is measured.
		 * @param orientationFrame
		 *            The orientation frame; may be <code>null</code>.
		 * @param normalDirection
		 *            Required coordinate axis perpendicular to the two axes
		 *            defining the shear force.
		 * @param threshold
		 *            Defines the threshold (in Newtons [N]).
		 * @return A newly created ForceCondition instance.
		 */
		public static ForceCondition createShearForceCondition(final AbstractFrame measureFrame,
				final AbstractFrame orientationFrame,
				final CoordinateAxis normalDirection,
				final double threshold)
			{
				return createShearForceCondition(measureFrame, orientationFrame, normalDirection, threshold, 10);
			}

		/**
		 * Creates a shear force condition.
		 *
		 * @param measureFrame
		 *            The frame in which the force vector is measured.
		 * @param orientationFrame
		 *            The orientation frame; may be <code>null</code>.
		 * @param normalDirection
		 *            Coordinate axis perpendicular to the two axes defining the
		 *            shear force.
		 * @param threshold
		 *            Defines the threshold (in Newtons [N]).
		 * @param tolerance
		 *            Defines the tolerance of the threshold.
		 * @return A newly created ForceCondition instance.
		 */
		public static ForceCondition createShearForceCondition(final AbstractFrame measureFrame,
				final AbstractFrame orientationFrame,
				final CoordinateAxis normalDirection,
				final double threshold,
				final double tolerance)
			{
				if (normalDirection == null)
					{
						throw new IllegalArgumentException("Coordinate normalDirection parameter must not be null.");
					}

				switch (normalDirection)
					{
						case X:
							return new ForceCondition(measureFrame, orientationFrame, EnumSet.of(CoordinateAxis.Y, CoordinateAxis.Z), threshold, tolerance);

						case Y:
							return new ForceCondition(measureFrame, orientationFrame, EnumSet.of(CoordinateAxis.X, CoordinateAxis.Z), threshold, tolerance);

						case Z:
							return new ForceCondition(measureFrame, orientationFrame, EnumSet.of(CoordinateAxis.X, CoordinateAxis.Y), threshold, tolerance);

						default:
							throw new IllegalArgumentException("Invalid normal direction.");
					}
			}

		/**
		 * Creates a normal force condition with a default tolerance of 10.
		 *
		 * @param measureFrame
		 *            The frame in which the force is measured.
		 * @param direction
		 *            Required coordinate axis of the force vector.
		 * @param threshold
		 *            Defines the threshold (in Newtons [N]).
		 * @return A newly created ForceCondition instance.
		 */
		public static ForceCondition createNormalForceCondition(final AbstractFrame measureFrame,
				final CoordinateAxis direction,
				final double threshold)
			{
				return createNormalForceCondition(measureFrame, null, direction, threshold, 10);
			}

		/**
		 * Creates a normal force condition.
		 *
		 * @param measureFrame
		 *            The frame in which the force is measured.
		 * @param direction
		 *            Required coordinate axis of the force vector.
		 * @param threshold
		 *            Defines the threshold (in Newtons [N]).
		 * @param tolerance
		 *            Defines the tolerance of the threshold.
		 * @return A newly created ForceCondition instance.
		 */
		public static ForceCondition createNormalForceCondition(final AbstractFrame measureFrame,
				final CoordinateAxis direction,
				final double threshold,
				final double tolerance)
			{
				return createNormalForceCondition(measureFrame, null, direction, threshold, tolerance);
			}

		/**
		 * Creates a normal force condition with a default tolerance of 10.
		 *
		 * @param measureFrame
		 *            The frame in which the force is measured.
		 * @param orientationFrame
		 *            The orientation frame; may be <code>null</code>.
		 * @param direction
		 *            Required coordinate axis of the force vector.
		 * @param threshold
		 *            Defines the threshold (in Newtons [N]).
		 * @return A newly created ForceCondition instance.
		 */
		public static ForceCondition createNormalForceCondition(final AbstractFrame measureFrame,
				final AbstractFrame orientationFrame,
				final CoordinateAxis direction,
				final double threshold)
			{
				return createNormalForceCondition(measureFrame, orientationFrame, direction, threshold, 10);
			}

		/**
		 * Creates a normal force condition.
		 *
		 * @param measureFrame
		 *            The frame in which the force is measured.
		 * @param orientationFrame
		 *            The orientation frame; may be <code>null</code>.
		 * @param direction
		 *            Required coordinate axis of the force vector.
		 * @param threshold
		 *            Defines the threshold (in Newtons [N]).
		 * @param tolerance
		 *            Defines the tolerance of the threshold.
		 * @return A newly created ForceCondition instance.
		 */
		public static ForceCondition createNormalForceCondition(final AbstractFrame measureFrame,
				final AbstractFrame orientationFrame,
				final CoordinateAxis direction,
				final double threshold,
				final double tolerance)
			{
				if (direction == null)
					{
						throw new IllegalArgumentException("Coordinate direction parameter must not be null.");
					}

				return new ForceCondition(measureFrame, orientationFrame, EnumSet.of(direction), threshold, tolerance);
			}

		/**
		 * Returns the string representation of this {@code ForceCondition}.
		 */
		@Override
		public String toString()
			{
				return String.format(Locale.ENGLISH, "'ForceCondition: Force %s >= %.2f'", _coordinateAxes, _threshold);
			}
	}
