package com.quatelor.roboticsAPI.controllerModel.sunrise.api;

import com.quatelor.common.events.IEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;

public interface ICompoundEventListener extends IEventListener
{
    /**
     * * @param spr - SPR raising the event * @param message - received message
     */
    void onCompoundEvent(SPR spr, Message message);
}
