package com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp;

public enum MobilePlatformBatteryWarningState
{
    /**
     * Normal operation
     */
    NORMAL,

    /**
     * The battery state is too low!!!
     */
    CRITICAL,

    /**
     * Warning, charging battery soon
     */
    WARNING,

    /**
     * State of charge outside the range 0 to 100
     */
    UNDEFINED
}
