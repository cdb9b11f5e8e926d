package com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC;

/**
 * Represents an Application which is IACable.<br>
 * This means the application can communicate with another Applications.
 */
public interface IIACCallableApp extends IIACCommunication {

}
