package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

/**
 * Defines which type of objects are of interest for initialize and clean up of a controller. Those objects are the
 * Controller itself, Elements of a Controller and Services of a Controller.
 * <p>
 * Those objects supports an initialization behavior which may be aggregated to a controller before initializing the
 * controller. Making use of this behavior allows the initialization of the dedicated controller object prior to the
 * initialization of the services.
 */
public interface IControllerInitializeBehaviour
{

    /**
     * Initializes the Object<br/>
     * {@link #initialize(Controller)} is called before the {@link #onInitialize(Controller)}
     *
     * @param controller
     *        The instance of the controller on which the object is initialized.
     */
    void initialize(Controller controller);

    /**
     * Initializes the controller or the element of a controller<br/>
     * {@link #onInitialize(Controller)} is called after the {@link #initialize(Controller)}
     *
     * @param controller
     *        The instance of the controller on which the object is initialized.
     */
    void onInitialize(Controller controller);

    /**
     * Initializes the Object<br/>
     * {@link #afterInitialize(Controller)} is called after the {@link #onInitialize(Controller)}
     *
     * @param controller
     *        The instance of the controller on which the object is initialized.
     */
    void afterInitialize(Controller controller);

    /**
     * {@link #initializationError(Controller, RuntimeException)} is called after an error is
     * caught during initialization.
     *
     * @param controller
     *        The instance of the controller on which the object is initialized.
     * @param exception
     *        the caught error
     */
    void initializationError(Controller controller, RuntimeException exception);

    /**
     * Called when an event occurs.
     *
     * @param controller
     *        The controller on which the event occurred.
     * @param eventName
     *        Name of the event, which was triggered.
     * @param message
     *        Message containing the details of the event.
     */
    void onEvent(Controller controller, String eventName, Message message);

}
