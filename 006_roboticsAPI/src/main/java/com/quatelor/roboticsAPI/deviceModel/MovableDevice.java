package com.quatelor.roboticsAPI.deviceModel;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ISafetyState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseSafetyState;
import com.quatelor.roboticsAPI.requestModel.GetSafetySignalsRequest;

/**
 * Represents any movable device, such as {@link Robot}, {@link MobilePlatform}, etc. allowing retrieval of device state
 * information and safety information.
 * 
 * @see Robot
 * @see MobilePlatform
 */
public class MovableDevice extends Device implements IOperationModeProvider {

    protected MovableDevice(Controller controller, String name) {
        super(controller, name);
    }

    /**
     * Returns the current safety state.
     * 
     * @return the safety state requested from the controller
     */
    public ISafetyState getSafetyState() {
        GetSafetySignalsRequest request = new GetSafetySignalsRequest(this);
        getController().getRequestService().performRequest(request);
        return (ISafetyState) request.getResult();
    }

    @Override
    public OperationMode getOperationMode() {
        return getSafetyState().getOperationMode();
    }

    /**
     * Indicates if is ready for a motion, i.e. no safety stop is active.
     * 
     * @return if it is ready for a motion.
     */
    public boolean isReadyToMove() {
        return getSafetyState().getSafetyStopSignal() == SunriseSafetyState.SafetyStopType.NOSTOP;
    }

}
