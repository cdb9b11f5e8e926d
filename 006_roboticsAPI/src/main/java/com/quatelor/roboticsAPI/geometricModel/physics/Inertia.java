/*
 * Holds three non-negative principal moments of inertia J<sub>x</sub>, J<sub>y</sub> and
 * J<sub>z</sub> in kg m² as an immutable value. Every way to get an instance goes through the
 * private constructor, so its sign check and clamping apply to every value. This includes the two
 * static of factories and the withJX/withJY/withJZ copies. Instances compare and hash by the exact
 * bit patterns of the three doubles. toVector turns an instance back into a Vector with x, y and z
 * in that order.
 */
package com.quatelor.roboticsAPI.geometricModel.physics;

import com.quatelor.roboticsAPI.geometricModel.math.MathUtils;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;

/**
 * Represents the inertia matrix of a physical object.
 * <p>
 * The inertia matrix is represented as diagonal matrix. This implies that the
 * coordinate system of the inertia matrix is rotated compared to the object
 * coordinate system. See {@link InertiaTensor#getRotation()}.
 */
public final class Inertia {

    /**
     * A shared all-zero instance. The class has no setters, so every caller can reuse this one
     * object.
     */
    public static final Inertia ZERO = new Inertia(0, 0, 0);

    /**
     * Creates a new {@link Inertia} with the specified values for J<sub>x</sub
     * >, J<sub>y</sub> and J<sub>z</sub>.
     *
     * @param jX
     *            the value for J<sub>x</sub> [kg m<sup>2</sup>]
     * @param jY
     *            the value for J<sub>y</sub> [kg m<sup>2</sup>]
     * @param jZ
     *            the value for J<sub>z</sub> [kg m<sup>2</sup>]
     * @return the created {@link Inertia}
     */
    public static Inertia of(double jX, double jY, double jZ) {
        return new Inertia(jX, jY, jZ);
    }

    /**
     * Creates a new {@link Inertia} with the specified <code>values</code>.
     * x must be J<sub>x</sub>, y must be J<sub>y</sub> and z must be
     * J<sub>z</sub>. The units of the values of {@link Vector} must be
     * kg m<sup>2</sup>.
     *
     * @param values
     *            the values for the created {@link Inertia}
     * @return the created {@link Inertia}
     */
    public static Inertia of(Vector values) {
        // Only null is rejected here. The component values are checked by the constructor, so a
        // Vector with a clearly negative z still fails there, with the jZ message.
        if (values == null) {
            throw new IllegalArgumentException("values is null");
        }
        return new Inertia(values.getX(), values.getY(), values.getZ());
    }

    /**
     * The fields are final and set once in the constructor. Every instance therefore holds values
     * that already passed the sign check.
     */
    private final double _jX;
    private final double _jY;
    private final double _jZ;

    /**
     * Tolerance for rounding noise, such as the eigenvalues that InertiaTensor.getInertia passes
     * in coming out just below zero.
     */
    private final static double EPSILON = 1e-10;

    /**
     * Slightly negative values (within {@link #EPSILON}) are clamped to zero.
     *
     * @param jX
     *            [kg m<sup>2</sup>]
     * @param jY
     *            [kg m<sup>2</sup>]
     * @param jZ
     *            [kg m<sup>2</sup>]
     * @throws IllegalArgumentException
     *             if values are negative
     */
    private Inertia(double jX, double jY, double jZ) {
        // All three axes are handled the same way. A value in (-EPSILON, 0) becomes 0, so -5e-11
        // is stored as 0.0, while -1e-9 throws. NaN and -0.0 are stored unchanged, because "less
        // than zero" is false for them.
        if (jX < 0) {
            if (jX > -EPSILON) {
                jX = 0;
            }
            else {
                throw new IllegalArgumentException("jX must be positive or zero");
            }
        }
        if (jY < 0) {
            if (jY > -EPSILON) {
                jY = 0;
            }
            else {
                throw new IllegalArgumentException("jY must be positive or zero");
            }
        }
        if (jZ < 0) {
            if (jZ > -EPSILON) {
                jZ = 0;
            }
            else {
                throw new IllegalArgumentException("jZ must be positive or zero");
            }
        }
        _jX = jX;
        _jY = jY;
        _jZ = jZ;
    }

    /**
     * Returns the value for J<sub>x</sub>. The unit of the returned value is
     * kg m<sup>2</sup>.
     *
     * @return the value for J<sub>x</sub>.
     */
    public double getJX() {
        return _jX;
    }

    /**
     * Returns the value for J<sub>y</sub>. The unit of the returned value is
     * kg m<sup>2</sup>.
     *
     * @return the value for J<sub>y</sub>.
     */
    public double getJY() {
        return _jY;
    }

    /**
     * Returns the value for J<sub>z</sub>. The unit of the returned value is
     * kg m<sup>2</sup>.
     *
     * @return the value for J<sub>z</sub>.
     */
    public double getJZ() {
        return _jZ;
    }

    /**
     * Creates a new instance of {@link Inertia} that is equal to this instance
     * but has the specified <code>value</code> for J<sub>x</sub>.
     *
     * @param value
     *            the value for J<sub>x</sub> in kg m<sup>2</sup>
     * @return a new instance of {@link Inertia} that is equal to this instance
     *         but has the specified <code>value</code> for J<sub>x</sub>
     */
    public Inertia withJX(double value) {
        // The copy is built through the constructor rather than by copying fields. The new value
        // is therefore validated and clamped exactly like one passed to of.
        return new Inertia(value, _jY, _jZ);
    }

    /**
     * Creates a new instance of {@link Inertia} that is equal to this instance
     * but has the specified <code>value</code> for J<sub>y</sub>.
     *
     * @param value
     *            the value for J<sub>y</sub> in kg m<sup>2</sup>
     * @return a new instance of {@link Inertia} that is equal to this instance
     *         but has the specified <code>value</code> for J<sub>y</sub>
     */
    public Inertia withJY(double value) {
        return new Inertia(_jX, value, _jZ);
    }

    /**
     * Creates a new instance of {@link Inertia} that is equal to this instance
     * but has the specified <code>value</code> for J<sub>z</sub>.
     *
     * @param value
     *            the value for J<sub>z</sub> in kg m<sup>2</sup>
     * @return a new instance of {@link Inertia} that is equal to this instance
     *         but has the specified <code>value</code> for J<sub>z</sub>
     */
    public Inertia withJZ(double value) {
        return new Inertia(_jX, _jY, value);
    }

    /**
     * Returns a {@link Vector} that contains this inertia matrix. The unit of
     * the returned values is kg m<sup>2</sup>. x contains J<sub>x</sub>, y
     * contains J<sub>y</sub> and z contains J<sub>z</sub>.
     *
     * @return a {@link Vector} that contains this inertia matrix
     */
    public Vector toVector() {
        return Vector.of(_jX, _jY, _jZ);
    }

    @Override
    public String toString() {
        // The components appear in the same order as in toVector: J<sub>x</sub>, J<sub>y</sub>,
        // J<sub>z</sub>. Each one is formatted by MathUtils.format.
        return String.format("[%s; %s; %s]", //$NON-NLS-1$
                MathUtils.format(_jX), MathUtils.format(_jY), MathUtils.format(_jZ));
    }

    @Override
    public int hashCode() {
        // Hashes the doubles in the same bit-level form that equals compares, so equal instances
        // always get equal hash codes.
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(_jX);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_jY);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(_jZ);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is enough here because the class is final, so no subclass can break symmetry.
        // The check also returns false for null.
        if (!(obj instanceof Inertia)) {
            return false;
        }
        Inertia other = (Inertia) obj;
        // Bit patterns are compared rather than using ==. As a result NaN equals itself and 0.0
        // differs from -0.0, so an instance built from -0.0 is not equal to ZERO.
        if (Double.doubleToLongBits(_jX) != Double.doubleToLongBits(other._jX)) {
            return false;
        }
        if (Double.doubleToLongBits(_jY) != Double.doubleToLongBits(other._jY)) {
            return false;
        }
        if (Double.doubleToLongBits(_jZ) != Double.doubleToLongBits(other._jZ)) {
            return false;
        }
        return true;
    }
}
