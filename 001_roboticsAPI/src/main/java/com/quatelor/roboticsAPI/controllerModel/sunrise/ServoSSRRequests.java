/*
 * Enumerates the servo request kinds, including ERROR and UNKNOWN.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

enum ServoSSRRequests
{
    ERROR, ComplianceParams, DBGParameterFromString, ChangeInteractionControl, UNKNOWN
}
