/*
 * Links a reference frame name and a target frame name through an OutPort instead of a fixed
 * transformation, reports a fixed component type and version, and compares data by the base-class
 * fields plus the port's own data.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public class DynamicFrameSetting extends FrameSetting
{
	private OutPort _outport;
	
	public DynamicFrameSetting(String referenceName, OutPort outport, String targetName) {
		super(referenceName, targetName);
		if (outport == null) throw new IllegalArgumentException("outport is null");
		// The port must already belong to a component here; setOutPort later checks only for null.
		if (outport.getSPRComponent() == null) throw new IllegalArgumentException("outport '" + outport +"' is not added to a compound");
		_outport = outport;
	}

	public final OutPort getOutPort()
	{
		return _outport;
	}
	
	public final void setOutPort(OutPort port)
	{
		if (port == null) throw new IllegalArgumentException("port is null");
		_outport = port;
	}
	
	@Override
	public int getChecksum()
	{
		return 0;
	}

	@Override
	public String getComponentType()
	{
		return "DYNAMIC_COORDINATE";
	}

	@Override
	public String getComponentVersion()
	{
		return "1.0";
	}

	@Override
	public boolean hasSameDataAs(Object obj)
	{
		if (this == obj)
			return true;
		if (!super.hasSameDataAs(obj))
			return false;
		// Exact class comparison means a subclass instance never matches; the ports are then
		// compared through their own hasSameDataAs.
		if (getClass() != obj.getClass())
			return false;
		DynamicFrameSetting other = (DynamicFrameSetting)obj;
		if (_outport == null)
		{
			if (other._outport != null)
				return false;
		}
		else if (!_outport.hasSameDataAs(other._outport))
			return false;
		return true;
	}

}
