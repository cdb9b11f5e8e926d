/*
 * Base class for the parts of an SPR: it holds a name, an instance name, a parameter list and
 * named input and output ports, and supplies empty lifecycle hooks for subclasses to override.
 * Adding a port sets the port's back-reference to its component, and SPR.addModule sets the
 * component's SPR through the package-private setSPR. SPR walks port, then component, then SPR
 * through these references to check ownership and layers. Subclasses must supply the component
 * type and version.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions.IExpressionSegment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISegment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

import java.util.ArrayList;
import java.util.List;

public abstract class SPRComponent implements ISprComponent, ISegment, IExpressionSegment
{
	private SPR								_spr;

	private String							_name;

	private final ParameterList				_parameterList	= new ParameterList();

	private final List<InPort>				_inports		= new ArrayList<InPort>();

	private final List<OutPort>				_outports		= new ArrayList<OutPort>();

	private String							_instanceName;

	/**
	 * The instance name starts as a copy of the name; a null name throws before anything is
	 * stored.
	 */
	protected SPRComponent(String name)
	{
		this();
		this.setName(name);
		this.setInstanceName(this.getName());
	}

	/**
	 * Leaves name and instance name null; setName must run before name-based lookups or toString
	 * give useful results.
	 */
	protected SPRComponent()
	{

	}

	public final <T> Parameter<T> addParameter(String name, T value)
	{
		return this._parameterList.addParameter(name, value);
	}

	public final ParameterList getParameterList()
	{
		return this._parameterList;
	}

	public final Parameter<?> getParameter(String name)
	{
		return this._parameterList.getParameter(name);
	}

	public final Parameter<?> tryGetParameter(String name)
	{
		return this._parameterList.tryGetParameter(name);
	}

	public final InPort addInPort(String name)
	{
		final InPort port = new InPort(name);
		return this.addInPort(port);
	}

	/**
	 * A port with an existing name is not added: the stored port is returned and the given port
	 * keeps no component reference. Callers should use the returned port.
	 */
	public InPort addInPort(InPort port)
	{
		if (port == null)
		{
			throw new IllegalArgumentException("port is null");
		}

		for (final InPort currentPort : this._inports)
		{
			if (currentPort.getName().equals(port.getName()))
			{
				return currentPort;
			}
		}
		port.setSPRComponent(this);
		this._inports.add(port);
		return port;
	}

	public final OutPort addOutPort(String name)
	{
		final OutPort port = new OutPort(name);
		return this.addOutPort(port);
	}

	/**
	 * Same rule as addInPort: the first port stored under a name wins.
	 */
	public OutPort addOutPort(OutPort port)
	{
		if (port == null)
		{
			throw new IllegalArgumentException("port is null");
		}

		for (final OutPort currentPort : this._outports)
		{
			if (currentPort.getName().equals(port.getName()))
			{
				return currentPort;
			}
		}

		port.setSPRComponent(this);
		this._outports.add(port);
		return port;

	}

	/**
	 * Both getters return the live lists; adding directly to them skips the duplicate check and
	 * the component back-reference.
	 */
	public final List<InPort> getInPorts()
	{
		return this._inports;
	}

	public final List<OutPort> getOutPorts()
	{
		return this._outports;
	}

	public final OutPort getOutPort(String name)
	{
		if (name == null)
		{
			throw new IllegalArgumentException("name is null");
		}
		for (final OutPort port : this._outports)
		{
			if (port.getName().equals(name))
			{
				return port;
			}
		}
		return null;
	}

	public final InPort getInPort(String name)
	{
		if (name == null)
		{
			throw new IllegalArgumentException("name is null");
		}
		for (final InPort port : this._inports)
		{
			if (port.getName().equals(name))
			{
				return port;
			}
		}
		return null;
	}

	public void setInstanceName(String instanceName)
	{
		if (instanceName == null)
		{
			throw new IllegalArgumentException("instancename is null");
		}
		this._instanceName = instanceName;
	}

	@Override
	public String getInstanceName()
	{
		return this._instanceName;
	}

	@Override
	public String toString()
	{
		final StringBuilder builder = new StringBuilder();

		builder.append(this.getName() + "[" + this.getInstanceName() + "]\r\n");
		builder.append(this._parameterList);

		return builder.toString();
	}

	@Override
	public final String getName()
	{
		return this._name;
	}

	public final void setName(String name)
	{
		if (name == null)
		{
			throw new IllegalArgumentException("name is null");
		}
		this._name = name;
	}

	protected void onSerialization()
	{
	}

	protected void onFinished()
	{
	}

	public void onInitialize()
	{

	}

	public void onAsyncEvent(Message msg)
	{
	}

	public void onSPRStateChanged(SPRState newState)
	{

	}

	public void onSPRStateChangedSync(SPRState newState)
	{

	}

	@Override
	public abstract String getComponentType();

	/**
	 * Constant 0 unless a subclass overrides it.
	 */
	@Override
	public int getChecksum()
	{
		return 0;
	}

	@Override
	public abstract String getComponentVersion();

	/**
	 * Compares only exact class, name and parameter list; ports, instance name and owning SPR are
	 * ignored.
	 */
	@Override
	public boolean hasSameDataAs(final Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (this.getClass() != obj.getClass())
			return false;
		final SPRComponent other = (SPRComponent) obj;
		if (this._name == null)
		{
			if (other._name != null)
				return false;
		}
		else if (!this._name.equals(other._name))
			return false;
		if (this._parameterList == null)
		{
			if (other._parameterList != null)
				return false;
		}
		else if (!this._parameterList.hasSameDataAs(other._parameterList))
			return false;
		return true;
	}

	@Override
	public SPR getSPR()
	{
		return this._spr;
	}

	/**
	 * Package-private so that only code in this package, such as SPR.addModule, can change the
	 * owner.
	 */
	void setSPR(SPR parent)
	{
		this._spr = parent;
	}

	/**
	 * Supports "InstanceName" and "Name"; any other tag throws.
	 */
	@Override
	public String getExpressionSegmentString(String tag)
	{
		if (tag == null)
		{
			throw new IllegalArgumentException("tag is null");
		}

		if (tag.equals("InstanceName"))
		{
			return this.getInstanceName();
		}
		else if (tag.equals("Name"))
		{
			return this.getName();
		}
		else
		{
			throw new IllegalArgumentException("Unknown tag " + tag);
		}
	}

}
