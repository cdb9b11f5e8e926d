/*
 * Holds a four-dimensional array of simple serializable values of one type (Double, String or
 * Integer), with every element created at construction. Serialization, deserialization, length and
 * comparison all walk the indices in the same nested order, last index fastest, so elements sit
 * back to back in the buffer. setValue, fromString and clone are not supported and throw.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Arrays;

/**
 * Implementation of a complex type value.
 * 
 * A complex type is a four-dimensional array of values of one simple type.
 * 
 * 
 */
public final class ComplexSerializableType extends SerializableType
{

	/**
	 * Each cell holds its own element object, which fromByteBuffer fills in place.
	 */
	private ISerializableType[][][][] _value;
	private final TypeIdentifier _identifier;

	private final int[] _dimensions;

	public ComplexSerializableType(TypeIdentifier identifier, int dim1, int dim2, int dim3, int dim4)
	{
		_identifier = identifier;
		_dimensions = new int[] { dim1, dim2, dim3, dim4 };

		// A zero dimension gives an empty array and a total length of 0.
		_value = new ISerializableType[dim1][dim2][dim3][dim4];
		initializeValue();
	}

	@Override
	public void setValue(Object value)
	{
		throw new IllegalStateException("not implemented yet");
	}

	private void initializeValue()
	{
		for (int i = 0; i < _dimensions[0]; ++i)
		{
			for (int j = 0; j < _dimensions[1]; ++j)
			{
				for (int k = 0; k < _dimensions[2]; ++k)
				{
					for (int l = 0; l < _dimensions[3]; ++l)
					{
						// Any identifier other than Double, String or Integer throws on the first
						// cell; with a zero dimension no cell is created and nothing is checked.
						_value[i][j][k][l] = createInnerValue();
					}
				}
			}
		}
	}

	@Override
	public void fromString(String value)
	{
		throw new IllegalStateException("Parsing complex type contents is not implemented!");
	}

	private ISerializableType createInnerValue()
	{
		if (_identifier == TypeIdentifier.Double)
		{
			return new SerializableDouble();
		}
		else if (_identifier == TypeIdentifier.String)
		{
			return new SerializableString();
		}
		else if (_identifier == TypeIdentifier.Integer)
		{
			return new SerializableInteger();
		}
		else
		{
			throw new IllegalArgumentException("unsupported value type");
		}
	}

	@Override
	public int[] getDimensions()
	{
		if (null == _dimensions)
		{
			return new int[0];
		}
		return _dimensions.clone();
	}

	@Override
	public int getLength()
	{
		int length = 0;
		for (int i = 0; i < _dimensions[0]; ++i)
		{
			for (int j = 0; j < _dimensions[1]; ++j)
			{
				for (int k = 0; k < _dimensions[2]; ++k)
				{
					for (int l = 0; l < _dimensions[3]; ++l)
					{
						// Example: dimensions (1, 1, 2, 3) hold six elements, and the result is
						// the sum of their six lengths.
						length += _value[i][j][k][l].getLength();
					}
				}
			}
		}
		return length;
	}

	@Override
	public MessageParameterType getParameterType()
	{
		return hasParameterNameSet() ? MessageParameterType.BLOBNamed : MessageParameterType.BLOB;
	}

	@Override
	public TypeIdentifier getTypeIdentifier()
	{
		return _identifier;
	}

	@Override
	public Object getValue()
	{
		if (null == _value)
		{
			return null;
		}

		return _value.clone();
	}

	@Override
	public void fromByteBuffer(FastByteBuffer buffer, int startIndexIn)
	{
		int startIndex = startIndexIn;
		for (int i = 0; i < _dimensions[0]; ++i)
		{
			for (int j = 0; j < _dimensions[1]; ++j)
			{
				for (int k = 0; k < _dimensions[2]; ++k)
				{
					for (int l = 0; l < _dimensions[3]; ++l)
					{
						_value[i][j][k][l].fromByteBuffer(buffer, startIndex);
						// Each element advances the offset by its own length after reading, so a
						// longer string element shifts every following element.
						startIndex += _value[i][j][k][l].getLength();
					}
				}
			}
		}

	}

	@Override
	public int toByteBuffer(FastByteBuffer buffer, int startIndexIn)
	{
		int startIndex = startIndexIn;
		for (int i = 0; i < _dimensions[0]; ++i)
		{
			for (int j = 0; j < _dimensions[1]; ++j)
			{
				for (int k = 0; k < _dimensions[2]; ++k)
				{
					for (int l = 0; l < _dimensions[3]; ++l)
					{
						// The offset advances by what each element reports writing.
						startIndex += _value[i][j][k][l].toByteBuffer(buffer, startIndex);
					}
				}
			}
		}

		// The return value is the total of the element lengths, recomputed rather than taken from
		// the offset.
		return getLength();
	}

	@Override
	public ISerializableType clone()
	{
		throw new IllegalStateException("unsupported operation!");
	}

	@Override
	public boolean hasSameDataAs(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ComplexSerializableType other = (ComplexSerializableType) obj;
		if (_identifier != other._identifier)
			return false;
		// Matching dimensions are checked first so the loop can index other._value with the same
		// bounds.
		if (!Arrays.equals(_dimensions, other._dimensions))
			return false;
		for (int i = 0; i < _dimensions[0]; ++i)
		{
			for (int j = 0; j < _dimensions[1]; ++j)
			{
				for (int k = 0; k < _dimensions[2]; ++k)
				{
					for (int l = 0; l < _dimensions[3]; ++l)
					{
						if (!_value[i][j][k][l].hasSameDataAs(other._value[i][j][k][l]))
							return false;
					}
				}
			}
		}
		return true;
	}
}
