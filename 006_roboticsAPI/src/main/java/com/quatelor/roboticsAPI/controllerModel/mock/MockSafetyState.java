/*
 * Holds one immutable snapshot of simulated safety signals, read through ISafetyState's getters.
 * The with methods never modify the receiver; each builds a new snapshot that differs in exactly
 * one signal. A shared instance can therefore be handed out and varied without affecting its other
 * holders.
 */
package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.controllerModel.sunrise.ISafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseSafetyState;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;

public class MockSafetyState implements ISafetyState
{
	/**
	 * All five signals are final and set once in the constructor.
	 */
	private final SunriseSafetyState.SafetyStopType _safetyStopSignal;
	private final OperationMode _operationMode;
	private final SunriseSafetyState.EmergencyStop _emergencyStopEx;
	private final SunriseSafetyState.EmergencyStop _emergencyStopInt;
	private final SunriseSafetyState.OperatorSafety _operatorSafetyState;

    /**
     * Parameters take the internal emergency stop before the external one, the opposite of the
     * field order, so callers must pass them in that order. Any argument may be null, since
     * nothing is checked.
     */
    MockSafetyState(SunriseSafetyState.SafetyStopType safetyStop, OperationMode operationMode, SunriseSafetyState.EmergencyStop emergencyStopInt, SunriseSafetyState.EmergencyStop emergencyStopExt, SunriseSafetyState.OperatorSafety operatorSafety)
    {
        _safetyStopSignal = safetyStop;
        _operationMode = operationMode;
        _emergencyStopEx = emergencyStopExt;
        _emergencyStopInt = emergencyStopInt;
        _operatorSafetyState = operatorSafety;
    }


	@Override
	public SunriseSafetyState.SafetyStopType getSafetyStopSignal()
	{
		return _safetyStopSignal;
	}

	@Override
	public OperationMode getOperationMode()
	{
		return _operationMode;
	}

	@Override
	public SunriseSafetyState.EmergencyStop getEmergencyStopEx()
	{
		return _emergencyStopEx;
	}

	@Override
	public SunriseSafetyState.EmergencyStop getEmergencyStopInt()
	{
		return _emergencyStopInt;
	}

	@Override
	public SunriseSafetyState.OperatorSafety getOperatorSafetyState()
	{
		return _operatorSafetyState;
	}

    /**
     * Each with method passes the fields to the constructor in its parameter order and replaces
     * only the named signal; for example, withSafetyStop keeps the mode, both emergency stops and
     * operator safety.
     */
    public MockSafetyState withSafetyStop(SunriseSafetyState.SafetyStopType newSafetyStop)
    {
        return new MockSafetyState(newSafetyStop, _operationMode, _emergencyStopInt, _emergencyStopEx, _operatorSafetyState);
    }

    public MockSafetyState withOperationMode(OperationMode newOperationMode)
    {
        return new MockSafetyState(_safetyStopSignal, newOperationMode, _emergencyStopInt, _emergencyStopEx, _operatorSafetyState);
    }

    public MockSafetyState withEmergencyStopInt(SunriseSafetyState.EmergencyStop newEmergencyStopInt)
    {
        return new MockSafetyState(_safetyStopSignal, _operationMode, newEmergencyStopInt, _emergencyStopEx, _operatorSafetyState);
    }

    public MockSafetyState withEmergencyStopExt(SunriseSafetyState.EmergencyStop newEmergencyStopExt)
    {
        return new MockSafetyState(_safetyStopSignal, _operationMode, _emergencyStopInt, newEmergencyStopExt, _operatorSafetyState);
    }

    public MockSafetyState withOperatorSafety(SunriseSafetyState.OperatorSafety newOperatorSafety)
    {
        return new MockSafetyState(_safetyStopSignal, _operationMode, _emergencyStopInt, _emergencyStopEx, newOperatorSafety);
    }

}
