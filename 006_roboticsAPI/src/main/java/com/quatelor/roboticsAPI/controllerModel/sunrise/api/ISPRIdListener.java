package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.events.IEventListener;

/**
 * Listener for receiving triggered SPR ids.
 */
public interface ISPRIdListener extends IEventListener
{
    /**
     * Gets called if a SPR id is created and sent to the robot controller.
     * 
     * @param spr
     *            - SPR raising the event
     * @param id
     *            - SPR id
     */
    void onSPRIdCreated(SPR spr, long id);
}
