/*
 * Collects nine mutable element values and turns them into an immutable Matrix with toMatrix.
 * Values can be set one at a time, by row and column number, or a whole column at once. A builder
 * starts either from all zeros or from a copy of an existing Matrix, and stores values in the same
 * _dRC fields as Matrix. Each toMatrix call takes a snapshot, so later setter calls change only
 * the builder, not matrices already produced.
 */
package com.quatelor.roboticsAPI.geometricModel.math;

/**
 * Mutable helper class to build new matrices.
 */
public class MatrixBuilder {

    /**
     * Fields start at 0.0 by Java default, which the no-argument constructor relies on.
     */
    private double _d00;
    private double _d10;
    private double _d20;

    private double _d01;
    private double _d11;
    private double _d21;

    private double _d02;
    private double _d12;
    private double _d22;

    /**
     * Creates a new builder initialized to 0 for all values.
     */
    public MatrixBuilder() {
        // Nothing to do
    }

    /**
     * Creates a new builder initialized with the values of the given matrix.
     */
    public MatrixBuilder(Matrix initial) {
        // The source matrix is read once through its getters, and the builder keeps no reference
        // to it.
        if (initial == null) {throw new IllegalArgumentException("initial is null");}
        this._d00 = initial.getElement00();
        this._d10 = initial.getElement10();
        this._d20 = initial.getElement20();
        this._d01 = initial.getElement01();
        this._d11 = initial.getElement11();
        this._d21 = initial.getElement21();
        this._d02 = initial.getElement02();
        this._d12 = initial.getElement12();
        this._d22 = initial.getElement22();
    }

    /**
     * Sets the element of row 0 and column 0.
     */
    public void setElement00(double value) {
        this._d00 = value;
    }

    /**
     * Sets the element of row 1 and column 0.
     */
    public void setElement10(double value) {
        this._d10 = value;
    }

    /**
     * Sets the element of row 2 and column 0.
     */
    public void setElement20(double value) {
        this._d20 = value;
    }

    /**
     * Sets the element of row 0 and column 1.
     */
    public void setElement01(double value) {
        this._d01 = value;
    }

    /**
     * Sets the element of row 1 and column 1.
     */
    public void setElement11(double value) {
        this._d11 = value;
    }

    /**
     * Sets the element of row 2 and column 1.
     */
    public void setElement21(double value) {
        this._d21 = value;
    }

    /**
     * Sets the element of row 0 and column 2.
     */
    public void setElement02(double value) {
        this._d02 = value;
    }

    /**
     * Sets the element of row 1 and column 2.
     */
    public void setElement12(double value) {
        this._d12 = value;
    }

    /**
     * Sets the element of row 2 and column 2.
     */
    public void setElement22(double value) {
        this._d22 = value;
    }

    /**
     * Sets an element by row and column number.
     */
    public void set(int row, int col, double value) {
        // Uses the same dispatch as Matrix.get. A bad row throws at once, while a good row with a
        // bad column breaks out and reaches the column exception. For example, set(2, 1, 4.0)
        // writes _d21 and returns.
        switch (row) {
            case 0:
                switch (col) {
                    case 0:
                        this._d00 = value;
                        return;
                    case 1:
                        this._d01 = value;
                        return;
                    case 2:
                        this._d02 = value;
                        return;
                }
                break;

            case 1:
                switch (col) {
                    case 0:
                        this._d10 = value;
                        return;
                    case 1:
                        this._d11 = value;
                        return;
                    case 2:
                        this._d12 = value;
                        return;
                }
                break;

            case 2:
                switch (col) {
                    case 0:
                        this._d20 = value;
                        return;
                    case 1:
                        this._d21 = value;
                        return;
                    case 2:
                        this._d22 = value;
                        return;
                }
                break;

            default:
                throw new IndexOutOfBoundsException("Row index must be between 0 and 2, was: " + row);
        }
        throw new IndexOutOfBoundsException("Column index must be between 0 and 2, was: " + col);
    }

    /**
     * Sets the values of the given column vector at the specified column index.
     */
    public void setColumn(int colIndex, Vector colValues) {
        // The null check runs before the index switch, so a null vector is reported even when the
        // index is also out of range.
        if (colValues == null) {throw new IllegalArgumentException("colValues is null");}
        switch (colIndex) {
            case 0:
                // The X, Y and Z of the vector fill rows 0, 1 and 2 of the chosen column, the same
                // mapping Matrix.ofColumns uses.
                this._d00 = colValues.getX();
                this._d10 = colValues.getY();
                this._d20 = colValues.getZ();
                break;
            case 1:
                this._d01 = colValues.getX();
                this._d11 = colValues.getY();
                this._d21 = colValues.getZ();
                break;
            case 2:
                this._d02 = colValues.getX();
                this._d12 = colValues.getY();
                this._d22 = colValues.getZ();
                break;
            default:
                throw new IndexOutOfBoundsException("Column index must be between 0 and 2, was: " + colIndex);
        }
    }

    /**
     * Creates a new immutable matrix instance representing the values of this builder.
     */
    public Matrix toMatrix() {
        // Values are copied into a new Matrix on each call, so repeated calls give equal but
        // separate instances.
        return Matrix.ofColumnFirst(
                this._d00, this._d10, this._d20,
                this._d01, this._d11, this._d21,
                this._d02, this._d12, this._d22);
    }

    @Override
    public String toString() {
        // Builds a Matrix only to reuse its row-by-row text format.
        return toMatrix().toString();
    }

}
