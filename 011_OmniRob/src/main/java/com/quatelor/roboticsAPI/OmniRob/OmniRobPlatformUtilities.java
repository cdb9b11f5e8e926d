package com.quatelor.roboticsAPI.OmniRob;

import com.quatelor.roboticsAPI.OmniRob.controllerModel.sunrise.OmniRobRealtimeMoveMapper;
import com.quatelor.roboticsAPI.OmniRob.motionModel.IRealtimeMoveRuntime;
import com.quatelor.roboticsAPI.OmniRob.motionModel.OmniRobRealtimeMove;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.commandModel.Instruction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMapperTable;
import com.quatelor.roboticsAPI.omniMove.OmniMovePlatform;
import com.quatelor.roboticsAPI.omniMove.OmniRobPlatform;

public final class OmniRobPlatformUtilities
{
    private OmniRobPlatformUtilities()
    {
    }


    /**
     * Acknowledges the error state of the controller of the omniRob.
     * 
     * @param thePlatform , the omniRob, to stop
     */
    public static void resetControllerAndKILLALLMOTIONS(OmniRobPlatform thePlatform)
    {

        final SunriseController theControl = (SunriseController) thePlatform.getController();
        theControl.acknowledgeError();
    }


    /**
     * Reset the error state of OmniRob.
     * 
     * @param thePlatform , the omniRob, to reset
     */
    public static void acknowledgeError(OmniRobPlatform thePlatform)
    {

        final SunriseController theControl = (SunriseController) thePlatform.getController();
        theControl.acknowledgeError();
    }


    /**
     * Get a reference to OmniRob and register the realtime move mapper.
     * 
     * @param theControllersContext
     * @return Direct access to OmniRob in case more than one mobile platform is used obtain it via
     *         getDeviceList().
     */
    public static OmniRobPlatform locateOmniRob(RoboticsAPIContext theControllersContext)
    {
        final OmniRobPlatform thePlatform = (OmniRobPlatform) theControllersContext.getDeviceFromType(OmniMovePlatform.class);
        registerMapper(thePlatform);
        return thePlatform;
    }


    public static void registerMapper(OmniMovePlatform thePlatform)
    {
        final SunriseExecutionService sunriseEx = (SunriseExecutionService) thePlatform.getController().getExecutionService();
        final SunriseMapperTable theMap = sunriseEx.getMapperTable();

        final OmniRobRealtimeMoveMapper realtimeMoveMapper = new OmniRobRealtimeMoveMapper();
        realtimeMoveMapper.register(theMap);

    }


    public static IRealtimeMoveRuntime startRealtimeMove(OmniMovePlatform thePlatform, OmniRobRealtimeMove cartSpeedCommander)
    {
        registerMapper(thePlatform);
        thePlatform.getController().getExecutionService().beginExecution(new Instruction(cartSpeedCommander, thePlatform), null);
        return cartSpeedCommander.getRuntime();
    }


    /**
     * Reloads the platform configuration for an environment with a laser scanner.
     * 
     * @param thePlatform
     */
    public static void reconfigLaserAndOdometry(OmniRobPlatform thePlatform)
    {

        final SunriseController theControl = (SunriseController) thePlatform.getController();
        // re-configure the platform so that the laser gets detected
        SSR shellcmd = SSRFactory.request("CallSunriseShellCmd");
        shellcmd.addParam("reconfig");
        shellcmd.addParam("");
        shellcmd.addParam(0);
        shellcmd.addParam("OmniRobLaser");
        theControl.sendSynchronousSSR(shellcmd);
    }

}
