package com.quatelor.roboticsAPI.controllerModel.sunrise;

/**
 * This interface can be used to override the cancel behavior of SPRRuntime for the maintain state.
 * 
 */
public interface ISPRCancelBehavior {

    /**
     * This is called in the state maintaining.
     * 
     * @param sprRuntime
     *            The SPRRuntime.
     */
    public void executeCancel(SPRRuntime sprRuntime);

}
