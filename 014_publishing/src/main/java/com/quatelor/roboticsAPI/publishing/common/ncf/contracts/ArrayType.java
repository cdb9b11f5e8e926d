package com.quatelor.roboticsAPI.publishing.common.ncf.contracts;

import java.lang.reflect.Array;

/**
 * Represents an array-type argument.
 *
 */
public class ArrayType extends DataType {

	private DataType _elementType;
	private Class<?> _nativeType;

	/**
	 * Creates a new array type definition with the provided element type.
	 * 
	 * @param elementType
	 *            the element type
	 */
	public ArrayType(final DataType elementType) {
		_elementType = elementType;
		// an empty array instance is created to obtain the array class
		_nativeType = Array.newInstance(_elementType.toNativeType(), 0).getClass();
	}

	/**
	 * Gets the element type of this array.
	 * 
	 * @return the element type
	 */
	public DataType getElementType() {
		return _elementType;
	}

	@Override
	public Class<?> toNativeType() {
		return _nativeType;
	}

	/**
	 * @return "Array[ElementType.toString]"
	 */
	@Override
	public String toString() {
		return String.format("Array[%s]", _elementType.toString());
	}
}
