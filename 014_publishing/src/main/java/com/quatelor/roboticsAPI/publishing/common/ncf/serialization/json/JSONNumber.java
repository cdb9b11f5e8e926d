package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

/**
 * Helper class for handling JSON number values.
 */
public class JSONNumber extends JSONSimpleTypeWrapper<Number>
{
    /**
     * Creates a new JSONNumber instance.
     * 
     * @param value the number value.
     */
    public JSONNumber(Number value)
    {
        super(value);
    }

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        return (getValue() == null) ? "-" : super.toString();
    }
}
