/*
 * Holds one orientation in two forms at once, an EulerZyxRotation and a MatrixRotation, and keeps
 * them paired. Each single-argument private constructor takes one form and derives the other, so
 * angle getters read the Euler form and matrix or unit-vector getters read the matrix form without
 * converting on demand. compose, invert and rotationTo reuse the base class result and wrap it
 * back into a Rotation through of(IRotation). Equality, hashing and text use only the Euler form.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

/**
 * Represents a rotation in a Cartesian coordinate system. The rotation is
 * held both in Euler ZYX notation and as a rotation matrix.
 */
public final class Rotation extends AbstractRotation {

    /**
     * The neutral rotation, i.e. a rotation which does not apply any rotation.
     */
    public static final Rotation NONE = new Rotation(EulerZyxRotation.NONE, MatrixRotation.NONE);

    /**
     * Create a new rotation instance based on the Euler ZYX notation.
     */
    public static Rotation ofRad(double alpha, double beta, double gamma) {
        return new Rotation(EulerZyxRotation.ofRad(alpha, beta, gamma));
    }

    /**
     * Create a new rotation instance based on a rotation matrix.
     */
    public static Rotation of(Matrix matrix) {
        if (matrix == null) {
            throw new IllegalArgumentException("matrix is null");
        }
        return new Rotation(MatrixRotation.of(matrix));
    }

    /**
     * Create a new rotation instance based on a rotation matrix but does not
     * validate that the passed matrix is valid. Use only if you know the
     * rotation matrix is valid.
     */
    public static Rotation ofUnchecked(Matrix matrix) {
        if (matrix == null) {
            throw new IllegalArgumentException("matrix is null");
        }
        // Same wrapping as of(Matrix), but the matrix form is built with
        // MatrixRotation.ofUnchecked. The Euler angles are still derived from it by the
        // constructor.
        return new Rotation(MatrixRotation.ofUnchecked(matrix));
    }

    /**
     * Create a new rotation instance.
     *
     * @param orig
     *         The origin rotation. Must not be <code>null</code>.
     * @return A rotation with the same physical orientation as the argument.
     */
    public static Rotation of(IRotation orig) {
        if (orig == null) {
            throw new IllegalArgumentException("orig is null");
        }
        // An existing Rotation is returned as the same instance; its fields are final and nothing
        // in this class changes them.
        if (orig instanceof Rotation) {
            return (Rotation) orig;
        }
        // An Euler rotation is kept as given, so its angles survive exactly. Only the matrix is
        // derived from it.
        if (orig instanceof EulerZyxRotation) {
            return new Rotation((EulerZyxRotation) orig);
        }
        // Any other IRotation is first turned into a matrix form. The constructor then derives the
        // Euler angles from that matrix.
        return new Rotation(MatrixRotation.of(orig));
    }

    /**
     * Keeps the given angles and derives the matrix from them, so both getter families describe
     * the same orientation.
     */
    private Rotation(EulerZyxRotation rotation) {
        this._rotationEuler = rotation;
        this._rotationMatrix = MatrixRotation.of(rotation);
    }

    /**
     * Mirror of the Euler constructor: keeps the matrix and derives the angles.
     */
    private Rotation(MatrixRotation rotation) {
        this._rotationEuler = EulerZyxRotation.of(rotation);
        this._rotationMatrix = rotation;
    }

    /**
     * Takes both forms without converting them, so the caller must pass two forms that match. In
     * this class it is used only for NONE.
     */
    private Rotation(EulerZyxRotation rotationEuler, MatrixRotation rotationMatrix) {
        this._rotationEuler = rotationEuler;
        this._rotationMatrix = rotationMatrix;
    }

    @Override
    public Matrix getMatrix() {
        return _rotationMatrix.getMatrix();
    }

    @Override
    public Rotation compose(IRotation other) {
        // of returns the base class result as is when it already is a Rotation, and otherwise
        // builds one. Either way, callers always get a Rotation with both forms filled.
        return of(super.compose(other));
    }

    @Override
    public Rotation invert() {
        return of(super.invert());
    }

    @Override
    public Rotation rotationTo(IRotation other) {
        return of(super.rotationTo(other));
    }

    /**
     * Get the Euler angle alpha of this rotation.
     *
     * @return The rotation in rad.
     */
    public double getAlphaRad() {
        return _rotationEuler.getAlphaRad();
    }

    /**
     * Get the Euler angle beta of this rotation.
     *
     * @return The rotation in rad.
     */
    public double getBetaRad() {
        return _rotationEuler.getBetaRad();
    }

    /**
     * Get the Euler angle gamma of this rotation.
     *
     * @return The rotation in rad.
     */
    public double getGammaRad() {
        return _rotationEuler.getGammaRad();
    }

    /**
     * Create a copy of this rotation with a different Euler angle alpha.
     *
     * @param value
     *         The new angle in rad.
     * @return A copy of this rotation with the new alpha.
     */
    public Rotation withAlphaRad(double value) {
        // Goes back through the Euler constructor, so the matrix form is recomputed for the new
        // angle rather than kept from this rotation.
        return new Rotation(_rotationEuler.withAlphaRad(value));
    }

    /**
     * Create a copy of this rotation with a different Euler angle beta.
     *
     * @param value
     *         The new angle in rad.
     * @return A copy of this rotation with the new beta.
     */
    public Rotation withBetaRad(double value) {
        return new Rotation(_rotationEuler.withBetaRad(value));
    }

    /**
     * Create a copy of this rotation with a different Euler angle gamma.
     *
     * @param value
     *         The new angle in rad.
     * @return A copy of this rotation with the new gamma.
     */
    public Rotation withGammaRad(double value) {
        return new Rotation(_rotationEuler.withGammaRad(value));
    }

    /**
     * Get the unit vector for the X Axis from the given rotation.
     *
     * @return The unit vector for the X Axis.
     */
    public Vector getUnitVectorX() {
        // Reads from the matrix form, so no Euler-to-matrix conversion happens per call.
        return _rotationMatrix.getUnitVectorX();
    }

    /**
     * Get the unit vector for the Y Axis from the given rotation.
     *
     * @return The unit vector for the Y Axis.
     */
    public Vector getUnitVectorY() {
        return _rotationMatrix.getUnitVectorY();
    }

    /**
     * Get the unit vector for the Z Axis from the given rotation.
     *
     * @return The unit vector for the Z Axis.
     */
    public Vector getUnitVectorZ() {
        return _rotationMatrix.getUnitVectorZ();
    }

    @Override
    public int hashCode() {
        // Hashes only the Euler form, matching equals, which also compares only the Euler form.
        // The matrix form plays no part in either.
        return _rotationEuler.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Rotation)) {
            return false;
        }
        Rotation rotation = (Rotation) obj;
        return _rotationEuler.equals(rotation._rotationEuler);
    }

    @Override
    public String toString() {
        return _rotationEuler.toString();
    }

    private final EulerZyxRotation _rotationEuler;
    private final MatrixRotation _rotationMatrix;
}
