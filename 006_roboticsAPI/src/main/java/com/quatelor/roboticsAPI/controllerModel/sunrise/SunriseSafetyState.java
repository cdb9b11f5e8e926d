/*
 * Immutable snapshot of a robot's safety signals: the active safety stop, the operation mode, the
 * external and internal emergency stops, and operator safety. Each of the three nested enums
 * carries an integer code and converts both ways with toInt and fromInt. Instances can only be
 * built inside this package. toString renders every field by its enum name and prints "(null)" for
 * any field left null.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.deviceModel.OperationMode;

/**
 * Represents the safety related states of a SunriseRobot
 */
public final class SunriseSafetyState implements ISafetyState {
	private static final String STRINGBUILDERINFO_MODENULL = "(null)";
	
	/**
	 * Operator safety state with integer codes 0 to 2, so fromInt(2) gives OPERATOR_SAFETY_OPEN.
	 */
	public enum OperatorSafety {
		NOT_CONFIGURED(0), OPERATOR_SAFETY_CLOSED(1), OPERATOR_SAFETY_OPEN(2);
		
		private final int _value;
		
		OperatorSafety(final int value) {
			_value = value;
		}
		
		/**
		 * Scans values() linearly for a matching code; a code outside the declared set, such as 3,
		 * throws IllegalArgumentException instead of returning null.
		 */
		public static OperatorSafety fromInt(int value) {
			for (final OperatorSafety instance : values()) {
				if (instance._value == value) {
					return instance;
				}
			}
			throw new IllegalArgumentException("There is no enum item with the requested value (" + value + ").");
		}
		
		public int toInt() {
			return _value;
		}
	}
	
	/**
	 * State of an emergency stop
	 */
	public enum EmergencyStop {
		NOT_CONFIGURED(0), INACTIVE(1), ACTIVE(2);
		private final int _value;
		
		EmergencyStop(final int value) {
			_value = value;
		}
		
		/**
		 * Same lookup as OperatorSafety.fromInt: 0, 1 and 2 map to NOT_CONFIGURED, INACTIVE and
		 * ACTIVE, and any other code throws.
		 */
		public static EmergencyStop fromInt(final int value) {
			for (final EmergencyStop instance : values()) {
				if (instance._value == value) {
					return instance;
				}
			}
			throw new IllegalArgumentException("There is no enum item with the requested value (" + value + ").");
		}
		
		public int toInt() {
			return _value;
		}
	}
	
	/**
	 * Type of the safety stop that is currently active.
	 */
	public enum SafetyStopType {
		/** No safety stop active */
		NOSTOP(0),
		/** Safety standstill */
		STOP0(1),
		/** Safety standstill */
		STOP1(2),
		/** Path deceleration */
		STOP2(3);
		/** Integer representation of a safety stop */
		private final int _value;
		
		SafetyStopType(final int value) {
			_value = value;
		}
		
		public int toInt() {
			return _value;
		}
		
		/**
		 * Codes are offset by one from the stop numbers: STOP0 is 1 and STOP2 is 3, so fromInt(0)
		 * yields NOSTOP and fromInt(4) throws.
		 */
		public static SafetyStopType fromInt(final int value) {
			for (final SafetyStopType instance : values()) {
				if (instance._value == value) {
					return instance;
				}
			}
			throw new IllegalArgumentException("There is no enum item with the requested value (" + value + ").");
		}
	}
	
	private final SafetyStopType _safetyStopSignal;
	private final OperationMode _operationMode;
	private final EmergencyStop _emergencyStopEx;
	private final EmergencyStop _emergencyStopInt;
	private final OperatorSafety _operatorSafetyState;
	
	/**
	 * The internal emergency stop comes before the external one in this parameter list, the
	 * reverse of the field and toString order, so swapped arguments still compile without any
	 * error.
	 */
	SunriseSafetyState(final SafetyStopType safetyStop, final OperationMode operationMode, final EmergencyStop emergencyStopInt,
		final EmergencyStop emergencyStopExt, final OperatorSafety operatorSafety) {
		_safetyStopSignal = safetyStop;
		_operationMode = operationMode;
		_emergencyStopEx = emergencyStopExt;
		_emergencyStopInt = emergencyStopInt;
		_operatorSafetyState = operatorSafety;
	}
	
	/**
	 * Returns the current safety stop of the safety framework
	 * 
	 * @return the currently active safety stop
	 */
	@Override
	public SafetyStopType getSafetyStopSignal() {
		return _safetyStopSignal;
	}
	
	@Override
	public OperationMode getOperationMode() {
		return _operationMode;
	}
	
	@Override
	public EmergencyStop getEmergencyStopEx() {
		return _emergencyStopEx;
	}
	
	@Override
	public EmergencyStop getEmergencyStopInt() {
		return _emergencyStopInt;
	}
	
	@Override
	public OperatorSafety getOperatorSafetyState() {
		return _operatorSafetyState;
	}
	
	@Override
	public String toString() {
		return this.toString(", ");
	}
	
	/**
	 * Joins the five fields in a fixed order, with the separator only between entries and none at
	 * the end; with ", " the output reads "EmStopEx: INACTIVE, EmStopInt: INACTIVE, OpMode: ...,
	 * OpSafety: ..., SafetyStop: NOSTOP".
	 */
	public String toString(final String separator) {
		final StringBuilder sb = new StringBuilder();
		sb.append("EmStopEx: ");
		sb.append(getNameOrNullString(_emergencyStopEx));
		sb.append(separator);
		sb.append("EmStopInt: ");
		sb.append(getNameOrNullString(_emergencyStopInt));
		sb.append(separator);
		sb.append("OpMode: ");
		sb.append(getNameOrNullString(_operationMode));
		sb.append(separator);
		sb.append("OpSafety: ");
		sb.append(getNameOrNullString(_operatorSafetyState));
		sb.append(separator);
		sb.append("SafetyStop: ");
		sb.append(getNameOrNullString(_safetyStopSignal));
		return sb.toString();
	}
	
	/**
	 * Tolerates null so that toString never throws on a partly populated state.
	 */
	private String getNameOrNullString(final Enum<?> enumVal) {
		return enumVal != null ? enumVal.name() : STRINGBUILDERINFO_MODENULL;
	}
}
