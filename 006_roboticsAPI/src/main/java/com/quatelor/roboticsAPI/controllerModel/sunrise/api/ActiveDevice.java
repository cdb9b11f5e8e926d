/*
 * SPR component standing for a device pipe, which registers two inports and two parameters when it
 * is constructed. Its reported instance name is the pipe name, then "@", then the component name.
 * For that reason the pipe name is changed through setPipeName, while setInstanceName is refused.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.roboticsAPI.RoboticsAPIDefaults;

public class ActiveDevice extends SPRComponent {
	private final Parameter<Integer> _debug;
	private final Parameter<Double> _maintainTimeoutParameter;
	private String _pipeName;
	private String _alias;
	
	public static final String FINISH_MAINTAINING = "finishMaintaining";
	/**
	 * Field initializers like this run before the constructor body, so both inports exist before
	 * any constructor code executes.
	 */
	private final InPort _finishMaintainingInport = addInPort(FINISH_MAINTAINING);
	
	public static final String STOP_REQUEST = "StopRequest";
	private final InPort _stopRequest = addInPort(STOP_REQUEST);
	
	public ActiveDevice(final String pipeName) {
		this(pipeName, "");
	}
	
	/**
	 * The alias defaults to an empty string, and setAlias later refuses null.
	 */
	public ActiveDevice(final String pipeName, final String deviceName) {
		this(pipeName, deviceName, "");
	}
	
	public ActiveDevice(final String pipeName, final String deviceName, final String alias) {
		_alias = alias;
		_pipeName = pipeName;
		
		_debug = addParameter("DEBUG", 0);
		// The default timeout is read from RoboticsAPIDefaults and cast to Double, so the stored
		// value must be a Double or construction fails with a ClassCastException.
		_maintainTimeoutParameter = addParameter("MAINTAINTIMEOUT", (Double) RoboticsAPIDefaults.getRequiredParameter("MAINTAIN_TIMEOUT_SECS"));
		
		setName(deviceName);
		// Calls the superclass setter directly because this class overrides setInstanceName to
		// throw.
		super.setInstanceName(_pipeName);
	}
	
	public String getAlias() {
		return _alias;
	}
	
	public void setAlias(final String alias) {
		if (alias == null) {
			throw new IllegalArgumentException("alias is null");
		}
		_alias = alias;
	}
	
	public final void setPipeName(final String pipeName) {
		_pipeName = pipeName;
		super.setInstanceName(pipeName);
	}
	
	@Override
	public void setInstanceName(final String instanceName) {
		throw new IllegalStateException("The instance name of a ActiveDevice is automatically constructed by it's name and mode.");
	}
	
	@Override
	public String getInstanceName() {
		// For pipe "P1" and name "lbr" this yields "P1@lbr".
		return super.getInstanceName() + "@" + getName();
	}
	
	public InPort getStopRequest() {
		return _stopRequest;
	}
	
	public InPort getFinishMaintainingInport() {
		return _finishMaintainingInport;
	}
	
	public double getMaintainTimeout() {
		return _maintainTimeoutParameter.getValue();
	}
	
	public void setMaintainTimeout(final double value) {
		_maintainTimeoutParameter.setValue(value);
	}
	
	public Parameter<Integer> getDebug() {
		return _debug;
	}
	
	public String getPipeName() {
		return _pipeName;
	}

	@Override
	public String getComponentType() {
		return "SRACTIVEDEVICE";
	}

	@Override
	public String getComponentVersion() {
		return "1.0";
	}
	
	/**
	 * After the superclass comparison, also requires the exact same class and an equal alias and
	 * pipe name, treating two nulls as equal.
	 */
	@Override
	public boolean hasSameDataAs(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.hasSameDataAs(obj)) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ActiveDevice other = (ActiveDevice) obj;
		if (_alias == null) {
			if (other._alias != null) {
				return false;
			}
		} else if (!_alias.equals(other._alias)) {
			return false;
		}
		if (_pipeName == null) {
			if (other._pipeName != null) {
				return false;
			}
		} else if (!_pipeName.equals(other._pipeName)) {
			return false;
		}
		return true;
	}
}
