/*
 * Pairs a translation Vector with a MatrixRotation to form a rigid transformation. The inverse
 * built below is the one for the mapping p to R*p + t. Factories validate a rotation matrix
 * through MatrixRotation.of(Matrix), pass an IRotation through MatrixRotation.of(IRotation), or
 * use the identity rotation NONE for pure translations. compose and invert build new instances
 * from the rotation and translation parts. A 12-element row-first 3x4 array can be read with
 * ofRowFirst and written with fillRowFirstArray.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

/**
 * Simple immutable implementation of transformation interface using a matrix representation of the rotation part.
 * 
 * Not every factory method checks the validity of rotation matrices.
 * For safe factory methods see {@link #of(Vector, Matrix)} which internally call {@link MatrixRotation#of(Matrix)}.
 */
public final class MatrixTransformation extends AbstractTransformation {
    /**
     * Built through the checked factory, so class initialization runs the rotation check once on
     * the identity matrix.
     */
    public static final MatrixTransformation IDENTITY = MatrixTransformation.of(Vector.ZERO, Matrix.IDENTITY);

    /**
     * Creates a new matrix transformation from the given translation and rotation.
     * 
     * The given rotation matrix <b>must</b> be a rotation matrix within a tolerance of 0.001.
     * If translation or rotMatrix is null or rotMatrix is not a rotation matrix an {@link IllegalArgumentException} is thrown.
     */
    public static MatrixTransformation of(Vector translation, Matrix rotMatrix) {
        if (translation == null) {throw new IllegalArgumentException("translation is null");}
        if (rotMatrix == null) {throw new IllegalArgumentException("rotMatrix is null");}
        // The null checks run first so their messages name the argument. MatrixRotation.of then
        // rejects a non-rotation matrix with its own IllegalArgumentException.
        return new MatrixTransformation(translation, MatrixRotation.of(rotMatrix));
    }

    /**
     * Creates a new matrix transformation from the given translation and rotation.
     * 
     * Note that the given rotation is converted to a matrix rotation implementation,
     * thus the error bounds are specified by the given rotations implementation.
     * 
     * @throws IllegalArgumentException if translation or rot are null.
     */
    public static MatrixTransformation of(Vector translation, IRotation rot) {
        if (rot == null) {throw new IllegalArgumentException("rot is null");}
        if (translation == null) {throw new IllegalArgumentException("translation is null");}
        // A rotation that is already a MatrixRotation is used as it is. Any other implementation
        // is converted through its matrix without the tolerance check.
        return new MatrixTransformation(translation, MatrixRotation.of(rot));
    }

    /**
     * Creates a new matrix transformation representing a pure translation. The rotation is the identity transformation.
     * 
     * @throws IllegalArgumentException if translation is null.
     */
    public static MatrixTransformation ofTranslation(final Vector translation) {
        if (translation == null) {throw new IllegalArgumentException("translation is null");}
        // Reuses the shared NONE rotation, so no matrix is built or checked.
        return new MatrixTransformation(translation, MatrixRotation.NONE);
    }

    /**
     * Creates a new matrix transformation representing a pure translation. The rotation is the identity transformation.
     */
    public static MatrixTransformation ofTranslation(double x, double y, double z) {
        // No null check is needed because the vector is built from primitives.
        final Vector trans = Vector.of(x, y, z);
        return new MatrixTransformation(trans, MatrixRotation.NONE);
    }

    /**
     * Creates a new transformation instance which is like the given transformation instance.
     * If orig is already a MatrixTransformation it will be returned immediately.
     * The rotation of orig is converted to a matrix rotation. Its precision is undefined.
     * 
     * @throws IllegalArgumentException if orig is null.
     */
    public static MatrixTransformation of(final ITransformation orig) {
        if (orig == null) {throw new IllegalArgumentException("orig is null");}
        // Returning the same instance is possible because instances never change.
        if (orig instanceof MatrixTransformation) {
            return (MatrixTransformation) orig;
        }
        // Only the rotation is converted; whatever orig.getTranslation() returns is stored without
        // a null check.
        final MatrixRotation rot = MatrixRotation.of(orig.getRotation());
        return new MatrixTransformation(orig.getTranslation(), rot);
    }

    private final MatrixRotation _rotation;
    private final Vector _translation;

    /**
     * Stores both parts as given; any validation is left to the calling factory or method.
     */
    private MatrixTransformation(final Vector translation, final MatrixRotation rotation) {
        this._rotation = rotation;
        this._translation = translation;
    }

    @Override
    public MatrixRotation getRotation() {
        return this._rotation;
    }

    @Override
    public Vector getTranslation() {
        return this._translation;
    }

    /** Returns a new matrix transformation with a given rotation and this translation. */
    public MatrixTransformation withRotation(Matrix rotMatrix) {
        // Goes through the checked MatrixRotation.of(Matrix), so a non-rotation matrix is
        // rejected, unlike the overload that takes a MatrixRotation.
        return new MatrixTransformation(this._translation, MatrixRotation.of(rotMatrix));
    }

    /** Returns a new matrix transformation with a given rotation and this translation. */
    public MatrixTransformation withRotation(MatrixRotation rotation) {
        return new MatrixTransformation(this._translation, rotation);
    }

    @Override
    public MatrixTransformation withTranslation(Vector translation) {
        return new MatrixTransformation(translation, this._rotation);
    }

    /**
     * Returns the translation of the x axis.
     * 
     * @see #getTranslation
     */
    public double getX() {
        return this._translation.getX();
    }

    /**
     * Returns the translation of the y axis.
     * 
     * @see #getTranslation
     */
    public double getY() {
        return this._translation.getY();
    }

    /**
     * Returns the translation of the z axis.
     * 
     * @see #getTranslation
     */
    public double getZ() {
        return this._translation.getZ();
    }

    /** Returns the rotation matrix of this matrix transformation. */
    public Matrix getRotationMatrix() {
        return this._rotation.getMatrix();
    }

    /**
     * Returns the composition of this transformation and another transformation (this*other). This means the other transformation
     * is applied first.
     */
    public MatrixTransformation compose(MatrixTransformation other) {
        // Composing (R1, t1) with (R2, t2) gives rotation R1*R2, and the new origin is where the
        // other's origin t2 lands under this transformation. For example, a pure translation by
        // (1, 0, 0) composed with one by (0, 2, 0) translates by (1, 2, 0).
        final MatrixRotation newRotation = this.getRotation().compose(other.getRotation());
        final Point otherOrigin = new Point(other.getTranslation());
        final Point newOrigin = this.applyTo(otherOrigin);
        return new MatrixTransformation(newOrigin.toVector(), newRotation);
    }

    @Override
    public MatrixTransformation invert() {
        // The inverse of p to R*p + t is p to R^T*p - R^T*t. The rotation is transposed by
        // MatrixRotation.invert, and the translation is the old one rotated by R^T and then
        // inverted.
        final MatrixRotation invRotation = this.getRotation().invert();
        final Vector invTranslation = invRotation.applyTo(this.getTranslation()).invert();
        // invRotation is a MatrixRotation, so this overload resolves to of(Vector, IRotation),
        // which takes it as it is without rechecking the matrix.
        return MatrixTransformation.of(invTranslation, invRotation);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this._rotation.hashCode();
        result = prime * result + this._translation.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MatrixTransformation)) {
            return false;
        }
        final MatrixTransformation other = (MatrixTransformation) obj;
        // Rotation equality is exact element by element, so transformations that differ only by
        // rounding compare unequal.
        if (!this._rotation.equals(other._rotation)) {
            return false;
        }
        if (!this._translation.equals(other._translation)) {
            return false;
        }
        return true;
    }

    /**
     * Creates a new matrix transformation from given row first 3x4 matrix.
     * Array must be of length 12: each row of the rotation matrix followed by the matching translation component.
     * 
     * @see #fillRowFirstArray
     * @throws IllegalArgumentException if array length is not 12 or the rotation part is not a rotation matrix.
     */
    public static MatrixTransformation ofRowFirst(final double... elements) {
        // A null array fails with a NullPointerException on its length before this check.
        if (elements.length != 12) {
            throw new IllegalArgumentException("Need exactly 12 elements for 3x4 matrix");
        }
        // Slots 3, 7 and 11 are skipped because they hold the translation; the other nine, three
        // per row, form the rotation. For example, {1,0,0,5, 0,1,0,6, 0,0,1,7} gives the identity
        // rotation and translation (5, 6, 7).
        final Matrix mat = Matrix.ofRowFirst(
                elements[0], elements[1], elements[2],
                elements[4], elements[5], elements[6],
                elements[8], elements[9], elements[10]);
        final Vector vec = Vector.of(elements[3], elements[7], elements[11]);
        // The rotation part is checked with the 0.001 tolerance, so an array whose 3x3 part
        // includes scale or shear is rejected.
        return new MatrixTransformation(vec, MatrixRotation.of(mat));
    }

    /**
     * Returns a new row first 3x4 matrix representation of this matrix transformation.
     * 
     * @see #fillRowFirstArray
     */
    public double[] toRowFirstArray() {
        final double[] elements = new double[12];
        this.fillRowFirstArray(elements);
        return elements;
    }

    /**
     * Fills given row first input array with 3x4 matrix representation of this matrix transformation.
     * The given array must be of length 12; each row of the rotation matrix is followed by the matching
     * translation component (slots 3, 7 and 11).
     * 
     * @see #ofRowFirst
     * @throws IllegalArgumentException if array length is not 12.
     */
    public void fillRowFirstArray(final double[] elements) {
        if (elements.length != 12) {
            throw new IllegalArgumentException("Need exactly 12 elements for 3x4 matrix");
        }
        final Matrix mat = this._rotation.getMatrix();
        elements[0] = mat.getElement00();
        elements[1] = mat.getElement01();
        elements[2] = mat.getElement02();
        elements[3] = this._translation.getX();

        elements[4] = mat.getElement10();
        elements[5] = mat.getElement11();
        elements[6] = mat.getElement12();
        elements[7] = this._translation.getY();

        elements[8] = mat.getElement20();
        elements[9] = mat.getElement21();
        elements[10] = mat.getElement22();
        elements[11] = this._translation.getZ();
    }

    @Override
    public String toString() {
        final Matrix mat = this._rotation.getMatrix();
        // Prints the full 4x4 homogeneous form: each rotation row ends with its translation
        // component, and a constant last row 0 0 0 1 is appended.
        return String.format("[[%s %s %s %s]; [%s %s %s %s]; [%s %s %s %s]; [%s %s %s %s]]",
                MathUtils.format(mat.getElement00()),
                MathUtils.format(mat.getElement01()),
                MathUtils.format(mat.getElement02()),
                MathUtils.format(this._translation.getX()),

                MathUtils.format(mat.getElement10()),
                MathUtils.format(mat.getElement11()),
                MathUtils.format(mat.getElement12()),
                MathUtils.format(this._translation.getY()),

                MathUtils.format(mat.getElement20()),
                MathUtils.format(mat.getElement21()),
                MathUtils.format(mat.getElement22()),
                MathUtils.format(this._translation.getZ()),

                MathUtils.format(0.0),
                MathUtils.format(0.0),
                MathUtils.format(0.0),
                MathUtils.format(1.0));
    }

}
