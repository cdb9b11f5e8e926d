/*
 * Application property that exposes its callable-functions description as an
 * IACCallableFunctionsInfo.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC;

import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IApplicationProperty;

public interface IIACCallableFunctions extends IApplicationProperty {

    public IACCallableFunctionsInfo getCallableFunctions();
}
