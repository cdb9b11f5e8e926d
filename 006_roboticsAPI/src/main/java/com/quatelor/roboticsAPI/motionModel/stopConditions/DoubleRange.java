package com.quatelor.roboticsAPI.motionModel.stopConditions;

/**
 * A range represented by a numeric lower boundary and a numeric upper boundary.
 */
public class DoubleRange {
    private double _min;
    private double _max;

    /**
     * Constructs a new {@link DoubleRange}.
     *
     * @param min
     *            The lower boundary of the range
     * @param max
     *            The upper boundary of the range
     */
    public DoubleRange(double min, double max) {
        checkRange(min, max);

        this._min = min;
        this._max = max;
    }

    /**
     * Checks if a range is valid.
     *
     * @param min
     *            the lower range boundary
     * @param max
     *            the upper range boundary
     * @throws IllegalArgumentException
     *             if {@code min} > {@code max}
     */
    private void checkRange(double min, double max) {
        if (min > max) {
            throw new IllegalArgumentException("Minimal value can't be greater than maximal value");
        }
    }

    /**
     * Returns the lower range boundary
     *
     * @return the lower range boundary
     */
    public double getMin() {
        return this._min;
    }

    /**
     * Sets the lower range boundary. It needs to be less than or equal to the upper range boundary, otherwise an
     * {@link IllegalArgumentException} will be thrown
     *
     * @param min
     *            the lower range boundary to set
     * @throws IllegalArgumentException
     *             if {@code min} > {@code _max}
     */
    public void setMin(double min)
    {
        checkRange(min, _max);
        this._min = min;
    }

    /**
     * Returns the upper range boundary
     *
     * @return the upper range boundary
     */
    public double getMax() {
        return this._max;
    }

    /**
     * Sets the upper range boundary. It needs to be greater than or equal to the lower range boundary, otherwise an
     * {@link IllegalArgumentException} will be thrown
     *
     * @param max
     *            the upper range boundary to set
     * @throws IllegalArgumentException
     *             if {@code _min} > {@code max}
     */
    public void setMax(double max)
    {
        checkRange(_min, max);
        this._max = max;
    }

    @Override
    public String toString() {
        return " from " + this._min + " to " + this._max;
    }
}
