package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.common.ParameterSet;
import com.quatelor.common.events.IEventCaller;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.ControllerInformation;
import com.quatelor.roboticsAPI.controllerModel.ExecutionService;
import com.quatelor.roboticsAPI.controllerModel.IControllerStateListener;
import com.quatelor.roboticsAPI.controllerModel.RequestService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.AbstractSunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.IMovableSunriseDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.requestModel.SetSimulationSafetySignalsRequest;

/**
 * Mocks a Sunrise-controller.
 */
public class MockController extends AbstractSunriseController {


    /**
     * Simulated joint values always lie between these values.
     */
    public static final double MAX_JOINT_VALUE = 170.0;
    public static final double MIN_JOINT_VALUE = -170.0;

    /**
     * Returned version for {@link #getControllerInformation}
     */
    public static final String MOCK_VERSION = "0.1.0";
    private static boolean _failOnCreation;
    private static boolean _failNextExecution;
    private static boolean _failOnDispose;
    private static boolean _failNextRequest;
    private static boolean _giveInvalidDevice;
    private static boolean _giveNullName;
    private static boolean _printSPRs;
    private static int _durationMs = 50;
    private static int _failOnLastDispose;
    private static int _defaultDuration = 50;

    private static boolean _doSunriseMapping = true;

    private int _lbrCount = 2;

    private SPR _applicationStateSPRMock;

    private static final class SafetyStateChangedCaller implements IEventCaller<IControllerStateListener> {
        private final Device _device;
        private final ISafetyState _newSafetyState;

        public SafetyStateChangedCaller(Device device, ISafetyState newSafetyState) {
            _device = device;
            _newSafetyState = newSafetyState;
        }

        @Override
        public void callFor(IControllerStateListener listener) {
            if (listener instanceof IMockControllerStateListener) {
                ((IMockControllerStateListener) listener).onSafetyStateChanged(_device, _newSafetyState);
            }
        }
    }

    /**
     * Sets drives-ready-signal for all devices.
     *
     * @param drivesReady
     *            the drivesReady-value
     */
    public void setDrivesReady(boolean drivesReady) {
        for (Device dev : getDevices()) {
            if (dev instanceof IMovableSunriseDevice) {
                ((IMovableSunriseDevice) dev).setDrivesReady(drivesReady);
            }
        }
    }

    /**
     * Sets motion-enabled-signal for all devices.
     *
     * @param motionEnabled
     *            the motionEnabled-value
     */
    public void setMotionEnabled(boolean motionEnabled) {
        for (Device dev : getDevices()) {
            if (dev instanceof IMovableSunriseDevice) {
                ((IMovableSunriseDevice) dev).setMotionEnabled(motionEnabled);
            }
        }
    }

    int getLBRCount() {
        return _lbrCount;
    }

    /**
     * Resets MockController.failOnLastDispose() to 0.
     */
    public static void resetFailOnLastDispose() {
        _failOnLastDispose = 0;
    }

    /**
     * @return number of times MockController.failOnDispose()==true occurred and triggered
     *         {@link #onDispose}.
     *
     *         Should be resetted before every test.
     */
    public static int failOnLastDispose() {
        return _failOnLastDispose;
    }

    /**
     * Sets default-mocking-duration and the current mocking-duration in milliseconds.
     *
     * @param durationMs
     *            the duration in ms.
     */
    public static void defaultDurationMs(int durationMs) {
        _durationMs = durationMs;
        _defaultDuration = durationMs;
    }

    /**
     * Sets mocking-duration of process data actions in milliseconds.
     */
    public static void durationMs(int durationMs) {
        _durationMs = durationMs;
    }

    /**
     * Returns the mocking-duration in ms.
     */
    static int durationMs() {
        return _durationMs;
    }

    /**
     * @return true, if next execution should be stopped with an error.
     */
    static boolean shouldFailNextExecution() {
        return _failNextExecution;
    }

    /**
     * Sets whether SPRs are printed.
     */
    public static void printSPRs(boolean printSPRs) {
        _printSPRs = printSPRs;
    }

    public static boolean printSPRs() {
        return _printSPRs;
    }

    /**
     * @param fail
     *            true, if next execution should be stopped with an error.
     */
    public static void failNextExecution(boolean fail) {
        _failNextExecution = fail;

    }

    /**
     * Sets whether MockController should give an invalid device.
     *
     * @param give
     *            the boolean.
     */
    public static void giveInvalidDevice(boolean give) {
        _giveInvalidDevice = give;

    }

    static boolean giveInvalidDevice() {
        return _giveInvalidDevice;
    }

    static boolean shouldFailNextRequest() {
        return _failNextRequest;
    }

    /**
     * @param fail
     *            true, if the next request to the mocking {@link RequestService} should fail.
     */
    public static void failNextRequest(boolean fail) {
        _failNextRequest = fail;
    }

    static boolean shouldFailOnCreation() {
        return _failOnCreation;
    }

    /**
     * Will cause the constructor of the next MockController
     * to throw an exception, and set itself to false again.
     *
     * @param fail
     *            the boolean.
     */
    public static void failOnCreation(boolean fail) {
        _failOnCreation = fail;
    }

    static boolean shouldFailOnDispose() {
        return _failOnDispose;
    }

    /**
     * Will cause {@link #onDispose} to throw an {@link IllegalStateException}, and set itself to false again.
     *
     * @param fail
     *            the boolean.
     */
    public static void failOnDispose(boolean fail) {
        _failOnDispose = fail;
    }

    static boolean shouldGiveNullName() {
        return _giveNullName;
    }

    /**
     * Will cause newly created MockControllers to be given a null name.
     *
     * @param fail
     *            the boolean.
     */
    public static void giveNullName(boolean fail) {
        _giveNullName = fail;
    }

    static final int defaultDuration() {
        return _defaultDuration;
    }

    /**
     * Sets whether the Sunrise mapping is included.
     *
     * @param include
     *            true if the Sunrise mapping is wanted.
     */
    public static void includeSunriseMapping(boolean include) {
        _doSunriseMapping = include;
    }

    public static boolean includeSunriseMapping() {
        return _doSunriseMapping;
    }

    @Override
    protected void onDispose() {
        if (_failOnDispose) {
            _failOnDispose = false;
            _failOnLastDispose++;
            throw new IllegalStateException("Mock fails due to failOnDispose-flag!");
        }
    }

    /**
     * Instantiates a new mock controller.
     */
    public MockController(RoboticsAPIContext context, String name) {
        super(context, _giveNullName ? null : name);
        synchronized (MockController.class) {
            if (_failOnCreation) {
                _failOnCreation = false;
                throw new IllegalStateException("Mock fails due to failOnCreation-flag!");
            }
        }

        this.setParameters(new ParameterSet());
        _applicationStateSPRMock = createApplicationStateSPRMock();
    }

    @Override
    protected ControllerInformation getControllerInformationInstance() {
        ControllerInformation info = ControllerInformation.getDefault();
        info.setVersion(MOCK_VERSION);
        info.setDescription("Controller mocking a real controller.");
        return info;
    }

    @Override
    protected RequestService createRequestServiceInstance() {
        return new MockRequestService();
    }

    @Override
    protected ExecutionService createExecutionServiceInstance() {
        return new MockExecutionService();
    }

    @Override
    protected void onSetParameters(ParameterSet attributes) {
        this._lbrCount = Integer.parseInt((String) attributes.optionalParameter("LBRCount", "2"));
    }

    protected void fireDeviceSafetyStateChanged(Device device, ISafetyState newSafetyState) {
        callAsyncEvent(new SafetyStateChangedCaller(device, newSafetyState));
    }

    private void setSafetySignals(Device device, MockSafetyState safetyState) {
        SetSimulationSafetySignalsRequest req = new SetSimulationSafetySignalsRequest(device);
        req.setEmergencyStopExternal(safetyState.getEmergencyStopEx());
        req.setEmergencyStopPanel(safetyState.getEmergencyStopInt());
        req.setOperationMode(safetyState.getOperationMode());
        req.setOperatorSafety(safetyState.getOperatorSafetyState());
        req.setSafetyStop(safetyState.getSafetyStopSignal());
        this.getRequestService().performRequest(req);
        fireDeviceSafetyStateChanged(device, safetyState);
    }

    /**
     * Changes the operation-mode of a device.
     *
     * @param device
     *            the device
     * @param operationMode
     *            the new operation-mode
     */
    public void setOperationMode(Device device, OperationMode operationMode) {
        if (!(device instanceof Robot)) {
            return;
        }
        ISafetyState oldISafetyState = ((Robot) device).getSafetyState();
        if (!(oldISafetyState instanceof MockSafetyState)) {
            return;
        }
        MockSafetyState oldSafetyState = (MockSafetyState) oldISafetyState;
        MockSafetyState newSafetyState = oldSafetyState.withOperationMode(operationMode);
        setSafetySignals(device, newSafetyState);
    }

    @Override
    public SPR getApplicationStateSPR() {
        return _applicationStateSPRMock;
    }

    private SPR createApplicationStateSPRMock() {
        SPR applicationStateSPR = new SPR("ApplicationStateMock", 1, null);
        applicationStateSPR.setActiveDevice("MockPipe", "MockPipe");
        applicationStateSPR.getRuntime()
                           .setObserverSPR(true);

        ApplicationStateModule appStateModule = new ApplicationStateModule();
        applicationStateSPR.addModule(appStateModule);
        applicationStateSPR.publishPort(appStateModule.getEffectiveOverrideOut());
        applicationStateSPR.publishPort(appStateModule.getStopMotionRequestOut());
        applicationStateSPR.publishPort(appStateModule.getApplicationStateOut());

        return applicationStateSPR;
    }


}
