/*
 * Holds a rectangular matrix of doubles, stored as rows. Two fields keep the row count and the
 * column count, and these drive the byte length, the dimension vector and flat indexing. A flat
 * index is split into a row (index divided by the column count) and a column (the remainder), so
 * it walks the matrix row by row. setValue copies each row and takes the column count from the
 * first row. clone builds an instance of the same size and then copies the rows in through
 * setValue.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Locale;

public class SerializableDouble2DArray extends SerializableArray{

    private double[][] _value;
    /**
     * Row count; setValue replaces it with the number of rows passed in.
     */
    int _dim1 = 1;
    /**
     * Column count, taken from the first row in setValue and used as the divisor for flat indexes.
     */
    int _dim2 = 1;

    public SerializableDouble2DArray(int dim1, int dim2) {
        super(new SerializableDouble());
        _dim1 = dim1;
        _dim2 = dim2;
        _value = new double[_dim1][dim2];
    }

    @Override
    public int[] getDimensions() {
        return new int[] { _dim1, _dim2, 1, 1 };
    }

    @Override
    public int getLength() {
        // Eight bytes per double, so a 3 by 4 matrix gives 8*3*4 = 96 bytes.
        return 8*_dim1*_dim2;
    }

    @Override
    public String toString()
    {
        int iMax = _value.length - 1;
        if (iMax == -1)
            return "[]";

        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; i < _dim1; i++) {
            b.append("[ ");
            for (int j = 0; j < _dim2; j++) {
                // Each entry prints with four decimals and the English locale, so the decimal
                // separator is a dot whatever the default locale is.
                b.append(String.format(Locale.ENGLISH, "%.4f", _value[i][j]));
                if (j < _dim2-1)
                    b.append(", ");
            }
            b.append("]\n");
        }
        b.append("]\n");
        return b.toString();
    }

    @Override
    public MessageParameterType getParameterType()
    {
        return hasParameterNameSet() ? MessageParameterType.DoubleArrayNamed
                : MessageParameterType.DoubleArray;
    }

    @Override
    public double[][] getValue() {
        return _value;
    }

    @Override
    public void setValue(Object value)
    {
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        if (!(value instanceof double[][])){
            throw new IllegalArgumentException("value is not a 2D double array");
        }
        double[][] src = (double[][])value;
        double[][] copy = new double[src.length][];
        for (int i = 0; i < src.length; i++) {
            // Each row is cloned, so later changes to the caller's array do not show through here.
            copy[i] = src[i].clone();
        }
        _dim1 = src.length;
        if (_dim1 > 0) {
            _dim2 = src[0].length;
        }
        _value = copy;
    }

    // flat index access maps to row-major order
    @Override
    public Double get(int index) { return _value[index / _dim2][index % _dim2]; }
    public Double get(int index1, int index2) { return _value[index1][index2]; }

    /**
     * With 4 columns, flat index 9 maps to row 9 / 4 = 2 and column 9 % 4 = 1. The cast unboxes
     * through Double, so the value must be a Double.
     */
    @Override
    public void set(int index, Object value) { _value[index / _dim2][index % _dim2] = (double) value; }
    public void set(int index1, int index2, Object value) { _value[index1][index2] = (double) value; }

    @Override
    public int size() { return _dim1 * _dim2; }

    @Override
    public boolean hasSameDataAs(Object obj) {
        return false;
    }

    @Override
    public ISerializableType clone() throws CloneNotSupportedException {
        SerializableDouble2DArray clone = new SerializableDouble2DArray(this._dim1, this._dim2);
        clone.setValue(this._value);
        return clone;
    }
}
