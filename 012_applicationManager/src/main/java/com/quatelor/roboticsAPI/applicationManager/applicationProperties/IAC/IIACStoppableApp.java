/*
 * Property interface with no methods, registered with IACStoppableAppHandler by the manager base.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationProperties.IAC;

import com.quatelor.roboticsAPI.applicationManager.applicationProperties.IApplicationProperty;

public interface IIACStoppableApp extends IApplicationProperty {

}
