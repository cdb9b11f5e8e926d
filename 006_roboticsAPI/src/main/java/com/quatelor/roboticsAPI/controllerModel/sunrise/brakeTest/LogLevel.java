/*
 * Severity levels that each BrakeState reports through getLogLevel.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.brakeTest;

public enum LogLevel {
    Info,
    Warning,
    Error;
}
