/*
 * Base for rigid transformations whose rotation and translation come from subclasses. Points are
 * rotated, then shifted. Composition and inversion go through MatrixTransformation, and text
 * output goes through XyzAbcTransformation. The with-methods build new DefaultTransformation
 * objects rather than changing this one.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

public abstract class AbstractTransformation implements ITransformation
{
    @Override
    public Vector applyTo(final Vector vector)
    {
        // Vectors are treated as directions, so only the rotation applies; adding the translation
        // would shift them.
        return getRotation().applyTo(vector);
    }

    @Override
    public Point applyTo(final Point point)
    {
        // Rotation comes before translation. With an identity rotation and translation (1, 0, 0),
        // point (0, 2, 0) maps to (1, 2, 0).
        final Point rotatedPt = getRotation().applyTo(point);
        return rotatedPt.add(getTranslation());
    }

    @Override
    public ITransformation compose(final ITransformation other)
    {
        return MatrixTransformation.of(this).compose(MatrixTransformation.of(other));
    }

    @Override
    public ITransformation invert()
    {
        return MatrixTransformation.of(this).invert();
    }

    @Override
    public String toString()
    {
        return XyzAbcTransformation.of(this).toString();
    }

    @Override
    public abstract IRotation getRotation();

    @Override
    public abstract Vector getTranslation();

    public ITransformation withRotation(final IRotation rotation)
    {
        // DefaultTransformation.of rejects a null argument with IllegalArgumentException.
        return DefaultTransformation.of(getTranslation(), rotation);
    }

    public ITransformation withTranslation(final Vector translation)
    {
        return DefaultTransformation.of(translation, this.getRotation());
    }

    @Override
    public ITransformation transformationTo(final ITransformation other)
    {
        return invert().compose(other);
    }

    @Override
    public double distanceTo(final ITransformation other)
    {
        if (other == null)
        {
            throw new IllegalArgumentException("Transformation is null");
        }
        // Only positions count, whatever the rotations are: translations (0, 0, 0) and (3, 4, 0)
        // are 5 apart.
        return other.getTranslation().subtract(getTranslation()).length();
    }

    @Override
    public double rotationalDistanceTo(final ITransformation other)
    {
        if (other == null)
        {
            throw new IllegalArgumentException("Transformation is null");
        }
        // The result is in rad and comes from this transformation's rotation type.
        return getRotation().rotationalDistanceTo(other.getRotation());
    }
}
