/*
 * Holds an array of 32-bit integers and copies it at every boundary: the array constructor,
 * setValue, getValue and clone each clone it, so callers never hold the backing array. Text
 * parsing splits through the parent class and parses each trimmed piece as a decimal integer.
 * Equality requires the same length and the same elements in order.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Arrays;

public final class SerializableIntegerArray
		extends SerializableArray {

	private int[] _value;

	public SerializableIntegerArray(int length) {
		// Java zero-fills a new int array, so every element starts at 0.
		this(new int[length]);
	}

	@Override
	public MessageParameterType getParameterType() {
		return hasParameterNameSet() ? MessageParameterType.IntegerArrayNamed : MessageParameterType.IntegerArray;
	}

	@Override
	public void fromString(String value) {
		String[] vals = split(value);
		this._value = new int[vals.length];
		for (int i = 0; i < vals.length; i++) {
			this._value[i] = Integer.valueOf(vals[i].trim());
		}
	}

public SerializableIntegerArray(int[] value) {
		super(new SerializableInteger());
		if (value == null) {
			throw new IllegalArgumentException("value is null");
		}
		// This copy also covers fromValues, so an int[] passed there is not shared.
		this._value = (int[]) value.clone();
	}


	/**
	 * Creates a SerializableIntegerArray with a list of values.
	 *
	 * @param values The integer values
	 * @return The corresponding SerializableIntegerArray
	 */
	public static SerializableIntegerArray fromValues(
			int... values) {
		return new SerializableIntegerArray(values);
	}

	@Override
	public int[] getValue() {
		if (null == _value) {
			return null;
		}
		// Returns a copy, so editing the result leaves this object unchanged; set changes one
		// element in place.
		return _value.clone();
	}

	@Override
	public void setValue(Object value) {
		if (value == null) {
			throw new IllegalArgumentException("value is null");
		}
		if (!(value instanceof int[])) {
			throw new IllegalArgumentException("value is not an integer array");
		}
		this._value = (int[]) ((int[]) value).clone();
	}

	@Override
	public SerializableIntegerArray clone() {
		return new SerializableIntegerArray(_value.clone());
	}


	@Override
	public String toString() {
		return Arrays.toString(_value);
	}

	@Override
	public Integer get(int index) {
		return _value[index];
	}

	@Override
	public void set(int index, Object value) {
		// The value must be a boxed Integer; any other number type throws ClassCastException.
		_value[index] = (int) value;
	}

	@Override
	public int size() {
		return _value.length;
	}

	@Override
	public boolean hasSameDataAs(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof SerializableIntegerArray)) {
            return false;
        }
        final SerializableIntegerArray other = (SerializableIntegerArray) obj;

        // Arrays.equals checks the length and each element in order, so {1,2} and {1,2,0} differ.
        if (!Arrays.equals(this._value, other._value)) {
            return false;
        }

        return true;
	}
};
