/*
 * Holds the static steps that TrocarHandGuidingMapper.map runs after adding the kinematics module
 * to the SPR. configureHandGuidingSPR reads the VO enable state through a generic IO module and
 * feeds it into the kinematics module. It links the pipe's ports to the module's command and stop
 * outputs, and adds a VO-state stop and a finish-maintaining stop. configureTrocarRuntimeData
 * binds the execution container's runtime data to the SPR only when that data is trocar hand
 * guiding data. It then routes module outports into that data's buffers and registers it as a
 * listener.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.commandModel.ICommandRuntimeData;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseMotionExecutionContainer;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GenericIOModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GlobalDataServiceModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.TrocarKinematicsModule;
import com.quatelor.roboticsAPI.motionModel.IMotionContainer;
import com.quatelor.roboticsAPI.motionModel.ITrocarMotionListener;
import com.quatelor.roboticsAPI.motionModel.TrocarHandGuidingMotion;
import com.quatelor.roboticsAPI.motionModel.TrocarHandguidingMotionRuntimeData;

public final class TrocarHandguidingMapperHelper
{

    private static final String PORT_AXISQCMD = "axisQCmd";
    private static final String PORT_STOP_REQUEST = "StopRequest";

    private TrocarHandguidingMapperHelper()
    {
        // Throws so that the class is never instantiated, even through reflection.
        throw new UnsupportedOperationException();
    }

    static TrocarHandguidingMotionRuntimeData configureTrocarRuntimeData(SunriseMappingToken info, TrocarHandGuidingMotion motion, SPR spr)
    {
        TrocarHandguidingMotionRuntimeData trocarData = null;
        // Assumes the token's container is a SunriseExecutionContainer; it is cast again to
        // SunriseMotionExecutionContainer below for the motion container.
        ICommandRuntimeData runtimeData = ((SunriseExecutionContainer) info.getContainer()).getRuntimeData();
        if (runtimeData instanceof TrocarHandguidingMotionRuntimeData)
        {
            trocarData = (TrocarHandguidingMotionRuntimeData) runtimeData;
            trocarData.setSPR(spr);
            IMotionContainer motionContainer = ((SunriseMotionExecutionContainer) info.getContainer()).getMotionContainer();
            trocarData.setMotionContainer(motionContainer);

            // register for trocar error feedback
            TrocarKinematicsModule trocarModuleTmp = (TrocarKinematicsModule) spr.getModule(TrocarKinematicsModule.class);
            // The module is looked up on the SPR by class rather than passed in, so map must have
            // added it before calling.
            spr.registerForReturnValues(trocarModuleTmp.getTrocarOnShaftOutport(), trocarData.getTrocarZCoordinateBuffer());
            spr.registerForReturnValues(trocarModuleTmp.getTrocarErrorOutport(), trocarData.getTrocarErrorBuffer());
            spr.registerForReturnValues(trocarModuleTmp.getCommandedTrocarErrorOutport(), trocarData.getCommandedTrocarErrorBuffer());
            spr.registerForReturnValues(trocarModuleTmp.getSuccessOutport(), trocarData.getTrocarSuccessBuffer());
            spr.registerForReturnValues(trocarModuleTmp.getTcpOutport(), trocarData.getTcpBuffer());


            // The runtime data receives both SPR state changes and asynchronous compound events.
            spr.getRuntime().addStateListener(trocarData);
            spr.getRuntime().addAsyncCompoundEventListener(trocarData);

            // Copies the listeners the motion holds at mapping time into the runtime data.
            for (ITrocarMotionListener listener : motion.getMotionListeners())
            {
                trocarData.addMotionListener(listener);
            }
        }
        // Null when the runtime data is of another type; the caller checks for it.
        return trocarData;
    }

    /**
     * Changes the given SPR in place and returns the same instance.
     */
    static SPR configureHandGuidingSPR(SPR hungSPR, TrocarKinematicsModule trocarModule)
    {
        // read the VO enable signal through a generic IO module
        GenericIOModule ioModule = new GenericIOModule(HandGuidingMapper.SAM_IO_Group, TrocarHandGuidingMapper.SAFETY_VO_ENABLE_STATE_SIGNAL);
        // The input parameter and the outport name read two lines below are the same
        // group-separator-signal string.
        ioModule.addParameter("input", HandGuidingMapper.SAM_IO_Group + HandGuidingMapper.SEPARATOR + TrocarHandGuidingMapper.SAFETY_VO_ENABLE_STATE_SIGNAL);
        hungSPR.addModule(ioModule);
        OutPort voEnableState = ioModule.getOutPort(HandGuidingMapper.SAM_IO_Group + HandGuidingMapper.SEPARATOR + TrocarHandGuidingMapper.SAFETY_VO_ENABLE_STATE_SIGNAL);
        // Feeds the VO enable state into the kinematics module's input port.
        hungSPR.addAssignment(trocarModule.getVoEnableStateInport(), voEnableState);
        // link kinematics module with pipe
        hungSPR.addAssignment(hungSPR.getActiveDevice(), PORT_AXISQCMD, trocarModule, "AxCmd");
        // The pipe's axisQCmd, StopRequest and finishMaintaining ports are driven by the module's
        // AxCmd, StopRequest and SPRfinishMaintaining outputs.
        hungSPR.addAssignment(hungSPR.getActiveDevice(), PORT_STOP_REQUEST, trocarModule, "StopRequest");
        hungSPR.addAssignment(hungSPR.getActiveDevice(), "finishMaintaining", trocarModule, "SPRfinishMaintaining");

        // acknowledge safety stop request
        GlobalDataServiceModule globalDataModule = new GlobalDataServiceModule();
        // Assigns the module's StopRequestIn from the global data module's SafetyStopRequest.
        hungSPR.addAssignment(trocarModule, "StopRequestIn", globalDataModule, "SafetyStopRequest");

        // add stop conditions
        SunriseStopCondition voEnableSignalStop = new SunriseStopCondition(voEnableState.getFullName()
                + " <= 1");
        // Stops the SPR when the VO enable state reads 1 or less.
        hungSPR.addStopCondition(voEnableSignalStop);

        // The expression is built from the module's instance name and port name and uses "==b" for
        // a boolean comparison.
        SunriseStopCondition finishMaintainingStop = new SunriseStopCondition(trocarModule.getInstanceName() + "." + "SPRfinishMaintaining" + " ==b true");
        // Only this finish-maintaining condition is marked as a stop-1 condition; the VO stop
        // above keeps the default.
        finishMaintainingStop.markAsStop1StopCondition();
        hungSPR.addStopCondition(finishMaintainingStop);

        return hungSPR;
    }

}
