package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for handling JSON arrays.
 */
public class JSONArray extends JSONValue
{

    private List<JSONValue> _elements;

    /**
     * Creates a new JSONArray instance.
     * 
     * @param elements
     *            the List of the elements of the JSONArray instance.
     */
    public JSONArray(List<JSONValue> elements)
    {
        _elements = elements;
    }

    /**
     * Creates a new JSONArray instance with empty list of elements.
     */
    public JSONArray()
    {
        this(new ArrayList<JSONValue>());
    }

    /**
     * Gets the array elements.
     * 
     * @return the array elements.
     */
    public Iterable<JSONValue> getElements()
    {
        return _elements;
    }

    /**
     * Gets the JSONValue element at the specified index.
     * 
     * @param idx
     *            the index of the JSONValue element.
     * @return the JSONValue element at the specified index.
     */
    public JSONValue getAt(int idx)
    {
        return _elements.get(idx);
    }

    /**
     * Adds a JSONValue element to the list of the elements.
     * 
     * @param value
     *            the specified JSONValue element.
     */
    public void add(JSONValue value)
    {
        _elements.add(value);
    }

    /**
     * Gets the number of elements in this array.
     * 
     * @return the number of elements in this array.
     */
    public int size()
    {
        return _elements.size();
    }

    /** {@inheritDoc} */
    @Override
    public String toString()
    {
        StringBuilder buffer = new StringBuilder("[");
        for (int i = 0; i < _elements.size(); ++i)
        {
            if (i > 0)
                buffer.append(',');
            buffer.append(_elements.get(i).toString());
        }
        buffer.append(']');
        return buffer.toString();
    }
}
