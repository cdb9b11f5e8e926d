/*
 * Describes one controller IO by group, name, data type and bit size, and reads its live value on
 * demand. getIOValue gets a read request from the subclass, runs it through the controller's
 * request service and returns its result. The typed getters first check that the type and bit size
 * fit the Java type, then narrow that Number. Every getter call performs a fresh request, so two
 * calls may see different values.
 */
package com.quatelor.roboticsAPI.ioModel;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.requestModel.ReadIORequest;

import java.util.Observable;

public abstract class AbstractIO extends Observable
{
    private final IOTypes _dataType;
    private final String _ioGroupName;
    private final String _ioName;
    private final Controller _controller;
    private final int _bitSize;

    protected AbstractIO(Controller controller, String ioGroupName, String ioName, IOTypes ioDataType, int bitSize)
    {
        _dataType = ioDataType;
        _ioGroupName = ioGroupName;
        _ioName = ioName;
        _controller = controller;
        _bitSize = bitSize;
    }

    public IOTypes getDataType()
    {
        return _dataType;
    }

    public String getIOGroupName()
    {
        return _ioGroupName;
    }

    public String getIOName()
    {
        return _ioName;
    }

    public Controller getController()
    {
        return _controller;
    }

    public int getBitSize()
    {
        return _bitSize;
    }
    
    /**
     * Supplied by the concrete input or output. getIOValue hands it straight to the request
     * service and then reads its result.
     */
    protected abstract ReadIORequest getReadIORequest();

    /**
     * Returns the current value of the {@link Output} or {@link Input}.
     * 
     * @return the current IO value
     */
    public Number getIOValue()
    {
        final ReadIORequest req = getReadIORequest();
        _controller.getRequestService().performRequest(req);
        // A request that ran but produced no result is reported as an error, not returned as null.
        if(!req.hasResult())
        {
            throw new IllegalStateException("ReadIORequest did not get a result!");
        }
        return req.getResult();
    }
    
    public boolean isBoolean() 
    {
        return getDataType() == IOTypes.BOOLEAN;
    }
    
    public boolean isByte()
    {
        return
            getBitSize() <= 8 && (getDataType() == IOTypes.UNSIGNED_INTEGER || getDataType() == IOTypes.INTEGER);
    }
    
    /**
     * Unsigned widths stop at 31 bits because a 32-bit unsigned value can exceed
     * Integer.MAX_VALUE. For example, UNSIGNED_INTEGER with 32 bits fails here but passes isLong.
     */
    public boolean isInteger()
    {
        return
            (getDataType() == IOTypes.INTEGER && getBitSize() <= 32) || (getDataType() == IOTypes.UNSIGNED_INTEGER && getBitSize() <= 31);
    }
    
    /**
     * Same rule one size up: signed up to 64 bits and unsigned up to 63, matching the 63-bit limit
     * AbstractIOGroup enforces for unsigned outputs.
     */
    public boolean isLong()
    {
        return
            (getDataType() == IOTypes.INTEGER && getBitSize() <= 64) || (getDataType() == IOTypes.UNSIGNED_INTEGER && getBitSize() <= 63);
    }
  
    public boolean getBooleanIOValue()
    {
        if (!isBoolean())
        {
            throw new IllegalStateException(String.format("The IO '%s.%s' is not a boolean IO", getIOGroupName(), getIOName()));
        }
        return CommonUtil.numberToBoolean(getIOValue());
    }

    public byte getByteIOValue()
    {
        if (!isByte())
        {
            throw new IllegalStateException(String.format("The IO '%s.%s' is not a byte IO", getIOGroupName(), getIOName()));
        }
        return getIOValue().byteValue();
    }
    
    public int getIntIOValue()
    {
        if (!isInteger())
        {
            throw new IllegalStateException(String.format("The IO '%s.%s' is not an int IO", getIOGroupName(), getIOName()));
        }
        return getIOValue().intValue();
    }
    
    public long getLongIOValue()
    {
        if (!isLong())
        {
            throw new IllegalStateException(String.format("The IO '%s.%s' is not a long IO", getIOGroupName(), getIOName()));
        }
        return getIOValue().longValue();
    }
}
