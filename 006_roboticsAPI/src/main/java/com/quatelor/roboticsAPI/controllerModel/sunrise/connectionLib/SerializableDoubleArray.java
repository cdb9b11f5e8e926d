/*
 * Holds a one-dimensional array of doubles for the message format. Constructors take a length, a
 * raw array, a Vector's x, y and z, or the three values from getJX, getJY and getJZ of an Inertia.
 * An array passed to the array constructor or to setValue is kept by reference, while clone copies
 * the array and carries the parameter name over. Text parsing relies on split from the parent
 * class. Equality is delegated to CommonUtil.areNearlyEqual rather than to exact comparison.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.geometricModel.math.Vector;
import com.quatelor.roboticsAPI.geometricModel.physics.Inertia;

import java.util.Locale;

/**
 * A SerializableDoubleArray is an array of double values.
 *
 * @see SerializableType
 * @see SerializableDouble
 *
 */

public class SerializableDoubleArray extends SerializableArray{

    /**
     * Backing array, shared with whoever supplied it; get, set and size work on it directly.
     */
    private double[] _value;

    /**
     * Creates a SerializableDoubleArray containing the given number of
     * double values initialized with zero.
     *
     * @param length the number of values
     */
    public SerializableDoubleArray(int length) {
      // Java zero-fills a new double array, so every element starts at 0.0.
      this(new double[length]);
    }

    public SerializableDoubleArray(double[] value) {
        super(new SerializableDouble());
        // The array is stored as given, so the caller and this object see the same elements.
        this._value = value;
    }

    /**
     * Creates a SerializableDoubleArray that stores Vector attributes.
     *
     * @param vector the vector to be stored
     */
    public SerializableDoubleArray(Vector vector) {
        this(new double[] {vector.getX(), vector.getY(), vector.getZ()});
    }

    public SerializableDoubleArray(Inertia inertia) {
        this(new double[] {inertia.getJX(), inertia.getJY(), inertia.getJZ()});
    }

    /**
     * Creates a SerializableDoubleArray with a list of values.
     * @param values The values
     * @return The corresponding SerializableDoubleArray
     */
    public static SerializableDoubleArray fromValues(double... values) {
        // The varargs array becomes the backing array. Separate arguments get a fresh array built
        // by Java, but passing an existing double[] shares that array.
        return new SerializableDoubleArray(values);
    }

    @Override
    public MessageParameterType getParameterType()
    {
        return hasParameterNameSet() ? MessageParameterType.DoubleArrayNamed
                : MessageParameterType.DoubleArray;
    }

    @Override
    public void fromString(String value) {
        String[] vals = split(value);
        this._value = new double[vals.length];
        for (int i = 0; i < vals.length; i++) {
            // Each piece from split is trimmed before Double.valueOf, so surrounding spaces are
            // tolerated. A piece that is not a number throws NumberFormatException.
            this._value[i] = Double.valueOf(vals[i].trim());
        }
    }

    @Override
    public double[] getValue() {
        return _value;
    }

    @Override
    public void setValue(Object value)
    {
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        // the given array is stored without copying
        this._value = (double[]) value;
    }


    @Override
    public SerializableDoubleArray clone() throws CloneNotSupportedException     {
        // The backing array is cloned so the copy and this object can change independently. The
        // parameter name is copied only when one is set.
        SerializableDoubleArray newArray = new SerializableDoubleArray((double[])_value.clone());
        if(getParameterName() != null)
            newArray.setParameterName(getParameterName());

        return newArray;
    }

    @Override
    public String toString()
    {
        int iMax = _value.length - 1;
        if (iMax == -1)
            return "[]";

        StringBuilder b = new StringBuilder();
        b.append('[');
        for (int i = 0; ; i++) {
            // Four decimals with the English locale, so {1.0, 2.5} prints as [1.0000, 2.5000].
            b.append(String.format(Locale.ENGLISH, "%.4f", _value[i]));
            if (i == iMax)
                return b.append(']').toString();
            b.append(", ");
        }
    }

    @Override
    public Double get(int index) { return  _value[index]; }
    @Override
    public void set(int index, Object value) { _value[index] = (double) value; }
    @Override
    public int size() { return _value.length; }

    @Override
    public boolean hasSameDataAs(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final SerializableDoubleArray other = (SerializableDoubleArray) obj;
        // Element comparison is delegated to CommonUtil.areNearlyEqual instead of Arrays.equals.
        if (!CommonUtil.areNearlyEqual(_value, other._value)) {
            return false;
        }

        return true;
    }
}
