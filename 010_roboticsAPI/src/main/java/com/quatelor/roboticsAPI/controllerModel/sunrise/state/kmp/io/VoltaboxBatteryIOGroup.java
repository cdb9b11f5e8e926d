/*
 * Declares the mobile platform's battery management signals as one IO group named BMS and exposes
 * typed getters over them. The constructor registers every signal through initSignals before any
 * getter can run, so each getter only looks up a name added there. The eight bit-array values are
 * inputs, and the two charging flags are digital outputs. Numeric getters return the raw long,
 * leaving scaling to callers, while the firmware year and month are both unpacked from one 8-bit
 * input.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.io;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.ioModel.AbstractIOGroup;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.SunriseIOType;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Contains the inputs and outputs for the voltaBOX battery.
 */
@Singleton
public class VoltaboxBatteryIOGroup extends AbstractIOGroup {

	// IO group name for access to KMP battery signals
    private static final String BMS_IO_GROUP = "BMS";
    
    /**
     * Each name is registered in initSignals and looked up by the matching getter, so both go
     * through this one constant.
     */
    private static final String LOAD_CYCLES = "LoadCycles";
    private static final String OPERATING_HOURS = "OperatingHours";
    private static final String STATE_OF_CHARGE = "StateOfCharge";
    private static final String STATE_OF_HEALTH = "StateOfHealth";
    private static final String TOTAL_CURRENT = "TotalCurrent";
    private static final String SW_VERSION_YEAR_MONTH = "SW_Version_Date1";
    private static final String SW_VERSION_DAY = "SW_Version_Date2";
    private static final String CHARGING_ENABLE = "ChargingEnable";
    private static final String CHARGING_RELAY_ENABLE= "ChargingRelayEnable";
    private static final String REFERENCE_CHARGE_NEEDED = "ReferenceCharge";

    @Inject
    public VoltaboxBatteryIOGroup(final Controller controller) {
        super(controller, BMS_IO_GROUP);
        initSignals();
    }

    public long getLoadCycles() {
        return getNumberIOValue(LOAD_CYCLES, false);
    }

    public long getOperatingHours() {
        return getNumberIOValue(OPERATING_HOURS, false);
    }

    public long getStateOfCharge() {
        return getNumberIOValue(STATE_OF_CHARGE, false);
    }

    public long getStateOfHealth() {
        return getNumberIOValue(STATE_OF_HEALTH, false);
    }

    public long getTotalCurrent() {
        return getNumberIOValue(TOTAL_CURRENT, false);
    }
    
    public boolean getChargingEnable()
    {
    	// Passes true where the input getters pass false, matching that this signal and
    	// CHARGING_RELAY_ENABLE are registered with addDigitalOutput rather than addInput.
    	return getBooleanIOValue(CHARGING_ENABLE, true);
    }

    public boolean getChargingRelayEnable()
    {
    	return getBooleanIOValue(CHARGING_RELAY_ENABLE, true);
    }

    public long getFirmwareVersionYear() {
        byte result = getIO(SW_VERSION_YEAR_MONTH, false).getByteIOValue();
        // The mask stops the byte from sign-extending before the shift, so a byte of 0xA3 gives
        // high nibble 10 instead of a negative value; that nibble is offset by the base in the
        // code, and the low nibble, 3 here, is what getFirmwareVersionMonth returns.
        return ((result & 0xFF) >> 4) + 2016;
    }

    public long getFirmwareVersionMonth() {
        byte result = getIO(SW_VERSION_YEAR_MONTH, false).getByteIOValue();
        return result & 0x0F;
    }

    public long getFirmwareVersionDay() {
        return getNumberIOValue(SW_VERSION_DAY, false);
    }
    
    public long getReferenceChargeNeeded() {
        return getNumberIOValue(REFERENCE_CHARGE_NEEDED, false);
    }

    /* Creates and registers the inputs and outputs. */
    private void initSignals() {
        // Bit array inputs
        addInput(LOAD_CYCLES, IOTypes.parseSunriseType(SunriseIOType.BITARRAY, false), 16);
        addInput(OPERATING_HOURS, IOTypes.parseSunriseType(SunriseIOType.BITARRAY, false), 16);
        addInput(STATE_OF_CHARGE, IOTypes.parseSunriseType(SunriseIOType.BITARRAY, false), 8);
        addInput(STATE_OF_HEALTH, IOTypes.parseSunriseType(SunriseIOType.BITARRAY, false), 8);
        // TOTAL_CURRENT is the only input registered with true as the second parseSunriseType
        // argument; the provider multiplies its raw value by 0.01 to get amperes.
        addInput(TOTAL_CURRENT, IOTypes.parseSunriseType(SunriseIOType.BITARRAY, true), 16);
        addInput(SW_VERSION_YEAR_MONTH, IOTypes.parseSunriseType(SunriseIOType.BITARRAY, false), 8);
        addInput(SW_VERSION_DAY, IOTypes.parseSunriseType(SunriseIOType.BITARRAY, false), 8);
        addInput(REFERENCE_CHARGE_NEEDED, IOTypes.parseSunriseType(SunriseIOType.BITARRAY, false), 8);

        // Digital outputs
        addDigitalOutput(CHARGING_ENABLE, IOTypes.parseSunriseType(SunriseIOType.BINARYDIGIT, false), 1);
        addDigitalOutput(CHARGING_RELAY_ENABLE, IOTypes.parseSunriseType(SunriseIOType.BINARYDIGIT, false), 1);
    }

}
