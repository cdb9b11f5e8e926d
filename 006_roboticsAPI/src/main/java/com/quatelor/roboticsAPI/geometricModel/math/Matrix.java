/*
 * Holds a 3x3 real matrix as nine final doubles and offers element access, transpose, determinant,
 * inverse, scaling, products with vectors and matrices, addition and subtraction. Each field is
 * named _dRC for row R and column C. Every factory ends in the package-private constructor, which
 * takes values column by column; ofRowFirst only reorders its arguments into that order. Every
 * operation returns a new Matrix built through ofColumnFirst, so an instance never changes after
 * construction. equals and hashCode compare exact bit patterns of the doubles, while invert uses a
 * tolerance through MathUtils.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

import java.io.Serializable;

/**
 * Simple immutable implementation of a 3x3 real matrix.
 */
public final class Matrix implements Serializable {
    private static final long serialVersionUID = -8493847058515149198L;

    /**
     * Both constants are built through ofColumnFirst, and because instances never change they can
     * be shared by all callers.
     */
    public static final Matrix ZERO = Matrix.ofColumnFirst(
            0, 0, 0,
            0, 0, 0,
            0, 0, 0);

    public static final Matrix IDENTITY = Matrix.ofColumnFirst(
            1, 0, 0,
            0, 1, 0,
            0, 0, 1);

    /**
     * Creates a new matrix from column first orderd values.
     * Parameter names correspond to the names of the resulting matrix elements.
     */
    public static Matrix ofColumnFirst(double d00, double d10, double d20,
                                       double d01, double d11, double d21,
                                       double d02, double d12, double d22) {
        // Arguments pass straight through because the constructor also expects column-first order.
        return new Matrix(d00, d10, d20,
                          d01, d11, d21,
                          d02, d12, d22);
    }

    /**
     * Creates a new matrix from row first orderd values.
     * Parameter names correspond to the names of the resulting matrix elements.
     */
    public static Matrix ofRowFirst(double d00, double d01, double d02,
                                    double d10, double d11, double d12,
                                    double d20, double d21, double d22) {
        // Only the argument order differs from ofColumnFirst. For example, ofRowFirst(1,2,3,
        // 4,5,6, 7,8,9) hands the constructor 1,4,7, 2,5,8, 3,6,9, so row 0 of the result reads 1
        // 2 3.
        return new Matrix(d00, d10, d20,
                          d01, d11, d21,
                          d02, d12, d22);
    }

    /**
     * Creates a new matrix from a set of column vectors.
     */
    public static Matrix ofColumns(Vector col0, Vector col1, Vector col2) {
        // Each column is checked before any element is read, so a null argument is reported by
        // name instead of failing inside the getter calls below.
        if (col0 == null) {throw new IllegalArgumentException("col0 is null");}
        if (col1 == null) {throw new IllegalArgumentException("col1 is null");}
        if (col2 == null) {throw new IllegalArgumentException("col2 is null");}
        // The X, Y and Z of each vector become rows 0, 1 and 2 of that column.
        return new Matrix(col0.getX(), col0.getY(), col0.getZ(),
                          col1.getX(), col1.getY(), col1.getZ(),
                          col2.getX(), col2.getY(), col2.getZ());
    }

    /**
     * Fields are named by row then column, so _d10 is row 1, column 0. They are declared in
     * column-first order to match the constructor.
     */
    private final double _d00;
    private final double _d10;
    private final double _d20;

    private final double _d01;
    private final double _d11;
    private final double _d21;

    private final double _d02;
    private final double _d12;
    private final double _d22;

    /**
     * Creates a new matrix of its element values given in column first order.
     * Parameter names correspond to the names of the resulting matrix elements.
     */
    Matrix(double d00, double d10, double d20,
             double d01, double d11, double d21,
             double d02, double d12, double d22) {
        this._d00 = d00;
        this._d10 = d10;
        this._d20 = d20;

        this._d01 = d01;
        this._d11 = d11;
        this._d21 = d21;

        this._d02 = d02;
        this._d12 = d12;
        this._d22 = d22;
    }

    /**
     * Returns the element of row 0 and column 0.
     */
    public double getElement00() {
        return this._d00;
    }

    /**
     * Returns the element of row 0 and column 1.
     */
    public double getElement01() {
        return this._d01;
    }

    /**
     * Returns the element of row 0 and column 2.
     */
    public double getElement02() {
        return this._d02;
    }

    /**
     * Returns the element of row 1 and column 0.
     */
    public double getElement10() {
        return this._d10;
    }

    /**
     * Returns the element of row 1 and column 1.
     */
    public double getElement11() {
        return this._d11;
    }

    /**
     * Returns the element of row 1 and column 2.
     */
    public double getElement12() {
        return this._d12;
    }

    /**
     * Returns the element of row 2 and column 0.
     */
    public double getElement20() {
        return this._d20;
    }

    /**
     * Returns the element of row 2 and column 1.
     */
    public double getElement21() {
        return this._d21;
    }

    /**
     * Returns the element of row 2 and column 2.
     */
    public double getElement22() {
        return this._d22;
    }

    /**
     * Gets an element by row and column number.
     */
    public double get(int row, int col) {
        // Rows are dispatched first, and an unknown row throws at once. A valid row with an
        // unknown column leaves its inner switch, breaks out and reaches the column exception
        // below. For example, get(1, 2) returns _d12, get(3, 0) reports the row and get(0, 5)
        // reports the column.
        switch (row) {
            case 0:
                switch (col) {
                    case 0: return this._d00;
                    case 1: return this._d01;
                    case 2: return this._d02;
                }
                break;

            case 1:
                switch (col) {
                    case 0: return this._d10;
                    case 1: return this._d11;
                    case 2: return this._d12;
                }
                break;

            case 2:
                switch (col) {
                    case 0: return this._d20;
                    case 1: return this._d21;
                    case 2: return this._d22;
                }
                break;

            default:
                throw new IndexOutOfBoundsException("Row index must be between 0 and 2, was: " + row);
        }
        // Reached only when the row was valid but no inner case matched the column.
        throw new IndexOutOfBoundsException("Column index must be between 0 and 2, was: " + col);
    }

    /**
     * Returns a matrix column as Vector instance.
     */
    public Vector getColumnVector(int col) {
        // A new Vector is built on each call from the three elements of that column, read top to
        // bottom.
        switch (col) {
            case 0: return new Vector(this._d00, this._d10, this._d20);
            case 1: return new Vector(this._d01, this._d11, this._d21);
            case 2: return new Vector(this._d02, this._d12, this._d22);
            default:
                throw new IndexOutOfBoundsException("Column index must be between 0 and 2, was: " + col);
        }
    }

    /**
     * Returns a new matrix with the rows and columns being exchanged.
     */
    public Matrix transpose() {
        // Rows of this matrix are passed as columns, so each _dRC swaps with _dCR and the diagonal
        // stays in place.
        return Matrix.ofColumnFirst(
                this._d00, this._d01, this._d02,
                this._d10, this._d11, this._d12,
                this._d20, this._d21, this._d22);
    }

    /**
     * Returns a new matrix which is the inverse of this matrix.
     */
    public Matrix invert() {
        // The inverse is the adjugate divided by the determinant. A determinant that
        // MathUtils.equal reports as 0 within 0.001 is therefore rejected before the division by
        // det below.
        final double det = this.determinant();
        if (MathUtils.equal(0, det, 0.001)) {
            throw new ArithmeticException("Matrix is not invertible");
        }

        // The letters name the elements row by row (a b c / d e f / g h k), so the cofactor
        // formulas below read in textbook form.
        final double a = this._d00;
        final double b = this._d01;
        final double c = this._d02;

        final double d = this._d10;
        final double e = this._d11;
        final double f = this._d12;

        final double g = this._d20;
        final double h = this._d21;
        final double k = this._d22;

        // Adjugate matrix (transposed cofactors), scaled by 1/determinant.
        final Matrix tmp = Matrix.ofColumnFirst(
                (e*k - f*h), (f*g - d*k), (d*h - e*g),
                (c*h - b*k), (a*k - c*g), (g*b - a*h),
                (b*f - c*e), (c*d - a*f), (a*e - b*d));
        // Scaling by 1/det completes the inverse. For example, diag(2, 4, 5) has det 40 and
        // adjugate diag(20, 10, 8), which gives diag(0.5, 0.25, 0.2).
        final Matrix result = tmp.multiply(1/det);

        return result;
    }

    /**
     * Returns the determinant of this matrix.
     */
    public double determinant() {
        // Uses the rule of Sarrus: the three products along the down-right diagonals are added and
        // the three along the up-right diagonals are subtracted. For the identity only the first
        // term is nonzero, which gives 1.
        double result = 0;
        result += (this._d00 * this._d11 * this._d22);
        result += (this._d01 * this._d12 * this._d20);
        result += (this._d02 * this._d10 * this._d21);
        result -= (this._d02 * this._d11 * this._d20);
        result -= (this._d01 * this._d10 * this._d22);
        result -= (this._d00 * this._d12 * this._d21);
        return result;
    }

    /**
     * Returns the trace of this matrix.
     */
    public double trace() {
        return this._d00 + this._d11 + this._d22;
    }

    /**
     * Returns a new matrix in which each element of this matrix is multiplied by the number given as a parameter.
     */
    public Matrix multiply(double value) {
        // Scaling by 0 yields an all-zero matrix, and scaling by 1 yields a new matrix with equal
        // elements.
        return Matrix.ofColumnFirst(
                this._d00 * value, this._d10 * value, this._d20 * value,
                this._d01 * value, this._d11 * value, this._d21 * value,
                this._d02 * value, this._d12 * value, this._d22 * value);
    }

    /**
     * Multiplies this matrix and a given vector.
     * The given vector is treated as a column vector being multiplied with this matrix to the right side.
     * Returns a (column) vector.
     */
    public Vector multiply(Vector vector) {
        // The vector is read through its getters before any arithmetic, so a null vector fails
        // here with a NullPointerException.
        final double x = vector.getX();
        final double y = vector.getY();
        final double z = vector.getZ();

        // Result is a column vector
        final double newX = (this._d00 * x) + (this._d01 * y) + (this._d02 * z);
        // Each output component is the dot product of one matrix row with the input, so row 1
        // gives Y. With the identity matrix the result has the same components as the input.
        final double newY = (this._d10 * x) + (this._d11 * y) + (this._d12 * z);
        final double newZ = (this._d20 * x) + (this._d21 * y) + (this._d22 * z);
        return new Vector(newX, newY, newZ);
    }

    /**
     * Multiplies this matrix and another, given as the parameter.
     * Returns a new matrix.
     */
    public Matrix multiply(Matrix other) {
        /*
         * [a b c] * [j m p] = [x y z]
         * [d e f]   [k n q]   [. . .]
         * [g h i]   [l o r]   [. . .]
         *
         * x = sum(aj, bk, cl)
         */
        final double d00 = 0 + (this._d00 * other._d00) + (this._d01 * other._d10) + (this._d02 * other._d20);
        // Each result element dRC is row R of this matrix times column C of other, and the
        // variables are grouped by result column. The order matters: this*other is in general not
        // equal to other*this.
        final double d10 = 0 + (this._d10 * other._d00) + (this._d11 * other._d10) + (this._d12 * other._d20);
        final double d20 = 0 + (this._d20 * other._d00) + (this._d21 * other._d10) + (this._d22 * other._d20);

        final double d01 = 0 + (this._d00 * other._d01) + (this._d01 * other._d11) + (this._d02 * other._d21);
        final double d11 = 0 + (this._d10 * other._d01) + (this._d11 * other._d11) + (this._d12 * other._d21);
        final double d21 = 0 + (this._d20 * other._d01) + (this._d21 * other._d11) + (this._d22 * other._d21);

        final double d02 = 0 + (this._d00 * other._d02) + (this._d01 * other._d12) + (this._d02 * other._d22);
        final double d12 = 0 + (this._d10 * other._d02) + (this._d11 * other._d12) + (this._d12 * other._d22);
        final double d22 = 0 + (this._d20 * other._d02) + (this._d21 * other._d12) + (this._d22 * other._d22);

        return Matrix.ofColumnFirst(
                d00, d10, d20,
                d01, d11, d21,
                d02, d12, d22);
    }

    /**
     * Adds the given matrix to this matrix. Sums up every element.
     */
    public Matrix add(Matrix other) {
        // Adds element by element; a null other fails with a NullPointerException on the first
        // field access.
        return Matrix.ofColumnFirst(
                this._d00 + other._d00, this._d10 + other._d10, this._d20 + other._d20,
                this._d01 + other._d01, this._d11 + other._d11, this._d21 + other._d21,
                this._d02 + other._d02, this._d12 + other._d12, this._d22 + other._d22);
    }

    /**
     * Subtracts the given matrix from this matrix. Returns a new matrix of the differences of the original elements.
     */
    public Matrix subtract(Matrix other) {
        return Matrix.ofColumnFirst(
                this._d00 - other._d00, this._d10 - other._d10, this._d20 - other._d20,
                this._d01 - other._d01, this._d11 - other._d11, this._d21 - other._d21,
                this._d02 - other._d02, this._d12 - other._d12, this._d22 - other._d22);
    }

    @Override
    public String toString() {
        // Prints row by row, so the text reads in row-first order even though storage is
        // column-first; MathUtils.format renders each element.
        return String.format("[[%s %s %s]; [%s %s %s]; [%s %s %s]]",
                MathUtils.format(this._d00),
                MathUtils.format(this._d01),
                MathUtils.format(this._d02),

                MathUtils.format(this._d10),
                MathUtils.format(this._d11),
                MathUtils.format(this._d12),

                MathUtils.format(this._d20),
                MathUtils.format(this._d21),
                MathUtils.format(this._d22));
    }

    @Override
    public int hashCode() {
        // Follows the common prime-31 pattern and folds each double's 64-bit pattern into 32 bits
        // by XORing its two halves. Using doubleToLongBits here, as equals does, keeps equal
        // matrices at equal hash codes.
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(this._d00);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this._d01);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this._d02);
        result = prime * result + (int) (temp ^ (temp >>> 32));

        temp = Double.doubleToLongBits(this._d10);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this._d11);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this._d12);
        result = prime * result + (int) (temp ^ (temp >>> 32));

        temp = Double.doubleToLongBits(this._d20);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this._d21);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(this._d22);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // instanceof is also false for null, so no separate null check is needed.
        if (!(obj instanceof Matrix)) {
            return false;
        }
        final Matrix other = (Matrix) obj;
        // Comparison is on exact bit patterns. Under this rule 0.0 and -0.0 differ, NaN equals
        // NaN, and matrices that differ only by rounding error are unequal.
        if (Double.doubleToLongBits(this._d00) != Double.doubleToLongBits(other._d00)) {
            return false;
        }
        if (Double.doubleToLongBits(this._d01) != Double.doubleToLongBits(other._d01)) {
            return false;
        }
        if (Double.doubleToLongBits(this._d02) != Double.doubleToLongBits(other._d02)) {
            return false;
        }
        if (Double.doubleToLongBits(this._d10) != Double.doubleToLongBits(other._d10)) {
            return false;
        }
        if (Double.doubleToLongBits(this._d11) != Double.doubleToLongBits(other._d11)) {
            return false;
        }
        if (Double.doubleToLongBits(this._d12) != Double.doubleToLongBits(other._d12)) {
            return false;
        }
        if (Double.doubleToLongBits(this._d20) != Double.doubleToLongBits(other._d20)) {
            return false;
        }
        if (Double.doubleToLongBits(this._d21) != Double.doubleToLongBits(other._d21)) {
            return false;
        }
        if (Double.doubleToLongBits(this._d22) != Double.doubleToLongBits(other._d22)) {
            return false;
        }
        return true;
    }

}
