package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

/**
 * Helper class for handling simple JSON values.
 * 
 * @param <T> the type of the wrapped value
 */
public class JSONSimpleTypeWrapper<T> extends JSONValue
{
    private T _value;

    /**
     * Creates a new wrapper for the given value.
     * 
     * @param value the value, may be null
     */
    public JSONSimpleTypeWrapper(T value)
    {
        _value = value;
    }

    /**
     * Gets the wrapped value.
     * 
     * @return the wrapped value
     */
    public T getValue()
    {
        return _value;
    }

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        return String.valueOf(_value);
    }
}
