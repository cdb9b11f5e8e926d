/*
 * Wraps a Matrix as a rotation and offers composition, inversion, the rotated axis vectors and
 * export to a row-first array. Validation happens only in the factories. of(Matrix) always
 * requires a determinant of +1 and a transpose matching the inverse within 0.001, ofUnchecked
 * checks only when assertions are enabled, and of(IRotation) converts through ofUnchecked.
 * Operations whose results stay rotations, such as compose and invert, use ofUnchecked. equals and
 * hashCode delegate to the wrapped matrix and so compare exact element values.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

/**
 * Simple immutable implementation of Rotation interface using a matrix representation.
 * 
 * This class does not check the validity of matrixes because of performance reasons.
 * For a checked factory method see {@link #of(Matrix)}
 */
public final class MatrixRotation extends AbstractRotation {
    /** Restricted rotation class representing an unchanged rotation (the rotation matrix is the identity matrix) */
    public static final MatrixRotation NONE = ofUnchecked(Matrix.IDENTITY);

    /**
     * Creates a new immutable matrix rotation from the given rotation matrix.
     * 
     * The given matrix <b>must</b> be a rotation matrix.
     * The matrix is only checked if assertions are enabled in the JVM.
     *
     * For an always checked method see {@link #of(Matrix)}
     * 
     * @throws IllegalArgumentException If matrix is null
     * @throws AssertionError If assertions are enabled and the given matrix is not a rotation matrix.
     */
    public static MatrixRotation ofUnchecked(Matrix matrix) {
        if (matrix == null) {throw new IllegalArgumentException("matrix is null");}
        // With assertions disabled the condition is never evaluated, so no determinant or inverse
        // is computed and any non-null matrix is accepted.
        assert isRotationMatrix(matrix) : "Not a rotation matrix: " + matrix;
        return new MatrixRotation(matrix);
    }

    /**
     * Creates a new immutable matrix rotation from the given rotation matrix.
     * 
     * The given matrix <b>must</b> be a rotation matrix within a tolerance of 0.001.
     * 
     * @throws IllegalArgumentException If matrix is null or not a rotation matrix
     */
    public static MatrixRotation of(Matrix matrix) {
        if (matrix == null) {throw new IllegalArgumentException("matrix is null");}
        if (!isRotationMatrix(matrix)) {
            throw new IllegalArgumentException("Given matrix is not a rotation matrix. Value is: " + matrix);
        }
        return new MatrixRotation(matrix);
    }

    /**
     * Creates a new immutable matrix rotation based on the given rotation object.
     * 
     * If orig is already a matrix rotation it is returned unchanged.
     * 
     * @throws IllegalArgumentException If orig is null
     */
    public static MatrixRotation of(IRotation orig) {
        if (orig == null) {throw new IllegalArgumentException("orig is null");}
        if (orig instanceof MatrixRotation) {
            return (MatrixRotation) orig;
        }
        // The conversion goes through ofUnchecked, so a matrix from another implementation is
        // checked only when assertions are enabled.
        return ofUnchecked(orig.getMatrix());
    }

    private static boolean isRotationMatrix(Matrix matrix) {
        // A determinant near +1 rules out reflections, whose determinant is -1; orthogonality is
        // then tested by comparing the transpose and inverse with MathUtils.elementEqual. Because
        // && short-circuits, invert runs only after the determinant has passed, so its
        // singular-matrix ArithmeticException cannot arise here.
        return MathUtils.equal(matrix.determinant(), +1, 0.001)
               && MathUtils.elementEqual(matrix.transpose(), matrix.invert(), 0.001);
    }

    private final Matrix _matrix;

    private MatrixRotation(Matrix matrix) {
        this._matrix = matrix;
    }

    @Override
    public Matrix getMatrix() {
        return this._matrix;
    }

    /**
     * Returns the composition of this matrix rotation and another rotation (this*other).
     * This means the given rotation is applied first.
     */
    public MatrixRotation compose(final MatrixRotation other) {
        // The product of two rotation matrices is again a rotation, so the unchecked factory is
        // used; a null other fails with a NullPointerException.
        return MatrixRotation.ofUnchecked(this.getMatrix().multiply(other.getMatrix()));
    }

    @Override
    public MatrixRotation invert() {
        // For a rotation matrix the transpose equals the inverse, so no determinant or division is
        // needed.
        return MatrixRotation.ofUnchecked(this._matrix.transpose());
    }

    /**
     * Returns the rotated unit vector x of this rotation.
     */
    public Vector getUnitVectorX() {
        // Multiplying the matrix by (1, 0, 0) selects column 0, so columns 0, 1 and 2 are the
        // images of the x, y and z axes.
        return this._matrix.getColumnVector(0);
    }

    /**
     * Returns the rotated unit vector y of this rotation.
     */
    public Vector getUnitVectorY() {
        return this._matrix.getColumnVector(1);
    }

    /**
     * Returns the rotated unit vector z of this rotation.
     */
    public Vector getUnitVectorZ() {
        return this._matrix.getColumnVector(2);
    }

    /**
     * Returns a new array of length 9 with row first order values of this rotations matrix.
     */
    public double[] toRowFirstArray() {
        final double[] elements = new double[9];
        this.fillRowFirstArray(elements);
        return elements;
    }

    /**
     * Copies row first order values of this rotations matrix to given array of length 9.
     * 
     * @throws IllegalArgumentException If array length is not exactly 9.
     */
    public void fillRowFirstArray(final double[] elements) {
        // A null array fails with a NullPointerException on its length.
        if (elements.length != 9) {
            throw new IllegalArgumentException("Need exactly 9 elements for 3x3 matrix");
        }
        final Matrix mat = this.getMatrix();
        // Each row fills three consecutive slots: indexes 0-2 hold row 0, 3-5 hold row 1 and 6-8
        // hold row 2.
        elements[0] = mat.getElement00();
        elements[1] = mat.getElement01();
        elements[2] = mat.getElement02();

        elements[3] = mat.getElement10();
        elements[4] = mat.getElement11();
        elements[5] = mat.getElement12();

        elements[6] = mat.getElement20();
        elements[7] = mat.getElement21();
        elements[8] = mat.getElement22();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + this._matrix.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MatrixRotation)) {
            return false;
        }
        final MatrixRotation other = (MatrixRotation) obj;
        if (!this._matrix.equals(other._matrix)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this._matrix.toString();
    }

}
