/*
 * Enumerates the reasons a controller boot can fail or warn, each carrying a fixed flag read by
 * isSendDetails; only SunriseConnectionRefused, SunriseCompoundsFailed and SystemModulesFailed set
 * it true.
 */
package com.quatelor.roboticsAPI.controllerModel;

public enum ControllerBootErrorReason
{
	None(false),
	SunriseConnectionRefused(true),
	SunriseCommunicationFormatError(false),
	SunriseConnectionTimeout(false),
	UnexpectedExceptionWhileInitialization(false),
	SunriseStateQueryFailed(false),
	SunriseCompoundsFailed(true),
	SystemStateQueryFailed(false),
	SystemModulesFailed(true),
	Unknown(false);

	private boolean _sendDetails;

	private ControllerBootErrorReason(boolean sendDetails)
	{
		_sendDetails = sendDetails;
	}

	public boolean isSendDetails()
	{
		return _sendDetails;
	}
}
