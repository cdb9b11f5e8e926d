/*
 * Public holder pairing version-info groups with a result state that starts as Unknown.
 */
package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.roboticsAPI.deviceModel.VersionInfoGroup;

/**
 * Data for a versionInfo state changed.
 *
 */
public class VersionInfoData
{
    public VersionInfoGroup[] items;
    public StatePortState resultState = StatePortState.Unknown;

}
