package com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp;

public interface IMobilePlatformBatteryState
{
    /**
     * @return The number of conducted load cycles.
     */
    public long getLoadCycles();

    /**
     * @return Operating Hours of battery package.
     */
    public long getOperatingHours();

    /**
     * @return State of charge.
     */
    public long getStateOfCharge();

    /**
     * @return State of health.
     */
    public long getStateOfHealth();

    /**
     * @return Total current of battery package. Values > 0 means charging.
     */
    public double getTotalCurrent();

    /**
     * @return Current {@link MobilePlatformBatteryWarningState}.
     */
    public MobilePlatformBatteryWarningState getBatteryWarningState();

    /**
     * @return Information if a charge current is flowing or not. This information is calculated from the {@link #getTotalCurrent()} information.
     */
    public boolean isChargingActive();

    /**
     * @return True if charging is enabled.
     */
    public boolean isChargingEnabled();

    /**
     * @return True if the charging relay is enabled.
     */
    public boolean isChargingRelayEnabled();

    /**
     * @return True if a charger is connected to the Voltabox.
     */
    public boolean isChargerConnected();

    /**
     * @return Day of firmware version.
     */
    public long getFirmwareVersionDay();

    /**
     * @return Month of firmware version.
     */
    public long getFirmwareVersionMonth();

    /**
     * @return Year of firmware version.
     */
    public long getFirmwareVersionYear();

    /**
     * @return Flag value telling whether the battery needs a reference charge.
     */
    public long getIsReferenceChargeNeeded();
}
