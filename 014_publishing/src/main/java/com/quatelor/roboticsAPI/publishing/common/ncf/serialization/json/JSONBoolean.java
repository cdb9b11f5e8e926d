package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

/**
 * Helper class for handling JSON boolean values.
 */
public class JSONBoolean extends JSONSimpleTypeWrapper<Boolean>
{
    /**
     * Creates a new JSONBoolean instance.
     * 
     * @param value the boolean value
     */
    public JSONBoolean(boolean value)
    {
        super(value);
    }
}
