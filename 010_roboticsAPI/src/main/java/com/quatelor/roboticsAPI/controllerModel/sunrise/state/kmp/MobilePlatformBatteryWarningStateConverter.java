package com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp;

public final class MobilePlatformBatteryWarningStateConverter
{
    private static long CRITICAL_THRESHOLD_PERCENTAGE = 10; // %
    private static long WARNING_THRESHOLD_PERCENTAGE = 25; // %

    private MobilePlatformBatteryWarningStateConverter()
    {
        // ... don't allow constructing instances of this class
    }

    /**
     *
     * @param stateOfCharge The current state of charge.
     * @return The corresponding warning state.
     */
    public static MobilePlatformBatteryWarningState getWarningState(long stateOfCharge)
    {
        if (stateOfCharge > 100 || stateOfCharge < 0)
        {
            return MobilePlatformBatteryWarningState.UNDEFINED;
        }

        else if (stateOfCharge > getWarningThresholdPercentage())
        {
            return MobilePlatformBatteryWarningState.NORMAL;
        }
        else if (stateOfCharge > getCriticalThresholdPercentage())
        {
            return MobilePlatformBatteryWarningState.WARNING;
        }
        else
        {
            return MobilePlatformBatteryWarningState.CRITICAL;
        }
    }

    /**
     * @return If the state of charge is at or below this critical state threshold the MobilePlatformBatteryWarningState is equal to MobilePlatformBatteryWarningState.CRITICAL.
     */
    public static long getCriticalThresholdPercentage()
    {
        return CRITICAL_THRESHOLD_PERCENTAGE;
    }

    /**
     * Sets a new CRITICAL_THRESHOLD_PERCENTAGE threshold which is used in {@link #getWarningState(long)}
     *
     * @param criticalThreshold The new critical threshold.
     */
    public static void setCriticalThresholdPercentage(long criticalThreshold)
    {
        CRITICAL_THRESHOLD_PERCENTAGE = criticalThreshold;
    }

    /**
     * @return If the state of charge is at or below this warning state threshold the MobilePlatformBatteryWarningState is equal to MobilePlatformBatteryWarningState.WARNING.
     */
    public static long getWarningThresholdPercentage()
    {
        return WARNING_THRESHOLD_PERCENTAGE;
    }

    /**
     * Sets a new WARNING_THRESHOLD_PERCENTAGE threshold which is used in {@link #getWarningState(long)}
     *
     * @param warningThreshold The new warning threshold.
     */
    public static void setWarningThresholdPercentage(long warningThreshold)
    {
        WARNING_THRESHOLD_PERCENTAGE = warningThreshold;
    }
}
