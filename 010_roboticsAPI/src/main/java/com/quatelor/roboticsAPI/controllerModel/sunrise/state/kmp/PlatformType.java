package com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp;

/**
 * Hardware type of a mobile platform, as returned by IPlatformTypeProviderCapability. No provider
 * exists, so no type is known yet.
 */
public enum PlatformType
{
}
