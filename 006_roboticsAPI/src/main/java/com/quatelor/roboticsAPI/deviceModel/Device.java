package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.common.params.IParameterSet;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.RoboticsAPIDefaults;
import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.StatePortState;
import com.quatelor.roboticsAPI.executionModel.ICommandContainer;
import com.quatelor.roboticsAPI.geometricModel.PhysicalObject;

import java.util.concurrent.Semaphore;

/**
 * Abstract class for the representation of any device.<br>
 * A device is always associated to a {@link Controller}.<br>
 * A device can define default parameters which are passed to a command that is sent to this device.
 */
public abstract class Device extends PhysicalObject {
    
    /**
     * Number of command invocations in parallel allowed per device.
     */
    private final Semaphore _commandPermits = new Semaphore(((Integer) RoboticsAPIDefaults.getRequiredParameter(
            "DEVICE_COMMAND_PERMITS")).intValue(), true);
    private final Controller _controller;
    private IParameterSet _defaults;
    private boolean _isInitialized;
    protected volatile VersionInfoGroup[] _hardwareVersion;

    
    /**
     *
     * @param controller
     *            the controller to which, this device is attached to.
     * @param deviceName
     *            the name of the device
     */
    protected Device(Controller controller, String deviceName) {
        super(deviceName);
        _controller = controller;
    }

    @Override
    public void setName(String name) {
        throw new IllegalStateException("a name for a device is not changeable");
    }

    /**
     * This method returns the execution context of the device.
     *
     * @return RoboticsAPIContext
     */
    public final RoboticsAPIContext getContext() {
        return getController().getContext();
    }

    public IParameterSet getDefaults() {
        return _defaults;
    }

    /**
     * The method returns the controller, to which this device is attached to.
     *
     * @return initialized controller.
     * @throws IllegalStateException
     *             if no controller is associated to this device.
     */
    public final Controller getController() {
        if (_controller == null) {
            throw new IllegalStateException("This device has no controller!");
        }
        return _controller;
    }

    /**
     * @return <code>true</code> if this device was successfully initialized using {@link #initialize()}, otherwise
     *         <code>false</code>.
     */
    public final boolean isInitialized() {
        return _isInitialized;
    }

    public StatePortState refreshHardwareVersion() {
        _hardwareVersion = new VersionInfoGroup[] { new VersionInfoGroup("Device", "0", new VersionInfoItem[] { new VersionInfoItem(
            "Version", "N/A") }) };
        return StatePortState.Unknown;
    }

    public final VersionInfoGroup[] getHardwareVersion() {
        if (null == _hardwareVersion) {
            return null;
        }
        return _hardwareVersion.clone();
    }

    /**
     * Disposes this device and resets the initialized property of this device.
     */
    public final void dispose() {
        if (!_isInitialized) {
            return;
        }
        try {
            detach();
            onDispose();
        }
        finally {
            _isInitialized = false;
        }
    }

    /**
     * Occupy a single permit. This should be an indication for an
     * executing command, that there is a command for this device running.
     *
     * @param acquiredBy
     *            specifies the command container, which is reserved this command permit.
     */
    public final void acquireCommandPermit(ICommandContainer acquiredBy) throws InterruptedException {
        _commandPermits.acquire();
    }

    /**
     * Release a single permit. This should be called by the execution framework, if a command container is finished.
     *
     * @param releasedFrom
     *            specifies the command container, which is released.
     */
    public final void releaseCommandPermit(ICommandContainer releasedFrom) {
        _commandPermits.release();
    }

    /**
     * This method initializes (only once) all resources related to this device. <br>
     * Invoking this method multiple times will have no effect on the application.
     *
     * @throws IllegalArgumentException
     *             if the device returns no defaults parameter set.
     */
    public final void initialize() {
        if (_isInitialized) {
            return;
        }

        onInitialize();

        _defaults = createDefaultsParameterSet();

        if (_defaults == null) {
            throw new IllegalArgumentException(getName() + " returned null for the defaults parameter set.");
        }

        _isInitialized = true;
    }

    public String getUniqueName() {
        return DeviceUtil.createUniqueDeviceName(_controller.getName(), getName());
    }

    /**
     * This method creates an empty default {@link IParameterSet} instance. <br>
     * The default parameter set has to be overwritten, if appropriated. This will be invoked by the framework during
     * initializing this device.
     *
     * @return the parameter sets which should be associated to a command.
     */
    protected IParameterSet createDefaultsParameterSet() {
        return ParameterSet.builder().build();
    }

    /**
     * Initializes the device and all resources of this device. This method will be invoked by the method
     * {@link #initialize()}.
     *
     * @see #initialize()
     */
    protected void onInitialize() {
        // no-op!
    }

    /**
     * De-allocate all resource related to this device, but do not dispose the attached controller.
     *
     * @see #dispose()
     */
    protected void onDispose() {
        // no-op!
    }
}
