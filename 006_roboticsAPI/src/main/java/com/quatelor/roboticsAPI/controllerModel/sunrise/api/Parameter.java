/*
 * Holds a fixed name and a changeable value of type T. hasSameDataAs compares two parameters by
 * content, while equals and hashCode are not overridden, so identity-based comparison is
 * unchanged.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.IDataEquatable;

import java.util.Objects;

/**
 * A named parameter value of an {@link SPRComponent}, held in a {@link ParameterList}.
 *
 * @param <T>
 *            the type of the value
 */
public class Parameter<T> implements IDataEquatable
{
    private final String _name;

    private T _value;

    public Parameter(String name, T value)
    {
        _name = name;
        _value = value;
    }

    public String getName()
    {
        return _name;
    }

    public T getValue()
    {
        return _value;
    }

    public void setValue(T value)
    {
        _value = value;
    }

    @Override
    public boolean hasSameDataAs(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // The getClass check keeps a subclass instance from matching a plain Parameter with the
        // same name and value.
        if (obj == null || getClass() != obj.getClass())
        {
            return false;
        }
        Parameter<?> other = (Parameter<?>) obj;
        // deepEquals also compares array values element by element, so two parameters holding
        // equal double arrays match.
        return Objects.equals(_name, other._name) && Objects.deepEquals(_value, other._value);
    }

    @Override
    public String toString()
    {
        return _name + " = " + _value;
    }
}
