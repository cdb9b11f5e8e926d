package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.roboticsAPI.commandModel.IControllerCommand;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;

import java.util.List;

public interface ISPRHook {

    /**
     * @param controller
     *            the controller the command is issued for
     * @param command
     *            command that was mapped to spr
     * @param sprs
     *            spr that was mapped to spr
     */
    public void onCommandMapped(SunriseController controller, IControllerCommand command, List<SPR> sprs);
}
