/*
 * Describes one port as a fixed 72-byte record that can only be written: 48 bytes of name, then
 * the value type's identifier, its four dimensions and a direction flag. RemoteModule puts one of
 * these into its Inports or Outports list parameter for each port it adds. Reading from a buffer
 * or string, setting a value and cloning all throw, and getValue returns null.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Port;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.FastByteBuffer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.MessageParameterType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableBLOB;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.TypeIdentifier;

public final class SerializablePortInfo extends SerializableType
{
	private final String _name;
	private final int _direction;
	private final ISerializableType _type;
	
	public SerializablePortInfo(final Port port, ISerializableType type)
	{
		if(port == null) throw new IllegalArgumentException("port is null");
		if(type == null) throw new IllegalArgumentException("type is null");
		_type = type;
		_name = port.getName();
		// The direction is 0 for an InPort and 1 for any other port, such as an OutPort.
		_direction = (port instanceof InPort ? 0 : 1);
	}
	
	@Override
	public int[] getDimensions() 
	{
		// Only the first dimension carries the byte length, so the result is {72, 1, 1, 1}.
		return new int[] {getLength(), 1, 1, 1};
	}

	@Override
	public int getLength() 
	{
		// 72 = a 48-byte name slot + six integers of 4 bytes each (type id, four dimensions,
		// direction), which matches the offsets used in toByteBuffer.
		return 72;
	}

	@Override
	public MessageParameterType getParameterType() {
		return (hasParameterNameSet() ? MessageParameterType.BLOBNamed : MessageParameterType.BLOB);
	}

	@Override
	public TypeIdentifier getTypeIdentifier() 
	{
		return TypeIdentifier.Unknown;
	}

	@Override
	public Object getValue() 
	{
		return null;
	}

	@Override
	public void fromString(String value) 
	{
		throw new IllegalStateException("Deserializing a PortInfo out of a string is not supported");
	}

	@Override
	public void setValue(Object value) 
	{
		throw new IllegalStateException("not supported");
	}
	
	@Override
	public void fromByteBuffer(FastByteBuffer buffer, int startIndex) 
	{
		throw new IllegalStateException("not supported");
	}
	
	@Override
	public int toByteBuffer(FastByteBuffer buffer, int startIndex) 
	{
		// getBytes takes no argument here, so the name is encoded with the platform default
		// charset before it goes into its 48-byte slot.
		new SerializableBLOB(_name.getBytes(), 48).toByteBuffer(buffer, startIndex + 0);
		new SerializableInteger(_type.getTypeIdentifier().getId()).toByteBuffer(buffer, startIndex + 48);
		// getDimensions is called again for each entry, and a type that returns fewer than four
		// dimensions makes these lines throw an index exception.
		new SerializableInteger(_type.getDimensions()[0]).toByteBuffer(buffer, startIndex + 52);
		new SerializableInteger(_type.getDimensions()[1]).toByteBuffer(buffer, startIndex + 56);
		new SerializableInteger(_type.getDimensions()[2]).toByteBuffer(buffer, startIndex + 60);
		new SerializableInteger(_type.getDimensions()[3]).toByteBuffer(buffer, startIndex + 64);
		new SerializableInteger(_direction).toByteBuffer(buffer, startIndex + 68);
		// Returns the fixed 72 whatever the name's length, so the caller can move on by a constant
		// stride.
		return getLength();
	}

	@Override
	public String toString()
	{
		return _name + " Dir: " + _direction;
	}
	
	@Override
	public ISerializableType clone() 
	{
		throw new IllegalStateException("unsupported operation!");
	}

	@Override
	public boolean hasSameDataAs(Object obj) 
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SerializablePortInfo other = (SerializablePortInfo) obj;
		// Two infos match when their direction, their name and their type's data (compared with
		// hasSameDataAs) all agree; the port objects themselves are not compared.
		if (_direction != other._direction)
			return false;
		if (_name == null) {
			if (other._name != null)
				return false;
		} else if (!_name.equals(other._name))
			return false;
		if (_type == null) {
			if (other._type != null)
				return false;
		} else if (!_type.hasSameDataAs(other._type))
			return false;
		return true;
	}
}
