/*
 * Callback that receives a mock controller, the mapped controller command and its SPR list.
 */
package com.quatelor.roboticsAPI.controllerModel.mock;

import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

import java.util.List;

public interface IMockSPRHook
{
    void onCommandMapped(MockController controller, IControllerCommand cmd,
            List<SPR> sprs);
}
