/*
 * Common supertype for the interfaces that IACCallableFunctionsInfo accepts as function
 * descriptions.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC;

public interface IIACFunctionsBase {

}
