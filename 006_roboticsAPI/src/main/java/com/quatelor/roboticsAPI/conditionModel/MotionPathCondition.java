package com.quatelor.roboticsAPI.conditionModel;

import java.util.Locale;

/**
 * Measures the distance (in mm) or time (in ms) relative to the start or the end point (reference type) of the
 * current motion.
 * <p>
 * The reference is the target point (DEST) or start point (START) of the current motion.
 * </p>
 * <p>
 * Negative distance values are only allowed when reference type DEST is set.
 * </p>
 *
 * @see ConditionObserver
 */
public class MotionPathCondition extends MotionCondition
{
    // Reference type: START or DEST.
    private final ReferenceType _reference;

    // Distance on the path, in mm.
    private final double        _distance;

    // Delay, in ms.
    private final long          _delay;

    /**
     * Creates a motion path condition.
     *
     * @param reference
     *            The reference type which can be {@link ReferenceType#START} or {@link ReferenceType#DEST}
     * @param distance
     *            Defines the length on the motion path in millimeters [mm].<br>
     *            When the reference is START, the distance must not be negative.<br>
     *            When the reference is DEST, the distance must not be positive.
     * @param delay
     *            Defines the time in milliseconds [ms].<br>
     *            When the reference is START and the distance is 0, the delay must not be negative.<br>
     *            When the reference is DEST and the distance is 0, the delay must not be positive.
     * @see #createFromDelay(ReferenceType, long)
     * @see #createFromDistance(ReferenceType, double)
     */
    public MotionPathCondition(final ReferenceType reference,
            final double distance,
            final long delay)
    {
        if (reference == null)
        {
            throw new IllegalArgumentException("Direction parameter must not be null.");
        }

        if (reference == ReferenceType.START)
        {
            if (distance < 0)
            {
                throw new IllegalArgumentException(
                        "Distance must not be less than 0 if motion path condition is measured from START pose.");
            }

            if ((Double.compare(0, distance) == 0) && (delay < 0))
            {
                throw new IllegalArgumentException(
                        "Delay must not be less than 0 if motion path condition is measured from START pose and distance is 0.");
            }
        }
        else if (reference == ReferenceType.DEST)
        {
            if (distance > 0)
            {
                throw new IllegalArgumentException(
                        "Distance must not be greater than 0 if motion path condition is measured from DEST pose.");
            }

            if (Double.compare(0, distance) == 0 && delay > 0)
            {
                throw new IllegalArgumentException(
                        "Delay must not be greater than 0 if motion path condition is measured from DEST pose and distance is 0.");
            }
        }

        _reference = reference;
        _distance = distance;
        _delay = delay;
    }

    /**
     * Creates a motion path condition specified only by a distance value.
     *
     * @param reference
     *            The reference type which can be {@link ReferenceType#START} or {@link ReferenceType#DEST}
     * @param distance
     *            Defines the length on the motion path in millimeters [mm].<br>
     *            When the reference is START, the distance must not be negative.<br>
     *            When the reference is DEST, the distance must not be positive.
     */
    public static MotionPathCondition createFromDistance(final ReferenceType reference,
            final double distance)
    {
        return new MotionPathCondition(reference, distance, 0);
    }

    /**
     * Creates a motion path condition specified only by a time (delay) value.
     * <p>
     * Negative delay values are only allowed when reference type DEST is set.
     *
     * @param reference
     *            The reference type which can be {@link ReferenceType#START} or {@link ReferenceType#DEST}
     * @param delay
     *            Defines the time in milliseconds [ms].<br>
     *            When the reference is START, the delay must not be negative.<br>
     *            When the reference is DEST, the delay must not be positive.
     */
    public static MotionPathCondition createFromDelay(final ReferenceType reference,
            final long delay)
    {
        return new MotionPathCondition(reference, 0, delay);
    }

    /**
     * Gets the reference type of the motion path condition.
     *
     * @return The reference type.
     */
    public ReferenceType getReference()
    {
        return _reference;
    }

    /**
     * Gets the length on the motion path up to which the condition becomes true.
     *
     * @return The distance.
     */
    public double getDistance()
    {
        return _distance;
    }

    /**
     * Gets the time defined on the motion up to which the condition becomes true.
     *
     * @return The delay.
     */
    public long getDelay()
    {
        return _delay;
    }

    /**
     * Returns the string representation of this {@code MotionPathCondition}.
     */
    @Override
    public String toString()
    {
        return String.format(Locale.ENGLISH, "'MotionPathCondition: reference = %s, distance = %f [mm], delay = %d [ms]'",
                _reference, Double.valueOf(_distance),
                Long.valueOf(_delay));
    }
}
