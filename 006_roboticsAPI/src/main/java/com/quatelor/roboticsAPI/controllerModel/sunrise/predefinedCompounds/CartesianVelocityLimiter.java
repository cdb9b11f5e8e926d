/*
 * Limits the robot's Cartesian velocity, switched on through an ActivateLimiter parameter that is
 * 0 in automatic or T2 mode and 1 otherwise. The value is computed at construction and again in
 * onSerialization, which also registers a controller listener once, but only when the robot's
 * controller is a SunriseController. When the listener sees a safety-state change for this robot
 * that changes the value, it updates the parameter and, unless the runtime has finished, sends an
 * asynchronous ActivateLimiter request. onFinished removes the listener again.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds;

import com.quatelor.roboticsAPI.controllerModel.IControllerStateListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseControllerStateListenerAdapter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseSafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Parameter;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.SerializableInteger;
import com.quatelor.roboticsAPI.deviceModel.Device;
import com.quatelor.roboticsAPI.deviceModel.OperationMode;
import com.quatelor.roboticsAPI.deviceModel.Robot;

/**
 * <p>
 * Module for the Cartesian velocity limitation of a robot.
 * <p>
 * The limiter is activated unless the robot is in automatic or T2 operation mode. The activation is updated when the
 * safety state of the robot changes.
 * 
 */
public class CartesianVelocityLimiter extends Module {

    private final InPort _axIn;
    private final InPort _tool;
    private final OutPort _ovCmd;
    private final InPort _ovAct;
    private final InPort _ovDes;
    private final InPort _extFinishNow;
    private final OutPort _speedExceeded;
    private final OutPort _finishNow;
    private final InPort _ipoActive;
    private final Robot _robot;
    private final Parameter<Integer> _activateLimiterParameter;
    private final SunriseController _controller;
    private final boolean _onlyInputs;
    /**
     * Stays null until the first onSerialization with a SunriseController; the null check there
     * keeps the listener from being registered twice.
     */
    private IControllerStateListener _operationModeChangedListener;

    /**
     * Creates the CartesianVelocityLimiter module.
     * 
     * @param robot
     *            Specifies the robot for which this limiter is specified
     * @param onlyInputs
     *            if true without onlyOutputs, only inputs are used
     * @param onlyOutputs
     *            if true without onlyInputs, only outputs are used
     */
    public CartesianVelocityLimiter(final Robot robot, final boolean onlyInputs, final boolean onlyOutputs) {
        super("CartLimiter");

        _robot = robot;
        _onlyInputs = onlyInputs;

        addParameter("DeviceName", _robot.getName());

        // Initial value from the current operation mode; onSerialization and the safety-state
        // listener replace it later.
        _activateLimiterParameter = addParameter("ActivateLimiter", createActivateLimiterValue());
        // Only one flag being true adds OnlyInput or OnlyOutput; both true or both false add
        // neither.
        if (onlyInputs && onlyOutputs) {
            // inputs and outputs: no extra parameter
        } else if (onlyInputs) {
            addParameter("OnlyInput", 1);
        } else if (onlyOutputs) {
            addParameter("OnlyOutput", 1);
        }

        _axIn = addInPort("AxMsr");
        _tool = addInPort("Tool");
        _ovCmd = addOutPort("OvCmd");
        _ovAct = addInPort("OvAct");
        _ovDes = addInPort("OvDes");
        _ipoActive = addInPort("IpoActive");
        _extFinishNow = addInPort("ExtFinishNow");
        _finishNow = addOutPort("FinishNow");
        _speedExceeded = addOutPort("cartSpeedLimitExceeded");

        // Without a SunriseController, no listener is registered, so the activation value is
        // refreshed only in onSerialization and no activation request is sent.
        if (_robot.getController() instanceof SunriseController) {
            _controller = (SunriseController) _robot.getController();
        } else {
            // no SunriseController: activation changes are not tracked
            _controller = null;
        }
    }

    /**
     * Sends the current parameter value as "SetActive" to this instance on the owning SPR's
     * runtime. It is sent asynchronously, so no answer is awaited, and it requires the module to
     * be attached to an SPR.
     */
    private void sendActivationRequest() {
        final SSR request = SSRFactory.createCompoundRequest(getSPR().getRuntime().getId(), getInstanceName(), "ActivateLimiter");
        final SerializableInteger param = new SerializableInteger(_activateLimiterParameter.getValue());
        param.setParameterName("SetActive");
        request.addParam(param);
        _controller.sendAsynchronousSSR(request);
    }

    /**
     * Returns 0 (limiter off) in automatic or T2 mode and 1 (limiter on) in every other mode, for
     * example T1.
     */
    private int createActivateLimiterValue() {
        final OperationMode operationMode = _robot.getOperationMode();
        return (operationMode.isModeAuto() || operationMode.isModeT2()) ? 0 : 1;
    }

    private final class OperationModeChangedListener extends SunriseControllerStateListenerAdapter {
        @Override
        public void onSafetyStateChanged(final Device device, final SunriseSafetyState newSafetyState) {
            // The controller listener reports every device, so events for other devices are
            // ignored.
            if (_robot.equals(device)) {
                final int newActiveValue = createActivateLimiterValue();
                // A request is sent only when the computed value differs from the stored one, so
                // repeated safety events with the same mode send nothing.
                if (newActiveValue != _activateLimiterParameter.getValue()) {
                    _activateLimiterParameter.setValue(newActiveValue);
                    // After the runtime has finished, only the stored parameter is updated and no
                    // request is sent.
                    if (!getSPR().getRuntime().getState().isFinished()) {
                        sendActivationRequest();    
                    }
                    
                }
            }
        }
    }

    @Override
    protected void onFinished() {
        if ((_controller != null) && (_operationModeChangedListener != null)) {
            _controller.removeControllerListener(_operationModeChangedListener);
        }
    }

    @Override
    protected void onSerialization() {
        // Registers the listener on the first serialization and refreshes the value so the current
        // operation mode is serialized.
        if ((_controller != null) && (_operationModeChangedListener == null)) {
            _operationModeChangedListener = new OperationModeChangedListener();
            _controller.addControllerListener(_operationModeChangedListener);
        }

        _activateLimiterParameter.setValue(createActivateLimiterValue());
    }

    public InPort getAxIn() {
        return _axIn;
    }

    /**
     * Returns {@link InPort} to get configured tool.
     * 
     * @return {@link InPort} to get configured tool.
     * */
    public InPort getTool() {
        return _tool;
    }

    /**
     * {@link OutPort} to get module's override value.
     * 
     * @return {@link OutPort} to get module's override value.
     */
    public OutPort getOvOut() {
        return _ovCmd;
    }

    /**
     * Returns {@link InPort} to value which indicates whether ipo is active.
     * 
     * @return {@link InPort} to value which indicates whether ipo is active.
     */
    public InPort getIpoActiveIn() {
        return _ipoActive;
    }

    /**
     * {@link InPort} to actual value of override which is set on ipo.
     * 
     * @return {@link InPort} to actual value of override which is set on ipo.
     */
    public InPort getOvAct() {
        return _ovAct;
    }

    /**
     * Returns {@link InPort} to desired value of override which has to be set
     * on ipo.
     * 
     * @return {@link InPort} to desired value of override which has to be set
     *         on ipo.
     */
    public InPort getOvDes() {
        return _ovDes;
    }

    /**
     * {@link InPort} to get the information whether the motion segment has to
     * stop immediately.
     * 
     * @return {@link InPort} which indicates whether the motion segment has to stop immediately.
     */
    public InPort getExtFinishedNow() {
        return _extFinishNow;
    }

    /**
     * Returns {@link OutPort} to notifies that speed limit has been reached.
     * 
     * @return {@link OutPort} to notifies that speed limit has been reached.
     */
    public OutPort getSpeedExceeded() {
        return _speedExceeded;
    }

    /**
     * {@link OutPort} to notifies that motion segment has finished.
     * 
     * @return {@link OutPort} to notifies that motion segment has finished.
     */
    public OutPort getFinishNowOut() {
        return _finishNow;
    }

    /**
     * Returns the onlyInputs flag given at construction.
     * 
     * @return 
     *          - true, if onlyInputs was set.
     *          - otherwise false
     */
    public boolean isOnlyInputs() {
        // Only onlyInputs is stored; onlyOutputs is used only in the constructor.
        return _onlyInputs;
    }
}
