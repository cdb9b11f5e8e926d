/*
 * An immutable triple of doubles with the usual vector arithmetic: element access, copies with one
 * coordinate replaced, negation, length, normalization, dot and cross products, the angle between
 * two vectors, scaling, addition and subtraction. Every operation returns a new Vector and leaves
 * this one unchanged. This is why Point and the transformation classes can share instances freely.
 * Equality and hashing work on the exact bit patterns of the coordinates, and default Java
 * serialization writes the three final fields.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

import java.io.Serializable;

/**
 * Represents a vector in Cartesian space. A vector is defined by its three
 * coordinates, named <code>x</code>, <code>y</code> and <code>z</code>.
 * <p>
 * This class is intended to be immutable.
 * </p>
 */
public final class Vector implements Serializable {

    private static final long serialVersionUID = 3037351802018311862L;

    /** The zero (neutral) vector */
    public static final Vector ZERO = of(0, 0, 0);
    /**
     * The unit vector (1, 0, 0) which defines the direction in x of Cartesian's
     * coordinate system.
     */
    public static final Vector UNIT_X = of(1, 0, 0);
    /**
     * The unit vector (0, 1, 0) which defines the direction in y of Cartesian's
     * coordinate system.
     */
    public static final Vector UNIT_Y = of(0, 1, 0);
    /**
     * The unit vector (0, 0, 1) which defines the direction in z of Cartesian's
     * coordinate system.
     */
    public static final Vector UNIT_Z = of(0, 0, 1);

    /**
     * Create a new Vector.
     *
     * @param x
     *         The x value.
     * @param y
     *         The y value.
     * @param z
     *         The z value.
     * @return The new vector.
     */
    public static Vector of(double x, double y, double z) {
        return new Vector(x, y, z);
    }

    /**
     * Create a new Vector.
     *
     * @param x
     *         The x value.
     * @param y
     *         The y value.
     * @param z
     *         The z value.
     */
    Vector(double x, double y, double z) {
        this._x = x;
        this._y = y;
        this._z = z;
    }

    /**
     * Get the vector's x value.
     *
     * @return The x value.
     */
    public double getX() {
        return _x;
    }

    /**
     * Get the vector's y value.
     *
     * @return The y value.
     */
    public double getY() {
        return _y;
    }

    /**
     * Get the vector's z value.
     *
     * @return The z value.
     */
    public double getZ() {
        return _z;
    }

    /**
     * Get the vector's x, y or z value.
     *
     * @param index
     *         Must be between 0 and 2, where 0 stands for x, 1 for y and 2 for
     *         z.
     * @return The selected coordinate.
     */
    public double get(int index) {
        // Maps 0, 1 and 2 to x, y and z. Any other index, e.g. 3 or -1, falls through the switch
        // to the exception below.
        switch (index) {
        case 0:
            return _x;
        case 1:
            return _y;
        case 2:
            return _z;
        }
        throw new IndexOutOfBoundsException("Index must be between 0 and 2, was: " + index);
    }

    /**
     * Create a copy of this vector with a different x value.
     *
     * @param value
     *         The new x value.
     * @return A copy of this vector with the new x value.
     */
    public Vector withX(double value) {
        return new Vector(value, _y, _z);
    }

    /**
     * Create a copy of this vector with a different y value.
     *
     * @param value
     *         The new y value.
     * @return A copy of this vector with the new y value.
     */
    public Vector withY(double value) {
        return new Vector(_x, value, _z);
    }

    /**
     * Create a copy of this vector with a different z value.
     *
     * @param value
     *         The new z value.
     * @return A copy of this vector with the new z value.
     */
    public Vector withZ(double value) {
        return new Vector(_x, _y, value);
    }

    /**
     * Create a copy of this vector with all values inverted.
     *
     * @return A copy of this vector with all values inverted.
     */
    public Vector invert() {
        // Negates each component, e.g. (1, -2, 0) becomes (-1, 2, -0.0). That -0.0 compares as
        // different from 0.0 under equals.
        return new Vector(-_x, -_y, -_z);
    }

    /**
     * Get the length of the vector, i.e. sqrt(x^2 + y^2 + z^2)
     *
     * @return The length of the vector.
     */
    public double length() {
        // Squares are summed directly, so components beyond about 1e154 overflow and the length
        // becomes Infinity.
        return Math.sqrt(_x * _x + _y * _y + _z * _z);
    }

    /**
     * Get a unit vector with the same direction as this vector.
     *
     * @return A unit vector.
     */
    public Vector normalize() {
        // Scales by 1 / length: (3, 0, 4) has length 5, so the factor 0.2 gives (0.6, 0, 0.8). For
        // the zero vector, 1 / 0.0 is Infinity, and multiply then throws ArithmeticException.
        return multiply(1 / length());
    }

    /**
     * Compute the dot product (a scalar product) between this and other vector.
     *
     * @param other
     *         The other vector in the dot product.
     * @return The dot product. Might be zero if the vectors are perpendicular.
     */
    public double dotProduct(Vector other) {
        // Sum of the component products, e.g. (1, 2, 3) and (4, 5, 6) give 4 + 10 + 18 = 32. A
        // null argument throws NullPointerException on the field access.
        return _x * other._x + _y * other._y + _z * other._z;
    }

    /**
     * Compute the cross product between this vector and the given one. The
     * result is orthogonal to <i>this</i> and the <i>other</i> vector and the
     * length is given by |<i>this</i>| * |<i>other</i>| * sin(<i>this</i>,
     * <i>other</i>).
     *
     * @param other
     *         The right vector in the cross product.
     * @return The vector being perpendicular to <i>this</i> and the
     * <i>other</i> vector.
     */
    public Vector crossProduct(Vector other) {
        // Right-handed component formula: UNIT_X crossed with UNIT_Y gives (0*0 - 0*1, 0*1 - 1*0,
        // 1*1 - 0*0) = (0, 0, 1). Swapping the operands flips the sign.
        return new Vector(_y * other._z - _z * other._y, _z * other._x - _x * other._z, _x
                * other._y - _y * other._x);
    }

    /**
     * Compute the angle between this and the other vector. The angle is
     * non-negative, i.e. lies between zero and pi (both inclusive).
     *
     * @param other
     *         The other vector.
     * @return The angle in radians. Lies between 0 and pi.
     * @throws ArithmeticException If one of the vectors has zero length.
     */
    public double angleRad(Vector other) {
        // Without these checks a zero vector would reach atan2(0, 0), which returns 0 rather than
        // failing.
        if (MathUtils.equal(length(), 0.0, Double.MIN_NORMAL)) {
            throw new ArithmeticException("length of this vector is 0, can't compute angle");
        }
        if (MathUtils.equal(other.length(), 0.0, Double.MIN_NORMAL)) {
            throw new ArithmeticException("length of other vector is 0, can't compute angle");
        }
        // atan2 of the cross product length and the dot product stays in [0, pi] because its first
        // argument is never negative. For example, (1, 0, 0) and (0, 1, 0) give atan2(1, 0) =
        // pi/2. This form also keeps precision near 0 and pi, where an acos of the normalized dot
        // product would lose it.
        return Math.atan2(crossProduct(other).length(), dotProduct(other));
    }

    /**
     * Multiply the vector element-wise by the given value.
     *
     * @param factor
     *         The scalar value to multiply the vector with.
     * @return A copy of this vector with scaled elements.
     * @throws ArithmeticException If the value is {@code Infinity} or {@code NaN}.
     */
    public Vector multiply(double factor) {
        // Only the factor itself is checked. A finite factor can still overflow a component to
        // Infinity, e.g. 1e300 times 1e10.
        if (Double.isInfinite(factor)) {
            throw new ArithmeticException("factor is infinite");
        }
        if (Double.isNaN(factor)) {
            throw new ArithmeticException("factor is NaN");
        }
        return new Vector(_x * factor, _y * factor, _z * factor);
    }

    /**
     * Add two vectors element-wise.
     *
     * @param other
     *         The summand of the operation.
     * @return the sum
     */
    public Vector add(Vector other) {
        return new Vector(_x + other._x, _y + other._y, _z + other._z);
    }

    /**
     * Subtract two vectors element-wise.
     *
     * @param other
     *         The subtrahend of the operation.
     * @return the difference
     */
    public Vector subtract(Vector other) {
        return new Vector(_x - other._x, _y - other._y, _z - other._z);
    }

    @Override
    public String toString() {
        return String.format("[%s; %s; %s]", MathUtils.format(_x), MathUtils.format(_y),
                MathUtils.format(_z));
    }

    /**
     * Wraps the components of this vector into an array. The array will have
     * the length 3 containing x, y and z in that sequence.
     *
     * @return Array representation of this vector. Will have 3
     * elements containing x, y and z.
     */
    public double[] toArray() {
        // Builds a new array on each call, so writing into it cannot affect this vector.
        return new double[] { getX(), getY(), getZ() };
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        // Each 64-bit pattern is folded into an int by XOR-ing its two halves, then combined with
        // the factor 31. It uses the same bit patterns as equals, so equal vectors hash alike.
        temp = Double.doubleToLongBits(_x);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_y);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_z);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Vector))
            return false;
        Vector other = (Vector) obj;
        // Bitwise comparison means NaN equals NaN and 0.0 differs from -0.0, unlike ==. No
        // tolerance is applied, so 0.1 + 0.2 does not equal 0.3.
        if (Double.doubleToLongBits(_x) != Double.doubleToLongBits(other._x))
            return false;
        if (Double.doubleToLongBits(_y) != Double.doubleToLongBits(other._y))
            return false;
        if (Double.doubleToLongBits(_z) != Double.doubleToLongBits(other._z))
            return false;
        return true;
    }

    /**
     * Final fields, set once in the constructor. Together they are the whole serialized state.
     */
    private final double _x;
    private final double _y;
    private final double _z;
}
