/*
 * Builds and holds the description of one SPR: its modules, the assignments between their ports or
 * between whole components, selection-level assignments, stop conditions, return-value ports,
 * frame definitions and ports published for other SPRs. Callers create an SPR, add modules (each
 * gets a back-reference through setSPR), and then connect ports with the addAssignment variants,
 * which drop duplicates and hand back the instance already stored. Links across SPRs go through
 * addInterSprAssignment, which checks layer order and publication before using the plain
 * assignment path. onSerialization and onFinished pass through to the active device and then every
 * module, and hasSameDataAs compares the structure field by field.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.IDataEquatable;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRRuntime;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SPRUtilities;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.expressions.IExpressionSegment;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GlobalDataServiceModule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * An SPR holds the used modules, their parameters and the assignments that
 * exist between these modules, together with its runtime.
 */
public class SPR implements IDataEquatable, IExpressionSegment
{
	/**
	 * Used only to warn when a port is registered twice as a return value.
	 */
	private static final Logger			LOG							= LoggerFactory.getLogger(SPR.class);
	
	/**
	 * Layer given by the one-argument constructor; addInterSprAssignment compares layers to decide
	 * which side must be published.
	 */
	private static final int			DEFAULT_LAYER				= 1;

	/**
	 * toString treats a runtime stack id equal to this value as "no stack" and leaves the stack
	 * part out.
	 */
	public static final long			INVALID_SPR_ID				= 0;

	/**
	 * Never null: the constructor turns a null type name into an empty string.
	 */
	private final String				_typeName;

	/**
	 * Kept non-null, because setDescription stores an empty string for null.
	 */
	private String						_description				= "";

	/**
	 * Neither stack field is assigned anywhere in this class after initialization, so both read as
	 * empty strings in getters and in the info string.
	 */
	private String						_stackTypeName				= "";

	private String						_stackDescription			= "";

	/**
	 * Starts false and changes only through setCanHandleSafetyStopRequest.
	 */
	private boolean						_canHandleStopRequest;

	/**
	 * Bound to this SPR once, in the constructor; it supplies the ids used by toString, the info
	 * string and the "ID" expression segment.
	 */
	private final SPRRuntime			_runtime;

	/**
	 * Always zero or greater, because the constructor rejects negative values.
	 */
	private int							_layerAttachment;

	/**
	 * Each SPR has at most one active device.
	 * 
	 */
	private ActiveDevice				_activeDevice;

	/**
	 * Kept in insertion order and not checked for duplicates; the lookup methods return the first
	 * match.
	 */
	private final List<Module>			_modules					= new ArrayList<Module>();
	
	/**
	 * Holds at most one entry for each (destination, source) pair, compared by identity in
	 * addAssignment(DefaultAssignment).
	 */
	private final List<DefaultAssignment>	_defaultAssignments			= new ArrayList<DefaultAssignment>();

	/**
	 * No two entries report hasSameDataAs as true, because addAssignment(Assignment) returns the
	 * stored match instead of adding.
	 */
	private final List<Assignment>		_assignments				= new ArrayList<Assignment>();

	/**
	 * The stop conditions that are used by the SPR.
	 */
	private final List<SunriseStopCondition>	_stopConditions		= new ArrayList<SunriseStopCondition>();
	
	private final ReturnValues			_returnValues				= new ReturnValues();

	/**
	 * In this class it is only compared in hasSameDataAs and exposed to subclasses.
	 */
	private final SelectionModule		_selectionModule			= new SelectionModule();

	/**
	 * Created with this SPR as its owner.
	 */
	private final FrameDefinitionList	_frameDefinitions			= new FrameDefinitionList(this);
	
	/**
	 * Assignments that are only valid for a certain selection level.
	 */
	private final SelectionList			_selectiveFineAssignments	= new SelectionList();

	/**
	 * Ports of this SPR that were explicitly published for other SPRs, mapped by port name.
	 */
	private final Map<String,Port>	_publishedPorts					= new HashMap<>();
	
	/**
	 * Device name used as long as no active device is set.
	 */
	private String						_deviceName;
	
	/**
	 * Created with the SPR and only exposed through its getter.
	 */
	private final GlobalDataServiceModule _globalDataServiceModule = new GlobalDataServiceModule();

	/**
	 * Delegates with layer 1 and no device name, so getDeviceName returns null until a name or
	 * active device is set.
	 */
	public SPR(final String typeName)
	{
		this(typeName, DEFAULT_LAYER, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param typeName
	 *            type name
	 * @param layer
	 *            layer attachment
	 * @param deviceName
	 *            device name
	 */
	public SPR(final String typeName, final int layer, final String deviceName)
	{
		// Layer 0 is accepted; only negative layers fail.
		if (layer < 0)
		{
			throw new IllegalArgumentException("layer should be greater or equal than 0");
		}

		_typeName = (typeName != null ? typeName : "");
		// The runtime is created before the layer and device name are assigned.
		_runtime = new SPRRuntime(this);
		_layerAttachment = layer;
		_deviceName = deviceName;
	}

	public SPRRuntime getRuntime()
	{
		return _runtime;
	}

	public final FrameDefinitionList getFrameDefinitions()
	{
		return _frameDefinitions;
	}

	public final ReturnValues getReturnValues()
	{
		return _returnValues;
	}

	/**
	 * Returns the backing list itself, so iteration sees modules added later; adding a module
	 * while iterating makes the ArrayList iterator throw ConcurrentModificationException.
	 */
	public final Iterable<Module> getModules()
	{
		return _modules;
	}
	
	/**
	 * Linear scan by exact name; the first module in insertion order wins, and null means no
	 * match.
	 */
	public Module getModule(final String name)
	{
	    for(final Module module : _modules)
	    {
	        if(module.getName().equals(name))
	        {
	            return module;
	        }
	    }
	    return null;
	}

	/**
	 * isAssignableFrom also matches subclasses, so asking for Module.class returns every module.
	 * The HashSet loses insertion order and merges a module instance that was added twice.
	 */
	@SuppressWarnings("unchecked")
	public final <T extends Module> Iterable<T> getModules(final Class<T> clazz)
	{
		final Set<T> retVal = new HashSet<T>();
		for (final Module module : _modules)
		{
			if (clazz.isAssignableFrom(module.getClass()))
			{
				retVal.add((T) module);
			}
		}

		return retVal;
	}

	/**
	 * Returns the first module in insertion order whose class is clazz or a subclass of it, or
	 * null.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Module> T getModule(final Class<T> clazz)
	{
		for (final Module module : _modules)
		{
			if (clazz.isAssignableFrom(module.getClass()))
			{
				return (T) module;
			}
		}

		return null;
	}
	
	public <T extends Module> boolean hasModule(final Class<T> clazz)
	{
		return getModule(clazz) != null;
	}

	public final ActiveDevice getActiveDevice()
	{
		return _activeDevice;
	}

	public final SelectionList getSelections()
	{
		return _selectiveFineAssignments;
	}
	
	public final Iterable<DefaultAssignment> getDefaultAssignments()
	{
		return _defaultAssignments;
	}

	public final Iterable<Assignment> getAssignments()
	{
		return _assignments;
	}


	/**
	 * Tries identity first, then falls back to matching by name. A different InPort object with
	 * the same name therefore still finds an assignment, and inPort must be non-null because the
	 * fallback calls getName on it.
	 */
	public final Assignment getAssignmentByInPort(final InPort inPort)
	{
		for (Assignment assignment : _assignments)
		{
			if (assignment.getInPort() == inPort)
			{
				return assignment;
			}
		}
		return getAssignmentByInPort(inPort.getName());
	}

	/**
	 * Compares names only, so an assignment to any component's port with that name matches; the
	 * first in insertion order is returned.
	 */
	public final Assignment getAssignmentByInPort(final String inPort)
	{
		for (Assignment assignment : _assignments)
		{
			if (assignment.getInPort().getName().equals(inPort))
			{
				return assignment;
			}
		}
		return null;
	}

	/**
	 * Read-only view over the live list, so it reflects stop conditions added later.
	 */
	public final List<SunriseStopCondition> getStopConditions()
	{
		return Collections.unmodifiableList(_stopConditions);
	}
	
	/**
	 * @return true, if at least one stop condition exists.
	 */
	public final boolean hasStopConditions()
	{
		return !_stopConditions.isEmpty();
	}

	/**
	 * ActiveDevice takes the mode first and the device name second; any previous active device is
	 * replaced.
	 */
	public final ActiveDevice setActiveDevice(final String deviceName, final String mode)
	{
		return setActiveDevice(new ActiveDevice(mode, deviceName));
	}

	public final SelectiveAssignment addSelectiveAssignment(int selectionLevel, SPRComponent left, final String inportName, SPRComponent right, final String outportName)
	{
		return addSelectiveAssignment(new SelectiveAssignment(selectionLevel, left, inportName, right, outportName));
	}

	/**
	 * Unlike addAssignment, no duplicate check is done here; the selection list receives every
	 * assignment passed in.
	 */
	public final SelectiveAssignment addSelectiveAssignment(SelectiveAssignment assignment)
	{
		_selectiveFineAssignments.add(assignment);
		return assignment;
	}

	public final SelectiveAssignment addSelectiveAssignment(int selectionLevel, InPort inport, OutPort outport)
	{
		return addSelectiveAssignment(new SelectiveAssignment(selectionLevel, inport, outport));
	}
	
	/**
	 * Returns the selection of the given {@link InPort}.
	 * @param inport The in port to look up.
	 * @return The selection of the port.
	 */
	public final Selection getSelection(InPort inport)
	{
		if (inport == null)
			throw new IllegalArgumentException("inport is null");
		return _selectiveFineAssignments.getSelection(inport);
	}

	public final Assignment addAssignment(SPRComponent destination, final String inportName, SPRComponent source, final String outportName)
	{
		return addAssignment(new Assignment(destination, inportName, source, outportName, false));
	}

	public final Assignment addLooseAssignment(SPRComponent destination, final String inportName, SPRComponent source, final String outportName)
	{
		return addAssignment(new Assignment(destination, inportName, source, outportName, true));
	}

	/**
	 * Rejects the pair unless at least one port's component belongs to this SPR, then stores it
	 * through the deduplicating addAssignment.
	 */
	public final Assignment addAssignment(InPort inport, OutPort outport)
	{
		checkPortsValid(inport, outport);
		return addAssignment(new Assignment(inport, outport, false));
	}
	
	private void checkPortsValid(InPort inport, OutPort outport)
	{
		// Requiring only one local side is what allows assignments that reach into another SPR.
		// Both ports need a component, since each is dereferenced here.
		if (!(inport.getSPRComponent().getSPR() == this || outport.getSPRComponent().getSPR() == this))
		{
			throw new IllegalArgumentException("No port of the given ports belongs to a module of this SPR.");
		}
	}

	public final Assignment addLooseAssignment(InPort inport, OutPort outport)
	{
		checkPortsValid(inport, outport);
		return addAssignment(new Assignment(inport, outport, true));
	}

	/**
	 * Checks run from cheap null tests to ownership to layers. Ports whose SPRs are on the same
	 * layer need no publication. Publication is looked up in the map of the SPR that owns the
	 * port.
	 */
	public Assignment addInterSprAssignment(InPort inport, OutPort outport)
	{
		if (inport == null)
		{
			throw new IllegalArgumentException("inport is null");
		}

		if (outport == null)
		{
			throw new IllegalArgumentException("outport is null");
		}

		if (inport.getSPRComponent() == null)
		{
			throw new IllegalArgumentException("SPRComponent for inport '" + inport.getName() + "' is null)");
		}
		
		if (outport.getSPRComponent() == null)
		{
			throw new IllegalArgumentException("SPRComponent for outport '" + outport.getName() + "' is null)");
		}
		
		if (inport.getSPRComponent().getSPR() == null)
		{
			throw new IllegalArgumentException("inport '" + inport.getName() + "' does not belong to the SPR '" + this.getTypeName() + "'");
		}

		if (outport.getSPRComponent().getSPR() == null)
		{
			throw new IllegalArgumentException("outport '" + outport.getName() + "' does not belong to the SPR '" + this.getTypeName() + "'");
		}
		
		if (inport.getSPRComponent().getSPR() != this && outport.getSPRComponent().getSPR() != this)
		{
			throw new IllegalArgumentException("At least one port must belong to this SPR (" + getTypeName() + ")");
		}

		// Example: inport SPR on layer 0 and outport SPR on layer 1 gives 0 < 1, so the inport
		// must be published; with layers 2 and 1 the outport must be.
		if (inport.getSPRComponent().getSPR().getLayerAttachment() < outport.getSPRComponent().getSPR().getLayerAttachment())
		{
			// the inport lies on the lower layer, so it has to be published
			if(inport.getSPRComponent().getSPR().isPortPublished(inport) == false)
			{
				throw new IllegalArgumentException("inport '" + inport.getName() + "' is not published");
			}
		}
		else if (outport.getSPRComponent().getSPR().getLayerAttachment() < inport.getSPRComponent().getSPR().getLayerAttachment())
		{
			// the outport lies on the lower layer, so it has to be published
			if(outport.getSPRComponent().getSPR().isPortPublished(outport) == false)
			{
				throw new IllegalArgumentException("outport '" + outport.getName() + "' is not published");
			}
		}
		
		// Goes through addAssignment, which repeats the ownership check and returns an existing
		// equal assignment if there is one.
		Assignment assigment = addAssignment(inport, outport);
		
		return assigment;
	}
	
	/**
	 * Component-level assignment; a pair that is already stored returns the existing object.
	 */
	public final DefaultAssignment addAssignment(SPRComponent destination, SPRComponent source)
	{
		return addAssignment(new DefaultAssignment(destination, source, false));
	}

	public final DefaultAssignment addLooseAssignment(SPRComponent destination, SPRComponent source)
	{
		return addAssignment(new DefaultAssignment(destination, source, true));
	}

	/**
	 * Returns true only when the port is registered by this call. If it was already registered,
	 * the given value is not written to the port. The warning at the value check compares
	 * references, so an equal but distinct value still logs.
	 */
	public final boolean registerForReturnValuesIfUnregistered(OutPort port, Object value)
	{
		if (port == null)
		{
			throw new IllegalArgumentException("port is null");
		}

		// If the port is already registered, don't register again.
		// The result tells the caller whether the port was registered.
		if (_returnValues.isRegistered(port) == false)
		{
			registerForReturnValues(port, value);
			return true;
		}
		
		LOG.warn("port {} is already registered as return value in spr {}", port, getTypeName());
		if (port.getValue() != value)
			LOG.warn("trying to replace value of already registered port {}", port);
		return false;

	}

	/**
	 * The port's value is set before registration, so it is in place when ReturnValues records the
	 * port.
	 */
	public final void registerForReturnValues(OutPort port, Object value)
	{
		if (port == null)
		{
			throw new IllegalArgumentException("port is null");
		}
		port.setValue(value);
		registerForReturnValues(port);
	}

	public void registerForReturnValues(OutPort port)
	{
		_returnValues.registerReturnValue(port);
	}

	/**
	 * Rejects both null and an empty expression before wrapping it.
	 */
	public SunriseStopCondition addStopCondition(final String stopConditionExpression)
	{
		if (stopConditionExpression == null || "".equals(stopConditionExpression))
		{
			throw new IllegalArgumentException("stopConditionExpression must not be null or empty");
		}
		return addStopCondition(new SunriseStopCondition(stopConditionExpression));
	}

	public SunriseStopCondition addStopCondition(final SunriseStopCondition stopCondition)
	{
		if (stopCondition == null)
		{
			throw new IllegalArgumentException("stopCondition is null");
		}
		
		_stopConditions.add(stopCondition);

		return stopCondition;
	}

	/**
	 * Sets the back-reference and then replaces any previous device; a null argument fails with
	 * NullPointerException at setSPR. Afterwards getDeviceName returns this device's name and
	 * setDeviceName throws.
	 */
	public ActiveDevice setActiveDevice(final ActiveDevice activeDevice)
	{
		activeDevice.setSPR(this);
		_activeDevice = activeDevice;
		return _activeDevice;
	}

	/**
	 * Sets the module's back-reference before adding it. Duplicates are not checked, and a module
	 * added to two SPRs points to the last one.
	 */
	public void addModule(final Module module)
	{
		if (module == null)
		{
			throw new IllegalArgumentException("module is null");
		}

		module.setSPR(this);
		_modules.add(module);
	}

	/**
	 * Duplicates are detected by identity of both compounds, so distinct but equal components
	 * count as a new pair. Callers should keep the returned object, which may be the stored one.
	 */
	public DefaultAssignment addAssignment(final DefaultAssignment assignment)
	{
		if (assignment == null)
		{
			throw new IllegalArgumentException("assignment is null");
		}

		// search existing assignment
		for (final DefaultAssignment ass : _defaultAssignments)
		{
			// if same compounds, return immediately and don't add assignment
			if (ass.getDestinationCompound() == assignment.getDestinationCompound() && ass.getSourceCompound() == assignment.getSourceCompound())
			{
				// same assignment exists
				return ass;
			}
		}

		_defaultAssignments.add(assignment);

		return assignment;
	}

	/**
	 * Duplicates are detected with hasSameDataAs rather than identity; the existing instance is
	 * returned so there is one object per connection.
	 */
	public Assignment addAssignment(final Assignment assignment)
	{
		if (assignment == null)
		{
			throw new IllegalArgumentException("assignment is null");
		}

		// search existing assignment
		for (final Assignment currentAssignment : _assignments)
		{
			// if same data, return immediately and don't add assignment
			if (currentAssignment.hasSameDataAs(assignment) == true)
			{
				// same assignment exists
				return currentAssignment;
			}
		}

		_assignments.add(assignment);

		return assignment;
	}

	/**
	 * List.remove drops the first element equal to the argument and does nothing if none is found.
	 */
	public void removeAssignment(Assignment assignment)
	{
		if (assignment == null)
		{
			throw new IllegalArgumentException("assignment is null");
		}

		_assignments.remove(assignment);
	}

	/**
	 * Notifies the active device first, then modules in insertion order; onFinished below uses the
	 * same order.
	 */
	public void onSerialization()
	{
		if (_activeDevice != null)
		{
			_activeDevice.onSerialization();
		}
		for (final Module module : _modules)
		{
			module.onSerialization();
		}
	}

	public void onFinished()
	{
		if (_activeDevice != null)
		{
			_activeDevice.onFinished();
		}
		for (final Module module : _modules)
		{
			module.onFinished();
		}

	}

	/**
	 * Builds a multi-line dump with CRLF separators: header and ids, stack info, active device,
	 * modules, published ports, assignments, default assignments, stop conditions, return values,
	 * frames and selections.
	 */
	public String getSPRInfoString()
	{
		final String crlf = "\r\n";

		final StringBuilder s = new StringBuilder();
		s.append("***************");
		s.append(crlf);
		s.append("SPR ");
		s.append(_runtime.getSPRIdString());
		s.append(crlf);
		s.append("Typename: " + _typeName);
		s.append(crlf);
		s.append("Description: " + _description);
		s.append(crlf);
		s.append("Layer: " + _layerAttachment);
		s.append(crlf);
		s.append("*** SPR_STACK_INFO ***");
		s.append(crlf);
		// The stack id uses "." as separator here, while the "ID" expression segment uses "_".
		s.append("Stack ID: " + SPRUtilities.sprIdToString(getRuntime().getStackId(), "."));
		s.append("Stack Type: " + _stackTypeName);
		s.append("Stack Description: " + _stackDescription);

		// ***************
		// ACTIVE DEVICE
		// ***************
		
		s.append("*** ACTIVE DEVICE ***");
		s.append(crlf);
		if (_activeDevice != null)
		{
			s.append(_activeDevice);
		}

		// ***************
		// MODULES
		// ***************
		s.append("*** MODULES ***");
		s.append(crlf);

		final Iterator<Module> moduleIterator = _modules.iterator();
		while (moduleIterator.hasNext())
		{
			final SPRComponent comp = moduleIterator.next();
			s.append(comp);
			s.append(crlf);
		}
		
		// ***************
		// PUBLISHED PORTS
		// ***************
		s.append("*** PUBLISHED PORTS ***");
		s.append(crlf);
		for(Port port : _publishedPorts.values())
		{
			s.append(port);
			s.append(crlf);
		}

		// ***************
		// ASSIGNMENTS
		// ***************
		s.append("*** ASSIGNMENTS ***");
		s.append(crlf);
		for (final Assignment ass : _assignments)
		{
			s.append(ass);
			s.append(crlf);
		}

		// ***************
		// DEFAULT ASSIGNMENTS
		// ***************
		s.append("*** DEFAULT ASSIGNMENTS ***");
		s.append(crlf);
		for (final DefaultAssignment ass : _defaultAssignments)
		{
			s.append(ass);
			s.append(crlf);
		}

		// ***************
		// STOP CONDITIONS
		// ***************
		s.append("*** STOP CONDITIONS ***");
		s.append(crlf);
		for (final SunriseStopCondition cond : _stopConditions)
		{
			s.append(cond);
			s.append(crlf);
		}
		
		// ***************
		// RETURN VALUES
		// ***************
		s.append("*** RETURN VALUES ***");
		s.append(crlf);
		s.append(_returnValues);

		// ***************
		// FRAME DEFINITIONS
		// ***************
		s.append("*** FRAME DEFINITIONS ***");
		s.append(crlf);
		s.append(_frameDefinitions);

		// ***************
		// SELECTIONS
		// ***************
		s.append("*** SELECTIONS ***");
		s.append(crlf);
		s.append(_selectiveFineAssignments);

		// ***************

		s.append("***************");
		s.append(crlf);

		return s.toString();
	}

	/**
	 * Three shapes: without runtime, with stack id, or without it. The identity hash in hex tells
	 * apart SPRs with the same type name.
	 */
	@Override
	public String toString()
	{
		if (_runtime == null)
		{
			return String.format("(runtime null) %s (0x%x)", getTypeName(), System.identityHashCode(this));
		}
		else
		{
			// The stack part is shown only when the stack id differs from INVALID_SPR_ID (0).
			if(_runtime.getStackId() != INVALID_SPR_ID)
			{
			    return String.format("%s  %s stack id: %s(0x%x)", _runtime.getSPRIdString(), getTypeName(), SPRUtilities.sprIdToString(_runtime.getStackId(), "."), System.identityHashCode(this));
			}
			else
			{
				return String.format("%s %s (0x%x)", _runtime.getSPRIdString(), getTypeName(), System.identityHashCode(this));
			}
		}
	}

	protected SelectionModule getSelectionModule()
	{
		return _selectionModule;
	}

	public String getTypeName()
	{
		return _typeName;
	}

	public String getDescription()
	{
		return _description;
	}

	public void setDescription(String description)
	{
		if (description == null)
		{
			_description = "";
		}
		else
		{
			_description = description;
		}
	}


	public int getLayerAttachment()
	{
		return _layerAttachment;
	}

	/**
	 * Requires the exact same class. It compares type name, layer, description, active device,
	 * frame definitions, modules, return values, selection module, selections and stop conditions.
	 * It ignores runtime, assignments, default assignments, published ports, device name, stack
	 * fields, the safety flag and the global data service module.
	 */
	@Override
	public boolean hasSameDataAs(final Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final SPR other = (SPR) obj;
		if (_typeName == null)
		{
			if (other._typeName != null)
				return false;
		}
		else if (!_typeName.equals(other._typeName))
			return false;
		if (_layerAttachment != other._layerAttachment)
			return false;
		if (_description == null)
		{
			if (other._description != null)
				return false;
		}
		else if (!_description.equals(other._description))
			return false;
		if (_activeDevice == null)
		{
			if (other._activeDevice != null)
				return false;
		}
		else if (!_activeDevice.hasSameDataAs(other._activeDevice))
			return false;
		if (_frameDefinitions == null)
		{
			if (other._frameDefinitions != null)
				return false;
		}
		else if (!_frameDefinitions.hasSameDataAs(other._frameDefinitions))
			return false;
		if (!CommonUtil.hasSameData(_modules, other._modules))
			return false;
		if (_returnValues == null)
		{
			if (other._returnValues != null)
				return false;
		}
		else if (!_returnValues.hasSameDataAs(other._returnValues))
			return false;
		if (_selectionModule == null)
		{
			if (other._selectionModule != null)
				return false;
		}
		else if (!_selectionModule.hasSameDataAs(other._selectionModule))
			return false;
		if (_selectiveFineAssignments == null)
		{
			if (other._selectiveFineAssignments != null)
				return false;
		}
		else if (!_selectiveFineAssignments.hasSameDataAs(other._selectiveFineAssignments))
			return false;
		if (!CommonUtil.hasSameData(_stopConditions, other._stopConditions))
			return false;
		return true;
	}

	/**
	 * Only the "ID" tag is supported; the runtime id is formatted with "_" as separator, and any
	 * other tag throws.
	 */
	@Override
	public String getExpressionSegmentString(String tag)
	{
		if (tag == null)
		{
			throw new IllegalArgumentException("tag is null");
		}

		if (tag.equals("ID"))
		{
			return SPRUtilities.sprIdToString(getRuntime().getId(), "_");
		}
		else
		{
			throw new IllegalArgumentException("Unknown tag " + tag);
		}
	}

	/**
	 * Keyed by port name, so publishing a second port with the same name replaces the first, and
	 * the first no longer counts as published.
	 */
	public void publishPort(Port port)
	{
		if(port == null)
		{
			throw new IllegalArgumentException("port is null");
		}
		_publishedPorts.put(port.getName(), port);
	}

	/**
	 * containsValue scans every published port, so the cost grows with the number of published
	 * ports.
	 */
	public boolean isPortPublished(Port port)
	{
		return _publishedPorts.containsValue(port);
	}

	/**
	 * Returns the live map, so changes made by the caller affect isPortPublished and
	 * addInterSprAssignment.
	 */
	public Map<String,Port> getPublishedPorts()
	{
		return _publishedPorts;
	}

	public boolean canHandleSafetyStopRequest()
	{
		return _canHandleStopRequest;
	}

	public void setCanHandleSafetyStopRequest(final boolean can)
	{
		_canHandleStopRequest = can;
	}

	/**
	 * The active device's name takes precedence over the stored device name.
	 */
	public String getDeviceName()
	{
		if(this._activeDevice == null)
		{
			return this._deviceName;
		}
		return _activeDevice.getName();
	}
	
	/**
	 * Only allowed while no active device is set, because getDeviceName would otherwise ignore the
	 * stored name.
	 */
	public void setDeviceName(final String deviceName)
	{
		if(this._activeDevice == null)
		{
			this._deviceName = deviceName;
		}
		else
		{
			throw new IllegalStateException("Can't set device name because SPR contains an active device");
		}
	}

	public String getStackTypeName()
	{
		return _stackTypeName;
	}

	public String getStackDescription()
	{
		return _stackDescription;
	}

	public GlobalDataServiceModule getGlobalDataServiceModule()
	{
		return _globalDataServiceModule;
	}
}
