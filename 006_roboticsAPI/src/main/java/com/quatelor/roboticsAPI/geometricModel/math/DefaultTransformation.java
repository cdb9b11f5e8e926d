/*
 * Holds a translation vector and a rotation, built only through the factory, which rejects either
 * being null. The rotation is passed through MathUtils.defensiveCopy before it is stored.
 * Equality, hashing and text output all use just these two fields.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

/**
 * A general-purpose transformation consisting of a translation and a rotation.
 */
final class DefaultTransformation extends AbstractTransformation
{

    private IRotation _rotation;
    private Vector _translation;

    public static DefaultTransformation of(final Vector translation, final IRotation rotation)
    {
        if (translation == null)
        {
            throw new IllegalArgumentException("translation is null");
        }
        if (rotation == null)
        {
            throw new IllegalArgumentException("rotation is null");
        }
        return new DefaultTransformation(translation, rotation);
    }

    private DefaultTransformation(final Vector translation, final IRotation rotation)
    {
        // defensiveCopy keeps Rotation, MatrixRotation, EulerZyxRotation and AxisAngleRotation
        // instances as they are and converts any other IRotation into a MatrixRotation. The
        // translation vector is stored as given.
        _rotation = MathUtils.defensiveCopy(rotation);
        _translation = translation;
    }

    @Override
    public IRotation getRotation()
    {
        return _rotation;
    }

    @Override
    public Vector getTranslation()
    {
        return _translation;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Uses the same two fields as equals, so equal objects get equal hashes.
        result = prime * result + _rotation.hashCode();
        result = prime * result + _translation.hashCode();
        return result;
    }

    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (!(obj instanceof DefaultTransformation))
        {
            return false;
        }
        final DefaultTransformation other = (DefaultTransformation) obj;
        // Comparison is exact and relies on the rotation's own equals. AxisAngleRotation and
        // EulerZyxRotation accept only their own class, so one orientation held in different types
        // compares unequal. MathUtils.elementEqual compares by matrix within a tolerance.
        if (!_rotation.equals(other._rotation))
        {
            return false;
        }
        if (!_translation.equals(other._translation))
        {
            return false;
        }
        return true;
    }

    @Override
    public String toString()
    {
        // Translation components get two fraction digits through MathUtils.format, followed by the
        // rotation's own text.
        return String.format("[X=%s Y=%s Z=%s rot=%s]", MathUtils.format(_translation.getX()), MathUtils.format(_translation.getY()),
                MathUtils.format(_translation.getZ()), _rotation.toString());
    }
}
