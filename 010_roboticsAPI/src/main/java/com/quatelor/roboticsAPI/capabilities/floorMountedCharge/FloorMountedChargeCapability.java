package com.quatelor.roboticsAPI.capabilities.floorMountedCharge;

import com.quatelor.common.ThreadUtil;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.deviceModel.kmp.MobilePlatformLockManager;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.Input;
import com.quatelor.roboticsAPI.ioModel.Output;

import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FloorMountedChargeCapability implements IFloorMountedChargeCapability {
    private static final Logger LOG = LoggerFactory.getLogger(FloorMountedChargeCapability.class);

    /**
     * names constants
     */
    private static final String BMS_IOGROUP_NAME = "BMS";
    private static final String EXTERNAL_CONTROL_IO_GROUP_NAME = "ExternalControl";

    private static final String CHARGE_RELAY_SWITCH_IO_NAME = "ChargingRelayEnable";
    // External relay IO that mirrors the value of the charge relay IO
    private static final String EXTERNAL_CHARGE_RELAY_SWITCH_IO_NAME = "ChargingRelayEnabled";
    private static final String TOTAL_CURRENT_IO_NAME = "TotalCurrent";

    private static final String STATE_OF_CHARGE_IO_NAME = "StateOfCharge";

    private static final String CHARGING_ENABLE_IO_NAME = "ChargingEnable";

    private static final String CONTROL_PANEL_IOGROUP_NAME = "ControlPanel";
    private static final String CHARGE_SOCKET_PLUGGED_IO_NAME = "SOCKET_CONNECTED";

    private static final long TIMEOUT_FOR_RELAY_SWITCH = 250;

    private static final long TIMEOUT_FOR_CHARGING_CURRENT_TO_STOP = 1000;

    private static final long TIMEOUT_FOR_CHARGING_CURRENT_TO_START = 30000;

    /**
     * IOs involved in the charging process
     */
    private final Input _chargeSocketConnectedIO;
    private final Output _enableChargeIO;
    private final Output _floorChargeRelayIO;
    private final Output _externalFloorChargeRelayIO;
    private final Input _totalMeasuredCurrentIO;
    private final Input _batteryStateOfChargeIO;

    private Controller _controller;
    /**
     * Names of the application classes that started a charge.
     **/
    private static Set<String> _appsStartedCharge = new HashSet<>();

    public FloorMountedChargeCapability(Controller controller) {
        _chargeSocketConnectedIO = new Input(controller, CONTROL_PANEL_IOGROUP_NAME, CHARGE_SOCKET_PLUGGED_IO_NAME,
                IOTypes.BOOLEAN, IOTypes.BOOLEAN.getMaxBitSize());
        _enableChargeIO = new Output(controller, BMS_IOGROUP_NAME, CHARGING_ENABLE_IO_NAME, IOTypes.BOOLEAN,
                IOTypes.BOOLEAN.getMaxBitSize());
        _totalMeasuredCurrentIO = new Input(controller, BMS_IOGROUP_NAME, TOTAL_CURRENT_IO_NAME, IOTypes.INTEGER, 16);
        _batteryStateOfChargeIO = new Input(controller, BMS_IOGROUP_NAME, STATE_OF_CHARGE_IO_NAME,
                IOTypes.UNSIGNED_INTEGER, 8);
        _floorChargeRelayIO = new Output(controller, BMS_IOGROUP_NAME, CHARGE_RELAY_SWITCH_IO_NAME, IOTypes.BOOLEAN,
                IOTypes.BOOLEAN.getMaxBitSize());
        _externalFloorChargeRelayIO = new Output(controller, EXTERNAL_CONTROL_IO_GROUP_NAME,
                EXTERNAL_CHARGE_RELAY_SWITCH_IO_NAME, IOTypes.BOOLEAN, IOTypes.BOOLEAN.getMaxBitSize());
        _controller = controller;
    }

    /**
     * Instantiates the {@link FloorMountedChargeCapability}.
     *
     * @param chargeSocketConnectedIO
     *     IO indicating whether or not the charge cable is plugged on
     * @param enableChargeIO
     *     IO to send charging request
     * @param totalMeasuredCurrentIO
     *     IO providing the total current measured by the BMS
     * @param chargeRelayIO
     *     IO triggering the floor charging station
     * @param batteryStateOfChargeIO
     *     IO providing the BMS state of charge
     */
    public FloorMountedChargeCapability(Input chargeSocketConnectedIO, Output enableChargeIO,
            Input totalMeasuredCurrentIO, Output chargeRelayIO, Input batteryStateOfChargeIO) {

        _chargeSocketConnectedIO = chargeSocketConnectedIO;
        _enableChargeIO = enableChargeIO;
        _totalMeasuredCurrentIO = totalMeasuredCurrentIO;
        _floorChargeRelayIO = chargeRelayIO;
        _batteryStateOfChargeIO = batteryStateOfChargeIO;
        _externalFloorChargeRelayIO = null;
    }

    /**
     * Instantiates the {@link FloorMountedChargeCapability}.
     *
     * @param chargeSocketConnectedIO
     *     IO indicating whether or not the charge cable is plugged on
     * @param enableChargeIO
     *     IO to send charging request
     * @param totalMeasuredCurrentIO
     *     IO providing the total current measured by the BMS
     * @param chargeRelayIO
     *     IO triggering the floor charging station
     * @param batteryStateOfChargeIO
     *     IO providing the BMS state of charge
     * @param enableExternalChargeIO
     *     IO to switch the external charge relay on / off
     */
    public FloorMountedChargeCapability(Input chargeSocketConnectedIO, Output enableChargeIO,
            Input totalMeasuredCurrentIO, Output chargeRelayIO, Input batteryStateOfChargeIO,
            Output enableExternalChargeIO) {

        _chargeSocketConnectedIO = chargeSocketConnectedIO;
        _enableChargeIO = enableChargeIO;
        _totalMeasuredCurrentIO = totalMeasuredCurrentIO;
        _floorChargeRelayIO = chargeRelayIO;
        _batteryStateOfChargeIO = batteryStateOfChargeIO;
        _externalFloorChargeRelayIO = enableExternalChargeIO;
    }

    /**
     * Starts charging over floor mounted charging station.
     */
    @Override
    public void enableCharge() {
        if (isSideSocketPlugConnected()) {
            throw new IllegalStateException("Side socket charger plug connected, cannot start floor mounted charge.");
        }

        MobilePlatformLockManager.INSTANCE.lockAllMotions();

        // Avoid null pointer exceptions if the controller is null
        if(_controller != null) {
        	_appsStartedCharge.add(_controller.getContext().getApplicationClass().toString());
        }

        // Close the relays...
        if (setChargingRelayState(true)) {

            // Period before enabling the Charge in the BMS
            ThreadUtil.milliSleep(TIMEOUT_FOR_RELAY_SWITCH);

        }

        // Trigger the charge in the BMS
        if (enableChargeOnBMS(true)) {

            // Wait some time to let the current start to rise
            ThreadUtil.milliSleep(TIMEOUT_FOR_CHARGING_CURRENT_TO_START);
        }

        if (!isChargingCurrentPresent()) {
            // Charging current not present, turn OFF the charge and throw an
            // Exception
            stopCharge();
            throw new IllegalStateException("Charging current not present. Charge switched off.");
        }
    }

    /**
     * Enables charging based on the specified charging type and given
     * parameter. Depending on the charging type the charging duration or
     * target charging percentage is bounded by the given parameter.
     *
     * @param chargingType
     *     charge control selector
     * @param parameter
     *     charge time in seconds or target state of charge in percent
     */
    @Override
    public void enableCharge(ChargingType chargingType, int parameter) {
        switch (chargingType) {
            case FOR_GIVEN_TIME:
                chargeForGivenTime(parameter);
                break;
            case FOR_GIVEN_TARGET_SOC:
                chargeToSpecifiedState(parameter);
                break;
        }
    }

    public boolean givenAppStartedACharge(String applicationName) {
        return _appsStartedCharge.contains(applicationName);
    }

    /**
     * Checks whether the current drawn by the charge on the battery is positive
     * (charge in progress) or not.
     *
     * @return true if a charging current is present
     */
    private boolean isChargingCurrentPresent() {
        final int measuredCurrent = _totalMeasuredCurrentIO.getIntIOValue();

        if (measuredCurrent > 0) {
            // Charging current detected, return OK
            return true;
        } else {
            // Charging current not detected, return KO
            return false;
        }
    }

    /**
     * Charges the battery for the specified period in seconds.
     * <ul>
     * <li>Starts the charge by closing the Relays and enabling Charge on
     * BMS</li>
     * <li>Waits given period for stopping charge</li>
     * <li>Stops the Charge by disabling Charge on BMS and after then open the
     * relays</li>
     * </ul>
     *
     * @param seconds
     *     specified period
     */
    private void chargeForGivenTime(int seconds) {
        if (seconds <= 0) {
            throw new IllegalArgumentException("Only positive numbers allowed for charge time limit.");
        }

        enableCharge();
        try {
            Thread.sleep(seconds * 1000);
        } catch (InterruptedException e) {
            LOG.warn("Battery charging interrupted ", e);
        }
        stopCharge();
    }

    /**
     * Charges the battery until the target state of charge is reached.<br>
     * Start the charge by closing the Relays and enabling Charge on BMS.<br>
     * Wait for the state of charge to be reached.<br>
     * Stop the Charge by disabling Charge on BMS and after then open the
     * relays.
     *
     * @param percentage
     *     specified target battery level
     */
    private void chargeToSpecifiedState(int percentage) {
        if (percentage < 0 || percentage > 100) {
            throw new IllegalArgumentException("Target percentage must be in range 0..100");
        }

        if (targetPercentageIsNotGreaterThanActualChargeLevel(percentage)) {
            throw new IllegalArgumentException("Target percentage is not greater than actual battery charge level.");
        }
        enableCharge();
        waitForChargeReached(percentage);

        // stopCharge sleeps, so it runs with the interrupt status cleared and restores it afterwards
        final boolean interrupted = Thread.interrupted();
        stopCharge();
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    private long getBatteryStateOfCharge() {
        return _batteryStateOfChargeIO.getIOValue().longValue();
    }

    private boolean targetPercentageIsNotGreaterThanActualChargeLevel(int percentage) {
        final long batteryStateOfCharge = getBatteryStateOfCharge();
        return percentage <= batteryStateOfCharge;
    }

    /**
     * Blocks the current thread until the specified charge level has reached.
     *
     * @param percentage
     *     specified target level of charge
     */
    private void waitForChargeReached(int percentage) {
        long batteryStateOfCharge = getBatteryStateOfCharge();
        while (batteryStateOfCharge < percentage) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                LOG.warn("Charging interrupted", e);
                Thread.currentThread().interrupt();
                return;
            }
            batteryStateOfCharge = getBatteryStateOfCharge();
        }
    }

    /**
     * Checks whether the IO indicating a plugged charge cable can be read.
     */
    private boolean isChargeSocketConnectedIOAvailable() {
        try {
            isSideSocketPlugConnected();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Switches the floor charge relay and, if present, the external charge
     * relay.
     *
     * @param state
     *     desired relay state
     * @return true if the relay state was changed
     */
    private boolean setChargingRelayState(boolean state) {
        final boolean previousValue = _floorChargeRelayIO.getBooleanIOValue();
        if (previousValue != state) {
            _floorChargeRelayIO.setBooleanValue(state);
            if (_externalFloorChargeRelayIO != null) {
                try {
                    _externalFloorChargeRelayIO.setBooleanValue(state);
                } catch (IllegalStateException ex) {
                    LOG.warn("Could not switch IO " + EXTERNAL_CONTROL_IO_GROUP_NAME + ":"
                            + EXTERNAL_CHARGE_RELAY_SWITCH_IO_NAME);
                    LOG.warn("Perhaps not a KMP200?", ex);
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stops charging over floor mounted charging station.
     */
    @Override
    public void stopCharge() {
        // Trigger the POWER OFF in the BMS
        if (enableChargeOnBMS(false)) {
            // Wait some time
            ThreadUtil.milliSleep(TIMEOUT_FOR_CHARGING_CURRENT_TO_STOP);
        }

        // Actual no wait for the current to get to zero....

        // Open the relays
        if (setChargingRelayState(false)) {
            // Wait some time
            ThreadUtil.milliSleep(TIMEOUT_FOR_RELAY_SWITCH);
        }

        // unlock KMP motions only if no side charge present (should be available)
        if (isChargeSocketConnectedIOAvailable() && !isSideSocketPlugConnected()) {
            MobilePlatformLockManager.INSTANCE.unlockAllMotions();
        }

        if(_controller != null) {
            _appsStartedCharge.remove(_controller.getContext().getApplicationClass().toString());
        }
    }

    @Override
    public void terminateChargerThread() {
    }

    protected boolean isSideSocketPlugConnected() {
        return _chargeSocketConnectedIO.getBooleanIOValue();
    }

    protected boolean enableChargeOnBMS(boolean state) {
        final boolean previousValue = _enableChargeIO.getBooleanIOValue();
        if (previousValue != state) {
            _enableChargeIO.setBooleanValue(state);
            return true;
        } else {
            return false;
        }
    }
}
