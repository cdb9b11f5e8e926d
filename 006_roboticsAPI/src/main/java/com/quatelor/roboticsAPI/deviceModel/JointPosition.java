package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;

import java.util.Arrays;

/**
 * Ordered collection of joint values. Values can be accessed by index or human
 * readable names.
 *
 * Example usage of the object:
 *
 * <pre>
 * JointPosition j = new JointPosition(0, 0, 0, 0, 0, 0, 0);
 * double a = j.get(0);
 * double b = j.get(JointEnum.J1);
 * j.set(2, 3.0);
 * </pre>
 * 
 */
public final class JointPosition {

    private final double[] _values;

    /**
     * Returns an object wrapping the given values
     *
     * @param values all values in native order
     */
    public JointPosition(double... values) {
        if (values == null || values.length == 0) {
            throw new IllegalArgumentException("No joint positions submitted");
        }

        _values = Arrays.copyOf(values, values.length);
    }

    /**
     * Copy constructor
     *
     * @param other object to copy from
     */
    public JointPosition(JointPosition other) {
        this(other._values);
    }

    /**
     * A JointPosition container with the number of axes {@code jointCount}, all values set to zero.
     */
    public JointPosition(int jointCount) {
        if (jointCount < 0) {
            throw new IllegalArgumentException("jointCount must be positive.");
        }

        _values = new double[jointCount];
    }

    /**
     * @return the number of elements in the positions.
     */
    public int getAxisCount() {
        return _values.length;
    }

    /**
     * Gives access to all positions and their current values
     *
     * @return the array of values as copy
     */
    public double[] get() {
        return Arrays.copyOf(_values, _values.length);
    }

    /**
     * Return the internal joint values without copying them.
     *
     * @return the array of values directly
     */
    public double[] getInternalArray() {
        return _values;
    }

    /**
     * Provides the mapping to the underlying joint value using the enum's
     * position. Equivalent to using {@code get(idx.toInt())}
     *
     * @param idx
     *            enum to access the value
     * @return the joint value of the mapped joint
     */
    public double get(JointEnum idx) {
        return _values[idx.toInt()];
    }

    /**
     * Returns the joint value of the axis number {@code idx}.
     *
     * @param idx
     *            zero-based joint idx value
     * @return the joint value of the mapped joint
     */
    public double get(int idx) {
        return _values[idx];
    }

    /**
     * Set the value of the axis {@code idx} to the given new value.
     *
     * @param idx the zero-based idx of the axis
     * @param value the new value for the axis
     */
    public void set(int idx, double value) {
        _values[idx] = value;
    }

    /**
     * Sets this joint positions with given values
     */
    public void set(double... values) {
        if (_values.length != values.length) {
            throw new IllegalArgumentException("values length are not equal");
        }
        System.arraycopy(values, 0, _values, 0, values.length);
    }

    /**
     * Copies this joint positions from given values
     */
    public void set(JointPosition otherValue) {
        set(otherValue._values);
    }

    /**
     * Compares this instance with an other {@link JointPosition}.
     *
     * @param o
     *            the other {@link JointPosition}, which is compared with this.
     * @return {@code true} if <code>this</code> and <code>o</code> are almost equal, otherwise {@code false}. this
     *         method returns {@code false}, if sizes of both instances of the {@link JointPosition} are not equal.
     * @see CommonUtil#areNearlyEqual(double, double)
     */
    public boolean isNearlyEqual(JointPosition o) {
        if (o.getAxisCount() != getAxisCount()) {
            return false;
        }

        for (int i = 0; i < _values.length; i++) {
            if (!CommonUtil.areNearlyEqual(_values[i], o._values[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares this instance with an other {@link JointPosition}. Whereas the {@link #isNearlyEqual(JointPosition)} is
     * using the default delta value, this method can be invoked with an individual delta value.
     *
     * @param o
     *            the other {@link JointPosition}, which is compared with this.
     * @param delta
     *            defines the delta value in which a value is considered to be equals.
     * @return {@code true} if <code>this</code> and <code>o</code> are almost equal, otherwise {@code false}. this
     *         method returns {@code false}, if sizes of both instances of the {@link JointPosition} are not equal.
     * @see CommonUtil#areNearlyEqual(double, double, double)
     */
    public boolean isNearlyEqual(JointPosition o, double delta) {
        if (o.getAxisCount() != getAxisCount()) {
            return false;
        }
        for (int i = 0; i < _values.length; i++) {
            if (!CommonUtil.areNearlyEqual(_values[i], o._values[i], delta)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + Arrays.hashCode(_values);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof JointPosition))
            return false;
        JointPosition other = (JointPosition) obj;
        return Arrays.equals(_values, other._values);
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("[");
        boolean first = true;
        for (int i = 0; i < _values.length; i++) {
            if (first) {
                first = false;
            }
            else {
                buffer.append(", ");
            }
            buffer.append(MathUtils.format(_values[i]));
        }
        return buffer.append("]").toString();
    }

}
