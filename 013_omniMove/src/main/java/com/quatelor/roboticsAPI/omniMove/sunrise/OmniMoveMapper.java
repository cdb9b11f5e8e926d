/*
 * Turns OmniMove actions into Sunrise programs (SPRs) and dispatches on the action type. A
 * relative motion gets a move module whose speed commands reach a velocity pipe, either directly
 * or through collision avoidance, while an observer feeds the measured speed back. Offset, speed
 * and acceleration are range-checked, and the move ends normally on convergence or with an error
 * on a contouring fault or a timeout. Manual jogging gets a chain of speed commander, collision
 * avoidance and pipe; every notification from the jogging data source then pushes new velocities
 * to the commander as an asynchronous request. Target motion and joystick jogging are rejected.
 */
package com.quatelor.roboticsAPI.omniMove.sunrise;

import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.commandModel.IAction;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.ICompoundEventListener;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPRState;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.connectionLib.Message;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.CommandMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GlobalDataServiceModule;
import com.quatelor.roboticsAPI.geometricModel.math.XyzAbcTransformation;
import com.quatelor.roboticsAPI.omniMove.OmniMoveJoystickJogging;
import com.quatelor.roboticsAPI.omniMove.OmniMoveManualJogging;
import com.quatelor.roboticsAPI.omniMove.OmniMoveManualJoggingDataSource;
import com.quatelor.roboticsAPI.omniMove.OmniMovePlatform;
import com.quatelor.roboticsAPI.omniMove.OmniMoveRelativeMotion;
import com.quatelor.roboticsAPI.omniMove.OmniMoveTargetMotion;
import com.quatelor.roboticsAPI.omniMove.Parameters.OmniMoveParameters;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps OmniMove actions to SPRs.
 */
public final class OmniMoveMapper extends CommandMapper {

    /**
     * Bound in meters on x and y of a relative target. A value of 1.002 accepts an offset of
     * exactly 1.0: x = 1.0 passes, and x = -1.01 throws.
     */
    private static final double relativeMoveAbortCondition = 1.002;

    private final static Logger LOG = LoggerFactory.getLogger(OmniMoveMapper.class);
    /**
     * Translational acceleration must lie in [0.8, 2] and rotational acceleration in [0.8, 2.5].
     * The 0.8 minimums also serve as defaults when the action sets no acceleration.
     */
    private static final double _MINIMALALLOWEDTRANSLATORICACCELERATION = .8;
    private static final double _MINIMALALLOWEDROTATORICACCELERATION = .8;
    private static final double _MINIMALALLOWEDACCELERATION = 0;
    /**
     * A cartesian speed limit must be greater than 0 and at most 1.
     */
    private static final double _MINIMALALLOWEDVELOCITY = 0;
    private static final double _MAXIMALALLOWEDTRANSLATORICACCELERATION = 2;
    private static final double _MAXIMALALLOWEDROTATORICACCELERATION = 2.5;
    private static final double _MAXIMALALLOWEDVELOCITY = 1;
    /**
     * Passed unchanged to the pipe as speedDeltaMax, for relative motions only.
     */
    private static final double _SPEEDDELTAMAX = 30;
    /**
     * A relative move ends normally once both the translational and the rotational delta norm of
     * the move module fall below 1e-3.
     */
    private static final double cartTransDeltaMaxNorm = 1e-3;
    private static final double cartRotDeltaMaxNorm = 0.001;
    /**
     * Limit on the move module's timeInActive value; once it is exceeded, the move is aborted with
     * an error.
     */
    private static final double timeInActive = 30.;


    @Override
    public void map(final SunriseMappingToken info) {
        // Dispatches on the runtime type of the action; a type that matches no branch is left
        // unmapped. Target motion and joystick jogging appear in getMappingTypes but are rejected
        // here with an exception.
        IAction action = (IAction) info.getObjectToMap();
        if (action instanceof OmniMoveRelativeMotion) {
            mapOmniMoveRelationalMotion(info);
        } else if (action instanceof OmniMoveManualJogging) {
            mapManualJogging(info);
        } else if (action instanceof OmniMoveTargetMotion || action instanceof OmniMoveJoystickJogging) {
            throw new IllegalArgumentException("no longer supported !!!");
        }

    }

    /**
     * Written unchanged into the move module's cartDampingParameter.
     */
    private static final double _CARTDAMPINGPARAMETER = 0.995;

    /**
     * After building the chain, it subscribes an observer to the jogging data source and finally
     * hands the SPR to that data source.
     */
    private void mapManualJogging(final SunriseMappingToken info) {
        // Changes global settings each time jogging is mapped: graceful initialization and SPR
        // printing are switched on.
        RoboticsAPIContext.useGracefulInitialization(true);
        SunriseExecutionService.printSPRs(true);
        final OmniMovePlatform platform = (OmniMovePlatform) info.getCurrentDevice();
        final OmniMoveManualJogging joggingMotion = (OmniMoveManualJogging) info.getObjectToMap();

        SPR spr = new SPR(null);
        /*
         * Add SPR as primitive command to list.
         */
        info.addSprAsPrimitive(spr);

        SunriseExecutionService sunriseEx = (SunriseExecutionService) platform.getController().getExecutionService();
        // Registers this mapper in the mapper table of the execution service that belongs to the
        // platform's controller.
        register(sunriseEx.getMapperTable());

        final OmniMoveManualJoggingDataSource dataSource = joggingMotion.getDataSource();
        OmniRobCartSpeedCommander speedCommander = new OmniRobCartSpeedCommander();
        OmniMoveVelocityPipe pipe = new OmniMoveVelocityPipe();
        pipe.setName(platform.getName());
        // Built directly instead of through addColli, so it keeps the constructor defaults
        // (distances 0.3, deceleration 0.5, rot acceleration 1.0). It also gets no timeout
        // parameter and no blocked-path stop condition.
        CollisionAvoidanceModule ca = new CollisionAvoidanceModule();
        spr.addModule(speedCommander);
        spr.setActiveDevice(pipe);
        // Connects the global safety stop request to the pipe's stop request input.
        spr.addAssignment(pipe.getStopRequest(), spr.getGlobalDataServiceModule().getSafetyStopRequest());
        spr.addModule(ca);
        pipe.setMaintainTimeout(0.1);
        // Wiring: commander cartSpeedCmd -> collision avoidance v_ist, then collision avoidance
        // v_corrected -> pipe speedCmd.
        spr.addAssignment(pipe.getSpeedCmd(), ca.getVelocityCorrected());
        spr.addAssignment(ca.getCurrentVelocity(), speedCommander.getCartSpeedCmd());

        // Fixed acceleration limit of 0.5 on each of the three axes. Jogging never reads the
        // acceleration parameters that adaptAcceleration checks for relative motions.
        pipe.addParameter("cartAccelMax", new double[]{0.5, 0.5, 0.5});
        speedCommander.addParameter("activeSpeedTimeout", 1);
        speedCommander.addParameter("DEBUG", 0);
        speedCommander.addParameter("TRACEMAXROWS", 20000);
        speedCommander.addParameter("TRACEDECIMATION", 1);
        speedCommander.addParameter("WRITEONFINISH", 1);
        // Each notification reads x, y and theta from the data source into a new array. It sends
        // that array to the commander, addressed by instance name and by this SPR's runtime id, as
        // a SetCartSpeed compound request.
        joggingMotion.getDataSource().addObserver(new Observer() {
            @Override
            public void update(Observable o, Object arg) {

                if (platform.getController() instanceof SunriseController) {
                    double[] speeds = new double[3];
                    speeds[0] = joggingMotion.getDataSource().getVeloctiyX();
                    speeds[1] = joggingMotion.getDataSource().getVeloctiyY();
                    speeds[2] = joggingMotion.getDataSource().getVeloctiyTheta();
                    SSR anSSR = SSRFactory.createCompoundRequest(spr.getRuntime().getId(), speedCommander.getInstanceName(), "SetCartSpeed",
                            new Object[]{"cartSpeed", speeds});
                    SunriseController srController = (SunriseController) platform.getController();
                    srController.sendAsynchronousSSR(anSSR);
                } else {
                    // Thrown inside the observer callback, so it propagates to the code that
                    // notified the data source, not out of map().
                    throw new IllegalArgumentException(String.format("controller for robot %s is not of Type SunriseController", platform.getName()));
                }
            }
        });
        // Ends the jogging program once the commander's timeAfterLastSetCartSpeed exceeds 120.0,
        // so a data source that stops sending lets the program end.
        spr.addStopCondition(
                "(" + speedCommander.getInstanceName() + ".timeAfterLastSetCartSpeed > 120.0" +
                ")");
        
        dataSource.setSPR(spr);

    }

    /**
     * Both borders are inclusive: only a value strictly below lowerBorder or strictly above
     * upperBorder throws.
     */
    private void checkForAbortCondition(final double value, final double lowerBorder, final double upperBorder) {
        if (value < lowerBorder) {
            throw new IllegalArgumentException("The position " + value + "is more than " + lowerBorder
                    + " meter apart form the actual x position");
        }
        if (value > upperBorder) {
            throw new IllegalArgumentException("The position " + value + "is more than " + upperBorder
                    + " meter apart form the actual x position");
        }
    }

    /**
     * Both translational axes share the one TransVelocityParameter value, and the rotational axis
     * uses RotVelocityParameter; each defaults to 0.5. Example: trans 0.8 with no rot gives {0.8,
     * 0.8, 0.5}, while trans 1.2 throws.
     */
    private void addCartSpeedMax(final OmniMoveRel moveRel, final OmniMoveRelativeMotion action) {
        double[] maxSpeed = new double[3];
        maxSpeed[0] = action.getParams().optionalValue(OmniMoveRelativeMotion.TransVelocityParameter.class, _MINIMALALLOWEDVELOCITY + 0.5);
        maxSpeed[1] = maxSpeed[0];
        maxSpeed[2] = action.getParams().optionalValue(OmniMoveRelativeMotion.RotVelocityParameter.class, _MINIMALALLOWEDVELOCITY + 0.5);

        if (maxSpeed[0] <= _MINIMALALLOWEDVELOCITY || maxSpeed[1] <= _MINIMALALLOWEDVELOCITY || maxSpeed[2] <= _MINIMALALLOWEDVELOCITY) {
            throw new IllegalArgumentException("The maximum speed must not be lesser or equal than " + _MINIMALALLOWEDVELOCITY);
        }
        if (maxSpeed[0] > _MAXIMALALLOWEDVELOCITY || maxSpeed[1] > 1.0 || maxSpeed[2] > 1.0) {
            throw new IllegalArgumentException("The maximum speed must not exceed " + _MAXIMALALLOWEDVELOCITY + "m/sec.");
        }

        moveRel.addParameter("cartSpeedMax", maxSpeed);
    }


    /**
     * The validation steps below throw IllegalArgumentException, which propagates out of map().
     */
    private void mapOmniMoveRelationalMotion(final SunriseMappingToken info) {
        final OmniMovePlatform platform = (OmniMovePlatform) info.getCurrentDevice();
        final OmniMoveRelativeMotion action = (OmniMoveRelativeMotion) info.getObjectToMap();

        SPR spr = new SPR(null);
        /*
         * Add SPR as primitive command to list.
         */
        info.addSprAsPrimitive(spr);

        // Both flags are false unless the action sets them.
        boolean flagDoTrace = action.getParams().optionalValue(OmniMoveRelativeMotion.TraceParameter.class, Boolean.FALSE);
        boolean flagDoColli = action.getParams().optionalValue(OmniMoveParameters.CollisionAvoidanceActivation.class, Boolean.FALSE);

        /*
         * Configure SPR based on command parameters.
         */
        final OmniMoveObserver obs = new OmniMoveObserver(platform.getName(), spr);
        OmniMoveRel moveRel = new OmniMoveRel();
        OmniMoveVelocityPipe pipe = new OmniMoveVelocityPipe();
        pipe.setName(platform.getName());
        spr.setActiveDevice(pipe);
        spr.addAssignment(pipe.getStopRequest(), spr.getGlobalDataServiceModule().getSafetyStopRequest());
        spr.addModule(moveRel);
        // The pipe's maintain timeout is 0.5 here, against 0.1 for jogging.
        pipe.setMaintainTimeout(0.5);

        // Defaults here are 0.3, 0.3, 0.5 and 0.5, so rot acceleration falls back to 0.5, not to
        // the module constructor's 1.0.
        if (flagDoColli) {
            double approachDist = action.getParams().optionalValue(OmniMoveParameters.CollisionAvoidanceParameterApproachDist.class, 0.3);
            double sideDist = action.getParams().optionalValue(OmniMoveParameters.CollisionAvoidanceParameterSideDist.class, 0.3);
            double deceleration = action.getParams().optionalValue(OmniMoveParameters.CollisionAvoidanceParameterDecel.class, 0.5);
            double rotacceleration = action.getParams().optionalValue(OmniMoveParameters.CollisionAvoidanceParameterRotAccel.class, 0.5);
            CollisionAvoidanceModule.addColli(spr, approachDist, sideDist, deceleration, rotacceleration, pipe, moveRel.getCartSpeedCmdPort());
        } else {
            spr.addAssignment(pipe.getSpeedCmd(), moveRel.getCartSpeedCmdPort());
        }
        // Feedback path: the observer's odometry speed output drives the move module's
        // cartSpeedMsr input.
        spr.addAssignment(moveRel.getCartSpeedMsrPort(), obs.getSpeedMsr());

        // Only x, y and the alpha angle of the offset reach the move module. Only x and y are
        // range-checked; the angle is not.
        final XyzAbcTransformation target = XyzAbcTransformation.of(action.getOffset());
        checkForAbortCondition(target.getX(), -relativeMoveAbortCondition, relativeMoveAbortCondition);
        checkForAbortCondition(target.getY(), -relativeMoveAbortCondition, relativeMoveAbortCondition);

		// The target is passed as three scalar parameters: cartPoseRel00 is x, 01 is y and 02 is
		// alpha in radians.
		moveRel.addParameter("cartDampingParameter", _CARTDAMPINGPARAMETER);
		moveRel.addParameter("cartPoseRel00", target.getX());
		moveRel.addParameter("cartPoseRel01", target.getY());
		moveRel.addParameter("cartPoseRel02", target.getAlphaRad());

        addCartSpeedMax(moveRel, action);
        // Runs after the speed check; either check can throw before the later parameters are set.
        adaptAcceleration(pipe, moveRel, action);
        moveRel.doTrace(flagDoTrace);

        // Links the pipe's axis speed delta, its maximum and its validity flag to the matching
        // return-value fields of the action.
        spr.registerForReturnValues(pipe.getAxisQSpeedDelta(), action.getAxisQSpeedDelta());
        spr.registerForReturnValues(pipe.getAxisQSpeedDeltaMax(), action.getAxisQSpeedDeltaMax());
        spr.registerForReturnValues(pipe.getIsValid(), action.getIsMotionValid());
        
        // Error stop when the pipe's DBG_checkIsValid drops below 1. The message reads four
        // elements from each pipe port's value array at the moment the condition is built.
        SunriseStopCondition stop = new SunriseStopCondition(pipe.getInstanceName() + ".DBG_checkIsValid < 1");
        stop.markAsErrorStopCondition("CONTOURING ERROR OCCURRED. " + "" +
        		"AxisQSpeedDelta:" + ((double[]) pipe.getAxisQSpeedDelta().getValue())[0] + " " + ((double[]) pipe.getAxisQSpeedDelta().getValue())[1] + " "
        				+ ((double[]) pipe.getAxisQSpeedDelta().getValue())[2] +  " "+ ((double[]) pipe.getAxisQSpeedDelta().getValue())[3] + "\n" +
        		" AxisQSpeedDeltaMax:" + ((double[]) pipe.getAxisQSpeedDeltaMax().getValue())[0] + " " + ((double[]) pipe.getAxisQSpeedDeltaMax().getValue())[1] + " "
				+ ((double[]) pipe.getAxisQSpeedDeltaMax().getValue())[2] +  " "+ ((double[]) pipe.getAxisQSpeedDeltaMax().getValue())[3] + "\n");
        spr.addStopCondition(stop);
        // Normal end of the move: it requires both delta norms to be below their thresholds at the
        // same time, and it is not marked as an error.
        spr.addStopCondition("(" + moveRel.getInstanceName() + ".cartTransDeltaMaxNorm < " + cartTransDeltaMaxNorm + " )"
                +" && (" + moveRel.getInstanceName() + ".cartRotDeltaMaxNorm < " + cartRotDeltaMaxNorm + " )");

        // Error stop once the move module's timeInActive exceeds 30.
        SunriseStopCondition stopTimeout = new SunriseStopCondition(moveRel.getInstanceName() + ".timeInActive > "
                + timeInActive);
        stopTimeout.markAsErrorStopCondition("The Platform has not reached its goal in " + timeInActive + "seconds.");
        spr.addStopCondition(stopTimeout);

		// Only logs each compound event and its message; it has no effect on the program.
		spr.getRuntime().addAsyncCompoundEventListener(new ICompoundEventListener() {

			@Override
			public void onCompoundEvent(SPR spr, Message msg) {
				LOG.info("compoundEvent for {} {}", spr, spr.getDescription());
				LOG.info("message {}", msg);
			}
		});
	}

	/**
	 * Builds {trans, trans, rot} and checks it in three steps: above zero, within the maximums,
	 * then not below the 0.8 minimums. Example: trans 0.5 passes the first two steps and fails the
	 * third, while trans 1.0 with rot 2.5 passes all three.
	 */
	private void adaptAcceleration(OmniMoveVelocityPipe pipe, OmniMoveRel moveRel, OmniMoveRelativeMotion action) {
        double[] acceleration = new double[3];
        acceleration[0] = action.getParams().optionalValue(OmniMoveRelativeMotion.TransAccelerationParameter.class, _MINIMALALLOWEDTRANSLATORICACCELERATION);
        acceleration[1] = acceleration[0];
        acceleration[2] = action.getParams().optionalValue(OmniMoveRelativeMotion.RotAccelerationParameter.class, _MINIMALALLOWEDROTATORICACCELERATION);

        if (acceleration[0] <= _MINIMALALLOWEDACCELERATION || acceleration[1] <= _MINIMALALLOWEDACCELERATION || acceleration[2] <= _MINIMALALLOWEDACCELERATION) {
            throw new IllegalArgumentException("The maximum acceleration must not be lesser or equal than " + _MINIMALALLOWEDACCELERATION);
        }
        if (acceleration[0] > _MAXIMALALLOWEDTRANSLATORICACCELERATION || acceleration[1] > _MAXIMALALLOWEDTRANSLATORICACCELERATION || acceleration[2] > _MAXIMALALLOWEDROTATORICACCELERATION) {
            throw new IllegalArgumentException("The maximum acceleration must not exceed " + _MAXIMALALLOWEDTRANSLATORICACCELERATION + " m/sec^2 or " + _MAXIMALALLOWEDROTATORICACCELERATION + "rad/s^2.");
        }
        if (acceleration[0] < _MINIMALALLOWEDTRANSLATORICACCELERATION || acceleration[1] < _MINIMALALLOWEDTRANSLATORICACCELERATION
                || acceleration[2] < _MINIMALALLOWEDROTATORICACCELERATION) {
            throw new IllegalArgumentException("The acceleration must not fall below" + _MINIMALALLOWEDTRANSLATORICACCELERATION + " m/sec^2 or " + _MINIMALALLOWEDROTATORICACCELERATION + "rad/s^2.\n"
                    + "It is recommened to use 1m/sec^2 for translatoric movements and 1rad/sec^2 for rotatoric movements");
        }

        // The same array is given to both pipe and move module, so both use identical limits.
        pipe.addParameter("cartAccelMax", acceleration);
        moveRel.addParameter("cartAccelMax", acceleration);
        pipe.addParameter("speedDeltaMax", _SPEEDDELTAMAX);
    }

    /**
     * Lists the four action types this mapper is registered for; map() rejects two of them.
     */
    @Override
    public Collection<Class<?>> getMappingTypes() {
        Collection<Class<?>> c = new ArrayList<Class<?>>();
        c.add(OmniMoveTargetMotion.class);
        c.add(OmniMoveManualJogging.class);
        c.add(OmniMoveJoystickJogging.class);
        c.add(OmniMoveRelativeMotion.class);
        return c;
    }

}
