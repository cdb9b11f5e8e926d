package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A OutPort in a component (module) represents a return value.
 * <p>
 * It can write its value for the SPR (Java) and setup the return values for the IO controller.
 * <p>
 * Is called from the owned component (module, robot).
 */
public class OutPort extends Port
{
    private static AtomicInteger _returnValueIdCounter = new AtomicInteger();

    private int _returnValueId;

    /**
     * Offset in the return data
     */
    private int _returnValuesOffset;

    /**
     * Constructor
     *
     * @param name
     * @param value
     */
    public OutPort(String name, Object value)
    {
        super(name);
        setValue(value);
    }

    /**
     * Constructor
     *
     * @param name
     */
    public OutPort(String name)
    {
        this(name, null);
    }

    /**
     * gets the unique (process wide) Id of this return value.
     *
     * @return Unique Id of the return value.
     */
    public int getUniqueId()
    {
        if (_returnValueId == 0)
        {
            _returnValueId = _returnValueIdCounter.incrementAndGet();
        }
        return _returnValueId;
    }

    @Override
    public ISerializableType getWrappedValue()
    {
        return super.getWrappedValue();
    }

    /**
     * get the value of the OutPort.
     *
     * @return Value
     */
    public Object getValue()
    {
        return getWrappedValue().getValue();
    }

    /**
     * set the value of the out port
     *
     * @param value
     */
    public final void setValue(Object value)
    {
        setInternalValue(value);
    }

    /**
     * Sets the offset of this port's value in the return data.
     *
     * @param offset
     */
    void setReturnValuesOffset(int offset)
    {
        _returnValuesOffset = offset;
    }

    /**
     * Offset of this port's value in the return data.
     * 
     * @return offset in the return struct
     */
    int getReturnValuesOffset()
    {
        return _returnValuesOffset;
    }

    @Override
    public String toString()
    {
        return String.format("OutPort(%s)", getName());
    }
}
