/*
 * Models a rigid transform as a translation Vector plus an EulerZyxRotation, storing the rotation
 * only as Euler angles with no matrix form alongside. Factories take angles in radians or degrees,
 * a bare translation, an IRotation or any ITransformation, and all of them end in the private
 * constructor. Accessors read the stored parts, and the with-methods return new instances that
 * replace one part or one angle. Equality, hashing, text and toArray use the translation and the
 * Euler rotation. of(ITransformation) converts a Transformation by its angles, so the two classes
 * can be turned into each other without a matrix step.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

/**
 * Transformation made of a translation and a rotation in Euler ZYX notation.
 */
public final class XyzAbcTransformation extends AbstractTransformation {
    /**
     * Zero translation combined with EulerZyxRotation.NONE.
     */
    public static final XyzAbcTransformation IDENTITY = ofTranslation(0.0, 0.0, 0.0);

    /**
     * Creates a new {@link XyzAbcTransformation} object.
     *
     * @param x
     *            X Translation.
     * @param y
     *            Y Translation.
     * @param z
     *            Z Translation.
     * @param alpha
     *            A Rotation angle, in degrees.
     * @param beta
     *            B Rotation angle, in degrees.
     * @param gamma
     *            C Rotation angle, in degrees.
     * @return the new {@link XyzAbcTransformation} instance.
     */
    public static XyzAbcTransformation ofDeg(double x, double y, double z, double alpha, double beta, double gamma) {
        // Each angle is converted to radians before the rotation is built, e.g. a gamma of -90
        // becomes about -1.5708.
        EulerZyxRotation rot = EulerZyxRotation.ofRad(Math.toRadians(alpha), Math.toRadians(beta),
                Math.toRadians(gamma));
        Vector trans = Vector.of(x, y, z);
        return new XyzAbcTransformation(trans, rot);
    }

    /**
     * Creates a new {@link XyzAbcTransformation} object.
     *
     * @param x
     *            X Translation.
     * @param y
     *            Y Translation.
     * @param z
     *            Z Translation.
     * @param alpha
     *            A Rotation angle, in radians.
     * @param beta
     *            B Rotation angle, in radians.
     * @param gamma
     *            C Rotation angle, in radians.
     * @return the new {@link XyzAbcTransformation} instance.
     */
    public static XyzAbcTransformation ofRad(double x, double y, double z, double alpha, double beta, double gamma) {
        EulerZyxRotation rot = EulerZyxRotation.ofRad(alpha, beta, gamma);
        Vector trans = Vector.of(x, y, z);
        return new XyzAbcTransformation(trans, rot);
    }

    public static XyzAbcTransformation ofTranslation(double x, double y, double z) {
        Vector trans = Vector.of(x, y, z);
        // Reuses the shared NONE rotation instead of building one from zero angles.
        EulerZyxRotation rot = EulerZyxRotation.NONE;
        return new XyzAbcTransformation(trans, rot);
    }

    public static XyzAbcTransformation of(Vector translation, IRotation rotation) {
        // Both arguments are checked together, so the message does not say which one was null.
        if (translation == null || rotation == null) {
            throw new IllegalArgumentException("At least one argument is null");
        }
        // EulerZyxRotation.of turns whatever IRotation is passed into the Euler form this class
        // stores.
        return new XyzAbcTransformation(translation, EulerZyxRotation.of(rotation));
    }

    /**
     * Create a new transformation with no rotation and the given translation.
     *
     * @param translation
     *            The translation vector.
     * @return The new transformation with no rotation and the given translation.
     */
    public static XyzAbcTransformation ofTranslation(Vector translation) {
        if (translation == null) {
            throw new IllegalArgumentException("translation is null");
        }
        return new XyzAbcTransformation(translation, EulerZyxRotation.NONE);
    }

    public static XyzAbcTransformation of(ITransformation orig) {
        if (orig == null) {
            throw new IllegalArgumentException("orig is null");
        }
        // An XyzAbcTransformation is returned as the same instance, not copied.
        if (orig instanceof XyzAbcTransformation) {
            return (XyzAbcTransformation) orig;
        }
        // A Transformation is rebuilt from its translation components and the angles of its Euler
        // form. The angles therefore pass over directly.
        if (orig instanceof Transformation) {
            Transformation trafo = (Transformation) orig;
            return XyzAbcTransformation.ofRad(trafo.getX(), trafo.getY(), trafo.getZ(),
                    trafo.getAlphaRad(), trafo.getBetaRad(), trafo.getGammaRad());
        }
        // Other implementations are read through the interface getters, and their rotation is
        // converted to Euler form.
        EulerZyxRotation rot = EulerZyxRotation.of(orig.getRotation());
        return new XyzAbcTransformation(orig.getTranslation(), rot);
    }

    /**
     * Stores both parts as given. The factories that take objects check for null before calling
     * it.
     */
    private XyzAbcTransformation(Vector translation, EulerZyxRotation rotation) {
        this._rotation = rotation;
        this._translation = translation;
    }

    /**
     * Returns the translation X component of this transformation.
     *
     * @return translation Component X
     */
    public double getX() {
        return _translation.getX();
    }

    /**
     * Returns the translation Y component of this transformation.
     *
     * @return translation Component Y
     */
    public double getY() {
        return _translation.getY();
    }

    /**
     * Returns the translation Z component of this transformation.
     *
     * @return translation Component Z
     */
    public double getZ() {
        return _translation.getZ();
    }

    /**
     * Get the rotation angle alpha.
     *
     * @return The rotation in radians.
     */
    public double getAlphaRad() {
        return _rotation.getAlphaRad();
    }

    /**
     * Get the rotation angle beta.
     *
     * @return The rotation in radians.
     */
    public double getBetaRad() {
        return _rotation.getBetaRad();
    }

    /**
     * Get the rotation angle gamma.
     *
     * @return The rotation in radians.
     */
    public double getGammaRad() {
        return _rotation.getGammaRad();
    }

    @Override
    public EulerZyxRotation getRotation() {
        return _rotation;
    }

    @Override
    public Vector getTranslation() {
        return _translation;
    }

    /**
     * Create a copy of this transformation with a different translation in x.
     *
     * @param value
     *            The new translation in x.
     * @return A copy of this transformation with the new x value.
     */
    public XyzAbcTransformation withX(double value) {
        // Only the translation changes; the copy shares the same EulerZyxRotation instance.
        return new XyzAbcTransformation(_translation.withX(value), _rotation);
    }

    /**
     * Create a copy of this transformation with a different translation in y.
     *
     * @param value
     *            The new translation in y.
     * @return A copy of this transformation with the new y value.
     */
    public XyzAbcTransformation withY(double value) {
        return new XyzAbcTransformation(_translation.withY(value), _rotation);
    }

    /**
     * Create a copy of this transformation with a different translation in z.
     *
     * @param value
     *            The new translation in z.
     * @return A copy of this transformation with the new z value.
     */
    public XyzAbcTransformation withZ(double value) {
        return new XyzAbcTransformation(_translation.withZ(value), _rotation);
    }

    public XyzAbcTransformation withAlphaRad(double value) {
        // Only alpha is replaced, through EulerZyxRotation.withAlphaRad; the copy shares the
        // translation instance.
        return new XyzAbcTransformation(_translation, _rotation.withAlphaRad(value));
    }

    public XyzAbcTransformation withBetaRad(double value) {
        return new XyzAbcTransformation(_translation, _rotation.withBetaRad(value));
    }

    public XyzAbcTransformation withGammaRad(double value) {
        return new XyzAbcTransformation(_translation, _rotation.withGammaRad(value));
    }

    public XyzAbcTransformation withRotation(EulerZyxRotation rotation) {
        // Takes the Euler rotation as is, with no conversion and no null check.
        return new XyzAbcTransformation(_translation, rotation);
    }

    @Override
    public XyzAbcTransformation withTranslation(Vector translation) {
        // Keeps the current rotation and stores the given vector without a null check.
        return new XyzAbcTransformation(translation, _rotation);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Same combination as in Transformation: result = 31 * (31 + rotation hash) + translation
        // hash, over the parts that equals compares.
        result = prime * result + _rotation.hashCode();
        result = prime * result + _translation.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Only another XyzAbcTransformation can be equal. A Transformation with the same
        // translation and angles is never equal to this one.
        if (!(obj instanceof XyzAbcTransformation))
            return false;
        XyzAbcTransformation other = (XyzAbcTransformation) obj;
        if (!_rotation.equals(other._rotation))
            return false;
        if (!_translation.equals(other._translation))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Same layout as Transformation.toString, with angles in radians and each number formatted
        // by MathUtils.format.
        return String.format("[X=%s Y=%s Z=%s A=%s B=%s C=%s]",
                MathUtils.format(_translation.getX()),
                MathUtils.format(_translation.getY()),
                MathUtils.format(_translation.getZ()),
                MathUtils.format(_rotation.getAlphaRad()),
                MathUtils.format(_rotation.getBetaRad()),
                MathUtils.format(_rotation.getGammaRad()));
    }

    /**
     * Packs the data into a six-element array.
     *
     * @return (x, y, z, alpha, beta, gamma)
     */
    public double[] toArray() {
        // Order is x, y, z followed by alpha, beta and gamma in radians, each read through the
        // getters. A new array is built on each call.
        return new double[] { getX(), getY(), getZ(), getAlphaRad(), getBetaRad(), getGammaRad() };
    }

    /**
     * Not final, but no method in this class assigns it after the constructor, so it is set only
     * there.
     */
    private EulerZyxRotation _rotation;
    private Vector _translation;
}
