/*
 * Root type with no methods, extended by every application property interface.
 */
package com.quatelor.roboticsAPI.applicationManager.applicationProperties;

public interface IApplicationProperty {

}
