/*
 * Contract for named, typed values that write themselves into a FastByteBuffer at a given start
 * index, read themselves back from one, and parse themselves from a string fragment. They also
 * expose their value, parameter type, type identifier, length and dimensions, and support cloning
 * and data equality.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import com.quatelor.common.IDataEquatable;

public interface ISerializableType extends Cloneable, IDataEquatable {

	/**
	 * Converts the representation of this parameter into a byte-array representation.
	 * 
	 * @param buffer
	 *            The buffer to store the byte-array representation to.
	 * @param start
	 *            The index in the buffer this parameter starts at.
	 */
	int toByteBuffer(FastByteBuffer buffer, int start);

	/**
	 * Converts the byte-array representation of this type into its generic representation.
	 * 
	 * @param buffer
	 *            The buffer to read the byte-array representation from.
	 * @param start
	 *            The index in the buffer this parameter starts at.
	 */
	void fromByteBuffer(FastByteBuffer buffer, int start);

	Object getValue();

	void setValue(Object value);

	MessageParameterType getParameterType();

	String getParameterName();

	void setParameterName(String newValue);

	TypeIdentifier getTypeIdentifier();

	int getLength();

	int[] getDimensions();

	/**
	 * Parses a string fragment and updates this value from that.
	 * 
	 * @param value
	 *            The string fragment to parse.
	 */
	void fromString(String value);

	/**
	 * Narrows Object.clone to public with this interface as the return type; implementations may
	 * still throw CloneNotSupportedException.
	 */
	ISerializableType clone() throws CloneNotSupportedException;
}
