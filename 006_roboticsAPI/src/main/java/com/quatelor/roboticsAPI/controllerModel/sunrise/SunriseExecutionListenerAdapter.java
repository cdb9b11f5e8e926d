/*
 * Implements every callback of ISunriseExecutionListener with an empty body, so a listener can
 * extend it and override only the events it needs while all other events do nothing.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.executionModel.ExecutionMode;

/**
 * Convenience class that provides empty methods to react on command events.
 * 
 * <p>
 * You can implement specific methods as desired.
 */
public class SunriseExecutionListenerAdapter implements ISunriseExecutionListener {

    /**
     * These three callbacks come from IExecutionListener, which the Sunrise interface extends, so
     * the adapter must provide them too.
     */
    @Override
    public void onExecutionPaused(Controller controller) {
    }

    @Override
    public void onExecutionResumed(Controller controller, ResumeMode resumeMode) {
    }

    @Override
    public void onExecutionModeChanged(Controller controller, ExecutionMode mode) {
    }

    @Override
    public void onMotionContainerQueued(SunriseMotionContainer container) {
    }

    @Override
    public void onExecutionContainerQueued(SunriseExecutionContainer container) {
    }

}
