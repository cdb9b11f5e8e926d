package com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC;

import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IApplicationProperty;

/**
 * represents an Application which can connect to IACCallable Applications
 */
public interface IIACCommunication extends IApplicationProperty {
}
