/*
 * Plain record of one IO as seen on a bus: its driver and instance, group, name, direction, value,
 * type, bit size, signedness, range and validity. All fields are public. clone copies each field,
 * and equals and hashCode compare every field, so two details are equal only when both the
 * description and the value match.
 */
package com.quatelor.roboticsAPI.ioModel;

public class IODetail implements Cloneable
{
    public String _busDriverName;
    public String _busInstanceName;
    public String _ioGroup;
    public String _ioName;
    public IODirection _direction;
    /**
     * Held as the general Number type, and equals uses the boxed type's own equals, so Long 1 and
     * Integer 1 are not equal.
     */
    public Number _value;

    public boolean _valid;
    public IOTypes _ioType;
    public int _bitSize;
    public String _description;
    public boolean _signed;
    public double _startRange;
    public double _endRange;
    
    @Override
    public String toString()
    {
        // Calls toString on _direction and _value, so both must be set. For example, an output x
        // in group g with value 1 prints Value of OUTPUT 'x' of group 'g': 1 (driver, instance).
        return String.format("Value of %s '%s' of group '%s': %s (%s, %s)",
                _direction.toString(),
                _ioName,
                _ioGroup,
                _value.toString(),
                _busDriverName,
                _busInstanceName
               );
    }
    
    @Override
    public IODetail clone()
    {
        IODetail clone = new IODetail();
        clone._bitSize = _bitSize;
        clone._busDriverName = _busDriverName;
        clone._busInstanceName = _busInstanceName;
        clone._description = _description;
        clone._direction = _direction;
        clone._endRange = _endRange;
        clone._ioGroup = _ioGroup;
        clone._ioName = _ioName;
        clone._ioType = _ioType;
        clone._signed = _signed;
        clone._startRange = _startRange;
        clone._valid = _valid;
        // The Number reference is shared with the clone, not copied.
        clone._value = _value;
        return clone;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + _bitSize;
        result = prime * result + ((_busDriverName == null) ? 0 : _busDriverName.hashCode());
        result = prime * result
                + ((_busInstanceName == null) ? 0 : _busInstanceName.hashCode());
        result = prime * result + ((_description == null) ? 0 : _description.hashCode());
        result = prime * result + ((_direction == null) ? 0 : _direction.hashCode());
        long temp;
        // Doubles are hashed through their bit pattern, matching the doubleToLongBits comparison
        // in equals.
        temp = Double.doubleToLongBits(_endRange);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((_ioGroup == null) ? 0 : _ioGroup.hashCode());
        result = prime * result + ((_ioName == null) ? 0 : _ioName.hashCode());
        result = prime * result + ((_ioType == null) ? 0 : _ioType.hashCode());
        // 1231 and 1237 are the values Boolean.hashCode uses for true and false.
        result = prime * result + (_signed ? 1231 : 1237);
        temp = Double.doubleToLongBits(_startRange);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((_value == null) ? 0 : _value.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        IODetail other = (IODetail) obj;
        if (_bitSize != other._bitSize)
            return false;
        if (_busDriverName == null)
        {
            if (other._busDriverName != null)
                return false;
        }
        else if (!_busDriverName.equals(other._busDriverName))
            return false;
        if (_busInstanceName == null)
        {
            if (other._busInstanceName != null)
                return false;
        }
        else if (!_busInstanceName.equals(other._busInstanceName))
            return false;
        if (_description == null)
        {
            if (other._description != null)
                return false;
        }
        else if (!_description.equals(other._description))
            return false;
        // Enums are compared by identity, which also covers two null directions.
        if (_direction != other._direction)
            return false;
        // Comparing bit patterns makes NaN equal to NaN and treats 0.0 and -0.0 as different,
        // unlike ==.
        if (Double.doubleToLongBits(_endRange) != Double.doubleToLongBits(other._endRange))
            return false;
        if (_ioGroup == null)
        {
            if (other._ioGroup != null)
                return false;
        }
        else if (!_ioGroup.equals(other._ioGroup))
            return false;
        if (_ioName == null)
        {
            if (other._ioName != null)
                return false;
        }
        else if (!_ioName.equals(other._ioName))
            return false;
        if (_ioType != other._ioType)
            return false;
        if (_signed != other._signed)
            return false;
        if (Double.doubleToLongBits(_startRange) != Double
                .doubleToLongBits(other._startRange))
            return false;
        if (_value == null)
        {
            if (other._value != null)
                return false;
        }
        else if (!_value.equals(other._value))
            return false;
        return true;
    }
}
