package com.quatelor.roboticsAPI.publishing.common.ncf.serialization.json;

import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.ArrayType;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.DataContract;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.DataType;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.EnumType;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.Property;
import com.quatelor.roboticsAPI.publishing.common.ncf.contracts.SimpleType;

import java.lang.reflect.Array;
import java.util.IdentityHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JSONNativeSerializer
{
    private static final String UNHANDLED_SIMPLE_TYPE = "Unhandled SimpleType.";
    private final static Logger LOG = LoggerFactory.getLogger(JSONNativeSerializer.class);

    private JSONNativeSerializer()
    {
        // Private constructor to prevent instantiation of this utility
        // class.
    }

    /**
     * Serializes native objects to their JSON equivalents.
     * 
     * @param expectedType
     *            Describes the type of the object to serialize.
     * @param object
     *            The object to serialize.
     * @return The serialized JSON representation.
     * @throws JSONException
     *             Serialization exception.
     */
    public static JSONValue serializeNativeObject(DataType expectedType, Object object) throws JSONException
    {
        // reuse of same references is not supported, but we want to be
        // sure all serialized objects are unique
        // main use case for that is the detection of cyclic references which
        // cause infinite loops in serialization
        IdentityHashMap<Object, Object> handledContainers = new IdentityHashMap<Object, Object>();
        return internalSerializeNativeObject(expectedType, object, handledContainers);
    }

    /**
     * Internal recursive implementation of native object serialization. Adds
     * check for multiple serialization of same reference.
     * 
     * @param expectedType
     *            Describes the type of the object to serialize.
     * @param object
     *            The object to serialize.
     * @param handledContainers
     *            Set of already serialized objects, used to check for unique
     *            serialization
     * @return The serialized JSON representation.
     * @throws JSONException
     *             Serialization exception.
     */
    private static JSONValue internalSerializeNativeObject(DataType expectedType, Object object,
            IdentityHashMap<Object, Object> handledContainers) throws JSONException
    {
        try
        {
            if (expectedType instanceof SimpleType)
            {
                switch (((SimpleType) expectedType).getKind())
                {
                    case String:
                        return new JSONString((String) object);

                    case Boolean:
                        return new JSONBoolean((Boolean) object);

                    case Integer:
                    case Double:
                    case Long:
                    case Byte:
                    case Number:
                        return new JSONNumber((Number) object);

                    case Void:
                        throw new JSONException("Void cannot be serialized.");

                    default:
                        LOG.warn(UNHANDLED_SIMPLE_TYPE);
                        throw new JSONException(UNHANDLED_SIMPLE_TYPE);
                }
            }
            else if (object == null)
                return JSONValue.NULL;
            else if (expectedType instanceof EnumType)
                return new JSONString(object.toString());
            else if (expectedType instanceof ArrayType)
            {
                // implementation of array serialization
                JSONArray jsonArray = new JSONArray();
                DataType elementType = ((ArrayType) expectedType).getElementType();
                for (int i = 0; i < Array.getLength(object); i++)
                {
                    Object element = Array.get(object, i);
                    jsonArray.add(internalSerializeNativeObject(elementType, element, handledContainers));
                }
                return jsonArray;
            }
            else
            {
                // check for multiple serialization of same reference
                if (handledContainers.containsKey(object))
                {
                    throw new JSONException("Reused reference detected!");
                }
                handledContainers.put(object, null);

                // implementation of all non-simple types, possibly containing
                // sub types
                JSONObject jsonObject = new JSONObject();
                for (Property property : ((DataContract) expectedType).getAllProperties())
                {
                    Object value = property.getValue(object);
                    jsonObject.put(property.getName(), internalSerializeNativeObject(property.getType(), value,
                            handledContainers));
                }
                return jsonObject;
            }
        }
        catch (Exception ex)
        {
            LOG.warn(ex.getMessage(), ex);
            throw new JSONException(String.format("Could not serialize native object of type \"%s\" to expected type \"%s\".",
                    object == null ? "null" : object.getClass().getCanonicalName(), expectedType.toString()), ex);
        }
    }

    /**
     * Deserializes JSON objects to their native equivalents.
     * 
     * @param expectedType
     *            Describes the expected type of the JSON object.
     * @param value
     *            The JSON object to deserialize.
     * @return The deserialized native object.
     * @throws JSONException
     *             Deserialization exception.
     */
    public static Object deserializeNativeObject(DataType expectedType, JSONValue value) throws JSONException
    {
        try
        {
            if (expectedType instanceof SimpleType)
            {
                switch (((SimpleType) expectedType).getKind())
                {
                    case String:
                        return ((JSONString) value).getValue();

                    case Boolean:
                        Boolean rawBoolean = ((JSONBoolean) value).getValue();
                        return rawBoolean != null ? rawBoolean.booleanValue() : null;

                    case Integer:
                        Number rawInteger = ((JSONNumber) value).getValue();
                        return rawInteger != null ? rawInteger.intValue() : null;

                    case Double:
                        Number rawDouble = ((JSONNumber) value).getValue();
                        return rawDouble != null ? rawDouble.doubleValue() : null;

                    case Long:
                        Number rawLong = ((JSONNumber) value).getValue();
                        return rawLong != null ? rawLong.longValue() : null;

                    case Byte:
                        Number rawByte = ((JSONNumber) value).getValue();
                        return rawByte != null ? rawByte.byteValue() : null;

                    case Number:
                        return ((JSONNumber) value).getValue();

                    case Void:
                        throw new JSONException("Void cannot be deserialized.");

                    default:
                        LOG.warn(UNHANDLED_SIMPLE_TYPE);
                        throw new JSONException(UNHANDLED_SIMPLE_TYPE);
                }
            }
            else if (value == JSONValue.NULL)
                return null;
            else if (expectedType instanceof EnumType)
                return ((EnumType) expectedType).parse(((JSONString) value).getValue());
            else if (expectedType instanceof ArrayType)
            {
                // implementation of array deserialization
                DataType elementType = ((ArrayType) expectedType).getElementType();
                JSONArray jsonArray = (JSONArray) value;
                int length = jsonArray.size();
                Object array = Array.newInstance(elementType.toNativeType(), length);
                for (int i = 0; i < length; i++)
                {
                    Array.set(array, i, deserializeNativeObject(elementType, jsonArray.getAt(i)));
                }
                return array;
            }
            else
            {
                // implementation of all non-simple types, possibly containing
                // sub types
                DataContract contract = (DataContract) expectedType;
                Object instance = contract.createNativeInstance();
                JSONObject jsonObject = (JSONObject) value;
                for (Property property : contract.getAllProperties())
                {
                    JSONValue jsonPropertyValue = jsonObject.getRequired(property.getName());
                    property.setValue(instance, deserializeNativeObject(property.getType(), jsonPropertyValue));
                }
                return instance;
            }
        }
        catch (Exception ex)
        {
            LOG.warn(ex.getMessage(), ex);
            throw new JSONException(String.format("Could not deserialize JSONValue of type \"%s\" to expected type \"%s\".",
                    value == null ? "null" : value.getClass().getSimpleName(), expectedType.toString()), ex);
        }
    }
}
