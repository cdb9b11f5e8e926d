package com.quatelor.roboticsAPI.geometricModel.math;

/**
 * every transformation combines a translation and a rotation
 *
 */
public interface ITransformation
{

    public Vector applyTo(Vector vector)
            ;

    public Point applyTo(Point point);

    /**
     * add another transformation to this
     *
     * @param other
     *            the transformation which has to be added to the rotation of this
     *            transformation
     *
     * @return this rotation with the other one added
     * @throws IllegalArgumentException
     *             if 'other' is {@code null}
     */
    public ITransformation compose(ITransformation other);

    /**
     * inverts this transformation
     *
     * @return an inverted transformation
     */
    public ITransformation invert();

    /**
     * gets the rotation of the transformation
     *
     * @return the rotation
     */
    public abstract IRotation getRotation();

    /**
     * Gets the translation of this transformation
     *
     * @return the translation. This is never null
     */
    public abstract Vector getTranslation();

    /**
     * returns the transformation which is needed to transform this into the other
     * used only for transformation
     *
     * @param other
     *            the transformation to which should be transformed
     *
     * @return the transformation which has to applied to the transformation
     * this
     * @throws IllegalArgumentException
     *             if 'other' is {@code null}
     */
    public ITransformation transformationTo(ITransformation other)
            ;

    /**
     * The distance between the translations of the two transformations.
     *
     * @param other
     *            second Transformation
     *
     * @return distance
     * @throws IllegalArgumentException
     *             if 'other' is {@code null}
     */
    public double distanceTo(ITransformation other)
    ;

    /**
     * The angle of the rotations between the two transformations.
     *
     * @param other
     *            second Transformation
     *
     * @return rotational distance in [rad]
     * @throws IllegalArgumentException
     *             if 'other' is {@code null}
     */
    public double rotationalDistanceTo(ITransformation other)
            ;

}
