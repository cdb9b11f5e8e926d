/*
 * Maps a DirectServo motion onto the realtime program. map creates a DirectServoDataSource seeded
 * with the motion destination and passes it to the inherited servo generation, which uses
 * configureInterpolator to build the filter module. That method adds the module to the SPR,
 * configures it, then wires it between the device command input and the observer, and routes its
 * outputs back to the data source.
 */
package com.quatelor.roboticsAPI.controllerModel.sunrise;

import com.quatelor.common.params.ParameterSet;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.Module;
import com.quatelor.roboticsAPI.controllerModel.sunrise.api.SPR;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.DeviceMappingResult;
import com.quatelor.roboticsAPI.controllerModel.sunrise.mapping.SunriseMappingToken;
import com.quatelor.roboticsAPI.deviceModel.Robot;
import com.quatelor.roboticsAPI.motionModel.DirectServo;
import com.quatelor.roboticsAPI.motionModel.IServoMotion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DirectServoMapper extends ServoMapper{

	protected Module configureInterpolator(Robot robot, IServoMotion motion, ServoDataSource theDataSource, ParameterSet currentParams,
			SunriseMappingToken info, SPR spr, DeviceMappingResult deviceResult) {
		DirectServoFilterModule directServoFilter = new DirectServoFilterModule();
		// The module is added before configure runs, and configure registers its stop condition on
		// this same SPR.
		spr.addModule(directServoFilter);
		directServoFilter.configure(spr, robot, currentParams, (DirectServo)motion);
		Module theInterpolator = directServoFilter; 
		addOverrideToSPR(robot, spr, directServoFilter);
		// The module's commanded joints drive the device, and the observer's commanded joints come
		// back as the module's current position.
		spr.addAssignment(deviceResult.getCommandInPort(),directServoFilter.getCommandedJointPositionOutPort());
		spr.addAssignment(directServoFilter.getCurrentJointPositionInPort(),deviceResult.getObserver().getCommandedJointOutport());
		// Commanded joints, OTG state and remaining time are returned to the data source, which
		// reads these states while a motion runs.
		spr.registerForReturnValues(directServoFilter.getCommandedJointPositionOutPort(), theDataSource.getAxisQCmdOnControllerIntern());
		spr.registerForReturnValues(directServoFilter.getOutPort("otgState"), theDataSource.requestOtgStateForMapping());
		spr.registerForReturnValues(directServoFilter.getOutPort("remainingTime"), theDataSource.requestRemainingTimeForMapping());
		// The operation mode port is fed from the SPR's global data service module.
		spr.addAssignment(directServoFilter.getOperationMode(),spr.getGlobalDataServiceModule().getOperationMode());
		spr.addAssignment(directServoFilter,deviceResult.getObserver());
		return theInterpolator;
	}

	@Override
	protected void map(SunriseMappingToken info) {
		DirectServo motion = (DirectServo)info.getObjectToMap();
		ServoDataSource theDataSource = new DirectServoDataSource();
		theDataSource.initialize(motion.getDestination());
		generateServoMotion(info,motion,theDataSource);
	}

	/**
	 * Only DirectServo motions are claimed by this mapper.
	 */
	public Collection<Class<?>> getMappingTypes() 
	{
	    List<Class<?>> types = new ArrayList<>();
	    types.add(DirectServo.class);
	    return types;
	}

}
