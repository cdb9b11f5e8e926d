/*
 * Holds one controller's boot status as a mutable record of name, state, error reason and detail
 * text, logging each change at debug level. The named setters each fix a state and either reset
 * the reason to None with empty details or take the caller's reason and details, while setState
 * accepts any combination unchecked. Controller.getSystemState builds a fresh instance per call
 * and marks it Ready. Equality and hashing cover all four fields.
 */
package com.quatelor.roboticsAPI.controllerModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ControllerBootInfo
{
	private static final Logger LOG = LoggerFactory.getLogger(ControllerBootInfo.class);
	private String _controllerName;
	private ControllerBootState _state;
	private ControllerBootErrorReason _reason;
	private String _details;

	/**
	 * Starts as Unknown with reason None and empty details, so a new instance never holds nulls in
	 * those fields.
	 */
	public ControllerBootInfo(String controllerName)
	{
		_controllerName = controllerName;
		_state = ControllerBootState.Unknown;
		_reason = ControllerBootErrorReason.None;
		_details = "";
	}

	/**
	 * Stores the arguments as given; any of them may be null, which hashCode, equals and toString
	 * all tolerate.
	 */
	public ControllerBootInfo(
			String controllerName,
			ControllerBootState state,
			ControllerBootErrorReason reason,
			String details)
	{
		_controllerName = controllerName;
		_state = state;
		_reason = reason;
		_details = details;
	}

	public void setRunningState()
	{
		LOG.debug("Set controller boot state to Ready");
		_state = ControllerBootState.Ready;
		_reason = ControllerBootErrorReason.None;
		_details = "";
	}

	public void setBootingState()
	{
		LOG.debug("Set controller boot state to Booting");
		_state = ControllerBootState.Booting;
		_reason = ControllerBootErrorReason.None;
		_details = "";
	}

	/**
	 * The reason is not checked against the state, so passing None here is accepted.
	 */
	public void setWarningState(ControllerBootErrorReason reason, String details)
	{
		LOG.debug("Set controller boot state to ReadyWithWarning");
		_state = ControllerBootState.ReadyWithWarning;
		_reason = reason;
		_details = details;
	}

	public void setErrorState(ControllerBootErrorReason reason, String details)
	{
		LOG.debug("Set controller boot state to StartupFailed");
		_state = ControllerBootState.StartupFailed;
		_reason = reason;
		_details = details;
	}

	public void setState(ControllerBootState state, ControllerBootErrorReason reason, String details)
	{
		LOG.debug("Set controller boot state to {}. Reason: {}. Details: {}", state, reason, details);
		_state = state;
		_reason = reason;
		_details = details;
	}

	public ControllerBootState getState()
	{
		return _state;
	}

	public ControllerBootErrorReason getReason()
	{
		return _reason;
	}

	public String getDetails()
	{
		return _details;
	}

	@Override
	public int hashCode()
	{
		// Folds name, details, reason and state in that order with multiplier 31, a null field
		// adding 0, so instances that are equal by equals always hash alike.
		final int prime = 31;
		int result = 1;
		result = (prime * result)
				+ ((_controllerName == null) ? 0 : _controllerName.hashCode());
		result = (prime * result) + ((_details == null) ? 0 : _details.hashCode());
		result = (prime * result) + ((_reason == null) ? 0 : _reason.hashCode());
		result = (prime * result) + ((_state == null) ? 0 : _state.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		// Requires the exact same class, so a subclass instance never equals a base instance.
		if (getClass() != obj.getClass())
		{
			return false;
		}
		final ControllerBootInfo other = (ControllerBootInfo) obj;
		if (_controllerName == null)
		{
			if (other._controllerName != null)
			{
				return false;
			}
		} else if (!_controllerName.equals(other._controllerName))
		{
			return false;
		}
		if (_details == null)
		{
			if (other._details != null)
			{
				return false;
			}
		} else if (!_details.equals(other._details))
		{
			return false;
		}
		// Enum constants are singletons, so an identity check is enough and also covers null on
		// either side.
		if (_reason != other._reason)
		{
			return false;
		}
		if (_state != other._state)
		{
			return false;
		}
		return true;
	}

	@Override
	public String toString()
	{
		return String.format("Name=%s, State=%s, Reason:%s, details: %s", _controllerName, _state, _reason, _details);
	}
}
