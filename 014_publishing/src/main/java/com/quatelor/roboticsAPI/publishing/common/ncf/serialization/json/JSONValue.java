package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

/**
 * Base class of all JSON values.
 */
public abstract class JSONValue
{
    /**
     * The JSON null value (compared by identity). It is a JSONString holding null, so that a string sent as null reads back as null.
     */
    public static final JSONValue NULL = new JSONString(null);
}
