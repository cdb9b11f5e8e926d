package com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib;

import java.text.MessageFormat;

/**
 * Extend this class to store data that can be sent via socket transmission activities (in our context via a
 * {@link ConnectionData}).
 */
public abstract class SerializableType implements ISerializableType {

    private String _parameterName;

    @Override
    public String getParameterName() {
        return _parameterName;
    }

    /**
     * Sets the parameterName for the serialized variable.
     *
     * @param name
     *            the name of the parameter
     */
    @Override
    public void setParameterName(String name) {
        if (name == null)
            throw new IllegalArgumentException("name is null");
        if (name.isEmpty())
            throw new IllegalArgumentException("name is empty");
        if (name.length() > 47)
            throw new IllegalArgumentException(MessageFormat.format("Name for the paramener"
                    + "{0} is too long. Should be not longen than {1} bits.", this, Integer.valueOf(48)));
        _parameterName = name;
    }

    protected boolean hasParameterNameSet() {
        return _parameterName != null;
    }

    @Override
    public abstract ISerializableType clone() throws CloneNotSupportedException;
}
