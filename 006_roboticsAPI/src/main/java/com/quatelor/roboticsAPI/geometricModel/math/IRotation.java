package com.quatelor.roboticsAPI.geometricModel.math;

/**
 * Represents a spatial rotation in 3D Euclidean space
 *
 */
public interface IRotation
{
    public Vector applyTo(Vector pt)
            ;

    public Point applyTo(Point pt);

    /**
     * combine the rotation with another on to create a new one
     *
     * @param other
     *            second rotation
     *
     * @return combined rotation
     */
    public IRotation compose(IRotation other);

    /**
     * get an inverted copy of this rotation
     *
     * @return inverted rotation
     */
    public IRotation invert();

    public IRotation rotationTo(IRotation other)
            ;

    double rotationalDistanceTo(final IRotation other);

    /**
     * Gets the underlying rotation matrix.
     *
     * @return rotation matrix
     */
    public Matrix getMatrix();

}
