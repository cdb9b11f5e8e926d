/*
 * Lifecycle states a ControllerBootInfo reports, starting from Unknown.
 */
package com.quatelor.roboticsAPI.controllerModel;

public enum ControllerBootState
{
	Unknown,
	Ready,
	ReadyWithWarning,
	Booting,
	StartupFailed,
	Shutdown
}
