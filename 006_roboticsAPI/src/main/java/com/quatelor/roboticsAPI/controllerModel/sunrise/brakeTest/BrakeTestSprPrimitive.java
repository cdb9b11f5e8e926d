/*
 * Binds a brake test SPR to the controller's compound events and copies each reported result into
 * a BrakeTestRuntimeData object. Each event is routed by its type parameter to one of two
 * handlers. Result handling stores the named parameters and then finalizes the result with the
 * reported BrakeState. Failure handling may mark the execution invalid and then finalizes the
 * result as untested. setRuntimeData must be called before any event arrives, because both
 * handlers write to that object directly. Cancelling is refused while the SPR is active.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.brakeTest;

import com.quatelor.common.CommonUtil;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SprPrimitive;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.ISerializableType;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.motionModel.BrakeTestRuntimeData;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BrakeTestSprPrimitive extends SprPrimitive {
	private static final Logger LOG = LoggerFactory.getLogger(BrakeTestSprPrimitive.class);

	/**
	 * Event type names are compared with message parameter 1; the remaining constants are
	 * parameter names read from index 2 on.
	 */
	public static final String BRAKE_TEST_RESULT = "BrakeTestResult";
	public static final String BRAKE_TEST_FAILURE = "BrakeTestFailure";
	public static final String START_TIME_STAMP = "Timestamp";
	public static final String MOTOR_INDEX = "MotorIndex";
	public static final String BRAKE_INDEX = "BrakeIndex";
	public static final String FRICTION = "Friction";
	public static final String GRAVITY = "Gravity";
	public static final String MEASURED_BRAKE_TORQUE = "MeasuredBrakeTorque";
	public static final String MOTOR_HOLDING_TORQUE = "MotorHoldingTorque";
	public static final String MOTOR_MAXIMAL_TORQUE = "MotorMaximalTorque";
	public static final String MIN_BRAKE_HOLDING_TORQUE = "MinBrakeHoldingTorque";
	public static final String MAX_BRAKE_HOLDING_TORQUE = "MaxBrakeHoldingTorque";
	public static final String TESTED_TORQUE = "TestedTorque";
	/**
	 * The brake state arrives under this name as an integer code that BrakeState.fromInteger
	 * decodes.
	 */
	public static final String STATE = "BrakeCondition";
	public static final String ERROR_CODE = "ErrorCode";

	/**
	 * Target of every handler write; it stays null until setRuntimeData is called.
	 */
	private BrakeTestRuntimeData _brakeTestRuntimeData = null;

	/**
	 * @param parent
	 *            parent execution container
	 * @param spr
	 *            spr to bind
	 */
	public BrakeTestSprPrimitive(SunriseExecutionContainer parent, SPR spr) {
		super(parent, spr);
	}

	/**
	 * Sets the runtime data that receives the brake test results.
	 * 
	 * @param brakeTestRuntimeData
	 *            the runtime data of the brake test
	 */
	public void setRuntimeData(BrakeTestRuntimeData brakeTestRuntimeData) {
		_brakeTestRuntimeData = brakeTestRuntimeData;
	}

	/**
	 * Synchronized, so events for this primitive are handled one at a time; an event type that
	 * matches neither constant is ignored.
	 */
	@Override
	protected synchronized void handleSprCompoundEvent(SPR spr, Message msg) {
		String eventType = msg.getParamString(1);
		if (BRAKE_TEST_FAILURE.equals(eventType)) {
			handleFailureEvent(msg);
		} else if (BRAKE_TEST_RESULT.equals(eventType)) {
			handleResultEvent(msg);
		}

	}

	private void handleResultEvent(Message msg) {
		// If no BrakeCondition parameter is present, the result is finalized as BrakeUntested.
		int brakeState = BrakeState.BrakeUntested.toInt();
		// Parameter 1 holds the event type, so named values are read from index 2 on, in any
		// order.
		for (int i = 2; i < msg.getParamCount(); i++) {
			ISerializableType parameter = msg.getParam(i);
			String paramName = parameter.getParameterName();
			if (START_TIME_STAMP.equals(paramName)) {
				// The timestamp is sent as an int array and converted to a Date by CommonUtil.
				Date timestamp = CommonUtil.convertSunriseTime((int[]) parameter.getValue());
				_brakeTestRuntimeData.setStartTimeStamp(timestamp);
			} else if (MOTOR_INDEX.equals(paramName)) {
				_brakeTestRuntimeData.setMotorIndex((Integer) parameter.getValue());
			} else if (BRAKE_INDEX.equals(paramName)) {
				_brakeTestRuntimeData.setBrakeIndex((Integer) parameter.getValue());
			} else if (FRICTION.equals(paramName)) {
				_brakeTestRuntimeData.setFriction((Double) parameter.getValue());
			} else if (GRAVITY.equals(paramName)) {
				_brakeTestRuntimeData.setGravity((Double) parameter.getValue());
			} else if (MEASURED_BRAKE_TORQUE.equals(paramName)) {
				_brakeTestRuntimeData.setMeasuredBrakeHoldingTorque((Double) parameter.getValue());
			} else if (MOTOR_HOLDING_TORQUE.equals(paramName)) {
				_brakeTestRuntimeData.setMotorHoldingTorque((Double) parameter.getValue());
			} else if (MOTOR_MAXIMAL_TORQUE.equals(paramName)) {
				_brakeTestRuntimeData.setMotorMaximalTorque((Double) parameter.getValue());
			} else if (MIN_BRAKE_HOLDING_TORQUE.equals(paramName)) {
				_brakeTestRuntimeData.setMinBrakeHoldingTorque((Double) parameter.getValue());
			} else if (MAX_BRAKE_HOLDING_TORQUE.equals(paramName)) {
				_brakeTestRuntimeData.setMaxBrakeHoldingTorque((Double) parameter.getValue());
			} else if (TESTED_TORQUE.equals(paramName)) {
				_brakeTestRuntimeData.setTestedTorque((Double) parameter.getValue());
			} else if (STATE.equals(paramName)) {
				brakeState = (Integer) parameter.getValue();
			} else {
				LOG.warn("Unknown parameter '{}' in brake test result event message", paramName);
			}
		}
		// Runs only after every parameter has been stored; a code outside -1 to 5 makes
		// fromInteger throw, and the result is then not finalized.
		_brakeTestRuntimeData.finalizeResult(BrakeState.fromInteger(brakeState));
	}

	/**
	 * Evaluates the error code of a failure event and finalizes the result as untested.
	 * 
	 * @param msg
	 *            the failure event message
	 */
	private void handleFailureEvent(Message msg) {
		for (int i = 2; i < msg.getParamCount(); i++) {
			ISerializableType param = msg.getParam(i);
			String paramName = param.getParameterName();
			if (ERROR_CODE.equals(paramName)) {
				int errorCode = (Integer) param.getValue();
				// Codes 1 to 3 all report an invalid axis and code 4 a missing brake test
				// interface; any other code leaves the execution state unchanged.
				switch (errorCode) {
				case 1:
				case 2:
				case 3:
					super.setState(ExecutionState.Invalid, "Invalid axis.");
					break;
				case 4: // brake test not implemented
					super.setState(ExecutionState.Invalid, "Brake test interface is not implemented.");
					break;
				default:
					break;
				}
			}
		}

		// Whatever the error code, a failure event finalizes the result as BrakeUntested.
		_brakeTestRuntimeData.finalizeResult(BrakeState.BrakeUntested);
	}

	/**
	 * Checks the state before cancelling; active brake test commands cannot be cancelled.
	 */
	@Override
	public void cancel() {
		// Reads the live SPR state; only a non-active SPR is passed on to the base cancel.
		if (super.getSPR().getRuntime().getState() == SPRState.Active) {
			throw new IllegalStateException("Active braketest commands cannot be cancelled");
		} else {
			super.cancel();
		}
	}

}
