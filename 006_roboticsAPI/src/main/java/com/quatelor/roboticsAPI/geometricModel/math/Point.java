/*
 * Models an immutable Cartesian point as a thin wrapper around a single Vector. Every coordinate
 * read, copy-with and arithmetic call is delegated to that vector. Factories and the
 * package-private constructors create instances, while withX, withY, withZ and add return new
 * points and leave this one unchanged. Equality and hashing are those of the wrapped vector, so
 * two points are equal only when their coordinates match bit for bit. Serialization goes through a
 * nested proxy that carries only x, y and z and rebuilds the point with of when it is read.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;

/**
 * Represents a point in Cartesian space. A point is defined by its three
 * coordinates, named <code>x</code>, <code>y</code> and <code>z</code>.
 * <p>
 * This class is intended to be immutable.
 * </p>
 */
public final class Point implements Serializable {

    /**
     * The origin of the Cartesian space, i.e. a point with X/Y/Z given by (0,
     * 0, 0)
     */
    public static final Point ORIGIN = of(0, 0, 0);

    /**
     * Create a new Point.
     *
     * @param x
     *         The x value of the point.
     * @param y
     *         The y value of the point.
     * @param z
     *         The z value of the point.
     * @return The new point.
     */
    public static Point of(double x, double y, double z) {
        return new Point(x, y, z);
    }

    /**
     * Rejects null up front so a public caller can never make a point around a null vector. The
     * given instance is kept as it is, not copied, which is harmless because Vector has only final
     * fields.
     */
    public static Point of(Vector vector) {
        if (vector == null) {
            throw new IllegalArgumentException("vector is null");
        }
        return new Point(vector);
    }

    /**
     * Create a new Point.
     *
     * @param x
     *         The x value of the point.
     * @param y
     *         The y value of the point.
     * @param z
     *         The z value of the point.
     */
    Point(double x, double y, double z) {
        this._vector = Vector.of(x, y, z);
    }

    /**
     * Stores the reference as given, so package callers must not pass null: every accessor
     * dereferences it.
     */
    Point(Vector vector) {
        this._vector = vector;
    }

    /**
     * Convert to a vector.
     *
     * @return The vector pointing to the same location.
     */
    public Vector toVector() {
        return _vector;
    }

    /**
     * Get the point's x, y or z value.
     *
     * @param index
     *         Must be between 0 and 2, where 0 stands for x, 1 for y and 2 for
     *         z.
     * @return The selected coordinate.
     */
    public double get(int index) {
        return _vector.get(index);
    }

    /**
     * Get the point's x value.
     *
     * @return The x value.
     */
    public double getX() {
        return _vector.getX();
    }

    /**
     * Get the point's y value.
     *
     * @return The y value.
     */
    public double getY() {
        return _vector.getY();
    }

    /**
     * Get the point's z value.
     *
     * @return The z value.
     */
    public double getZ() {
        return _vector.getZ();
    }

    /**
     * Create a copy of this point with a different x value.
     *
     * @param value
     *         The new x value.
     * @return A copy of this point with the new x value.
     */
    public Point withX(double value) {
        return new Point(_vector.withX(value));
    }

    /**
     * Create a copy of this point with a different y value.
     *
     * @param value
     *         The new y value.
     * @return A copy of this point with the new y value.
     */
    public Point withY(double value) {
        return new Point(_vector.withY(value));
    }

    /**
     * Create a copy of this point with a different z value.
     *
     * @param value
     *         The new z value.
     * @return A copy of this point with the new z value.
     */
    public Point withZ(double value) {
        return new Point(_vector.withZ(value));
    }

    /**
     * Add a vector to the point. Element-wise addition.
     *
     * @param other
     *         The vector to add to the point.
     * @return The point plus the other vector.
     */
    public Point add(Vector other) {
        // A null argument fails with NullPointerException inside Vector.add, which reads the other
        // vector's fields directly.
        return new Point(_vector.add(other));
    }

    /**
     * Subtract two points. Element-wise subtraction.
     *
     * @param other
     *         The point to subtract from the first.
     * @return the vector.
     */
    public Vector subtract(Point other) {
        // Yields the displacement from other to this point, e.g. (3, 4, 5) minus (1, 1, 1) gives
        // (2, 3, 4). The result is a Vector rather than a Point.
        return _vector.subtract(other.toVector());
    }

    @Override
    public String toString() {
        return _vector.toString();
    }

    @Override
    public int hashCode() {
        return _vector.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Point)) {
            return false;
        }
        Point other = (Point) obj;
        // Compares through Vector.equals, which works on exact bit patterns, so (0, 0, 0) and
        // (-0.0, 0, 0) are different points.
        return _vector.equals(other.toVector());
    }

    // Serialized form of a point: only the three coordinates are written.
    private static class SerializationProxy implements Serializable {
        private static final long serialVersionUID = -9106031949672668321L;

        private final double _x;
        private final double _y;
        private final double _z;

        /**
         * Copies the coordinates at write time. These three doubles are all that a serialized
         * point contains.
         */
        SerializationProxy(Point value) {
            this._x = value.getX();
            this._y = value.getY();
            this._z = value.getZ();
        }

        /**
         * Called by Java serialization after the proxy has been read, so the reader receives a
         * Point built through the public factory rather than the proxy itself.
         */
        private Object readResolve() {
            return Point.of(_x, _y, _z);
        }
    }

    /**
     * Called by Java serialization before writing, so the proxy is written in place of the point's
     * own fields.
     */
    private Object writeReplace() {
        return new SerializationProxy(this);
    }

    // Points may only be deserialized through the serialization proxy.
    private void readObject(ObjectInputStream s) throws InvalidObjectException {
        // Refusing the point's own form means deserialization can never produce a Point whose
        // transient _vector was left unset.
        throw new InvalidObjectException("Proxy required");
    }

    /**
     * Transient because the proxy carries the coordinates instead of default serialization. It is
     * set only in the constructors.
     */
    private final transient Vector _vector;
}
