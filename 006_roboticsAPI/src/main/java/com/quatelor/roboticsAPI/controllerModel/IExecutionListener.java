package com.quatelor.roboticsAPI.controllerModel;

import com.quatelor.common.events.IEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.ResumeMode;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;

/**
 * Invoked by the {@link Controller} on any execution mode change, such as pause or resume.
 */
public interface IExecutionListener extends IEventListener
{

    /**
     * Called when the execution is paused.
     *
     * @param controller
     *        The controller on which the event occured.
     */
    void onExecutionPaused(Controller controller);

    /**
     * Called when the execution mode is changed.
     *
     * @param controller
     *        The controller on which the event occured.
     * @param executionMode
     *        The new execution mode.
     */
    void onExecutionModeChanged(Controller controller, ExecutionMode executionMode);

    /**
     * Called when the execution is resumed.
     *
     * @param controller
     *        The controller on which the event occured.
     * @param resumeMode
     *        The resume mode.
     */
    void onExecutionResumed(Controller controller, ResumeMode resumeMode);
}
