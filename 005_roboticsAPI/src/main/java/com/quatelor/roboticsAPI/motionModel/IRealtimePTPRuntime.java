/*
 * Adds no members to ISmartServoRuntime; RealtimePTP.getRuntime casts its runtime to this type.
 */
package com.quatelor.roboticsAPI.motionModel;

@Deprecated
public interface IRealtimePTPRuntime extends ISmartServoRuntime {

}
