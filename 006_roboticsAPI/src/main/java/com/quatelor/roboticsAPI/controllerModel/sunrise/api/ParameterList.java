package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.IDataEquatable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Parameter list represents a set of {@link Parameter}s belonging to one {@link SPRComponent} like {@link Module}.
 * <p>
 * 
 */
public final class ParameterList implements Iterable<Parameter<?>>, IDataEquatable
{
    private final Map<String, Parameter<?>> _parameters;

    /**
     * Constructs an empty ParameterList
     * 
     */
    public ParameterList()
    {
        _parameters = new HashMap<String, Parameter<?>>();
    }

    /**
     * Adds the specified {@link Parameter} to the list.
     * 
     * @param parameter
     *            The parameter that should be added.
     * @return The added parameter.
     */
    public <T> Parameter<T> addParameter(Parameter<T> parameter)
    {
        if (parameter == null)
        {
            throw new IllegalArgumentException("parameter is null");
        }
        Parameter p = _parameters.get(parameter.getName());
        if (p != null)
        {
            p.setValue(parameter.getValue());
            return p;
        }
        _parameters.put(parameter.getName(), parameter);
        return parameter;
    }

    /**
     * Adds a parameter with the specified namme and value to the list.
     * 
     * @param name
     *            The name.
     * @param value
     *            The value.
     */
    public <T> Parameter<T> addParameter(String name, T value)
    {
        return addParameter(new Parameter<T>(name, value));
    }

    /**
     * Gets the parameter with the specified name form the list.
     * 
     * @param name
     *            The parameter name.
     * @return The parameter with specified name.
     * @throws IllegalArgumentException
     *             Thrown when <code>name</code> is <c>null</c>.
     */
    public Parameter<?> getParameter(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("name is null");
        }
        Parameter<?> p = _parameters.get(name);
        if (p == null)
        {
            throw new IllegalArgumentException("No parameter with given name found: " + name);
        }
        return p;
    }

    /**
     * Tries to get the parameter with the specified name form the list.
     * 
     * @param name
     *            The parameter name.
     * @return The parameter with the specified name, <c>null</c> if no such a parameter exists in the list.
     * @throws IllegalArgumentException
     *             Thrown when <code>name</code> is <c>null</c>.
     */
    public Parameter<?> tryGetParameter(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("name is null");
        }
        return _parameters.get(name);
    }

    /**
     * @param name
     *            to be removed
     */
    public void removeParameter(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("name is null");
        }
        _parameters.remove(name);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString()
    {
        final StringBuilder s = new StringBuilder();
        for (final Parameter<?> p : _parameters.values())
        {
            s.append(String.format("\t%s\r\n", p));
        }
        return s.toString();
    }

    /**
     * Gets the number of parameters.
     * 
     * @return The number of parameters.
     */
    public int size()
    {
        return _parameters.size();
    }

    @Override
    public Iterator<Parameter<?>> iterator()
    {
        return _parameters.values().iterator();
    }

    public boolean hasParameter(String aParameter)
    {
        if (_parameters == null)
        {
            throw new IllegalArgumentException("Parameter list is null");
        }
        if (aParameter == null)
        {
            throw new IllegalArgumentException("Specified parameter name is null");
        }

        if (_parameters.containsKey(aParameter))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.quatelor.common.IDataEquatable#hasSameDataAs(java.lang.Object)
     */
    @Override
    public boolean hasSameDataAs(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ParameterList other = (ParameterList) obj;
        if (_parameters == null)
        {
            if (other._parameters != null)
            {
                return false;
            }
        }
        else
        {
            // check for same content
            if (other._parameters == null || _parameters.size() != other._parameters.size())
            {
                return false;
            }
            for (String key : _parameters.keySet())
            {
                if (!_parameters.get(key).hasSameDataAs(other._parameters.get(key)))
                    return false;
            }
        }
        return true;
    }
}
