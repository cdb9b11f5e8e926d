/*
 * Event listener told when a Sunrise execution container or a motion container has been queued.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.events.IEventListener;

public interface IContainerQueuedListener extends IEventListener {

    void onExecutionContainerQueued(SunriseExecutionContainer executionContainer);

    void onMotionContainerQueued(SunriseMotionContainer motionContainer);
}
