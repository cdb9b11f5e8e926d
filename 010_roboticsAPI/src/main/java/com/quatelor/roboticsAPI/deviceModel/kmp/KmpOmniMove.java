/*
 * Builds a mobile platform device that creates its horn, charging, brake-test and LED-strip
 * capabilities in the constructor and registers each under its interface type. Floor-mounted
 * charging is probed by reading a relay IO, and if that read throws IllegalStateException the
 * capability stays null, so the three charge methods throw NotSupportedException. On a
 * SunriseController the constructor points the MobilePlatformLockManager singleton at a listener
 * that forwards lock requests to MovementLock with the INTERNAL_STOP source. A context listener is
 * added in the constructor and removed in onDispose. On each disposed context it may stop a floor
 * charge and it calls honk(0).
 */
package com.quatelor.roboticsAPI.deviceModel.kmp;

import com.quatelor.common.exceptions.NotSupportedException;
import com.quatelor.roboticsAPI.IContextListener;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.capabilities.driveBrakeTest.DriveBrakeTestCapabilityImpl;
import com.quatelor.roboticsAPI.capabilities.driveBrakeTest.IDriveBrakeTestCapability;
import com.quatelor.roboticsAPI.capabilities.floorMountedCharge.ChargingType;
import com.quatelor.roboticsAPI.capabilities.floorMountedCharge.FloorMountedChargeCapability;
import com.quatelor.roboticsAPI.capabilities.floorMountedCharge.IFloorMountedChargeCapability;
import com.quatelor.roboticsAPI.capabilities.honk.HonkCapabilityImpl;
import com.quatelor.roboticsAPI.capabilities.honk.IHonkCapability;
import com.quatelor.roboticsAPI.capabilities.interfaces.ILEDStripControlCapability;
import com.quatelor.roboticsAPI.capabilities.ledStrip.LedStripControlCapabilityImpl;
import com.quatelor.roboticsAPI.capabilities.sideSocketCharge.ISideSocketChargeCapability;
import com.quatelor.roboticsAPI.capabilities.sideSocketCharge.SideSocketChargeCapability;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.provider.MobilePlatformStateProvider;
import com.quatelor.roboticsAPI.ioModel.IOTypes;
import com.quatelor.roboticsAPI.ioModel.Output;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KmpOmniMove extends SunriseOmniMoveMobilePlatform {

    private static final Logger LOG = LoggerFactory.getLogger(KmpOmniMove.class);

    private static final String HONK_IOGROUP_NAME = "ControlPanel";
    private static final String HONK_IO_NAME = "HONK";

    private static final String BMS_IOGROUP_NAME = "BMS";
    private static final String CHARGE_RELAY_SWITCH_IO_NAME = "ChargingRelayEnable";

    private static final String FLOOR_MOUNTED_CHARGING_NOT_SUPPORTED_ERROR_MESSAGE = "The robot does not support floor mounted charging.";

    private final Output _honkOutput;

    private final IHonkCapability _honkCapability;
    private final FloorMountedChargeCapability _floorMountedChargeCapability;
    private final ISideSocketChargeCapability _sideSocketChargeCapability;
    private final IDriveBrakeTestCapability _driveBrakeTestCapability;
    private final ILEDStripControlCapability _ledStripControlCapability;
    private final IContextListener _contextListener;

    @Inject
    public KmpOmniMove(final Controller controller, final String modelName) {
        super(controller, modelName);

        // Uses getController(), so it has to come after the super call; the field it assigns is
        // inherited from the superclass.
        _mobilePlatformStateProvider = new MobilePlatformStateProvider(getController());

        // One boolean output in the ControlPanel group, sized by IOTypes.BOOLEAN.getMaxBitSize(),
        // is handed to HonkCapabilityImpl, which drives the horn through it.
        _honkOutput = new Output(controller, HONK_IOGROUP_NAME, HONK_IO_NAME, IOTypes.BOOLEAN, IOTypes.BOOLEAN.getMaxBitSize());
        _honkCapability = new HonkCapabilityImpl(_honkOutput);
        _sideSocketChargeCapability = new SideSocketChargeCapability(controller);
        FloorMountedChargeCapability floorMountedChargeCapability = null;
        // The read value is thrown away; only whether the read succeeds matters. Only
        // IllegalStateException is caught, so any other exception from the read or from the
        // capability's constructor leaves the KmpOmniMove constructor.
        try {
            // Reading the relay IO checks whether floor mounted charging is available
            Output relayInput = new Output(controller, BMS_IOGROUP_NAME, CHARGE_RELAY_SWITCH_IO_NAME, IOTypes.BOOLEAN, IOTypes.BOOLEAN.getMaxBitSize());
            relayInput.getBooleanIOValue();
            floorMountedChargeCapability = new FloorMountedChargeCapability(controller);
        } catch (IllegalStateException e) {
            LOG.warn("Can't read ChargeRelayEnable IO! FloorMountedChargeCapability not initialized!");
        }
        // A local variable is used because a final field could not be assigned both inside the try
        // and on the catch path.
        _floorMountedChargeCapability = floorMountedChargeCapability;
        _ledStripControlCapability = new LedStripControlCapabilityImpl();
        // Brake test and movement lock talk to steady SPRs of the real-time controller only
        _driveBrakeTestCapability = controller instanceof SunriseController ? new DriveBrakeTestCapabilityImpl(this) : null;
        // setMovementLockListener overwrites the singleton's listener, so the most recently
        // constructed Sunrise-backed platform receives all lock requests. With any other
        // controller, whatever listener was set before stays in place.
        if (controller instanceof SunriseController) {
            final SunriseController sunriseController = (SunriseController) controller;
            MobilePlatformLockManager.INSTANCE.setMovementLockListener(new IMovementLockListener() {

                @Override
                public void onLockProgrammedMotions() {
                    // MovementLock.setLockState returns null when the steady SPR id lookup yields
                    // 0, and that return value is ignored here, so a failed lock only shows up as
                    // MovementLock's warning log.
                    MovementLock.setLockState(sunriseController, MovementLockType.PROGRAMMED_MOTION_LOCK, MovementLockSource.INTERNAL_STOP);
                }

                @Override
                public void onUnlockProgrammedMotions() {
                    // Both unlock callbacks send UNLOCKED with INTERNAL_STOP, so unlocking
                    // programmed motions and unlocking all motions produce the same request.
                    MovementLock.setLockState(sunriseController, MovementLockType.UNLOCKED, MovementLockSource.INTERNAL_STOP);
                }

                @Override
                public void onLockAllMotions() {
                    MovementLock.setLockState(sunriseController, MovementLockType.FULL_MOTION_LOCK, MovementLockSource.INTERNAL_STOP);
                }

                @Override
                public void onUnlockAllMotions() {
                    MovementLock.setLockState(sunriseController, MovementLockType.UNLOCKED, MovementLockSource.INTERNAL_STOP);
                }
            });
        }

        _contextListener = new IContextListener() {

            @Override
            public void contextDisposed(final RoboticsAPIContext context) {
                // If the controller is not initialized, nothing is done for the disposed context,
                // and honk(0) is skipped too.
                if (getController().isInitialized()) {
                    if (_floorMountedChargeCapability != null) {

                        // The application class's toString() is the key matched against the charge
                        // records, so the same format must be used wherever a charge is recorded.
                        final String appName = context.getApplicationClass().toString();
                        if (_floorMountedChargeCapability.givenAppStartedACharge(appName)) {
                            LOG.debug("Charging process stopped on context dispose event. Task that did not start the charge: " + appName);
                            _floorMountedChargeCapability.stopCharge();
                        }
                    }

                    // Runs for every disposed context while the controller is initialized, whether
                    // or not floor charging exists.
                    _honkCapability.honk(0);
                }
            }

            @Override
            public void contextCreated(final RoboticsAPIContext context) {
                // Nothing to do here
            }
        };
        // The registry is static, so this listener keeps the device reachable until onDispose
        // removes it.
        RoboticsAPIContext.addContextListener(_contextListener);
        registerCapabilities();
    }

    /**
     * Both enableCharge overloads and stopCharge delegate only when the relay probe in the
     * constructor succeeded.
     */
    public void enableCharge() {
        if (_floorMountedChargeCapability != null) {
            _floorMountedChargeCapability.enableCharge();
        } else {
            throw new NotSupportedException(FLOOR_MOUNTED_CHARGING_NOT_SUPPORTED_ERROR_MESSAGE);
        }
    }

    public void enableCharge(final ChargingType chargingType, final int parameter) {
        if (_floorMountedChargeCapability != null) {
            _floorMountedChargeCapability.enableCharge(chargingType, parameter);
        } else {
            throw new NotSupportedException(FLOOR_MOUNTED_CHARGING_NOT_SUPPORTED_ERROR_MESSAGE);
        }
    }

    public void stopCharge() {
        if (_floorMountedChargeCapability != null) {
            _floorMountedChargeCapability.stopCharge();
        } else {
            throw new NotSupportedException(FLOOR_MOUNTED_CHARGING_NOT_SUPPORTED_ERROR_MESSAGE);
        }
    }

    @Override
    protected void onDispose() {
        // The horn timer is cancelled and the LED warning signal is stopped while the capabilities
        // are still usable. After that, the listener is removed so no later context disposal calls
        // into this device, and the superclass disposal runs last.
        _honkCapability.cancelHonkTimer();
        if (hasCapability(ILEDStripControlCapability.class)) {
            getCapability(ILEDStripControlCapability.class).stopWarningSignal();
        }
        RoboticsAPIContext.removeContextListener(_contextListener);
        super.onDispose();
    }

    /**
     * Floor-mounted charging and the brake test are registered only when they were created, so
     * hasCapability reports false for them on a platform without the relay IO or without a
     * SunriseController. The LED strip capability is registered with no null check.
     */
    private void registerCapabilities() {
        if (_honkCapability != null) {
            registerCapability(IHonkCapability.class, _honkCapability);
        } else {
            LOG.error("Can't register HonkCapability, because it is null!");
        }

        if (_floorMountedChargeCapability != null) {
            registerCapability(IFloorMountedChargeCapability.class, _floorMountedChargeCapability);
        } else {
            LOG.error("Can't register FloorMountedChargeCapability, because it is null!");
        }

        if (_sideSocketChargeCapability != null) {
            registerCapability(ISideSocketChargeCapability.class, _sideSocketChargeCapability);
        } else {
            LOG.error("Can't register SideSocketChargeCapability, because it is null!");
        }

        if (_driveBrakeTestCapability != null) {
            registerCapability(IDriveBrakeTestCapability.class, _driveBrakeTestCapability);
        } else {
            LOG.debug("DriveBrakeTestCapability not registered: controller is not a SunriseController.");
        }

        registerCapability(ILEDStripControlCapability.class, _ledStripControlCapability);
    }
}
