/*
 * Carries one snapshot of battery readings, created only through the nested Builder and exposed
 * through read-only getters. The builder collects raw values, and build copies them into a new
 * instance while deriving two more: charging activity from the sign of the total current, and the
 * warning level from the state of charge via MobilePlatformBatteryWarningStateConverter. Since the
 * instance has no setters, those derived values stay fixed after build. Equality and hashing cover
 * every field, derived ones included.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp;

public class VoltaboxBatteryState implements IMobilePlatformBatteryState
{
    /**
     * _isChargingActive and _warningState have no builder method; build sets them from other
     * values.
     */
    private boolean _isChargerConnected, _isChargingEnabled, _isChargingRelayEnabled, _isChargingActive;
    private double _totalCurrent;
    private long _loadCycles, _operatingHours, _stateOfCharge, _stateOfHealth;
    private long _firmwareVersionYear, _firmwareVersionMonth, _firmwareVersionDay, _isReferenceChargeNeeded;
    private MobilePlatformBatteryWarningState _warningState;


    /**
     * Any value that is never set keeps the Java default of false, 0 or 0.0. Each call to build
     * makes a new independent instance, so one builder can produce several snapshots that differ
     * by a few values.
     */
    public static class Builder
    {
        private boolean _isChargerConnected, _isChargingEnabled, _isChargingRelayEnabled;
        private double _totalCurrent;
        private long _loadCycles, _operatingHours, _stateOfCharge, _stateOfHealth;
        private long _firmwareVersionYear, _firmwareVersionMonth, _firmwareVersionDay, _isReferenceChargeNeeded;

        public Builder withIsChargerConnected(boolean isChargerConnected)
        {
            _isChargerConnected = isChargerConnected;
            return this;
        }

        public Builder withIsChargingEnabled(boolean isChargingEnabled)
        {
            _isChargingEnabled = isChargingEnabled;
            return this;
        }

        public Builder withIsChargingRelayEnabled(boolean isChargingRelayEnabled)
        {
            _isChargingRelayEnabled = isChargingRelayEnabled;
            return this;
        }

        public Builder withTotalCurrent(double totalCurrent)
        {
            _totalCurrent = totalCurrent;
            return this;
        }

        public Builder withLoadCycles(long loadCycles)
        {
            _loadCycles = loadCycles;
            return this;
        }

        public Builder withOperatingHours(long operatingHours)
        {
            _operatingHours = operatingHours;
            return this;
        }

        public Builder withStateOfCharge(long stateOfCharge)
        {
            _stateOfCharge = stateOfCharge;
            return this;
        }

        public Builder withStateOfHealth(long stateOfHealth)
        {
            _stateOfHealth = stateOfHealth;
            return this;
        }

        public Builder withFirmwareVersionYear(long firmwareVersionYear)
        {
            _firmwareVersionYear = firmwareVersionYear;
            return this;
        }

        public Builder withFirmwareVersionMonth(long firmwareVersionMonth)
        {
            _firmwareVersionMonth = firmwareVersionMonth;
            return this;
        }

        public Builder withFirmwareVersionDay(long firmwareVersionDay)
        {
            _firmwareVersionDay = firmwareVersionDay;
            return this;
        }

        public Builder withIsReferenceChargeNeeded(long isReferenceChargeNeeded)
        {
            _isReferenceChargeNeeded = isReferenceChargeNeeded;
            return this;
        }

        public VoltaboxBatteryState build()
        {
            final VoltaboxBatteryState voltaboxBatteryState = new VoltaboxBatteryState();

            voltaboxBatteryState._isChargerConnected = _isChargerConnected;
            voltaboxBatteryState._isChargingEnabled = _isChargingEnabled;
            voltaboxBatteryState._isChargingRelayEnabled = _isChargingRelayEnabled;
            voltaboxBatteryState._totalCurrent = _totalCurrent;
            // The test is strictly greater than zero: 2.0 gives true, while 0.0 and -1.5 give
            // false, which fits the interface rule that positive current means charging.
            voltaboxBatteryState._isChargingActive = (_totalCurrent > 0.0);
            voltaboxBatteryState._loadCycles = _loadCycles;
            voltaboxBatteryState._operatingHours = _operatingHours;
            voltaboxBatteryState._stateOfCharge = _stateOfCharge;
            voltaboxBatteryState._stateOfHealth = _stateOfHealth;
            voltaboxBatteryState._firmwareVersionYear = _firmwareVersionYear;
            voltaboxBatteryState._firmwareVersionMonth = _firmwareVersionMonth;
            voltaboxBatteryState._firmwareVersionDay = _firmwareVersionDay;
            voltaboxBatteryState._isReferenceChargeNeeded = _isReferenceChargeNeeded;
            // The converter reads its static thresholds at this moment, so a later threshold
            // change does not alter instances already built. With the initial thresholds of 10 and
            // 25, a state of charge of 30 gives NORMAL, 25 gives WARNING, 10 gives CRITICAL and
            // 101 gives UNDEFINED.
            voltaboxBatteryState._warningState = MobilePlatformBatteryWarningStateConverter.getWarningState(_stateOfCharge);

            return voltaboxBatteryState;
        }
    }

    @Override
    public long getLoadCycles()
    {
        return _loadCycles;
    }

    @Override
    public long getOperatingHours()
    {
        return _operatingHours;
    }

    @Override
    public long getStateOfCharge()
    {
        return _stateOfCharge;
    }

    @Override
    public long getStateOfHealth()
    {
        return _stateOfHealth;
    }

    @Override
    public double getTotalCurrent()
    {
        return _totalCurrent;
    }

    @Override
    public MobilePlatformBatteryWarningState getBatteryWarningState()
    {
        // The value returned was fixed at build time and is not recomputed from the current
        // thresholds.
        return _warningState;
    }

    @Override
    public boolean isChargingActive()
    {
        return _isChargingActive;
    }

    @Override
    public boolean isChargingEnabled()
    {
        return _isChargingEnabled;
    }

    @Override
    public boolean isChargingRelayEnabled()
    {
        return _isChargingRelayEnabled;
    }

    @Override
    public boolean isChargerConnected()
    {
        return _isChargerConnected;
    }

    @Override
    public long getFirmwareVersionDay()
    {
        return _firmwareVersionDay;
    }

    @Override
    public long getFirmwareVersionMonth()
    {
        return _firmwareVersionMonth;
    }

    @Override
    public long getFirmwareVersionYear()
    {
        return _firmwareVersionYear;
    }

    @Override
    public long getIsReferenceChargeNeeded()
    {
        return _isReferenceChargeNeeded;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Each long is folded into an int by XOR of its upper and lower 32 bits, the same result
        // Long.hashCode gives.
        result = prime * result + (int) (_firmwareVersionDay ^ (_firmwareVersionDay >>> 32));
        result = prime * result + (int) (_firmwareVersionMonth ^ (_firmwareVersionMonth >>> 32));
        result = prime * result + (int) (_firmwareVersionYear ^ (_firmwareVersionYear >>> 32));
        // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
        result = prime * result + (_isChargerConnected ? 1231 : 1237);
        result = prime * result + (_isChargingActive ? 1231 : 1237);
        result = prime * result + (_isChargingEnabled ? 1231 : 1237);
        result = prime * result + (_isChargingRelayEnabled ? 1231 : 1237);
        result = prime * result + (int) (_loadCycles ^ (_loadCycles >>> 32));
        result = prime * result + (int) (_operatingHours ^ (_operatingHours >>> 32));
        result = prime * result + (int) (_isReferenceChargeNeeded ^ (_isReferenceChargeNeeded >>> 32));
        result = prime * result + (int) (_stateOfCharge ^ (_stateOfCharge >>> 32));
        result = prime * result + (int) (_stateOfHealth ^ (_stateOfHealth >>> 32));
        long temp;
        // Hashing the bit pattern keeps hashCode consistent with equals, which also compares bit
        // patterns.
        temp = Double.doubleToLongBits(_totalCurrent);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        // Any instance made by build has a non-null warning state, since the converter returns one
        // of its four constants on every path.
        result = prime * result + ((_warningState == null) ? 0 : _warningState.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Comparing exact classes means an instance of a subclass is never equal to an instance of
        // this class.
        if (getClass() != obj.getClass())
            return false;
        VoltaboxBatteryState other = (VoltaboxBatteryState) obj;
        if (_firmwareVersionDay != other._firmwareVersionDay)
            return false;
        if (_firmwareVersionMonth != other._firmwareVersionMonth)
            return false;
        if (_firmwareVersionYear != other._firmwareVersionYear)
            return false;
        if (_isChargerConnected != other._isChargerConnected)
            return false;
        if (_isChargingActive != other._isChargingActive)
            return false;
        if (_isChargingEnabled != other._isChargingEnabled)
            return false;
        if (_isChargingRelayEnabled != other._isChargingRelayEnabled)
            return false;
        if (_loadCycles != other._loadCycles)
            return false;
        if (_operatingHours != other._operatingHours)
            return false;
        if (_isReferenceChargeNeeded != other._isReferenceChargeNeeded)
            return false;
        if (_stateOfCharge != other._stateOfCharge)
            return false;
        if (_stateOfHealth != other._stateOfHealth)
            return false;
        // Comparing bit patterns treats NaN as equal to NaN and 0.0 as different from -0.0, unlike
        // the == operator.
        if (Double.doubleToLongBits(_totalCurrent) != Double.doubleToLongBits(other._totalCurrent))
            return false;
        // Enum constants are singletons, so an identity check is enough.
        if (_warningState != other._warningState)
            return false;
        return true;
    }
}
