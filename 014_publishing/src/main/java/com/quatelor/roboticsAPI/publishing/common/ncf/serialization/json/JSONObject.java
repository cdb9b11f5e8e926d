package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class for handling JSON objects.
 */
public class JSONObject extends JSONValue
{

    private Map<String, JSONValue> _map;

    /**
     * Creates a new JSONObject instance.
     * 
     * @param map
     *            the map of the properties of the JSON object.
     */
    public JSONObject(Map<String, JSONValue> map)
    {
        _map = map;
    }

    /**
     * Creates a new JSONObject instance with empty map of properties.
     */
    public JSONObject()
    {
        this(new HashMap<String, JSONValue>());
    }

    /**
     * Gets the keys of the JSON object.
     * 
     * @return the keys of the JSON object.
     */
    public Iterable<String> getKeys()
    {
        return _map.keySet();
    }

    /**
     * Gets a JSONValue from the map of the values of this object, which
     * corresponds to the specified key.
     * 
     * @param key
     *            the specified key.
     * @return a JSONValue from the map of the values of this object, which
     *         corresponds to the specified key.
     */
    public JSONValue get(String key)
    {
        return _map.get(key);
    }

    /**
     * Gets a value which corresponds to the specified key. If there is no such
     * value in the map a {@link JSONException} is thrown.
     * 
     * @param key
     *            the specified key.
     * @return the JSONValue which corresponds to the specified key. If there is
     *         no such value in the map a {@link JSONException} is thrown.
     * @throws JSONException
     *             if there is no such value in the map.
     */
    public JSONValue getRequired(String key) throws JSONException
    {
        if (!containsKey(key))
            throw new JSONException(String.format("No value for key \"%s\".", key));
        return get(key);
    }

    /**
     * Checks if this object contains the specified key.
     * 
     * @param key
     *            the specified key.
     * @return <b>true</b> if this object contains the specified key, and
     *         <b>false</b> otherwise.
     */
    public boolean containsKey(String key)
    {
        return _map.containsKey(key);
    }

    /**
     * Puts a key-value pair in the mapped values, using the specified key and
     * value.
     * 
     * @param key
     *            the specified key.
     * @param value
     *            the specified value.
     */
    public void put(String key, JSONValue value)
    {
        _map.put(key, value);
    }

    /**
     * Gets the number of key-value pairs in the mapped values of this object.
     * 
     * @return the number of key-value pairs in the mapped values of this object.
     */
    public int size()
    {
        return _map.size();
    }

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder("{");
        for (java.util.Map.Entry<String, JSONValue> entry : _map.entrySet())
        {
            if (sb.length() > 1)
                sb.append(',');
            sb.append(JSONString.quote(entry.getKey()));
            sb.append(':');
            sb.append(entry.getValue().toString());
        }
        sb.append('}');
        return sb.toString();
    }

    /**
     * Gets String properties from a wrapped JSON object. If the JSON object does not
     * contain a key, a {@link JSONException} is thrown.
     * 
     * @param key
     *            key
     * @return the JSON object value
     * @throws JSONException
     *             if the key cannot be found in the JSON object.
     */
    public String getStringValue(String key) throws JSONException
    {
        JSONString value = ((JSONString) getRequired(key));
        return value.getValue();
    }

    /**
     * Gets number property from a wrapped JSON object. If the JSON object does not
     * contain a key, a {@link JSONException} is thrown.
     * 
     * @param key
     *            key
     * @return the JSON object value
     * @throws JSONException
     *             if the key cannot be found in the JSON object.
     */
    public Number getNumberValue(String key) throws JSONException
    {
        JSONNumber value = ((JSONNumber) getRequired(key));
        return value.getValue();
    }

    /**
     * Gets boolean property from a wrapped JSON object. If the JSON object does not
     * contain a key, a {@link JSONException} is thrown.
     * 
     * @param key
     *            key
     * @return the JSON object value
     * @throws JSONException
     *             if the key cannot be found in the JSON object.
     */
    public boolean getBooleanValue(String key) throws JSONException
    {
        JSONBoolean value = ((JSONBoolean) getRequired(key));
        return value.getValue();
    }
}
