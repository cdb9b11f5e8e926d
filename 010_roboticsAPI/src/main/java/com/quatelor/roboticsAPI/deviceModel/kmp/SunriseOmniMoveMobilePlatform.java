package com.quatelor.roboticsAPI.deviceModel.kmp;

import com.quatelor.common.CommonUtil;
import com.quatelor.common.exceptions.NotSupportedException;
import com.quatelor.jogging.provider.api.common.ICartesianJoggingSupport;
import com.quatelor.roboticsAPI.capabilities.interfaces.ICapability;
import com.quatelor.roboticsAPI.capabilities.interfaces.IJointPositionInfoCapability;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.StatePortState;
import com.quatelor.roboticsAPI.controllerModel.VersionInfoData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.IMovableSunriseDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseEcatCtrlBus;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseSafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ISPRStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.IMobilePlatformBatteryState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.IMobilePlatformSafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.state.kmp.provider.MobilePlatformStateProvider;
import com.quatelor.roboticsAPI.deviceModel.MobilePlatform;
import com.quatelor.roboticsAPI.deviceModel.VersionInfoGroup;
import com.quatelor.roboticsAPI.executionModel.ExecutionState;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.executionModel.IContainerStateListener;
import com.quatelor.roboticsAPI.executionModel.IExecutionContainer;
import com.quatelor.roboticsAPI.geometricModel.Frame;
import com.quatelor.roboticsAPI.motionModel.JoggingRuntimeData;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformVelocity;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformVelocityData;
import com.quatelor.roboticsAPI.motionModel.kmp.MobilePlatformVelocityMotion;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class SunriseOmniMoveMobilePlatform is the representation of a
 * SunriseOmniMove mobile platform.
 */
public class SunriseOmniMoveMobilePlatform extends MobilePlatform implements IMovableSunriseDevice,
        ICartesianJoggingSupport {

    /** Logger instance. */
    private static final Logger LOG = LoggerFactory.getLogger(SunriseOmniMoveMobilePlatform.class);

    /** The Constant DEGREE_OF_FREEDOM. */
    private static final int DEGREE_OF_FREEDOM = 3;

    /** The Constant MAX_JOG_TIMEOUT. */
    private static final long MAX_JOG_TIMEOUT = 125;

    /** The safety state. */
    private volatile ISafetyState _safetyState;

    /** True if the mobile platform is motion enabled */
    private boolean _motionEnabled;

    /** True if the mobile platform is ready to move */
    private boolean _drivesReady;

    /** Time out in milliseconds after which the jogging is stopped. */
    private long _jogTimeout;

    /** Action container for the KMP jog action */
    private ICommandContainer _joggingContainer;

    /**
     * Helper boolean to determine if the default velocity for the mobile
     * platform is set.
     */
    private AtomicBoolean _isDefaultVelocitySet = new AtomicBoolean();

    private IJointPositionInfoCapability _jointPositionInfoCapability;

    /** The override value of the jog motion */
    private static final double OVERRIDE = 1.0;

    /** The jog stopper timer. */
    private JogStopperTimer _jogStopperTimer;

    /** Currently active runtime data of motion. */
    private JoggingRuntimeData _runtimeData;

    /** The _velocities. */
    private MobilePlatformVelocity _velocities = new MobilePlatformVelocity();

    /** The moving directions. -1 -> negative, 0 -> NoMove, 1 -> positive */
    private double[] _movingDirections = new double[DEGREE_OF_FREEDOM];

    /** The max default X vel. */
    private double _maxDefaultXVel;

    /** The max default Y vel. */
    private double _maxDefaultYVel;

    /** The max default theta vel. */
    private double _maxDefaultThetaVel;

    private static final Map<Class<? extends ICapability>, ICapability> _capabilities = new HashMap<Class<? extends ICapability>, ICapability>();

    /** Instance of MobilePlatformStateProvider */
    protected MobilePlatformStateProvider _mobilePlatformStateProvider;

    /**
     * Instantiates a new sunrise OmniMove mobile platform.
     */
    public SunriseOmniMoveMobilePlatform(Controller controller, String name) {
        super(controller, name);
        _mobilePlatformStateProvider = new MobilePlatformStateProvider(getController());
        _jogTimeout = MAX_JOG_TIMEOUT;
    }

    /**
     * Sets the motion enabled.
     * 
     * @param motionEnabled
     *            the new motion enabled
     */
    public void setMotionEnabled(boolean motionEnabled) {
        _motionEnabled = motionEnabled;
    }

    /**
     * Sets the drives ready.
     * 
     * @param ready
     *            the new drives ready
     */
    public void setDrivesReady(boolean ready) {
        _drivesReady = ready;
    }

    /**
     * Sets the safety state.
     * 
     * @param safetyState
     *            the new safety state
     */
    public void setSafetyState(SunriseSafetyState safetyState) {
        _safetyState = safetyState;
    }

    /**
     * Gets the safety state.
     * 
     * @return the safety state
     */
    @Override
    public ISafetyState getSafetyState() {
        if (_safetyState == null) {
            _safetyState = super.getSafetyState();
        }
        return _safetyState;
    }

    /**
     * Gets the mobile platform safety state.
     *
     * @return the mobile platform safety state
     */
    public IMobilePlatformSafetyState getMobilePlatformSafetyState() {
        return _mobilePlatformStateProvider.getMobilePlatformSafetyState();
    }

    /**
     * Gets the mobile platform battery state.
     *
     * @return the mobile platform battery state
     */
    public IMobilePlatformBatteryState getMobilePlatformBatteryState() {
        return _mobilePlatformStateProvider.getMobilePlatformBatteryState();
    }

    /**
     * This method determines if the mobile platform is ready to move, i.e. if
     * it is motion enabled and its drives are ready.
     *
     * @return true, if successful
     */
    public boolean isReadyToMove() {
        // method does not depend on the mobile platform controller

        final boolean readyToMove;
        if (_motionEnabled && _drivesReady) {
            readyToMove = true;
        } else {
            readyToMove = false;
        }
        return readyToMove;
    }

    /**
     * Checks if is jog argument valid.
     * 
     * @param cartesianVelocities
     *            the cartesian velocities
     * @return true, if valid
     */
    private boolean isJogArgumentValid(double[] cartesianVelocities) {
        if ((cartesianVelocities != null) && (cartesianVelocities.length == DEGREE_OF_FREEDOM)) {
            return true;
        }
        return false;
    }

    /**
     * Checks if is the timeout is valid.
     * 
     * @param timeout
     *            the timeout
     * @return true, if is timeout valid
     */
    private boolean isTimeoutValid(long timeout) {
        if ((timeout > 0) && (timeout <= MAX_JOG_TIMEOUT)) {
            return true;
        }
        return false;
    }

    /**
     * Checks if the cartesianVelocities is a stop Command
     * 
     * @param cartesianVelocities
     *            the cartesian velocities
     * @return true, if all velocities are nearly zero
     */
    private boolean isAStopCommand(double[] cartesianVelocities) {
        for (int i = 0; i < cartesianVelocities.length; i++) {
            if (!CommonUtil.areNearlyEqual(0.0, cartesianVelocities[i])) {
                return false;
            }
        }
        return true;
    }

    /**
     * Sets the timeout (in ms).
     * 
     * @param timeout
     *            the new timeout
     */
    public void setTimeout(long timeout) {
        if (!isTimeoutValid(timeout)) {
            throw new IllegalArgumentException("Illegal timeout: " + timeout);
        }
        this._jogTimeout = timeout;
    }

    /**
     * Gets the degree of freedom.
     * 
     * @return the degree of freedom
     */
    public int getDegreeOfFreedom() {
        return DEGREE_OF_FREEDOM;
    }

    /**
     * Jogs the mobile platform. The given values are scaled with the default
     * maximum velocities of the platform. A vector of zeros stops the jogging.
     * The jogging is stopped as well if no new jog command arrives within the
     * jog timeout.
     * 
     * @param cartesianVelocities
     *            the moving directions (x, y, theta)
     */
    public void jog(double[] cartesianVelocities) {

        // additional safety check if args are null or wrong format.
        if (!isJogArgumentValid(cartesianVelocities)) {
            throw new IllegalArgumentException("jog velocities argument is invalid");
        }

        // store the requested moving directions
        System.arraycopy(cartesianVelocities, 0, _movingDirections, 0, cartesianVelocities.length);

        // The stopper timer will cancel the jogging if it expires.
        scheduleJogStopperTimer();
        updateCartesianVelocity();
        if (!isAStopCommand(cartesianVelocities)) {
            if (!hasJoggingContainer()) {
                startJoggingMotionAsync();
            } else {
                // already jogging take the received values and send it to the
                // EOn
                SunriseOmniMoveMobilePlatform.this.tryUpdateVelocity();
            }
        } else {
            // send the 0 value and cancel
            SunriseOmniMoveMobilePlatform.this.tryUpdateVelocity();
            cancelMotion();
        }
    }

    /**
     * Start an ASYNC Motion
     */
    private synchronized void startJoggingMotionAsync() {
        _joggingContainer = moveAsync(new MobilePlatformVelocityMotion().setAsJoggingTypeMotion(),
                new ContainerStateListener());

        _runtimeData = MobilePlatformVelocityMotion.getRuntimeData(_joggingContainer);
    }

    /**
     * Schedule the jog stopper timer.
     */
    private synchronized void scheduleJogStopperTimer() {
        if (_jogStopperTimer == null) {
            _jogStopperTimer = new JogStopperTimer();
        }

        _jogStopperTimer.schedule(_jogTimeout);
    }

    /**
     * Throws an exception since setting {@link Frame} is not supported for KMPs.
     * 
     * @throws NotSupportedException
     */
    public void setJoggingBase(Frame baseFrame) {
        throw new NotSupportedException("Frame usage not supported for KMPs");
    }

    /**
     * Cancel the current jogging motion.
     */
    private synchronized void cancelMotion() {
        LOG.debug("Cancelling motion");

        clearJogStopperTimer();
        if (hasJoggingContainer()) {
            _joggingContainer.cancel();
            _joggingContainer = null;
        }
    }

    /**
     * Update the motion parameters.
     */
    private synchronized void updateParameters() {
        ((MobilePlatformVelocityData) getRuntimeData()).setVelocity(_velocities, OVERRIDE);
    }

    /**
     * Gets the runtime data.
     * 
     * @return the runtime data
     */
    private synchronized JoggingRuntimeData getRuntimeData() {
        return _runtimeData;
    }

    /**
     * Checks if a jogging container exists.
     * 
     * @return boolean
     */
    private synchronized boolean hasJoggingContainer() {
        if (_joggingContainer != null) {
            return true;
        }

        return false;
    }

    /**
     * The Class JogStopperTask.
     */
    private class JogStopperTask extends TimerTask {

        @Override
        public void run() {
            LOG.debug("Cancelling jog motion...");
            cancelMotion();
        }
    }

    /**
     * The Class JogStopperTimer.
     */
    private class JogStopperTimer extends Timer {

        /** The jog stopper task. */
        private JogStopperTask _jogStopperTask;

        /**
         * Schedule the jog stopper timer to cancel the jogging after the given
         * time.
         * 
         * @param delay
         *            time in ms
         */
        public void schedule(long delay) {
            if (_jogStopperTask != null) {
                _jogStopperTask.cancel();
                _jogStopperTask = null;
            }
            _jogStopperTask = new JogStopperTask();
            super.schedule(_jogStopperTask, delay);
        }
    }

    /**
     * Reacting on a started motion. Actions:</br>
     * - Set default velocity if not set (only once!)</br>
     * - Update parameters (velocity, override) considering {@link SPR} state</br>
     * - Add a state listener and try to send parameter update once on
     * "Tuning" if the {@link SPR} is not already in this state. </br>
     */
    private synchronized void handleMotionStarted() {
        SPR joggingSpr = _runtimeData.getJoggingSPR();
        SPRState state = joggingSpr.getRuntime().getState();
        // Check if active -> update default velocities and parameters
        if (state.isEqualOrAfter(SPRState.Tuning)) {
            if (!_isDefaultVelocitySet.get()) {
                getAndSetDefaultVelocities();
                updateCartesianVelocity();
            }
            // send jog parameters to eon side if we are in the correct SPR
            // state
            tryUpdateVelocity();
        } else {
            // SPR not yet in state Tuning: update parameters on the state
            // change
            joggingSpr.getRuntime().addStateListener(new SprStateListener());

        }
    }

    private synchronized void updateCartesianVelocity() {
        _velocities.resetAllValues();
        _velocities.setX(_movingDirections[CartesianCoordinateVelocityArrayIndexConverter
                .getIndexOfCartesianCoordinateX()]
                * this._maxDefaultXVel);
        _velocities.setY(_movingDirections[CartesianCoordinateVelocityArrayIndexConverter
                .getIndexOfCartesianCoordinateY()]
                * this._maxDefaultYVel);
        _velocities.setTheta(_movingDirections[CartesianCoordinateVelocityArrayIndexConverter
                .getIndexOfCartesianCoordinateTheta()]
                * this._maxDefaultThetaVel);
    }

    /**
     * Reacting on a finished or cancelled container. Actions:</br>
     * - Cancel the running KMP motion if the container is the jogging
     * container</br>
     *
     * @param container
     *            Execution Container
     */
    private synchronized void handleContainerFinished(IExecutionContainer container) {
        if (CommonUtil.objectEquals(_joggingContainer, container)) {
            cancelMotion();
        }
    }

    /**
     * Handle state changes of sprs. Actions:</br>
     * - Set default velocity if it's not set. Ensure it's set once.</br>
     * - Update parameters (velocity, override).</br>
     * Handled here:</br>
     * - Update parameters if correspond to the motion start.</br>
     *
     * @param spr
     *            the spr
     * @param newState
     *            the new state
     */
    private synchronized void handleOnStateChanged(SPR spr, SPRState newState) {

        LOG.debug("handleOnStateChanged({}, {})", spr.getTypeName(), newState);

        // If the SPRs of the motion switch to state Tuning update parameters
        if (getRuntimeData().getJoggingSPR().equals(spr) && newState == SPRState.Tuning) {
            if (!_isDefaultVelocitySet.get()) {
                getAndSetDefaultVelocities();
                updateCartesianVelocity();
            }

            // send jog parameters to eon side if we are in the correct SPR
            // state
            tryUpdateVelocity();
        }
    }

    /**
     * Gets the and set default velocities.
     */
    private synchronized void getAndSetDefaultVelocities() {
        try {
            double[] maximumVelocities = ((MobilePlatformVelocityData) getRuntimeData()).getMaximumVelocities();
            _maxDefaultXVel = maximumVelocities[0];
            _maxDefaultYVel = maximumVelocities[1];
            _maxDefaultThetaVel = maximumVelocities[2];

            _isDefaultVelocitySet.set(true);
            LOG.info("Setting mobile platform jogging velocities to {}(mm/s resp. rad/s",
                    Arrays.toString(maximumVelocities));

        } catch (Exception e) {
            LOG.warn("Exception while getting the default velocities from sunrise. "
                    + "Jogging is not possible due to default zero velocity.", e);
        }
    }

    /**
     * Listener for state changes of the jogging {@link SPR}.
     */
    private final class SprStateListener implements ISPRStateListener {

        /**
         * On spr state changed.
         *
         * @param spr
         *            the spr
         * @param newState
         *            the new state
         */
        public void onSPRStateChanged(SPR spr, SPRState newState) {
            synchronized (SunriseOmniMoveMobilePlatform.this) {
                SunriseOmniMoveMobilePlatform.this.handleOnStateChanged(spr, newState);
            }
        }
    }

    /**
     * Listener for state changes of the jogging container.
     */
    private final class ContainerStateListener implements IContainerStateListener {

        /**
         * On container motion state changed.
         *
         * @param container
         *            the container
         * @param state
         *            the state
         */
        public void onStateChanged(IExecutionContainer container, ExecutionState state) {

            LOG.debug("onStateChanged({}, {}) called", container.toString(), state);

            /*
             * Handle container states (started/finished) to manage sprs and non
             * spr-based code as well
             */
            if (state == ExecutionState.Executing) {
                synchronized (SunriseOmniMoveMobilePlatform.this) {
                    handleMotionStarted();
                }
            } else if (state == ExecutionState.Cancelled || state == ExecutionState.Finished) {
                handleContainerFinished(container);
            } else if (state == ExecutionState.Invalid) {
                handleInvalidState();
            }
        }
    }

    private void tryUpdateVelocity() {
        // check if we have a container as there might be trailing calls
        if (!hasJoggingContainer()) {
            return;
        }

        SPRState state = _runtimeData.getJoggingSPR().getRuntime().getState();
        if (state == SPRState.Active) {

            try {
                updateParameters();
            } catch (Exception ex) {
                // We can not update - abort, cancelMotion also resets the jog
                // container thus in tryUpdateVelocity the "hasJoggingContainer"
                // would fail instead of instant SPR state exception
                LOG.error("Failed to send set velocities request, cancelling jogging", ex);
                cancelMotion();
            }
        } else if (state.occursBefore(SPRState.Active)) {
            // SPR not yet active, velocities are not sent
            LOG.trace("Could not set velocities and override: Not yet in state Executing");
        } else {
            LOG.error("Could not set velocities and override: Not in state Executing anymore");
            cancelMotion();
        }
    }

    /**
     * Clear the running Jog stopper task if present.
     */
    private void clearJogStopperTimer() {
        if (_jogStopperTimer != null) {
            _jogStopperTimer.cancel();
            _jogStopperTimer.purge();
            _jogStopperTimer = null;
        }
    }

    @Override
    public StatePortState refreshHardwareVersion() {
        final Controller ctrl = getController();
        if (ctrl instanceof SunriseController) {
            final SunriseEcatCtrlBus ctrlBus = new SunriseEcatCtrlBus((SunriseController) ctrl);
            VersionInfoData result = ctrlBus.readHardwareVersionInfo(getName());

            final List<VersionInfoGroup> hw = new ArrayList<VersionInfoGroup>(Arrays.asList(result.items));
            _hardwareVersion = hw.toArray(new VersionInfoGroup[hw.size()]);
            return result.resultState;
        }
        return super.refreshHardwareVersion();
    }

    /**
     * The JointPositionInfoCapability can be used to access joint positions of
     * the corresponding mobile platform. This method shall be used to check if
     * the capability for the platform is available.
     *
     * @return the flag determines whether the corresponding
     *         JointPositionInfoCapability is available.
     */
    public boolean isJointPositionInfoCapable() {
        return hasCapability(IJointPositionInfoCapability.class);
    }

    /**
     * The JointPositionInfoCapability can be used to access the joint position
     * values of the corresponding mobile platform. Returns an empty array if
     * the capability is not available.
     *
     * @return the measured joint positions
     */
    public double[] getCurrentJointPosition() {
        if (_jointPositionInfoCapability != null) {
            return _jointPositionInfoCapability.getMeasuredJointPosition();
        }
        if (isJointPositionInfoCapable()) {
            _jointPositionInfoCapability = this.<IJointPositionInfoCapability> getCapability(IJointPositionInfoCapability.class);
            return _jointPositionInfoCapability.getMeasuredJointPosition();
        }
        return new double[] {};
    }

    /**
     * Registers the capability corresponding to the given class in the mobile
     * platform object. </br>
     * Internal use only!</br>
     * 
     * @param capabilityInterface
     *            the class of the capability interface
     * @param capability
     *            the implementation of the capability interface
     * 
     * @return true if the class was registered as a capability successfully,
     *         false otherwise.
     * 
     */
    public static boolean registerCapability(Class<? extends ICapability> capabilityInterface, ICapability capability) {
        if (capability == null) {
            throw new IllegalArgumentException("Capability implementation to register is null");
        } else if (!capabilityInterface.isInstance(capability)) {
            throw new IllegalArgumentException("Capability " + capability.getClass() + " does not implement "
                    + capabilityInterface.getName());
        } else if (_capabilities.containsKey(capabilityInterface)) {
            LOG.debug("Capability interface already registered ({})", capabilityInterface.getName());
            return false;
        }

        SunriseOmniMoveMobilePlatform._capabilities.put(capabilityInterface, capability);
        LOG.debug("Successfully registered capability interface ({})", capabilityInterface.getName());

        return true;
    }

    public <T extends ICapability> T getCapability(Class<T> capabilityInterface) {
        if (_capabilities.containsKey(capabilityInterface)) {
            ICapability capability = _capabilities.get(capabilityInterface);
            if (capabilityInterface.isAssignableFrom(capability.getClass())) {
                @SuppressWarnings("unchecked")
                T result = (T) _capabilities.get(capabilityInterface);
                return result;
            } else {
                throw new IllegalArgumentException("Required Interface " + capabilityInterface.getName()
                        + " is not a Capability!");
            }
        }

        String interfaceName = capabilityInterface != null ? capabilityInterface.getName() : "null";
        LOG.debug("Capability interface not found ({})", interfaceName);
        throw new NotSupportedException("The device does not support the following capability: " + interfaceName);
    }

    /**
     * Returns whether the Device supports the capability.</br>
     * Internal use only!</br>
     * 
     * @param capabilityInterface
     *            the class of the capability interface
     * 
     * @return True if the Device supports the capability else False.
     * 
     */
    public boolean hasCapability(Class<? extends ICapability> capabilityInterface) {
        return _capabilities.containsKey(capabilityInterface);
    }

    /**
     * Get the capabilities tracked by the device.
     * 
     * @return set of implemented capabilities
     */
    public Set<Class<? extends ICapability>> getCapabilities() {
        return _capabilities.keySet();
    }

    private void handleInvalidState() {
        final Controller ctrl = getController();
        if (ctrl instanceof SunriseController) {
            ((SunriseController) ctrl).acknowledgeError();
        }

    }

}
