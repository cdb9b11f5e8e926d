/*
 * Models a named port of an SPR component whose one value is wrapped in an ISerializableType so it
 * can be serialized for the controller. A port starts without a value. Subclasses set it through
 * setInternalValue, which converts plain objects with MessageParameterSerializer and reuses the
 * existing wrapper when the Java type is unchanged. The owning component is attached later and
 * affects only the full name, the data comparison and the expression strings.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.IDataEquatable;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions.IExpressionSegment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageParameterSerializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Port implements IDataEquatable, IExpressionSegment
{
    private static final Logger LOG = LoggerFactory.getLogger(Port.class);

    /**
     * Null until a value is set; getWrappedValue throws while it is null, so callers can test
     * hasValue first.
     */
    private ISerializableType _wrappedValue;
    private final String _name;
    private SPRComponent _sprComponent;

    /**
     * Constructor
     * 
     * @param name
     */
    public Port(String name)
    {
        if (name == null)
        {
            throw new IllegalArgumentException("name is null");
        }
        _name = name;
    }

    /**
     * @return name
     */
    public String getName()
    {
        return _name;
    }

    /**
     * checks whether the pin has a initialised value
     * 
     * @return true if a value is assigned
     */
    public boolean hasValue()
    {
        return _wrappedValue != null;
    }

    /**
     * Package-private, so only code in this package can attach a port to a component.
     */
    void setSPRComponent(SPRComponent sprComponent)
    {
        _sprComponent = sprComponent;
    }

    public SPRComponent getSPRComponent()
    {
        return _sprComponent;
    }

    /**
     * @return - full name in SPR context
     */
    public String getFullName()
    {
        // Example: name "force" on a component with instance name "gripper" gives "gripper.force";
        // without a component or instance name it is just "force".
        if (_sprComponent == null || _sprComponent.getInstanceName() == null)
        {
            return _name;
        }
        return _sprComponent.getInstanceName() + "." + _name;
    }

    protected ISerializableType getSerializableType(Object value)
    {
        if (value == null)
        {
            throw new IllegalArgumentException("Value of " + this + " is <code>null</code>.");
        }

        return MessageParameterSerializer.convert(value);
    }

    /**
     * @param value
     *            to be assigned
     */
    protected void setInternalValue(Object value)
    {
        // Only logs; overwriting a value that is already set is still allowed.
        if (_wrappedValue != null)
        {
            LOG.warn("value of port {} already set before!", this);
        }

        if (value != null)
        {
            if (value instanceof ISerializableType)
            {
                // Wrapper objects are stored by reference, so later changes to them show through
                // this port.
                _wrappedValue = (ISerializableType) value;
            }
            else if (_wrappedValue != null && _wrappedValue.getValue().getClass() == value.getClass())
            {
                // Same Java class as the current value, e.g. Integer 5 then Integer 7: the
                // existing wrapper is updated in place instead of being replaced.
                _wrappedValue.setValue(value);
            }
            else
            {
                // Any other change, such as a String after an Integer, gets a new wrapper from the
                // serializer.
                _wrappedValue = getSerializableType(value);
            }
        }
        else
        {
            _wrappedValue = null;
        }
    }

    protected ISerializableType getWrappedValue()
    {
        if (_wrappedValue == null)
        {
            throw new IllegalStateException("Value of " + this + " is <code>null</code>.");
        }
        return _wrappedValue;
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
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Port other = (Port) obj;
        if (_name == null)
        {
            if (other._name != null)
                return false;
        }
        else if (!_name.equals(other._name))
            return false;
        if (_sprComponent == null)
        {
            if (other._sprComponent != null)
                return false;
        }
        else
        {
            // Components are compared by name and instance name only, and the port values are not
            // compared at all.
            if (other._sprComponent == null || !_sprComponent.getName().equals(other._sprComponent.getName()))
            {
                return false;
            }
            if (!_sprComponent.getInstanceName().equals(other._sprComponent.getInstanceName()))
            {
                return false;
            }
        }
        return true;
    }

    @Override
    public String getExpressionSegmentString(String tag)
    {
        if (tag == null)
        {
            throw new IllegalArgumentException("tag is null");
        }
        // Only the tags "FullName" and "Name" are understood; any other tag throws.
        if (tag.equals("FullName"))
        {
            return getFullName();
        }
        else if (tag.equals("Name"))
        {
            return getName();
        }
        throw new IllegalArgumentException("Unknown tag " + tag);
    }
}
