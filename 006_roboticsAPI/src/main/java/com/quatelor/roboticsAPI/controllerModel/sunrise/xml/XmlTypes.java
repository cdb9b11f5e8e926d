/*
 * Turns the attributes of an XML parameter node back into a serializable value. getValue reads the
 * text from Value, or from Default if Value is missing, and parses it into the type that
 * createEmptySerializableType picks. That choice depends on DataType or Type plus Width and up to
 * four Dim attributes, and gives a simple type, a one-dimensional array or a
 * ComplexSerializableType. The simple and list factories match type names case-insensitively and
 * throw for names they do not know.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.xml;

import com.quatelor.common.XmlUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ComplexSerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDouble;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableDoubleArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableIntegerArray;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableString;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.TypeIdentifier;

import org.w3c.dom.Node;

/**
 * Utility class to help parsing XML SPRs
 * 
 *
 */
public final class XmlTypes {

    private XmlTypes() {
    }

    private static final String DIMENSION_STRING = "Dim";

    /**
     * createEmptySerializableType runs before the value is checked, so its type and dimension
     * parsing happens even for a node that returns null. Null is returned only when both Value and
     * Default are missing or empty.
     */
    public static ISerializableType getValue(Node parameter) {
        ISerializableType type = createEmptySerializableType(parameter);
        String value = XmlUtil.optionalAttribute("Value", parameter, "");
        if ("".equals(value)) {
            value = XmlUtil.optionalAttribute("Default", parameter, "");
            if ("".equals(value)) {
                return null;
            }
        }
        // The text is parsed by the chosen type itself, which fills the empty instance in place.
        type.fromString(value);
        return type;
    }

    public static ISerializableType createEmptySerializableType(Node valueNode) {
        // DataType takes priority; Type is read only when DataType is missing or empty.
        String type = XmlUtil.optionalAttribute("DataType", valueNode, "");
        if ("".equals(type)) {
            type = XmlUtil.requiredAttribute("Type", valueNode);
        }
        // If a Dim0 attribute is present, the dimensions are read as Dim0 to Dim3, otherwise as
        // Dim1 to Dim4; the sentinel default only detects whether Dim0 exists.
        boolean startWith0 = !XmlUtil.optionalAttribute("Dim0", valueNode, "doesnotstartwith0").equals(
                "doesnotstartwith0");
        int firstDim = startWith0 ? 0 : 1;
        String width = XmlUtil.optionalAttribute("Width", valueNode, "1");
        // The first dimension defaults to Width, and Width itself defaults to 1.
        String dim1 = XmlUtil.optionalAttribute(DIMENSION_STRING + (firstDim + 0), valueNode, width);
        String dim2 = XmlUtil.optionalAttribute(DIMENSION_STRING + (firstDim + 1), valueNode, "1");
        String dim3 = XmlUtil.optionalAttribute(DIMENSION_STRING + (firstDim + 2), valueNode, "1");
        String dim4 = XmlUtil.optionalAttribute(DIMENSION_STRING + (firstDim + 3), valueNode, "1");

        int widthi = Integer.parseInt(width);
        int dim1i = Integer.parseInt(dim1);
        int dim2i = Integer.parseInt(dim2);
        int dim3i = Integer.parseInt(dim3);
        int dim4i = Integer.parseInt(dim4);
        // A Width above one with all dimensions equal to 1, e.g. Width="3" with an explicit
        // Dim1="1", still gives a first dimension of 3.
        if (widthi != 1 && dim1i == 1 && dim2i == 1 && dim3i == 1 && dim4i == 1) {
            dim1i = widthi;
        }
        // Width becomes the product of the four dimensions: Dim1=4 alone gives a list of length 4,
        // Dim1=2 with Dim2=3 gives a complex type, and all ones give a simple type.
        widthi = dim1i * dim2i * dim3i * dim4i;
        if (widthi == 1 && dim1i == 1 && dim2i == 1 && dim3i == 1 && dim4i == 1) {
            return createEmptySimpleType(type);
        }
        if (dim2i == 1 && dim3i == 1 && dim4i == 1) {
            return createEmptyListType(type, dim1i);
        }
        return createEmptyComplexType(type, dim1i, dim2i, dim3i, dim4i);
    }

    public static ComplexSerializableType createEmptyComplexType(String type, int dim1, int dim2, int dim3, int dim4) {
        return new ComplexSerializableType(TypeIdentifier.fromName(type), dim1, dim2, dim3, dim4);
    }

    /**
     * Only double and int or integer have array forms; any other name, including string, throws.
     */
    public static ISerializableType createEmptyListType(String type, int length) {
        if (type.equalsIgnoreCase("double")) {
            return new SerializableDoubleArray(length);
        }
        if (type.equalsIgnoreCase("int") || type.equalsIgnoreCase("integer")) {
            return new SerializableIntegerArray(length);
        }
        throw new IllegalArgumentException("unknown type identifier for array type: " + type);
    }

    /**
     * A failure while constructing the type is wrapped in an IllegalStateException that names the
     * type; an unrecognized name falls through to IllegalArgumentException.
     */
    public static ISerializableType createEmptySimpleType(String type) {
        try {
            if (type.equalsIgnoreCase("double")) {
                return new SerializableDouble();
            }
            if (type.equalsIgnoreCase("int") || type.equalsIgnoreCase("integer")) {
                return new SerializableInteger();
            }
            if (type.equalsIgnoreCase("string") || type.equalsIgnoreCase("char")) {
                return new SerializableString();
            }
        } catch (Exception ex) {
            throw new IllegalStateException("could not create '" + type + "' type", ex);
        }
        throw new IllegalArgumentException("unknown type identifier for simple type: " + type);
    }

}
