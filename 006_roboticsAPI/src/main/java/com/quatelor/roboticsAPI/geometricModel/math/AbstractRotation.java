/*
 * Base for rotation types that supply only a 3×3 matrix. Every other operation is derived from
 * getMatrix: composition and inversion are delegated to MatrixRotation, angle extraction to
 * AxisAngleRotation, and text output to EulerZyxRotation.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

public abstract class AbstractRotation implements IRotation
{
    @Override
    public Vector applyTo(final Vector vector)
    {
        return getMatrix().multiply(vector);
    }

    @Override
    public Point applyTo(final Point point)
    {
        return Point.of(applyTo(point.toVector()));
    }

    @Override
    public IRotation compose(final IRotation other)
    {
        return MatrixRotation.ofUnchecked(getMatrix()).compose(MatrixRotation.of(other));
    }

    @Override
    public IRotation invert()
    {
        // The transpose is the inverse here because a rotation matrix is orthonormal, so no
        // numeric inversion is needed.
        return MatrixRotation.ofUnchecked(getMatrix().transpose());
    }

    @Override
    public String toString()
    {
        // Any subclass prints as ZYX Euler angles in rad, with two fraction digits.
        return EulerZyxRotation.of(this).toString();
    }

    @Override
    public IRotation rotationTo(final IRotation other)
    {
        return invert().compose(other);
    }

    @Override
    public double rotationalDistanceTo(final IRotation other)
    {
        final IRotation diffRot = invert().compose(other);
        // AxisAngleRotation.of clamps (trace − 1) / 2 to [−1, 1] before acos, so the angle lies in
        // [0, π]. Equal rotations give trace 3, so (3 − 1) / 2 = 1 and the angle is 0.
        final AxisAngleRotation angleRot = AxisAngleRotation.of(diffRot);
        return angleRot.getAngle();
    }

    @Override
    public abstract Matrix getMatrix();
}
