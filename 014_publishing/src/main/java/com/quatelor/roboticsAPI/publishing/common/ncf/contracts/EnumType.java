/*
 * Wraps a Java enum class as a contract data type and turns received constant names back into enum
 * values.
 */
package com.quatelor.roboticsAPI.publishing.common.ncf.contracts;

/**
 * Represents an enum-type argument.
 *
 */
public class EnumType extends DataType {

	private Class<? extends Enum> _nativeClass;
	
	public EnumType(final Class<?> nativeClass) {
		//noinspection unchecked
		_nativeClass = (Class<? extends Enum>) nativeClass;
	}
	
	@Override
	public Class<?> toNativeType() {
		return _nativeClass;
	}

	@Override
	public String toString() {
		return "Enum";
	}
	
	/**
	 * The name must match a constant exactly, or Enum.valueOf throws IllegalArgumentException.
	 */
	public Enum parse(String value) {
		return Enum.valueOf(_nativeClass, value);
	}

}
