package com.quatelor.roboticsAPI.persistenceModel;

import com.quatelor.roboticsAPI.geometricModel.AdditionalData;

import java.util.Map;

/**
 * Represents one user-defined data item
 * 
 */
@Deprecated
public class UserData {
    private String                     _name;
    private String                     _value;
    private final Map<String, Object> _additionalData = new AdditionalData();

    /**
     * Creates the data item with the specified name and value.
     * 
     * @param name
     *            the name of this data item.
     * @param value
     *            the value of this data item.
     * @exception IllegalArgumentException
     *                if name is <code>null</code> or empty
     */
    public UserData(String name, String value) {
        if (name == null || (name.length() <= 0)) {
            throw new IllegalArgumentException("name is null or empty");
        }
        this.setName(name);
        this.setValue(value);
    }

    /**
     * Returns the name of this user data item.
     * 
     * @return the name of this data item.
     */
    public String getName() {
        return this._name;
    }

    /**
     * Sets the name of this user data item.
     * 
     * @param name
     *            the new name of this data item.
     * @exception IllegalArgumentException
     *                if name is <code>null</code> or empty
     */
    public final void setName(String name) {
        if (name == null || (name.length() <= 0)) {
            throw new IllegalArgumentException("name is null or empty");
        }
        this._name = name;
    }

    /**
     * Returns the value of this user data item.
     * 
     * @return the value of this data item.
     */
    public final String getValue() {
        return this._value;
    }

    /**
     * Sets the value of this user data item.
     * 
     * @param value
     *            the new value of this data item.
     */
    public void setValue(String value) {
        this._value = value;
    }

    public Map<String, Object> getAdditionalData() {
        return this._additionalData;
    }
}
