package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.util.Locale;

/**
 * Uniquely identifies data types which are allowed to send over an
 * Interface or Connection
 */
public enum TypeIdentifier {

    /**
     * Represents an integer
     */
    Integer(0),

    /**
     * Represents a float
     */
    Float(1),

    /**
     * Represents a double
     */
    Double(2),

    /**
     * Represents a boolean
     */
    Bool(3),

    /**
     * Represents a string
     */
    String(4),

    /**
     * Int-like
     */
    Numeric(5),

    /**
     * Unknown
     */
    Unknown(-1),

    /**
     * Represents a group
     */
    Group(-2);

    private int _id;

    private TypeIdentifier(int id) {
        this._id = id;
    }

    public int getId() {
        return _id;
    }

    /**
     * Helper method which gives the appropriate type identifier for a data type
     * name.
     * 
     * @param type
     *            The data type
     * @return the type identifier
     */
    public static TypeIdentifier fromName(String type) {
        if (type == null) {
            throw new IllegalArgumentException("type is null");
        }

        if (type.equalsIgnoreCase("double")) {
            return TypeIdentifier.Double;
        }
        else if (type.equalsIgnoreCase("int") || type.equalsIgnoreCase("integer")) {
            return TypeIdentifier.Integer;
        }
        else if (type.equalsIgnoreCase("bool") || type.equalsIgnoreCase("boolean")) {
            return TypeIdentifier.Bool;
        }
        else if (type.equalsIgnoreCase("char") || type.equalsIgnoreCase("string")) {
            return TypeIdentifier.String;
        }
        else if (type.equalsIgnoreCase("float")) {
            return TypeIdentifier.Float;
        }
        else {
            throw new IllegalArgumentException("unknown type identifier: " + type);
        }
    }

    @Override
    public String toString() {
        return super.toString().toUpperCase(Locale.ENGLISH);
    }
}
