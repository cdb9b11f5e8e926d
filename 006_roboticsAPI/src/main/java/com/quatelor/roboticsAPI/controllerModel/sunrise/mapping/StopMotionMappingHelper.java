package com.quatelor.roboticsAPI.controllerModel.sunrise.mapping;

import com.quatelor.roboticsAPI.controllerModel.Controller;
import com.quatelor.roboticsAPI.controllerModel.sunrise.AbstractSunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ActiveDevice;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.InPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.OutPort;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.ApplicationStateModule;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.StopEvaluatorModule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper class for connecting the stop request and application state to the motion
 * SPRs.
 */
public final class StopMotionMappingHelper {

    private static final Logger LOG = LoggerFactory.getLogger(StopMotionMappingHelper.class);

    /**
     * Adds an assignment between the stop request of an {@link ActiveDevice} of an
     * {@link SPR} and the stop request from an {@link AbstractSunriseController}.
     * 
     * @param controller
     *            {@link AbstractSunriseController} to which the stop request is connected, not
     *            {@code null} and instance of {@link AbstractSunriseController}
     * 
     * @param spr
     *            active {@link SPR} to which the stop request belongs to, not {@code null} and
     *            containing an active device
     * 
     */
    public static void assignStopMotionRequestToActiveDevice(Controller controller, SPR spr) {
        checkParameters(controller, spr);
        spr.addInterSprAssignment(getActiveDevice(spr).getStopRequest(), getStopMotionRequest((AbstractSunriseController) controller));
    }

    /**
     * Adds an {@link InterSPRAssignment} between the inport and the output port of the
     * {@link ApplicationStateModule} of the {@link ApplicationStateSPR} of the 
     * given {@link AbstractSunriseController}
     * <p>
     * Throws an {@link IllegalStateException} if the {@link ApplicationStateSPR} does not exist.
     * 
     * @param inPort
     *            the {@link InPort} of the destination {@link SPR}
     * @param spr
     *            destination {@link SPR}
     * @param controller
     *            the {@link AbstractSunriseController}, not {@code null} 
     */
    public static void assignStopMotionRequestTo(InPort inPort, SPR spr, Controller controller) {
        checkParameters(controller, spr);
        LOG.debug("controller {}, SPR {}", controller, spr);
        spr.addInterSprAssignment(inPort, getStopMotionRequest((AbstractSunriseController) controller));
    }

    /**
     * Adds an {@link InterSPRAssignment} between the inport and the output port of the
     * {@link ApplicationStateModule} of the {@link ApplicationStateSPR} of the 
     * given {@link AbstractSunriseController}.
     * <p>
     * Throws an {@link IllegalStateException} if the {@link ApplicationStateSPR} does not exist.
     * 
     * @param inPort
     *            the {@link InPort} of the destination {@link SPR}
     * @param spr
     *            destination {@link SPR}
     * @param controller
     *            the {@link AbstractSunriseController}, not {@code null}
     * 
     */
    public static void assignApplicationStateTo(InPort inPort, SPR spr, Controller controller) {
        checkParameters(controller, spr);
        LOG.debug("controller {}, SPR {}", controller, spr);
        spr.addInterSprAssignment(inPort, getApplicationState((AbstractSunriseController) controller));
    }

    /**
     * Adds assignments to the given {@link StopEvaluatorModule}.
     * 
     * @param stopEvaluatorModule
     *            module to adds assignments for, not {@code null}
     * @param spr
     *            active {@link SPR} containing the module and active device, not {@code null}
     * @param controller
     *            {@link Controller} to get the {@link ApplicationStateModule} and motion
     *            state, not {@code null}
     * @param axisQCmd
     *            axis command
     * @param ipoStopped
     *            stopped flag indicating that the current motion has stopped
     * @param jointCount
     *            number of joints
     */
    public static void addStopEvaluatorAssignments(StopEvaluatorModule stopEvaluatorModule, SPR spr, Controller controller,
            OutPort axisQCmd, OutPort ipoStopped, int jointCount) {
        spr.addAssignment(stopEvaluatorModule.getAxisQCmdIn(), axisQCmd);
        spr.addAssignment(stopEvaluatorModule.getIpoStoppedIn(), ipoStopped);

        spr.addAssignment(spr.getActiveDevice().getStopRequest(), stopEvaluatorModule.getStopMotionRequestOut());
        spr.addAssignment(spr.getActiveDevice().getFinishMaintainingInport(), stopEvaluatorModule.getCloseBrakesOut());

        spr.addAssignment(stopEvaluatorModule.getAltSafetyStopRequestIn(),
                spr.getGlobalDataServiceModule().getSafetyStopRequest());

        assignStopMotionRequestTo(stopEvaluatorModule.getStopMotionRequestIn(), spr, controller);
        assignApplicationStateTo(stopEvaluatorModule.getAppStateIn(), spr, controller);

        spr.registerForReturnValues(axisQCmd, new double[jointCount]);
    }

    /**
     * Returns the {@link OutPort} of the stop request out of the given
     * {@link AbstractSunriseController}.
     * 
     * @param sunriseController
     *            not {@code null}
     * 
     * @return the {@link OutPort}
     * 
     * @throws IllegalStateException if the {@link ApplicationStateSPR} does not exist.
     */
    private static OutPort getStopMotionRequest(AbstractSunriseController sunriseController) {
        SPR appStateSPR = sunriseController.getApplicationStateSPR();
        
        if (appStateSPR != null) {
            return appStateSPR.getModule(ApplicationStateModule.class).getStopMotionRequestOut();
        }
        else {
            throw new IllegalStateException("ApplicationStateSPR does not exists!");
        }
    }

    /**
     * Returns the {@link OutPort} of the application state out of the given
     * {@link AbstractSunriseController}.
     * 
     * @param sunriseController
     *            not {@code null}
     * 
     * @return the {@link OutPort}
     * 
     * @throws IllegalStateException if the {@link ApplicationStateSPR} does not exist.
     */
    private static OutPort getApplicationState(AbstractSunriseController sunriseController) {
        SPR appStateSPR = sunriseController.getApplicationStateSPR();
        
        if (appStateSPR != null) {
            return appStateSPR.getModule(ApplicationStateModule.class).getApplicationStateOut();
        }
        else {
            throw new IllegalStateException("ApplicationStateSPR does not exists!");
        }
    }

    /**
     * Checks whether the given parameters are null or the controller is an instance of
     * {@link AbstractSunriseController}.
     * 
     * @param controller
     *            controller to check
     * @param spr
     *            spr to check
     */
    private static void checkParameters(Controller controller, SPR spr) {
        if (spr == null || controller == null) {
            throw new IllegalArgumentException("spr and controller must not be null");
        }
        if (!(controller instanceof AbstractSunriseController)) {
            throw new IllegalArgumentException("controller must be an AbstractSunriseController");
        }
    }

    /**
     * Returns the {@link ActiveDevice} of the given {@link SPR}.
     * 
     * @param spr
     *            active {@link SPR}, not {@code null} and must contain an {@link ActiveDevice}
     * 
     * @return the {@link ActiveDevice} of the given {@link SPR}
     * 
     * @throws IllegalStateException
     *             if the given {@link SPR} does not contain an {@link ActiveDevice}
     */
    private static ActiveDevice getActiveDevice(SPR spr) {
        ActiveDevice activeDevice = spr.getActiveDevice();
        if (activeDevice == null) {
            throw new IllegalStateException("SPR " + spr.toString() + " does not have an active device!");
        }
        return activeDevice;
    }

}
