/*
 * Carries one device and the simulated safety inputs to apply to it: safety stop type, operation
 * mode, panel and external emergency stop, and operator safety. Each input is set on its own
 * through its setter, and any input never set stays null. The device is fixed at construction, and
 * the outcome is recorded by setSucceeded and read back through getResult.
 */
package com.quatelor.roboticsAPI.requestModel;

import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseSafetyState;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;

/**
 * Request to set simulated safety signals of a device.
 */
public class SetSimulationSafetySignalsRequest extends AbstractRequest {

	/**
	 * Stays null until setSafetyStop is called; the three fields below also start null by Java
	 * default.
	 */
	private SunriseSafetyState.SafetyStopType _safetyStop = null;
	private OperationMode _operationMode = null;	
	private SunriseSafetyState.EmergencyStop _emergencyStopPanel;
	private SunriseSafetyState.EmergencyStop _emergencyStopExternal;
	private SunriseSafetyState.OperatorSafety _operatorSafety;

	public SunriseSafetyState.EmergencyStop getEmergencyStopPanel() {
		return _emergencyStopPanel;
	}

	public void setEmergencyStopPanel(SunriseSafetyState.EmergencyStop emergencyStopPanel) {
		this._emergencyStopPanel = emergencyStopPanel;
	}

	public SunriseSafetyState.EmergencyStop getEmergencyStopExternal() {
		return _emergencyStopExternal;
	}

	public void setEmergencyStopExternal(SunriseSafetyState.EmergencyStop emergencyStopExternal) {
		this._emergencyStopExternal = emergencyStopExternal;
	}

	public SunriseSafetyState.OperatorSafety getOperatorSafety() {
		return _operatorSafety;
	}

	public void setOperatorSafety(SunriseSafetyState.OperatorSafety operatorSafety) {
		this._operatorSafety = operatorSafety;
	}

	public OperationMode getOperationMode() {
		return _operationMode;
	}

	public void setOperationMode(OperationMode operationMode) {
		this._operationMode = operationMode;
	}

	/**
	 * Holds three states: null while no outcome has been recorded, otherwise the value last passed
	 * to setSucceeded.
	 */
	private Boolean _succeeded = null;

	private Device _device;

	public SetSimulationSafetySignalsRequest(Device device) {
		this._device = device;
	}

	public Device getDevice() {
		return _device;
	}

	public SunriseSafetyState.SafetyStopType getSafetyStop() {
		return _safetyStop;
	}

	public void setSafetyStop(SunriseSafetyState.SafetyStopType safetyStop) {
		this._safetyStop = safetyStop;
	}

	public void setSucceeded(boolean succeeded) {
		// Uses the shared Boolean constants instead of creating new objects, so getResult returns
		// Boolean.TRUE or Boolean.FALSE.
		this._succeeded = (succeeded ? Boolean.TRUE : Boolean.FALSE);
	}

	@Override
	public Boolean getResult() {
		return this._succeeded;
	}
}
