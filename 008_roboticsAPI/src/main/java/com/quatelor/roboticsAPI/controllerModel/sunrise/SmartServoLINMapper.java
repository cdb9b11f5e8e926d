package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.IServoMotion;
import com.quatelor.roboticsAPI.motionModel.SmartServoLIN;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Use this Class to map the Smart Servo LIN Motion Instruction to the linear OTG module of the Sunrise Platform.
 */
public class SmartServoLINMapper extends ServoMapper
{
	private static final Logger	LOG	= LoggerFactory.getLogger(SmartServoLINMapper.class);

	/**
	 * Start the mapping of the SmartServoLin Motion Instruction
	 * 
	 * @param info
	 *            {@link SunriseMappingToken}
	 */
	@Override
	protected void map(final SunriseMappingToken info)
	{
		final SmartServoLIN motion = ((SmartServoLIN) info.getObjectToMap());
		final ServoDataSource theDataSource = new SmartServoLINDataSource();
		theDataSource.initialize(motion.getDestination());
		// Starts the mapping
		generateServoMotion(info, motion, theDataSource);
	}

	@Override
	public Collection<Class<?>> getMappingTypes()
	{
		final List<Class<?>> types = new ArrayList<Class<?>>();
		types.add(SmartServoLIN.class);
		return types;
	}

	/**
	 * In this case it is the SmartServoLINOTGModule.
	 */
	@Override
	protected Module configureInterpolator(final Robot robot, final IServoMotion motion,
			final ServoDataSource theDataSource, final ParameterSet currentParams, final SunriseMappingToken info,
			final SPR spr, final DeviceMappingResult deviceResult)
	{
		LOG.info("Using LinOTG as FineInterpolator");

		// Definition of module as OTG module
		final SmartServoLINOTGModule linOTG = new SmartServoLINOTGModule();
		// Added to SPR
		spr.addModule(linOTG);
		// Configuration of new added module
		linOTG.configure(info, spr, robot, currentParams, ((SmartServoLIN) motion));
		// Definition of the linInterpolator as theInterpolator
		final Module theInterpolator = linOTG;
		// Add the Override port assignment
		addOverrideToSPR(robot, spr, linOTG);

		// Generate port assignment for the fine interpolator and the internal commanded joint position
		spr.addAssignment(deviceResult.getCommandInPort(), linOTG.getCommandedJointPositionOutPort());
		spr.addAssignment(linOTG.getCommandedJointPosition(), deviceResult.getObserver().getCommandedJointOutport());

		// Connect the commanded alpha position to the linear OTG.
		spr.addAssignment(linOTG.getCartesianNullSpacePort(), deviceResult.getObserver().getCommandedAlphaOutport());

		// Generate return connection for the dataSource
		spr.registerForReturnValues(linOTG.getCommandedJointPositionOutPort(),
				theDataSource.getAxisQCmdOnControllerIntern());
		spr.registerForReturnValues(linOTG.getOtgState(), theDataSource.requestOtgStateForMapping());
		spr.registerForReturnValues(linOTG.getRemainingTime(), theDataSource.requestRemainingTimeForMapping());
		// Activates the trace for the OTG according to the current parameters
		activateTraceForOTG(currentParams, theInterpolator);

		return theInterpolator;
	}
}
