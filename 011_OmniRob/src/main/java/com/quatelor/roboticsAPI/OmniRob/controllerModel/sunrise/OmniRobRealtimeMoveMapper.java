/*
 * Turns a realtime jogging motion for an omnidirectional platform into a Sunrise primitive
 * request. The request holds a cartesian speed commander and a velocity pipe as the active device.
 * A collision avoidance module sits between them unless a motion parameter turns it off. map calls
 * mapSpeedCommanderJogging, which builds the request, creates the runtime data source and attaches
 * it to the motion, then wires parameters, return values and stop conditions. The observer from
 * createObserver runs on each data source notification. It sends the current x, y and theta
 * velocities to the running commander, waits for the reply's timestamp, and pushes a changed
 * collision avoidance override factor if there is one.
 */
package com.quatelor.roboticsAPI.OmniRob.controllerModel.sunrise;

import com.quatelor.common.StatisticTimer;
import com.quatelor.common.TimeStamp;
import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.OmniRob.OmniRobObserver;
import com.quatelor.roboticsAPI.OmniRob.motionModel.OmniRobRealtimeMove;
import com.quatelor.roboticsAPI.RoboticsAPIContext;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseController;
import com.quatelor.roboticsAPI.controllerModel.sunrise.SunriseExecutionService;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SSRFactory;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SunriseStopCondition;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.CommandMapper;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.controllerModel.sunrise.predefinedCompounds.GlobalDataServiceModule;
import com.quatelor.roboticsAPI.omniMove.OmniMovePlatform;
import com.quatelor.roboticsAPI.omniMove.Parameters.OmniMoveParameters;
import com.quatelor.roboticsAPI.omniMove.sunrise.CollisionAvoidanceModule;
import com.quatelor.roboticsAPI.omniMove.sunrise.OmniMoveVelocityPipe;
import com.quatelor.roboticsAPI.omniMove.sunrise.OmniRobCartSpeedCommander;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps an OmniRobRealtimeMove onto a Sunrise primitive with a speed commander
 * and an optional collision avoidance module.
 */
public class OmniRobRealtimeMoveMapper
		extends CommandMapper
{
	
	private static final Logger LOG = LoggerFactory.getLogger(OmniRobRealtimeMoveMapper.class);

	/**
	 * Each call builds one complete primitive for the motion in the token. The data source it
	 * creates receives the request and the controller only at the very end.
	 */
	private void mapSpeedCommanderJogging(final SunriseMappingToken info)
	{
		RoboticsAPIContext.useGracefulInitialization(true);

		
		final OmniMovePlatform platform = (OmniMovePlatform) info.getCurrentDevice();
		SunriseExecutionService sunriseEx =  (SunriseExecutionService)platform.getController().getExecutionService();
		// Registers this mapper in the execution service's mapper table on every mapping call.
		register(sunriseEx.getMapperTable());
		
		final OmniRobRealtimeMove joggingMotion = (OmniRobRealtimeMove) info.getObjectToMap();
		SPR spr = new SPR("RealtimeMove on " + platform.getName());
		
		final OmniRobCartSpeedCommander speedCommander = new OmniRobCartSpeedCommander();
		final OmniRobRealtimeMoveDataSource realtimeSource = new OmniRobRealtimeMoveDataSource();
		// The observer reads the data source back through joggingMotion.getRuntime(), so it must
		// be attached here before any notification arrives.
		joggingMotion.setTheRuntimeCreatedByMapper(realtimeSource);

		// Combines the motion's parameters, the token defaults and the platform defaults, in that
		// order, for the optionalValue lookups below.
		ParameterSet currentParams = ParameterSet.combine(joggingMotion.getParams(),
				info.getDefaultParams(), platform.getDefaults());
		
		info.addSprAsPrimitive(spr);

		// This object receives the profiling return values registered further down.
		final OmniRobObserver obs= new OmniRobObserver(platform.getName(),spr);
		
		OmniMoveVelocityPipe pipe = new OmniMoveVelocityPipe();
		pipe.setName(platform.getName());
		
		// Collision avoidance is on by default. Its switch and its four tuning values are read
		// from the motion's own parameters only, so token and platform defaults do not apply to
		// them. The fallbacks are 0.3, 0.3, 0.5 and 1.0.
		boolean flagDoColli = joggingMotion.getParams().optionalValue(OmniMoveParameters.CollisionAvoidanceActivation.class, true);
		if (flagDoColli) {
			double approachDist  = joggingMotion.getParams().optionalValue(OmniMoveParameters.CollisionAvoidanceParameterApproachDist.class , 0.3);
			double sideDist      = joggingMotion.getParams().optionalValue(OmniMoveParameters.CollisionAvoidanceParameterSideDist.class, 0.3);
			double deceleration  = joggingMotion.getParams().optionalValue(OmniMoveParameters.CollisionAvoidanceParameterDecel.class, 0.5);
			double rotacceleration =  joggingMotion.getParams().optionalValue(OmniMoveParameters.CollisionAvoidanceParameterRotAccel.class, 1.0);	
			// addColli receives both the pipe and the commander's speed output, and the module
			// links them itself.
			CollisionAvoidanceModule ca = CollisionAvoidanceModule.addColli(spr,approachDist,  sideDist,  deceleration,  rotacceleration, pipe,speedCommander.getCartSpeedCmd());
			// this observer updates the platform
			createObserver(platform,joggingMotion,spr,speedCommander,realtimeSource,ca);
			// The module's velocity correction factor is returned into the data source's collision
			// avoidance factor.
			spr.registerForReturnValues(ca.getVelocityCorrectionFactor(),realtimeSource.getCollisionAvoidanceFactor());
		} else {
			// Without the module, the commander's speed output is assigned straight to the pipe.
			// The observer then gets a null module and never sends override requests.
			spr.addAssignment(pipe.getSpeedCmd(), speedCommander.getCartSpeedCmd());

			// this observer updates the platform
			createObserver(platform,joggingMotion,spr,speedCommander,realtimeSource,null);

		}
		
		spr.addModule(speedCommander);

		spr.setActiveDevice(pipe);
		// A global safety stop request is forwarded as the pipe's stop request.
		spr.addAssignment(pipe.getStopRequest(), spr.getGlobalDataServiceModule().getSafetyStopRequest());
		
		// stop computation, if pipe does not execute cmds any more
		pipe.setMaintainTimeout(0.5);
		
		// add parameters
		double val = currentParams.optionalValue(OmniRobRealtimeMove.SpeedDeltaMaxParameter.class, 30.0);
		// Falls back to 30.0 when none of the combined sets has a value.
		pipe.addParameter("speedDeltaMax", val);
		
		LOG.info(Arrays.toString(joggingMotion.getMaxAcceleration()));
		pipe.addParameter("cartAccelMax",joggingMotion.getMaxAcceleration());
		
		val = currentParams.optionalValue(OmniRobRealtimeMove.ActiveSpeedTimeout.class, 0.1);
		// The same timeout, 0.1 by default, goes to both the data source and the commander. The
		// data source copy is resent with every SetCartSpeed request.
		realtimeSource.setActiveSpeedTimeout(val);
		speedCommander.addParameter("activeSpeedTimeout",val);
		
		// Falls back to 130.0 when none of the combined sets has a value.
		val = currentParams.optionalValue(OmniRobRealtimeMove.CommandErrTimeoutParameter.class, 130.0);
		speedCommander.addParameter("commandErrTimeout",val);
		
		
		// Tracing is off by default. When on, the commander keeps up to 20000 rows, every cycle,
		// written when the motion finishes.
		boolean flagDoTrace = currentParams.optionalValue(OmniRobRealtimeMove.TraceParameter.class, false);
		if (flagDoTrace) {
			speedCommander.addParameter("TRACEMAXROWS",20000);
			speedCommander.addParameter("TRACEDECIMATION",1);
			speedCommander.addParameter("WRITEONFINISH",1);
		}
		
		// observe some variables for profiling
		spr.registerForReturnValues(obs.getOsTimeStamp(), realtimeSource.getOsTimestamp());
		// Each pair links a primitive value to its data source counterpart, so measurements can be
		// read back during the motion.
		spr.registerForReturnValues(obs.getSpeedMsr(), realtimeSource.getMobPlatSpeedMsr());
		spr.registerForReturnValues(obs.getOdoMsr(), realtimeSource.getMobPlatOdometryMsr());
		spr.registerForReturnValues(obs.getAxisTauMsr(),realtimeSource.getDriveCurrents());
		spr.registerForReturnValues(pipe.getAxisQSpeedDelta(), realtimeSource.getAxisQSpeedDelta());
		spr.registerForReturnValues(pipe.getAxisQSpeedDeltaMax(), realtimeSource.getAxisQSpeedDeltaMax());
		spr.registerForReturnValues(pipe.getIsValid(), realtimeSource.getMotionValid());

		SunriseStopCondition stop;
		// Error stop as soon as the pipe's validity flag falls below 1.
		stop = new SunriseStopCondition( pipe.getInstanceName() + ".DBG_checkIsValid < 1");
		// The message text is concatenated here, while mapping, from the values getValue returns
		// now. It reads indices 0 to 3, so both arrays need at least four entries.
		stop.markAsErrorStopCondition("CONTOURING ERROR OCCURRED. AxisQSpeedDelta:" +
				((double[])pipe.getAxisQSpeedDelta().getValue())[0] + " " +
				((double[])pipe.getAxisQSpeedDelta().getValue())[1] + " " +
				((double[])pipe.getAxisQSpeedDelta().getValue())[2] + " " +
				((double[])pipe.getAxisQSpeedDelta().getValue())[3] + "\n" +
				" AxisQSpeedDeltaMax:" +
				((double[])pipe.getAxisQSpeedDeltaMax().getValue())[0] + " " +
				((double[])pipe.getAxisQSpeedDeltaMax().getValue())[1] + " " +
				((double[])pipe.getAxisQSpeedDeltaMax().getValue())[2] + " " +
				((double[])pipe.getAxisQSpeedDeltaMax().getValue())[3] + "\n"			
				);
		spr.addStopCondition(stop);
		// Ends the motion once the commander has gone longer than the motion's timeout without a
		// new speed. For a timeout of 2.0 the condition reads
		// "(<commander>.timeAfterLastSetCartSpeed > 2.0)".
		spr.addStopCondition("(" + speedCommander.getInstanceName() + ".timeAfterLastSetCartSpeed > " + joggingMotion.getTimeout() +  ")");
		
		realtimeSource.setSPR(spr);
		realtimeSource.setTheControl((SunriseController) platform.getController());
	}

	/**
	 * Observer on the Java realtime Object. Will send the new speed values to
	 * the running motion
	 */
	private void createObserver(final OmniMovePlatform platform, final OmniRobRealtimeMove joggingMotion, 
			final SPR spr,final OmniRobCartSpeedCommander speedCommander, final OmniRobRealtimeMoveDataSource realtimeSource,
			final CollisionAvoidanceModule ca)
	{
		// this observer updates the platform
		
		realtimeSource.addObserver( new Observer() 
		{
			// Runs on each data source notification. Only a SunriseController is accepted; any
			// other controller makes the notification throw IllegalArgumentException.
			public void update(final Observable o, final Object arg)
			{
				if (platform.getController() instanceof SunriseController) {
					OmniRobRealtimeMoveDataSource dataSource = (OmniRobRealtimeMoveDataSource) joggingMotion
							.getRuntime();
					// Array order is x, y, theta, the layout sent as cartSpeed.
					double[] updatedSpeeds = new double[3];
					updatedSpeeds[0] = dataSource.getVeloctiyX();
					updatedSpeeds[1] = dataSource.getVeloctiyY();
					updatedSpeeds[2] = dataSource.getVeloctiyTheta();

					SunriseController srController = (SunriseController) platform
							.getController();
					LOG.debug("update: {}",Arrays.toString(updatedSpeeds));
					
					// Addresses the running primitive by its runtime id and the commander by its
					// instance name. The timeout is then appended as a name and value pair.
					SSR anSSR = SSRFactory.createCompoundRequest(spr.getRuntime().getId(), speedCommander.getInstanceName(),
							"SetCartSpeed", new Object[] { "cartSpeed", updatedSpeeds });
					anSSR.addParam("activeSpeedTimeout");	
					anSSR.addParam( dataSource.getActiveSpeedTimeOut());
					
					// This timer measures only the asynchronous send; the wait below has its own
					// timer.
					StatisticTimer.OneTimeStep aStep=dataSource.getTimingSetNewRealtimePositionSend().newTimeStep();
					srController.sendAsynchronousSSR(anSSR);
					aStep.end();
					
					spr.getRuntime().update();
					
					StatisticTimer.OneTimeStep bStep = dataSource.getTimingSetNewRealtimePositionWaitForRecv().newTimeStep();
					// Blocks until the controller answers the speed request, so speed updates are
					// handled one after another.
					anSSR.await();
					try {
						// The first int array of the reply becomes the data source timestamp in
						// milliseconds. Any failure here is only logged, and the update still goes
						// on to the override step.
						dataSource.setTimeStamp(TimeStamp.toMillis(anSSR.getResponseMessage().getParamIntArray(0)));
					} catch (Exception e) {
						LOG.warn("Unexpected Message in Return " + anSSR.getResponseMessage(), e);
					}
					bStep.end();
					
					// The override request is sent only after the speed reply, and without waiting
					// for its own answer.
					SSR colliUpdateSRR = createCollisionAvoidanceOverrideSSR(dataSource);
					if (colliUpdateSRR != null) {
						StatisticTimer.OneTimeStep cStep= dataSource.getTimingSetNewCollisionAvoidanceOverrideFactor().newTimeStep();					
						srController.sendAsynchronousSSR(colliUpdateSRR);
						cStep.end();
					}
					
					return;
				}
				throw new IllegalArgumentException(String.format(
						"controller for robot %s is not of Type SunriseController", platform.getName()));
			}
			
			// Returns null when the override factor is unchanged or when no module exists, which
			// tells the caller to skip sending.
			private SSR createCollisionAvoidanceOverrideSSR(
					OmniRobRealtimeMoveDataSource dataSource) {
				
				// check if something has to be done at all
				if ( dataSource.hasOverrideColliChanged()  && ca != null ){
					double overideFactor = dataSource.getCollisionAvoidanceOverrideUpdated();
					LOG.info("factor:{}",overideFactor);
					SSR colliUpdateSRR = SSRFactory.createCompoundRequest(spr.getRuntime().getId(), ca.getInstanceName(),
							"SetOverrideFactor", new Object[] { "OverrideFactor", overideFactor });
					
					
					return colliUpdateSRR;
				}
				else 
					return null;
			}
		}
				);

	}

	@Override
	public void map(final SunriseMappingToken info)
	{

		// All the mapping work happens in mapSpeedCommanderJogging.
		mapSpeedCommanderJogging(info);

	}


  public Collection<Class<?>> getMappingTypes()
  {

		// Builds a new list on each call, holding just OmniRobRealtimeMove, the one type this
		// mapper handles.
		Collection<Class<?>> c = new ArrayList<Class<?>>();
		c.add(OmniRobRealtimeMove.class);

		return c;
  }

}
