/*
 * Models an immutable rigid transform as a translation Vector plus a Rotation, stored separately
 * and combined only by the base class operations. Static factories accept angles in radians or
 * degrees, a bare translation, a rotation matrix, any IRotation or any ITransformation, and all of
 * them end in the private constructor. compose, invert and transformationTo take the base class
 * result and wrap it back into a Transformation through of(ITransformation). The with-methods
 * build new instances that keep one part and replace the other. Equality, hashing and text use
 * both parts.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

/**
 * Represents a transformation in 3-dimensional Cartesian space, i.e. the
 * composition of a translation and a rotation. The origin of the local
 * coordinate system is related to the global coordinate system by a
 * translation, i.e. a vector defining the position in the global coordinate
 * system. The axes are related by the given rotation.
 */
public final class Transformation extends AbstractTransformation {
    /**
     * Transformation with no translation or rotation, i.e. Cartesian origin and
     * no rotation.
     */
    public static final Transformation IDENTITY = ofRad(0, 0, 0, 0, 0, 0);

    /**
     * Creates a new transformation.
     *
     * @param x
     *         Translation in x.
     * @param y
     *         Translation in y.
     * @param z
     *         Translation in z.
     * @param alpha
     *         Rotation angle alpha, in radians.
     * @param beta
     *         Rotation angle beta, in radians.
     * @param gamma
     *         Rotation angle gamma, in radians.
     * @return The new transformation.
     */
    public static Transformation ofRad(double x, double y, double z, double alpha,
                                       double beta, double gamma) {
        // Translation and rotation are built independently, so these two steps could run in either
        // order.
        Rotation rot = Rotation.ofRad(alpha, beta, gamma);
        Vector trans = Vector.of(x, y, z);
        return new Transformation(trans, rot);
    }

    /**
     * Creates a new transformation.
     *
     * @param x
     *         Translation in x.
     * @param y
     *         Translation in y.
     * @param z
     *         Translation in z.
     * @param alpha
     *         Rotation angle alpha, in degrees.
     * @param beta
     *         Rotation angle beta, in degrees.
     * @param gamma
     *         Rotation angle gamma, in degrees.
     * @return The new transformation.
     */
    public static Transformation ofDeg(double x, double y, double z, double alpha, double beta,
                                       double gamma) {
        // Each angle is converted to radians before the rotation is built, e.g. an alpha of 90
        // becomes about 1.5708. The Rotation is always created through ofRad.
        Rotation rot = Rotation.ofRad(Math.toRadians(alpha), Math.toRadians(beta),
                Math.toRadians(gamma));
        Vector trans = Vector.of(x, y, z);
        return new Transformation(trans, rot);
    }

    /**
     * Creates a new transformation with no rotation and given translation.
     *
     * @param x
     *         Translation in x.
     * @param y
     *         Translation in y.
     * @param z
     *         Translation in z.
     * @return The new transformation with no rotation and given translation.
     */
    public static Transformation ofTranslation(double x, double y, double z) {
        Vector trans = Vector.of(x, y, z);
        // Reuses the shared NONE instance instead of building a rotation from three zero angles.
        Rotation rot = Rotation.NONE;
        return new Transformation(trans, rot);
    }

    /**
     * Creates a new transformation with no rotation and the given translation.
     *
     * @param translation
     *         The translation vector.
     * @return The new transformation with no rotation and the given
     * translation.
     */
    public static Transformation ofTranslation(Vector translation) {
        // Null is rejected here because the private constructor stores the vector without checking
        // it.
        if (translation == null) {
            throw new IllegalArgumentException("translation is null");
        }
        return new Transformation(translation, Rotation.NONE);
    }

    /**
     * Create a new transformation from the given translation and rotation.
     *
     * @param translation
     *         The translation.
     * @param rotation
     *         The rotation to apply.
     * @return The new transformation.
     */
    public static Transformation of(Vector translation, IRotation rotation) {
        if (translation == null) {
            throw new IllegalArgumentException("translation is null");
        }
        if (rotation == null) {
            throw new IllegalArgumentException("rotation is null");
        }
        // Rotation.of converts any IRotation into a Rotation, returning it unchanged if it already
        // is one. As a result, the stored part always holds both the Euler and matrix forms.
        return new Transformation(translation, Rotation.of(rotation));
    }

    /**
     * Create a new transformation from the given translation and rotation.
     *
     * @param translation
     *         The translation.
     * @param rotMatrix
     *         The rotation matrix to apply.
     * @return The new transformation.
     */
    public static Transformation of(Vector translation, Matrix rotMatrix) {
        if (translation == null) {
            throw new IllegalArgumentException("translation is null");
        }
        if (rotMatrix == null) {
            throw new IllegalArgumentException("rotMatrix is null");
        }
        // Uses the checking Rotation.of(Matrix), not ofUnchecked.
        return new Transformation(translation, Rotation.of(rotMatrix));
    }

    /**
     * Create a new transformation.
     *
     * @param orig
     *         The origin transformation. Must not be <code>null</code>.
     * @return A transformation with the same physical orientation as the
     * argument.
     */
    public static Transformation of(ITransformation orig) {
        if (orig == null) {
            throw new IllegalArgumentException("orig is null");
        }
        // A Transformation is returned as the same instance, since both of its fields are final.
        if (orig instanceof Transformation) {
            return (Transformation) orig;
        }
        // An XyzAbcTransformation is rebuilt from its translation components and Euler angles. The
        // angles therefore reach the new Rotation directly, without a matrix round trip.
        if (orig instanceof XyzAbcTransformation) {
            XyzAbcTransformation trafo = (XyzAbcTransformation) orig;
            return ofRad(trafo.getX(), trafo.getY(), trafo.getZ(), trafo.getAlphaRad(),
                    trafo.getBetaRad(), trafo.getGammaRad());
        }
        // Any other implementation is taken apart through the interface getters, and its rotation
        // is converted by Rotation.of.
        return new Transformation(orig.getTranslation(), Rotation.of(orig.getRotation()));
    }

    /**
     * Stores both parts as given with no checks. The public factories that take objects do their
     * null checks before calling it.
     */
    private Transformation(Vector translation, Rotation rotation) {
        this._translation = translation;
        this._rotation = rotation;
    }

    @Override
    public Transformation compose(ITransformation other) {
        // The base class result is turned back into a Transformation by of, so callers always get
        // this concrete type.
        return of(super.compose(other));
    }

    @Override
    public Transformation invert() {
        return of(super.invert());
    }

    @Override
    public Transformation transformationTo(ITransformation other) {
        // Same wrapping as compose, applied to the relative transformation the base class
        // computes.
        return of(super.transformationTo(other));
    }

    /**
     * Get the x value (i.e. the translation in x) of this transformation.
     *
     * @return The translation in x.
     */
    public double getX() {
        return _translation.getX();
    }

    /**
     * Get the y value (i.e. the translation in y) of this transformation.
     *
     * @return The translation in y.
     */
    public double getY() {
        return _translation.getY();
    }

    /**
     * Get the z value (i.e. the translation in z) of this transformation.
     *
     * @return The translation in z.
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
        // Reads the Euler form held by the Rotation, so the value is whatever angle that form
        // stores.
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

    /**
     * Get the unit vector for the X Axis from the given transformation.
     *
     * @return The unit vector for the X Axis.
     */
    public Vector getUnitVectorX() {
        return _rotation.getUnitVectorX();
    }

    /**
     * Get the unit vector for the Y Axis from the given transformation.
     *
     * @return The unit vector for the Y Axis.
     */
    public Vector getUnitVectorY() {
        return _rotation.getUnitVectorY();
    }

    /**
     * Get the unit vector for the Z Axis from the given transformation.
     *
     * @return The unit vector for the Z Axis.
     */
    public Vector getUnitVectorZ() {
        return _rotation.getUnitVectorZ();
    }

    /**
     * Get the rotation matrix of this transformation.
     *
     * @return The rotation matrix of this transformation.
     */
    public Matrix getRotationMatrix() {
        // Delegates to Rotation.getMatrix, which reads the rotation's stored matrix form.
        return _rotation.getMatrix();
    }

    @Override
    public Rotation getRotation() {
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
     *         The new translation in x.
     * @return A copy of this transformation with the new x value.
     */
    public Transformation withX(double value) {
        // Only the translation changes; the copy shares the same Rotation instance.
        return new Transformation(_translation.withX(value), _rotation);
    }

    /**
     * Create a copy of this transformation with a different translation in y.
     *
     * @param value
     *         The new translation in y.
     * @return A copy of this transformation with the new y value.
     */
    public Transformation withY(double value) {
        return new Transformation(_translation.withY(value), _rotation);
    }

    /**
     * Create a copy of this transformation with a different translation in z.
     *
     * @param value
     *         The new translation in z.
     * @return A copy of this transformation with the new z value.
     */
    public Transformation withZ(double value) {
        return new Transformation(_translation.withZ(value), _rotation);
    }

    /**
     * Create a copy of this transformation with a different rotation angle
     * alpha.
     *
     * @param value
     *         The new rotation in radians.
     * @return A copy of this transformation with the new alpha.
     */
    public Transformation withAlphaRad(double value) {
        // Rotation.withAlphaRad rebuilds the rotation from the new angles, so its matrix form
        // matches the changed alpha.
        return new Transformation(_translation, _rotation.withAlphaRad(value));
    }

    /**
     * Create a copy of this transformation with a different rotation angle
     * beta.
     *
     * @param value
     *         The new rotation in radians.
     * @return A copy of this transformation with the new beta.
     */
    public Transformation withBetaRad(double value) {
        return new Transformation(_translation, _rotation.withBetaRad(value));
    }

    /**
     * Create a copy of this transformation with a different rotation angle
     * gamma.
     *
     * @param value
     *         The new rotation in radians.
     * @return A copy of this transformation with the new gamma.
     */
    public Transformation withGammaRad(double value) {
        return new Transformation(_translation, _rotation.withGammaRad(value));
    }

    @Override
    public Transformation withRotation(IRotation rotation) {
        // Rotation.of throws IllegalArgumentException for a null rotation, so no separate check is
        // needed here.
        return new Transformation(_translation, Rotation.of(rotation));
    }

    /**
     * Create a copy of this transformation with a different rotation.
     *
     * @param alpha
     *         Rotation angle alpha, in radians.
     * @param beta
     *         Rotation angle beta, in radians.
     * @param gamma
     *         Rotation angle gamma, in radians.
     * @return This transformation with new rotation.
     */
    public Transformation withRotationRad(double alpha, double beta, double gamma) {
        // Builds a fresh Rotation from the three angles and discards the current one entirely.
        return new Transformation(_translation, Rotation.ofRad(alpha, beta, gamma));
    }

    public Transformation withRotationDeg(double alpha, double beta, double gamma) {
        // Same as withRotationRad after converting each angle from degrees, e.g. 180 becomes pi.
        return new Transformation(_translation, Rotation.ofRad(Math.toRadians(alpha),
                Math.toRadians(beta), Math.toRadians(gamma)));
    }

    public Transformation withRotation(Matrix matrix) {
        // Uses the checking Rotation.of(Matrix); a null matrix throws IllegalArgumentException.
        return new Transformation(_translation, Rotation.of(matrix));
    }

    @Override
    public Transformation withTranslation(Vector translation) {
        // Keeps the current Rotation instance and stores the given vector as is.
        return new Transformation(translation, this._rotation);
    }

    public Transformation withTranslation(double x, double y, double z) {
        return new Transformation(Vector.of(x, y, z), _rotation);
    }

    @Override
    public int hashCode() {
        // Combines the two part hashes with the common 31 scheme: result = 31 * (31 + rotation
        // hash) + translation hash. It uses the same two parts that equals compares, so equal
        // transformations hash alike.
        final int prime = 31;
        int result = 1;
        result = prime * result + _rotation.hashCode();
        result = prime * result + _translation.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Transformation))
            return false;
        Transformation other = (Transformation) obj;
        // Rotations are compared by Rotation.equals, i.e. by their Euler form, and translations
        // bit for bit by Vector.equals.
        if (!_rotation.equals(other._rotation))
            return false;
        if (!_translation.equals(other._translation))
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Angles are printed in radians, not degrees, and each number is formatted by
        // MathUtils.format.
        return String.format("[X=%s Y=%s Z=%s A=%s B=%s C=%s]",
                MathUtils.format(_translation.getX()),
                MathUtils.format(_translation.getY()),
                MathUtils.format(_translation.getZ()),
                MathUtils.format(_rotation.getAlphaRad()),
                MathUtils.format(_rotation.getBetaRad()),
                MathUtils.format(_rotation.getGammaRad()));
    }

    /**
     * Both parts are final and set once in the constructor; every change produces a new
     * Transformation.
     */
    private final Vector _translation;
    private final Rotation _rotation;
}
