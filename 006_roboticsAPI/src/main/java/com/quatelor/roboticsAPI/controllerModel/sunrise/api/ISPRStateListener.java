package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.events.IEventListener;

/**
 * Listener for {@link SPR} state notifications.
 *
 */
public interface ISPRStateListener extends IEventListener
{
    /**
     * Gets called if the {@link SPRState} of {@link SPR} has changed.
     * 
     * @param spr
     *            - SPR raising the event
     * @param sprState
     *            - the new state
     */
    void onSPRStateChanged(SPR spr, SPRState sprState);
}
