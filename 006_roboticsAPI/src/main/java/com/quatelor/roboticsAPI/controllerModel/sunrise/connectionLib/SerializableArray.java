/*
 * Serves as the base for arrays serialized through one reused element wrapper. Subclasses supply
 * storage through size, get and set, and each element passes through the helper at consecutive
 * offsets, each as long as one element. The size is reported as the first of four dimensions, and
 * the type identifier is the element type's.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

public abstract class SerializableArray extends SerializableType
{
    private final ISerializableType _helperWrapper;

    protected SerializableArray(ISerializableType helperWrapper)
    {
        if (helperWrapper == null)
        {
            throw new IllegalArgumentException("helperWrapper is null");
        }
        _helperWrapper = helperWrapper;
    }

    @Override
    public int[] getDimensions()
    {
        // Example: 5 elements give {5, 1, 1, 1}.
        return new int[] { size(), 1, 1, 1 };
    }

    @Override
    public int getLength()
    {
        // Example: 5 elements of 8 bytes each give 40 bytes.
        return size() * _helperWrapper.getLength();
    }

    @Override
    public TypeIdentifier getTypeIdentifier()
    {
        return _helperWrapper.getTypeIdentifier();
    }

    @Override
    public abstract MessageParameterType getParameterType();

    @Override
    public void fromString(String value)
    {
        throw new IllegalStateException("unsupported");
    }

    public abstract void set(int index, Object value);

    public abstract int size();

    public abstract Object get(int index);

    @Override
    public void fromByteBuffer(FastByteBuffer buffer, int startIndex)
    {
        int index = startIndex;
        for (int i = 0; i < size(); i++)
        {
            // The helper holds one value at a time, so each element is decoded and copied out with
            // set before the next one overwrites it.
            _helperWrapper.fromByteBuffer(buffer, index);
            index += _helperWrapper.getLength();
            set(i, _helperWrapper.getValue());
        }
    }

    @Override
    public int toByteBuffer(FastByteBuffer buffer, int startIndex)
    {
        int index = startIndex;
        for (int i = 0; i < size(); i++)
        {
            _helperWrapper.setValue(get(i));
            _helperWrapper.toByteBuffer(buffer, index);
            index += _helperWrapper.getLength();
        }
        // Returns the computed total, which equals index minus startIndex because every element
        // has the same length.
        return getLength();
    }

    protected static String[] split(String valueIn)
    {
        if (valueIn == null)
        {
            throw new IllegalArgumentException("value is null");
        }
        String value = valueIn;
        value = value.replace("[", "");
        value = value.replace("]", "");
        value = value.replace(";", " ");
        value = value.replace(",", " ");
        value = value.trim();
        // Example: "[1, 2;3]" becomes "1, 2;3", then "1  2 3", and splits into "1", "2", "3". An
        // empty or bracket-only input gives one empty string.
        return value.split(" +");
    }
}
