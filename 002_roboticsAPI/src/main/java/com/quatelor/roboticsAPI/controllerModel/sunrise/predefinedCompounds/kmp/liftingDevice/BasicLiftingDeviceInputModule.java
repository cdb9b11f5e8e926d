/*
 * Declares a "BasicLiftingDeviceInput" module that takes the measured position, speed, mastering
 * state, a commanded position, a stop signal and the operation mode. It emits a target position,
 * speed and acceleration limits, a position offset and a target-reached signal, which are meant to
 * feed a trajectory generator. The constructor creates the ports and the getters expose them so
 * callers can connect them. The target motion values are supplied as named parameters through the
 * setters.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.kmp.liftingDevice;

import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;

public class BasicLiftingDeviceInputModule extends Module {

	/**
	 * These keys are the strings under which each setter stores its value, so they must stay
	 * exactly as written.
	 */
	private static final String PARAMETER_NAME_TARGET_POSITION = "TargetPos";
	private static final String PARAMETER_NAME_TARGET_SPEED = "TargetSpeed";
	private static final String PARAMETER_NAME_TARGET_ACCELERATION = "TargetAccel";
	private static final String PARAMETER_NAME_IS_JOG_MOTION = "IsJogMotion";

	private OutPort _targetPosForOTG;
	private OutPort _maxSpeedForOTG;
	private OutPort _maxAccelForOTG;

	private OutPort _posMsrForOTG;
	private OutPort _isTargetReached;

	private InPort _measuredPosition;
	private InPort _measuredSpeed;
	private InPort _isMastered;
	private InPort _commandedPosition;
	private InPort _stop;
	private InPort _operationMode;

	public BasicLiftingDeviceInputModule() {
		super("BasicLiftingDeviceInput");

		_targetPosForOTG = addOutPort("TargetPosOTG");
		_maxSpeedForOTG = addOutPort("MaxSpeedOTG");
		_maxAccelForOTG = addOutPort("MaxAccelOTG");

		// The field is named for a measured position, but the port it holds is called "PosOffset",
		// so getPosMsrForOTG returns this offset port.
		_posMsrForOTG = addOutPort("PosOffset");
		_isTargetReached = addOutPort("TargetReached");

		_measuredPosition = addInPort("PosMsr");
		_measuredSpeed = addInPort("SpeedMsr");
		_isMastered = addInPort("IsMastered");
		_commandedPosition = addInPort("PosT1Cmd");
		_stop = addInPort("Stop");
		_operationMode = addInPort("OperationMode");
	}

	public OutPort getTargetPosForOTG() {
		return _targetPosForOTG;
	}

	public OutPort getMaxSpeedForOTG() {
		return _maxSpeedForOTG;
	}

	public OutPort getMaxAccelForOTG() {
		return _maxAccelForOTG;
	}

	public OutPort getPosMsrForOTG() {
		return _posMsrForOTG;
	}

	public OutPort getTargetReached() {
		return _isTargetReached;
	}

	public InPort getMeasuredPosition() {
		return _measuredPosition;
	}

	public InPort getMeasuredSpeed() {
		return _measuredSpeed;
	}

	public InPort getCommandedPosition() {
		return _commandedPosition;
	}

	public InPort getStop() {
		return _stop;
	}

	public InPort getIsMastered() {
		return _isMastered;
	}

	public InPort getOperationMode() {
		return _operationMode;
	}

	public void setTargetPosition(double targetPosition) {
		addParameter(PARAMETER_NAME_TARGET_POSITION, targetPosition);
	}

	public void setTargetSpeed(double targetSpeed) {
		addParameter(PARAMETER_NAME_TARGET_SPEED, targetSpeed);
	}

	public void setTargetAcceleration(double targetAcceleration) {
		addParameter(PARAMETER_NAME_TARGET_ACCELERATION, targetAcceleration);
	}

	/**
	 * The jog flag is passed as a double rather than a boolean, so callers must supply a numeric
	 * value.
	 */
	public void setJogMotion(double jogMotionFlag) {
		addParameter(PARAMETER_NAME_IS_JOG_MOTION, jogMotionFlag);
	}

}
