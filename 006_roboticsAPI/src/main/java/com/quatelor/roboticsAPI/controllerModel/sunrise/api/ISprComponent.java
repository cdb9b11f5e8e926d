/*
 * Contract for components exposing a name, an instance name and their SPR.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

public interface ISprComponent
{

    String getName();

    SPR getSPR();

    String getInstanceName();
}
